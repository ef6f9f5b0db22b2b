/*
 * Changes rows that already exist in the local tables. Each method puts only the columns it
 * changes into a ContentValues and runs one update in its own transaction on the shared writable
 * handle from UILApplication. The USERDETAILS methods are split into profile, image, billing and
 * shipping groups and match rows by USERID, so they change nothing unless
 * SQLInsertHelper.insertUserDetails first wrote a row with that id. update's row count is
 * discarded, so matching zero rows goes unnoticed. An exception is printed and the transaction is
 * ended without being marked successful, which rolls the change back.
 */
package com.gartevik.storelove.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.utils.Url;

public class SQLUpdateHelper {

    /**
     * Changes only five profile columns; billing, shipping and status columns keep their stored
     * values.
     */
    public void updateUserDetails(UserDetailsModel userDetailsModel){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("FIRSTNAME", userDetailsModel.getFirstname());
            contentValues.put("LASTNAME",userDetailsModel.getLastname());
            contentValues.put("USERNICKNAME",userDetailsModel.getUserNickName());
            contentValues.put("EMAILID", userDetailsModel.getEmail());
            contentValues.put("USERIMAGE",userDetailsModel.getUserimage());
            // The id is joined into the clause as text; for example, id 42 gives "USERID = 42",
            // and every row with that USERID is changed.
            sqLiteDatabase.update("USERDETAILS",contentValues,"USERID = " + userDetailsModel.getId(),null);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * Changes only USERIMAGE, with the row chosen by the id argument rather than by a model.
     */
    public void updateUserImage(int userid,String userimage) {
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("USERIMAGE", userimage);
            sqLiteDatabase.update("USERDETAILS", contentValues, "USERID = " + userid, null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Changes the 14 billing columns; profile and shipping columns are left as they are.
     */
    public void updateBillingDetails(UserDetailsModel userDetailsModel){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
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
            sqLiteDatabase.update("USERDETAILS",contentValues,"USERID = "+ userDetailsModel.getId(),null);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Changes the twelve shipping columns and NOTES, which is updated with this group, not with
     * billing.
     */
    public void updateShippingDetails(UserDetailsModel userDetailsModel){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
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
            sqLiteDatabase.update("USERDETAILS",contentValues,"USERID = "+ userDetailsModel.getId(),null);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Builds the URL from the saved region: an empty string or "All Regions" selects
     * Url.getFeaturedProducts(), and any other name, such as "North", is passed to
     * Url.getFeaturedProductsWithRegion.
     */
    public void updateHomeAppearanceUrl(){
        String region = UILApplication.getGetHelper().getSelectedRegion();
        String url = "";
        if(!region.equals("") && !region.equals("All Regions")){
            url = Url.getFeaturedProductsWithRegion(region);
        }else{
            url = Url.getFeaturedProducts();
        }
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("URL", url);
            // A null WHERE clause matches every row, so every HOMEAPPEARANCE row gets the same
            // URL.
            sqLiteDatabase.update("HOMEAPPEARANCE",contentValues,null,null);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public void updatepassword(LogindetailsModel logindetailsModel){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("PASSWORD", logindetailsModel.getPassword());
            // The user name is bound as an argument, so only rows whose USERNAME exactly equals it
            // get the new password.
            sqLiteDatabase.update("LOGINDETAILS",contentValues,"USERNAME = ?",new String[]{logindetailsModel.getUserName()});
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public void updateProductDetails(int productId,int productCount){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            // PRODUCTID is written back with the same value it is matched on, so only PRODUCTCOUNT
            // really changes.
            contentValues.put("PRODUCTID", productId);
            contentValues.put("PRODUCTCOUNT", productCount);
            // The count is replaced, not added: a row holding 3 becomes 5 when this is called with
            // 5.
            sqLiteDatabase.update("CARTPRODUCTS",contentValues,"PRODUCTID = " + productId,null);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public void updateRegionDetails(String regionName){
        SQLiteDatabase sqLiteDatabase = UILApplication.getWritableDB();
        sqLiteDatabase.beginTransaction();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("REGIONNAME", regionName);
            // A null WHERE clause changes every SELECTEDREGION row; if the table is empty, nothing
            // is written, and insertSelectedRegion is what creates the row.
            sqLiteDatabase.update("SELECTEDREGION",contentValues,null,null);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }
}
