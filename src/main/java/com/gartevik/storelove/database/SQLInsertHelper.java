/*
 * Writes new rows into the tables SQLHelper creates. Each public method builds one ContentValues
 * row and inserts it inside its own transaction on the shared writable handle from UILApplication.
 * Most methods first call a matching method on the application's delete helper with the same
 * scope. The home appearance, product like, store followed and region inserts skip that call, so
 * repeated calls append duplicate rows to those keyless tables. An exception inside the try skips
 * setTransactionSuccessful, so endTransaction rolls the insert back, and the caller gets no error
 * and no return value.
 */
package com.gartevik.storelove.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.UILApplication;

public class SQLInsertHelper {
    /**
     * The delete call runs before beginTransaction, so it is not part of this transaction and a
     * failed insert does not undo it; every method below that deletes first behaves the same way.
     */
    public void insertLoginDetails(LogindetailsModel model){
        UILApplication.getDeleteHelper().deleteLoginDetails();
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("USERNAME",model.getUserName());
            contentValues.put("PASSWORD",model.getPassword());
            // insert reports errors such as constraint failures by returning -1 instead of
            // throwing, so that case still reaches setTransactionSuccessful; only exceptions
            // thrown by the other lines in the try take the rollback path.
            sqLiteDatabase.insert("LOGINDETAILS",null,contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            // endTransaction commits only when setTransactionSuccessful has run and rolls back
            // otherwise; every method in this class ends this way.
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * The three strings are stored as given; a null argument is stored as SQL NULL rather than
     * skipped.
     */
    public void insertSettings(String currency, String currencySymbol, String categoryOption){
        UILApplication.getDeleteHelper().deleteSettings();
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("CURRENCY",currency);
            contentValues.put("CURRENCYSYMBOL",currencySymbol);
            contentValues.put("CATEGORYOPTION",categoryOption);
            sqLiteDatabase.insert("SETTINGS",null,contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * Writes all 39 USERDETAILS columns from the model in one row, after the delete helper has
     * been called for the table.
     */
    public void insertUserDetails(UserDetailsModel userDetailsModel){
        UILApplication.getDeleteHelper().deleteUserDetails();
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("MAINSTATUS",userDetailsModel.getMainStatus());
            contentValues.put("MAINREASON",userDetailsModel.getMainReason());
            // USERID comes from getId(), the same value SQLUpdateHelper uses to build its WHERE
            // clauses, so later updates find this row only if the model's id stays the same.
            contentValues.put("USERID",userDetailsModel.getId());
            contentValues.put("USERNAME",userDetailsModel.getUserName());
            contentValues.put("USERIMAGE",userDetailsModel.getUserimage());
            contentValues.put("FIRSTNAME",userDetailsModel.getFirstname());
            contentValues.put("LASTNAME",userDetailsModel.getLastname());
            contentValues.put("EMAILID",userDetailsModel.getEmail());
            contentValues.put("USERNICENAME",userDetailsModel.getUserNiceName());
            contentValues.put("USERNICKNAME",userDetailsModel.getUserNickName());
            contentValues.put("STATUS",userDetailsModel.getUserStatus());
            contentValues.put("ORDERCOUNT",userDetailsModel.getOrderCount());
            contentValues.put("BILLINGFIRSTNAME",userDetailsModel.getBillingFirstName());
            contentValues.put("BILLINGLASTNAME",userDetailsModel.getBillingLastName());
            contentValues.put("BILLINGCOMPANY",userDetailsModel.getBillingCompany());
            contentValues.put("BILLINGADDRESSONE",userDetailsModel.getBillingAddressOne());
            contentValues.put("BILLINGADDRESSTWO",userDetailsModel.getBillingAddressTwo());
            contentValues.put("BILLINGCITY",userDetailsModel.getBillingCity());
            contentValues.put("BILLINGPOSTCODE",userDetailsModel.getBillingPostCode());
            contentValues.put("BILLINGSTATE",userDetailsModel.getBillingState());
            contentValues.put("BILLINGSTATECODE",userDetailsModel.getBillingStateCode());
            contentValues.put("BILLINGHASSTATE",userDetailsModel.getBillingHasState());
            contentValues.put("BILLINGCOUNTRY",userDetailsModel.getBillingCountry());
            contentValues.put("BILLINGCOUNTRYCODE",userDetailsModel.getBillingCountryCode());
            contentValues.put("BILLINGPHONE",userDetailsModel.getBillingPhone());
            contentValues.put("BILLINGEMAIL",userDetailsModel.getBillingEmail());
            contentValues.put("SHIPPINGFIRSTNAME",userDetailsModel.getShippingFirstName());
            contentValues.put("SHIPPINGLASTNAME",userDetailsModel.getShippingLastName());
            contentValues.put("SHIPPINGCOMPANY",userDetailsModel.getShippingCompany());
            contentValues.put("SHIPPINGADDRESSONE",userDetailsModel.getShippingAddressOne());
            contentValues.put("SHIPPINGADDRESSTWO",userDetailsModel.getShippingAddressTwo());
            contentValues.put("SHIPPINGCITY",userDetailsModel.getShippingCity());
            contentValues.put("SHIPPINGPOSTCODE",userDetailsModel.getShippingPostCode());
            contentValues.put("SHIPPINGSTATE",userDetailsModel.getShippingState());
            contentValues.put("SHIPPINGSTATECODE",userDetailsModel.getShippingStateCode());
            contentValues.put("SHIPPINGHASSTATE",userDetailsModel.getShippingHasState());
            contentValues.put("SHIPPINGCOUNTRY",userDetailsModel.getShippingCountry());
            contentValues.put("SHIPPINGCOUNTRYCODE",userDetailsModel.getShippingCountryCode());
            contentValues.put("NOTES",userDetailsModel.getNotes());
            sqLiteDatabase.insert("USERDETAILS",null,contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * No delete runs first and HOMEAPPEARANCE has no key, so calling twice with the same id leaves
     * two rows carrying that id.
     */
    public void insertHomeAppearance(int id,String title,String orderno,String type,String url){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("ID",id);
            contentValues.put("TITLE",title);
            contentValues.put("ORDERNO",orderno);
            contentValues.put("TYPE",type);
            contentValues.put("URL",url);
            sqLiteDatabase.insert("HOMEAPPEARANCE",null,contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * deleteProducts gets the same homeAppearanceId string that is stored below; in the INTEGER
     * column SQLite converts numeric text, such as "7", to the integer 7.
     */
    public void insertProducts(String homeAppearanceId,String data,int currentpage,int totalpages){
        UILApplication.getDeleteHelper().deleteProducts(homeAppearanceId);
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("HOMEAPPEARANCEID",homeAppearanceId);
            contentValues.put("DATA",data);
            contentValues.put("CURRENTPAGE",currentpage);
            contentValues.put("TOTALPAGES",totalpages);
            sqLiteDatabase.insert("PRODUCTS",null,contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * The count arrives as a String, but LIKECOUNT has integer affinity, so numeric text such as
     * "15" is stored as the integer 15, while non-numeric text stays as text.
     */
    public void insertProductLikeCount(int productid,String count){
        UILApplication.getDeleteHelper().deleteProductLikeData(productid);
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("PRODUCTID", productid);
            contentValues.put("LIKECOUNT", count);
            sqLiteDatabase.insert("PRODUCTSLIKECOUNT", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Appends with no prior delete, so liking product 5 twice leaves two PRODUCTLIKE rows for 5.
     */
    public void insertProductLike(int productid){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("PRODUCTID", productid);
            sqLiteDatabase.insert("PRODUCTLIKE", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Appends with no prior delete; following the same store twice stores its id twice.
     */
    public void insertStoreFollowed(int storeid){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("STOREID", storeid);
            sqLiteDatabase.insert("STORESFOLLOWED", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * deleteCartDetails is called with the product id first; the row written next carries the
     * model's own count, not that count added to an earlier one.
     */
    public void insertCartProducts(CartModel cartModel){
        UILApplication.getDeleteHelper().deleteCartDetails(cartModel.getProductId());
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            // ID is left out so AUTOINCREMENT assigns it, and TOTALDETAILS takes the model's cart
            // product data.
            ContentValues contentValues = new ContentValues();
            contentValues.put("PRODUCTID",cartModel.getProductId());
            contentValues.put("PRODUCTCOUNT",cartModel.getProductCount());
            contentValues.put("PRODUCTTYPE",cartModel.getProductType());
            contentValues.put("PRODUCTNAME",cartModel.getProductName());
            contentValues.put("PRODUCTPRICE",cartModel.getProductPrice());
            contentValues.put("PRODUCTIMAGE",cartModel.getProductImage());
            contentValues.put("PRODUCTSIZE",cartModel.getProductSize());
            contentValues.put("TOTALDETAILS",cartModel.getCartProductData());
            sqLiteDatabase.insert("CARTPRODUCTS", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }
    /**
     * Appends each name with a new autoincrement ID, so the same region added twice gets two
     * distinct IDs.
     */
    public void insertRegion(String region){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("REGION",region);
            sqLiteDatabase.insert("REGIONS", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Calls deleteSelectedRegion before inserting; SQLUpdateHelper.updateRegionDetails changes the
     * existing row in place instead.
     */
    public void insertSelectedRegion(String region){
        UILApplication.getDeleteHelper().deleteSelectedRegion();
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("REGIONNAME",region);
            sqLiteDatabase.insert("SELECTEDREGION", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Calls deleteCouponDetails before storing the given code.
     */
    public void insertCoupon(String couponcode){
        UILApplication.getDeleteHelper().deleteCouponDetails();
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("COUPONCODE",couponcode);
            sqLiteDatabase.insert("COUPON", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            sqLiteDatabase.endTransaction();
        }
    }
}
