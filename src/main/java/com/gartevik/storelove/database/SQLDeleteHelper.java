/*
 * Clears rows from the app's local SQLite tables: either a whole table, or only the rows that
 * match one product, store or home-appearance id. Every method follows the same steps. It gets the
 * database from UILApplication.getWritableDB(), begins a transaction, runs a single delete, marks
 * the transaction successful and ends it in finally. The methods keep no state and do not depend
 * on each other, so callers may use them in any order.
 */
package com.gartevik.storelove.database;

import android.database.sqlite.SQLiteDatabase;

import com.gartevik.storelove.UILApplication;

public class SQLDeleteHelper {

    public SQLDeleteHelper() {
    }

    /**
     * Passing null as the where clause makes SQLiteDatabase.delete remove every row of
     * LOGINDETAILS; the other methods without arguments rely on the same rule for their own
     * tables.
     */
    public void deleteLoginDetails() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("LOGINDETAILS", null, null);
            // If delete throws, this line is skipped, the empty catch discards the exception, and
            // endTransaction rolls the transaction back; the table is left as it was and the
            // caller gets no error. Every method in this class behaves this way.
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // Placed in finally so that the transaction begun above is closed whether or not the
            // delete succeeded.
            db.endTransaction();
        }
    }

    public void deleteSettings() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("SETTINGS", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public void deleteUserDetails() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("USERDETAILS", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public void deleteHomeAppearance() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("HOMEAPPEARANCE", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Removes only the PRODUCTS rows whose HOMEAPPEARANCEID equals the argument, which is bound
	 * through the ? placeholder rather than spliced into the SQL text.
	 */
	public void deleteProducts(String homeAppearanceid) {
		SQLiteDatabase db = UILApplication.getWritableDB();
		db.beginTransaction();
		try {
			// String.valueOf on a null id yields the text "null", so a null argument only matches
			// rows that store that literal.
			db.delete("PRODUCTS", "HOMEAPPEARANCEID = ?", new String[]{String.valueOf(homeAppearanceid)});
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}

    public void deleteProductLikeData() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("PRODUCTSLIKECOUNT", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overload of the clear-all method above: the id is concatenated into the where clause, so
     * productID 42 produces "PRODUCTID = 42" and removes only that product's like-count rows.
     */
    public void deleteProductLikeData(int productID) {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("PRODUCTSLIKECOUNT","PRODUCTID = "+productID,null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public void deleteStoresFollowed() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("STORESFOLLOWED", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the STORESFOLLOWED rows for one store; for example, storeID 7 gives the clause
     * "STOREID = 7". deleteStoresFollowed above clears the whole table instead.
     */
    public void deleteStoreFollowed(int storeID) {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("STORESFOLLOWED","STOREID = "+storeID,null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public void deleteProductLikes() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("PRODUCTLIKE", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same shape as deleteProductLikeData(int) but acts on PRODUCTLIKE, the table that
     * SQLGetHelper.isProductLiked reads to decide whether a product is liked.
     */
    public void deleteProductLikes(int productID) {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("PRODUCTLIKE","PRODUCTID = "+productID,null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Drops one product's rows from CARTPRODUCTS and keeps the other cart rows, so
	 * SQLGetHelper.getCartCount and getCartPreTotal then reflect only the remaining items.
	 */
	public void deleteCartDetails(int productId) {
		SQLiteDatabase db = UILApplication.getWritableDB();
		db.beginTransaction();
		try {
			db.delete("CARTPRODUCTS","PRODUCTID = "+productId,null);
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empties CARTPRODUCTS entirely, after which getCartCount returns 0 and getCartDetails returns
	 * an empty list.
	 */
	public void deleteCart() {
		SQLiteDatabase db = UILApplication.getWritableDB();
		db.beginTransaction();
		try {
			db.delete("CARTPRODUCTS", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}

    public void deleteRegion() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("REGIONS", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public void deleteSelectedRegion() {
        SQLiteDatabase db = UILApplication.getWritableDB();
        db.beginTransaction();
        try {
            db.delete("SELECTEDREGION", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

	public void deleteCouponDetails() {
		SQLiteDatabase db = UILApplication.getWritableDB();
		db.beginTransaction();
		try {
			db.delete("COUPON", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}

}
