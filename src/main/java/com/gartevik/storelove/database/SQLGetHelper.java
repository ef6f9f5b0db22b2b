/*
 * Reads the app's local SQLite tables and turns their rows into models, lists, strings, numbers or
 * flags for callers. Every method gets the database from UILApplication.getReadableDB(), runs one
 * query and copies what it needs out of the cursor. When nothing matches, a method falls back to a
 * default: an untouched model, an empty list, "", 0, 0.0 or false. Single-value readers use the
 * first row, except getSelectedRegion and getCouponDetails, which step through every row and keep
 * the last value. The class keeps no state between calls.
 */
package com.gartevik.storelove.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.SelectRegionModel;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.UILApplication;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SQLGetHelper {

    public SQLGetHelper() {
    }

    /**
     * Returns a LogindetailsModel filled from the first LOGINDETAILS row, or a freshly constructed
     * one with no setters called when the table is empty.
     */
    public LogindetailsModel getLoginDetails() {
        LogindetailsModel model = new LogindetailsModel();
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.query("LOGINDETAILS", null, null, null, null, null,null);

        // The getCount check guards moveToFirst and the column reads: reading from an empty cursor
        // would throw, so an empty table simply yields the default model.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            model.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
            model.setPassword(cursor.getString(cursor.getColumnIndex("PASSWORD")));

        }

        cursor.close();
        return model;
    }

    /**
     * Picks the display symbol from the first SETTINGS row. A CURRENCY exactly equal to "INR" (the
     * comparison is case-sensitive) gets a fixed symbol chosen by API level; any other currency
     * gets the stored CURRENCYSYMBOL. No row gives "".
     */
    public String getCurrencySymbol() {
        String data = "";
        String query = "select CURRENCY,CURRENCYSYMBOL from SETTINGS";
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            if(cursor.getString(cursor.getColumnIndex("CURRENCY")).equals("INR")) {
                // Devices at or above Ice Cream Sandwich get the escaped Unicode character and
                // older ones the ASCII text "Rs"; the stored CURRENCYSYMBOL is ignored on this
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    data = "\u20B9";
                } else {
                    data = "Rs";
                }
            }else {
                data = cursor.getString(cursor.getColumnIndex("CURRENCYSYMBOL"));
            }
        }

        cursor.close();
        return data;
    }

    /**
     * Returns CATEGORYOPTION from the first SETTINGS row, or "" if SETTINGS is empty.
     */
    public String getSettingsCategoryOption() {
        String option = "";
        String query = "select CATEGORYOPTION from SETTINGS";
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            option = cursor.getString(cursor.getColumnIndex("CATEGORYOPTION"));

        }

        cursor.close();
        return option;
    }

    /**
     * The model receives "All Regions" before any table data, followed by one setRegionArray call
     * per REGIONS row in cursor order; with an empty table, only the "All Regions" call is made.
     */
    public SelectRegionModel getRegionDetails() {
        SelectRegionModel model = new SelectRegionModel();
        model.setRegionArray("All Regions");
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.query("REGIONS", null, null, null, null, null,null);

        if(cursor.getCount() > 0) {
            // A new cursor sits before the first row, so the first moveToNext lands on row one,
            // and the loop ends when it returns false after the last row.
            while(cursor.moveToNext())
            {
                model.setRegionArray(cursor.getString(cursor.getColumnIndex("REGION")));
            }

        }

        cursor.close();
        return model;
    }

    public String getSelectedRegion() {
        String region = "";
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.query("SELECTEDREGION", null, null, null, null, null,null);

        if(cursor.getCount() > 0) {
            // Each pass overwrites region, so if SELECTEDREGION has several rows, the value from
            // the last row read is returned; an empty table returns "".
            while(cursor.moveToNext())
            {
                region = cursor.getString(cursor.getColumnIndex("REGIONNAME"));
            }

        }

        cursor.close();
        return region;
    }

    /**
     * Maps the first USERDETAILS row column by column onto a UserDetailsModel; any further rows
     * are ignored, and an empty table returns the model untouched.
     */
    public UserDetailsModel getUserDetails() {
        UserDetailsModel model = new UserDetailsModel();
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.query("USERDETAILS", null, null, null, null, null,null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            // MAINSTATUS, USERID, BILLINGHASSTATE and SHIPPINGHASSTATE are read with getInt and
            // every other column as text, so the matching setters take those types.
            model.setMainStatus(cursor.getInt(cursor.getColumnIndex("MAINSTATUS")));
            model.setMainReason(cursor.getString(cursor.getColumnIndex("MAINREASON")));
            model.setId(cursor.getInt(cursor.getColumnIndex("USERID")));
            model.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
            model.setUserImage(cursor.getString(cursor.getColumnIndex("USERIMAGE")));
            model.setFirstname(cursor.getString(cursor.getColumnIndex("FIRSTNAME")));
            model.setlastname(cursor.getString(cursor.getColumnIndex("LASTNAME")));
            model.setEmail(cursor.getString(cursor.getColumnIndex("EMAILID")));
            model.setUserNiceName(cursor.getString(cursor.getColumnIndex("USERNICENAME")));
            model.setUserNickName(cursor.getString(cursor.getColumnIndex("USERNICKNAME")));
			model.setUserStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
			model.setOrderCount(cursor.getString(cursor.getColumnIndex("ORDERCOUNT")));
			model.setBillingFirstName(cursor.getString(cursor.getColumnIndex("BILLINGFIRSTNAME")));
			model.setBillingLastName(cursor.getString(cursor.getColumnIndex("BILLINGLASTNAME")));
			model.setBillingCompany(cursor.getString(cursor.getColumnIndex("BILLINGCOMPANY")));
			model.setBillingAddressOne(cursor.getString(cursor.getColumnIndex("BILLINGADDRESSONE")));
			model.setBillingAddressTwo(cursor.getString(cursor.getColumnIndex("BILLINGADDRESSTWO")));
			model.setBillingCity(cursor.getString(cursor.getColumnIndex("BILLINGCITY")));
			model.setBillingPostCode(cursor.getString(cursor.getColumnIndex("BILLINGPOSTCODE")));
			model.setBillingState(cursor.getString(cursor.getColumnIndex("BILLINGSTATE")));
			model.setBillingStateCode(cursor.getString(cursor.getColumnIndex("BILLINGSTATECODE")));
			model.setBillingHasState(cursor.getInt(cursor.getColumnIndex("BILLINGHASSTATE")));
			model.setBillingCountry(cursor.getString(cursor.getColumnIndex("BILLINGCOUNTRY")));
			model.setBillingCountryCode(cursor.getString(cursor.getColumnIndex("BILLINGCOUNTRYCODE")));
			model.setBillingPhone(cursor.getString(cursor.getColumnIndex("BILLINGPHONE")));
			model.setBillingEmail(cursor.getString(cursor.getColumnIndex("BILLINGEMAIL")));
			model.setShippingFirstName(cursor.getString(cursor.getColumnIndex("SHIPPINGFIRSTNAME")));
			model.setShippingLastName(cursor.getString(cursor.getColumnIndex("SHIPPINGLASTNAME")));
			model.setShippingCompany(cursor.getString(cursor.getColumnIndex("SHIPPINGCOMPANY")));
			model.setShippingAddressOne(cursor.getString(cursor.getColumnIndex("SHIPPINGADDRESSONE")));
			model.setShippingAddressTwo(cursor.getString(cursor.getColumnIndex("SHIPPINGADDRESSTWO")));
			model.setShippingCity(cursor.getString(cursor.getColumnIndex("SHIPPINGCITY")));
			model.setShippingPostCode(cursor.getString(cursor.getColumnIndex("SHIPPINGPOSTCODE")));
			model.setShippingState(cursor.getString(cursor.getColumnIndex("SHIPPINGSTATE")));
			model.setShippingStateCode(cursor.getString(cursor.getColumnIndex("SHIPPINGSTATECODE")));
			model.setShippingHasState(cursor.getInt(cursor.getColumnIndex("SHIPPINGHASSTATE")));
			model.setShippingCountry(cursor.getString(cursor.getColumnIndex("SHIPPINGCOUNTRY")));
			model.setShippingCountryCode(cursor.getString(cursor.getColumnIndex("SHIPPINGCOUNTRYCODE")));
			model.setNotes(cursor.getString(cursor.getColumnIndex("NOTES")));

        }

        cursor.close();
        return model;
    }

    /**
     * Returns USERID from the first USERDETAILS row, or 0 when there is no row, so the result
     * alone does not tell a missing user from a stored id of 0.
     */
    public int getUserId() {
        int userId = 0;
        String query = "select USERID from USERDETAILS";
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            userId = cursor.getInt(cursor.getColumnIndex("USERID"));

        }

        cursor.close();
        return userId;
    }

    /**
     * Builds one inner list per HOMEAPPEARANCE row, holding exactly four strings in fixed
     * positions: 0 TITLE, 1 ORDERNO, 2 TYPE, 3 URL. The query has no ORDER BY, so rows are not
     * sorted by ORDERNO here.
     */
    public ArrayList<ArrayList<String>> getHomeAppearance() {
        ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();
        String query = "select * from HOMEAPPEARANCE";
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            while(cursor.moveToNext())
            {
                ArrayList<String> data = new ArrayList<String>();
                data.add(cursor.getString(cursor.getColumnIndex("TITLE")));
                data.add(cursor.getString(cursor.getColumnIndex("ORDERNO")));
                data.add(cursor.getString(cursor.getColumnIndex("TYPE")));
                data.add(cursor.getString(cursor.getColumnIndex("URL")));

                array.add(data);
            }
        }

        cursor.close();
        return array;
    }

	/**
	 * Returns the URL of whichever HOMEAPPEARANCE row the cursor yields first, or "" for an empty
	 * table.
	 */
	public String getHomeAppearanceProductUrl() {
		String data = "";
		String query = "select URL from HOMEAPPEARANCE";
		SQLiteDatabase db = UILApplication.getReadableDB();
		Cursor cursor = db.rawQuery(query, null);

		if(cursor.getCount() > 0) {
			cursor.moveToFirst();

			data = cursor.getString(cursor.getColumnIndex("URL"));

		}

		cursor.close();
		return data;
	}

	/**
	 * Returns the DATA text of the first PRODUCTS row for this home-appearance id, or "" if there
	 * is none; the id is bound through the ? placeholder.
	 */
	public String getProducts(String homeAppearanceId) {
		String productData = "";
		String query = "select DATA from PRODUCTS WHERE HOMEAPPEARANCEID = ?";
		SQLiteDatabase db = UILApplication.getReadableDB();
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(homeAppearanceId)});

		if(cursor.getCount() > 0) {
			cursor.moveToFirst();

			productData = cursor.getString(cursor.getColumnIndex("DATA"));

		}

		cursor.close();
		return productData;
	}

	/**
	 * Works out the page to fetch next from the stored CURRENTPAGE and TOTALPAGES. For example,
	 * current page 2 of 5 returns 3, while 5 of 5 (or beyond) returns 0. A missing row also
	 * returns 0, so 0 covers both "pages exhausted" and "nothing stored".
	 */
	public int getNextProductPage(String homeAppearanceId) {
		int currentPage;
		int totalPage;
		int nextPage = 0;
		String query = "select CURRENTPAGE,TOTALPAGES from PRODUCTS WHERE HOMEAPPEARANCEID = ?";
		SQLiteDatabase db = UILApplication.getReadableDB();
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(homeAppearanceId)});

		if(cursor.getCount() > 0) {
			cursor.moveToFirst();

			currentPage = cursor.getInt(cursor.getColumnIndex("CURRENTPAGE"));
			totalPage = cursor.getInt(cursor.getColumnIndex("TOTALPAGES"));
			if(currentPage >= totalPage) {
				nextPage = 0;
			}else {
				nextPage = currentPage+1;
			}

		}

		cursor.close();
		return nextPage;
	}

    /**
     * The id is concatenated into the SQL (42 gives "... WHERE PRODUCTID = 42"). LIKECOUNT comes
     * from the first match, and if reading it throws, the count stays 0.
     */
    public int getProductLikeCount(int productId) {
        int count =0;
        String query = "select LIKECOUNT from PRODUCTSLIKECOUNT WHERE PRODUCTID = "+productId;
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                count = cursor.getInt(cursor.getColumnIndex("LIKECOUNT"));
            }catch (Exception e) {}

        }

        cursor.close();
        return count;
    }

    /**
     * True when at least one PRODUCTLIKE row has this id; the cursor is closed on both branches
     * before the result is returned.
     */
    public boolean isProductLiked(int productId) {
        boolean isLiked;
        String query = "select PRODUCTID from PRODUCTLIKE WHERE PRODUCTID = "+productId;
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            isLiked = true;

            cursor.getInt(cursor.getColumnIndex("PRODUCTID"));

            cursor.close();
        }else {
            cursor.close();
            isLiked = false;
        }

        return isLiked;
    }

    /**
     * Unlike isProductLiked, this takes the store id as a String and binds it as a query argument;
     * any matching STORESFOLLOWED row makes the result true.
     */
    public boolean isStoreFollowed(String storeId) {
        boolean isFollowed;
        String query = "select STOREID from STORESFOLLOWED WHERE STOREID = ?";
        SQLiteDatabase db = UILApplication.getReadableDB();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(storeId)});

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            isFollowed = true;

            cursor.getInt(cursor.getColumnIndex("STOREID"));

            cursor.close();
        }else {
            cursor.close();
            isFollowed = false;
        }

        return isFollowed;
    }

	/**
	 * Returns one CartModel per CARTPRODUCTS row in cursor order, or an empty list when the cart
	 * is empty.
	 */
	public ArrayList<CartModel> getCartDetails() {
		Cursor cursor;
		ArrayList<CartModel> cartArray = new ArrayList<CartModel>();
		SQLiteDatabase db = UILApplication.getReadableDB();
		cursor = db.query("CARTPRODUCTS", null, null, null, null, null,null);

		if(cursor.getCount() > 0) {
            // running total of the cart up to and including the current product
            double cost = 0.0;

            while(cursor.moveToNext())
            {
                CartModel model = new CartModel();
                model.setProductId(cursor.getInt(cursor.getColumnIndex("PRODUCTID")));
                model.setProductType(cursor.getString(cursor.getColumnIndex("PRODUCTTYPE")));
                model.setProductCount(cursor.getInt(cursor.getColumnIndex("PRODUCTCOUNT")));
                model.setProductName(cursor.getString(cursor.getColumnIndex("PRODUCTNAME")));
                model.setProductImage(cursor.getString(cursor.getColumnIndex("PRODUCTIMAGE")));
                model.setProductSize(cursor.getString(cursor.getColumnIndex("PRODUCTSIZE")));
                model.setCartProductData(cursor.getString(cursor.getColumnIndex("TOTALDETAILS")));
				model.setProductPrice(cursor.getDouble(cursor.getColumnIndex("PRODUCTPRICE")));

                // The price is read again as text and parsed to feed the running total. For
                // example, rows (count 2, price 10.0) then (count 1, price 5.5) give preCost 20.0
                // on the first model and 25.5 on the second, so only the last model carries the
                // whole cart total.
                double price = Double.valueOf(cursor.getString(cursor.getColumnIndex("PRODUCTPRICE")));
                int count = cursor.getInt(cursor.getColumnIndex("PRODUCTCOUNT"));
                cost = cost + (count*price);

                model.setPreCost(cost);

                cartArray.add(model);
            }
		}

		cursor.close();

		return cartArray;
	}

	/**
	 * Lets SQLite multiply count by price and sum it across all cart rows; if anything inside the
	 * try throws, the exception is dropped and 0.0 is returned.
	 */
	public double getCartPreTotal() {
		double total = 0.0;
		try {
			// SQL sum over an empty table still returns one row whose value is NULL, which
			// getDouble reads as 0.0.
			String query = "select sum(PRODUCTCOUNT*PRODUCTPRICE) from CARTPRODUCTS";

			SQLiteDatabase db = UILApplication.getReadableDB();
			Cursor cursor = db.rawQuery(query, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				// The query gives the result column no alias, so the column is named by the
				// expression text itself, and this lookup string has to match the select clause
				// character for character.
				total = cursor.getDouble(cursor.getColumnIndex("sum(PRODUCTCOUNT*PRODUCTPRICE)"));

			}

			cursor.close();
		}catch (Exception e) {}

		return total;
	}

	/**
	 * Walks every COUPON row and returns COUPONCODE from the last one read, or "" if there are
	 * none.
	 */
	public String getCouponDetails() {
		String data = "";
		Cursor cursor;
		SQLiteDatabase db = UILApplication.getReadableDB();
		cursor = db.query("COUPON", null, null, null, null, null,null);

		if(cursor.getCount() > 0) {

			while(cursor.moveToNext())
			{
				data = cursor.getString(cursor.getColumnIndex("COUPONCODE"));
			}
		}

		cursor.close();

		return data;
	}

	/**
	 * Returns [PRODUCTNAME, PRODUCTIMAGE] for the first cart row with this product id, or an empty
	 * list when the product is not in the cart, so check the size before indexing.
	 */
	public ArrayList<String> getCouponData(String product_id) {
		ArrayList<String> data = new ArrayList<String>();

		String query = "select PRODUCTNAME,PRODUCTIMAGE from CARTPRODUCTS WHERE PRODUCTID = ?";
		SQLiteDatabase db = UILApplication.getReadableDB();
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(product_id)});

		if(cursor.getCount() > 0) {
			cursor.moveToFirst();

			data.add(cursor.getString(cursor.getColumnIndex("PRODUCTNAME")));
			data.add(cursor.getString(cursor.getColumnIndex("PRODUCTIMAGE")));

		}

		cursor.close();
		return data;
	}

	/**
	 * Counts cart rows, not units: a row whose PRODUCTCOUNT is 2 still adds only 1 to the result.
	 */
	public int getCartCount() {
		String query = "select ID from CARTPRODUCTS";
		SQLiteDatabase db = UILApplication.getReadableDB();
		Cursor cursor = db.rawQuery(query, null);

		int count = cursor.getCount();

		cursor.close();
		return count;
	}

}
