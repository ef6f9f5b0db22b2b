/*
 * Holds one user's account profile, billing address, shipping address, notes and an Android Bitmap
 * image in plain fields, each read and written through a matching getter and setter. No setter
 * validates, trims or checks one field against another, so fields can be set in any order, and a
 * null passed to a setter is returned unchanged by its getter. Every String field starts empty,
 * the int fields start at 0 except mainstatus, which starts at 1, and the image starts null.
 */
package com.gartevik.storelove.Model;

import android.graphics.Bitmap;

public class UserDetailsModel {

    /**************************************** VARIABLE INITIALIZING *****************************************/
    // MODEL NAME->USER DETAILS MODEL
    // KEY NAMES->
    // mainstatus  // status of user information -> integer
    // mainreason, // reason of main status      -> string
    // id, // user id                -> integer
    // username, // user name              -> string
    // password, // user password          -> string
    // userimage, // user image             -> string
    // firstname, // user first name         -> string
    // lastname, // user last name          -> string
    // email, // user email              -> string
    // usernicename, // user nice name          -> string
    // usernickname, // user nick name          -> string
    // userstatus, // user status             -> string
    // ordercount, // order count             -> string
    // billingfirstname, // billing first name      -> string
    // billinglastname, // billing last name       -> string
    // billingcompany, // billing company         -> string
    // billingaddressone, // billing address line 01 -> string
    // billingaddresstwo, // billing address line 02 -> string
    // billingcity, // billing city            -> string
    // billingpostcode, // billing pot code        -> string
    // billingstate, // billing state           -> string
    // billingstatecode, // billing state code      -> string
    // billinghasstate, // is contain billing state -> integer
    // billingcountry, // billing country         -> string
    // billingcountrycode, // billing country code    -> string
    // billingphone, // billing phone           -> string
    // billingemail,  // billing email           -> string
    // shippingfirstname, // shipping first name     -> string
    // shippinglastname, // shipping last name      -> string
    // shippingcompany, // shipping company        -> string
    // shippingaddressone, // shipping address 01     -> string
    // shippingaddresstwo, // shipping address 02     -> string
    // shippingcity,  // shipping city           -> string
    // shippingpostcode, // shipping post code      -> string
    // shippingstate, // shipping state          -> string
    // shippingstatecode, // shipping state code     -> string
    // shippinghasstate, // is contain shipping state -> integer
    // shippingcountry, // shipping country        -> string
    // shippingcountrycode, // shipping country code   -> string
    // notes //notes
    // image
    private int mainstatus = 1,
            id = 0,
            billinghasstate = 0,
            shippinghasstate = 0;
    /**
     * All of these start as empty strings, so a getter returns null only if its setter was given
     * null.
     */
    private String mainreason = "",
            username = "",
            password = "",
            userimage = "",
            firstname = "",
            lastname = "",
            email = "",
            usernicename = "",
            usernickname = "",
            userstatus = "", ordercount = "",
            billingfirstname = "",
            billinglastname = "",
            billingcompany = "",
            billingaddressone = "",
            billingaddresstwo = "",
            billingcity = "",
            billingpostcode = "",
            billingstate = "",
            billingstatecode = "",
            billingcountry = "",
            billingcountrycode = "",
            billingphone = "",
            billingemail = "",
            shippingfirstname = "",
            shippinglastname = "",
            shippingcompany = "",
            shippingaddressone = "",
            shippingaddresstwo = "",
            shippingcity = "",
            shippingpostcode = "",
            shippingstate = "",
            shippingstatecode = "",
            shippingcountry = "",
            shippingcountrycode = "",
            notes = "";
    /**
     * Stays null until setImage is called, so callers must check before drawing it.
     */
    private Bitmap image = null;
    /************************************************ END **************************************************/

    /*************************************** USER DETAILS MODEL ********************************************/
    public void setMainStatus(int mainstatus) {
        // Overwrites the default of 1 with whatever value is passed; the class attaches no meaning
        // to particular values.
        this.mainstatus = mainstatus;
    }

    public int getMainStatus() {
        return this.mainstatus;
    }

    public void setMainReason(String mainreason) {
        // Paired with mainstatus but stored separately; setting one does not change or clear the
        // other.
        this.mainreason = mainreason;
    }

    public String getMainReason() {
        return this.mainreason;
    }

    public void setId(int id) {
        // Defaults to 0 until set, so 0 is what an unset model reports.
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String  getUserName() {
        return this.username;
    }

    /**
     * The getter for this field is spelled getUserimage, with a lower-case i, and callers must use
     * that exact name.
     */
    public void setUserImage(String userimage) {
        this.userimage = userimage;
    }

    public String getUserimage() {
        return this.userimage;
    }

    public void setPassword(String password) {
        // Stored exactly as passed, with no hashing, trimming or length check in this class.
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getFirstname() {
        return this.firstname;
    }

    /**
     * The setter name starts with a lower-case l while the getter is getLastname, so both
     * spellings must be kept as they are when calling them.
     */
    public void setlastname(String lastname) {
        this.lastname = lastname;
    }

    public String getLastname() {
        return this.lastname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setUserNiceName(String usernicename) {
        this.usernicename = usernicename;
    }

    public String getUserNiceName() {
        return this.usernicename;
    }

    public void setUserNickName(String usernickname) {
        this.usernickname = usernickname;
    }

    public String getUserNickName() {
        return this.usernickname;
    }

    public void setUserStatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getUserStatus() {
        return this.userstatus;
    }

    public void setOrderCount(String ordercount) {
        // Kept as text, not as a number, so callers that need arithmetic must parse it and handle
        // non-numeric or empty values themselves.
        this.ordercount = ordercount;
    }

    public String getOrderCount() {
        return this.ordercount;
    }

    public void setBillingFirstName(String firstName) {
        // Each billing setter replaces only its own field; none of them copies a value into the
        // matching shipping field.
        billingfirstname = firstName;
    }

    public String getBillingFirstName() {
        return billingfirstname;
    }

    public void setBillingLastName(String lastName) {
        billinglastname = lastName;
    }

    public String getBillingLastName() {
        return billinglastname;
    }

    public void setBillingCompany(String billCompany) {
        billingcompany = billCompany;
    }

    public String getBillingCompany() {
        return billingcompany;
    }

    public void setBillingAddressOne(String billingAddressOne) {
        billingaddressone = billingAddressOne;
    }

    public String getBillingAddressOne() {
        return billingaddressone;
    }

    public void setBillingAddressTwo(String billingAddressTwo) {
        billingaddresstwo = billingAddressTwo;
    }

    public String getBillingAddressTwo() {
        return billingaddresstwo;
    }

    public void setBillingCity(String billingCity) {
        billingcity = billingCity;
    }

    public String getBillingCity() {
        return billingcity;
    }

    public void setBillingPostCode(String billingPostCode) {
        billingpostcode = billingPostCode;
    }

    public String getBillingPostCode() {
        return billingpostcode;
    }

    public void setBillingState(String billingState) {
        billingstate = billingState;
    }

    public String getBillingState() {
        return billingstate;
    }

    public void setBillingStateCode(String billingStateCode) {
        // The state code is stored apart from the state name, and the two are never checked
        // against each other or against billinghasstate.
        billingstatecode = billingStateCode;
    }

    public String getBillingStateCode() {
        return billingstatecode;
    }

    public void setBillingHasState(int hasState) {
        // Stored as an int flag that defaults to 0; the class does not link it to whether
        // billingstate or billingstatecode is empty.
        billinghasstate = hasState;
    }

    public int getBillingHasState() {
        return billinghasstate;
    }

    public void setBillingCountry(String billingCountry) {
        // Country name and country code are set separately, so changing one leaves the other
        // holding its old value.
        billingcountry = billingCountry;
    }

    public String getBillingCountry() {
        return billingcountry;
    }

    public void setBillingCountryCode(String billingCountryCode) {
        billingcountrycode = billingCountryCode;
    }

    public String getBillingCountryCode() {
        return billingcountrycode;
    }

    public void setBillingPhone(String billingPhone) {
        billingphone = billingPhone;
    }

    public String getBillingPhone() {
        return billingphone;
    }

    public void setBillingEmail(String billingEmail) {
        billingemail = billingEmail;
    }

    public String getBillingEmail() {
        return billingemail;
    }

    public void setShippingFirstName(String firstName) {
        // The shipping block mirrors the billing block field for field, but the two sets are
        // stored apart and never synced by this class.
        shippingfirstname = firstName;
    }

    public String getShippingFirstName() {
        return shippingfirstname;
    }

    public void setShippingLastName(String lastName) {
        shippinglastname = lastName;
    }

    public String getShippingLastName() {
        return shippinglastname;
    }

    public void setShippingCompany(String shippingCompany) {
        shippingcompany = shippingCompany;
    }

    public String getShippingCompany() {
        return shippingcompany;
    }

    public void setShippingAddressOne(String shippingAddressOne) {
        shippingaddressone = shippingAddressOne;
    }

    public String getShippingAddressOne() {
        return shippingaddressone;
    }

    public void setShippingAddressTwo(String shippingAddressTwo) {
        shippingaddresstwo = shippingAddressTwo;
    }

    public String getShippingAddressTwo() {
        return shippingaddresstwo;
    }

    public void setShippingCity(String shippingCity) {
        shippingcity = shippingCity;
    }

    public String getShippingCity() {
        return shippingcity;
    }

    public void setShippingPostCode(String shippingPostCode) {
        shippingpostcode = shippingPostCode;
    }

    public String getShippingPostCode() {
        return shippingpostcode;
    }

    public void setShippingState(String shippingState) {
        shippingstate = shippingState;
    }

    public String getShippingState() {
        return shippingstate;
    }

    public void setShippingStateCode(String shippingStateCode) {
        // As on the billing side, the shipping state code and state name are independent fields
        // with no consistency check.
        shippingstatecode = shippingStateCode;
    }

    public String getShippingStateCode() {
        return shippingstatecode;
    }

    public void setShippingHasState(int hasState) {
        // Stored as an int flag that defaults to 0, independent of the shipping state strings.
        shippinghasstate = hasState;
    }

    public int getShippingHasState() {
        return shippinghasstate;
    }

    public void setShippingCountry(String shippingCountry) {
        shippingcountry = shippingCountry;
    }

    public String getShippingCountry() {
        return shippingcountry;
    }

    public void setShippingCountryCode(String shippingCountryCode) {
        shippingcountrycode = shippingCountryCode;
    }

    public String getShippingCountryCode() {
        return shippingcountrycode;
    }

    /**
     * Notes default to an empty string and can hold any text, including null, as passed.
     */
    public void setNotes(String notes) { this.notes = notes; }
    public String getNotes() { return this.notes; }

    /**
     * Stores the reference it is given, so later changes to that Bitmap show through getImage;
     * passing null clears it.
     */
    public void setImage(Bitmap image) { this.image = image; }
    public Bitmap getImage() { return this.image; }
/************************************************ END **************************************************/
}
