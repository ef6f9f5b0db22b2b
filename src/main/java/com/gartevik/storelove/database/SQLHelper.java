/*
 * Defines the app's local SQLite schema through the platform open-helper. The framework calls
 * onCreate once, when the database file does not exist yet, and that call creates twelve tables in
 * one pass. The insert and update helpers in this package then read and write these tables through
 * a writable handle obtained elsewhere, and they depend on the table and column names spelled
 * here.
 */
package com.gartevik.storelove.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "inkypinky.db";
    /**
     * With version 1, onCreate alone builds the schema; the framework calls onUpgrade only when
     * this number is higher than the version recorded in an existing database file.
     */
    private static final int DATABASE_VERSION = 1;
    Context mContext;

    /**
     * Passes every argument straight to the framework; mContext is assigned only by the
     * one-argument constructor below.
     */
    public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, name, factory, version);
    }

    public SQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only CARTPRODUCTS and REGIONS declare a key; every other table accepts duplicate rows,
        // so a table that should hold a single row relies on callers deleting before inserting, as
        // SQLInsertHelper does.
        String logindetails= "CREATE TABLE LOGINDETAILS (USERNAME TEXT, PASSWORD TEXT)";
        String Settings="CREATE TABLE SETTINGS (CURRENCY TEXT, CURRENCYSYMBOL TEXT, CATEGORYOPTION TEXT)";
        String Userdetails="CREATE TABLE USERDETAILS (MAINSTATUS INTEGER, MAINREASON TEXT, USERID INTEGER, USERNAME TEXT, USERIMAGE TEXT, FIRSTNAME TEXT, LASTNAME TEXT, EMAILID TEXT, USERNICENAME TEXT, USERNICKNAME TEXT, STATUS TEXT, ORDERCOUNT TEXT, BILLINGFIRSTNAME TEXT, BILLINGLASTNAME TEXT, BILLINGCOMPANY TEXT, BILLINGADDRESSONE TEXT, BILLINGADDRESSTWO TEXT, BILLINGCITY TEXT, BILLINGPOSTCODE TEXT, BILLINGSTATE TEXT, BILLINGSTATECODE TEXT, BILLINGHASSTATE INTEGER, BILLINGCOUNTRY TEXT, BILLINGCOUNTRYCODE TEXT, BILLINGPHONE TEXT, BILLINGEMAIL TEXT, SHIPPINGFIRSTNAME TEXT, SHIPPINGLASTNAME TEXT, SHIPPINGCOMPANY TEXT, SHIPPINGADDRESSONE TEXT, SHIPPINGADDRESSTWO TEXT, SHIPPINGCITY TEXT, SHIPPINGPOSTCODE TEXT, SHIPPINGSTATE TEXT, SHIPPINGSTATECODE TEXT, SHIPPINGHASSTATE INTEGER, SHIPPINGCOUNTRY TEXT, SHIPPINGCOUNTRYCODE TEXT, NOTES TEXT)";
        String HomeAppearance="CREATE TABLE HOMEAPPEARANCE (ID INTEGER, TITLE TEXT, ORDERNO TEXT, TYPE TEXT, URL TEXT)";
        String Products="CREATE TABLE PRODUCTS (HOMEAPPEARANCEID INTEGER, DATA TEXT, CURRENTPAGE INTEGER, TOTALPAGES INTEGER)";
        String Productslikecount="CREATE TABLE PRODUCTSLIKECOUNT (PRODUCTID INTEGER, LIKECOUNT INTEGER)";
        String ProductLike="CREATE TABLE PRODUCTLIKE (PRODUCTID INTEGER)";
        String StoresFollowed="CREATE TABLE STORESFOLLOWED (STOREID INTEGER)";
        // ID is AUTOINCREMENT, so inserts that omit it get a fresh rowid that is never reused, and
        // the DOUBLE type gives PRODUCTPRICE real affinity.
        String CartProducts="CREATE TABLE CARTPRODUCTS (ID INTEGER PRIMARY KEY AUTOINCREMENT, PRODUCTID INTEGER, PRODUCTCOUNT INTEGER, PRODUCTTYPE TEXT, PRODUCTNAME TEXT, " +
                "PRODUCTPRICE DOUBLE, PRODUCTIMAGE TEXT, TOTALDETAILS TEXT, PRODUCTSIZE TEXT)";
        String Regions="CREATE TABLE REGIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT, REGION TEXT)";
        String SelectedRegion="CREATE TABLE SELECTEDREGION (REGIONNAME TEXT)";
        String Coupon="CREATE TABLE COUPON (COUPONCODE TEXT)";
        db.execSQL(logindetails);
        db.execSQL(Settings);
        db.execSQL(Userdetails);
        db.execSQL(HomeAppearance);
        db.execSQL(Products);
        db.execSQL(Productslikecount);
        db.execSQL(ProductLike);
        db.execSQL(StoresFollowed);
        db.execSQL(CartProducts);
        db.execSQL(Regions);
        db.execSQL(SelectedRegion);
        db.execSQL(Coupon);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }
}
