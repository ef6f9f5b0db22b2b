package com.gartevik.storelove.Model;

/**
 * Plain holder for one cart line. Every field starts at zero or an empty string, so a getter never
 * returns null unless a setter was given null.
 */
public class CartModel {

    /**************************************** VARIABLE INITIALIZING *****************************************/
    // MODEL NAME->CART MODEL
    // KEY NAMES->
    // productId //product id          -> integer
    // productCount //product count        -> integer
    // productType //product type         -> string
    // productName //product name         -> string
    // productImage //product image        -> string
    // productPrice //product price        -> double
    // cartProductData //selected product data -> string
    // preCost //product pre cost      -> double
    // productSize //product size         -> string
    private int productId = 0;
    private int productCount = 0;
    private String productType = "",
            productName = "",
            productImage = "";
    private double productPrice = 0.0;
    private String cartProductData = "";
    private double preCost = 0.0;
    private String productSize = "";
    /************************************************ END **************************************************/

    /******************************************* CART MODEL ************************************************/
    public void setProductId(int id) {
        productId = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductCount(int count) {
        productCount = count;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductType(String type) {
        productType = type;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductName(String name) {
        productName = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductImage(String image) {
        productImage = image;
    }

    public String getProductImage() {
        return productImage;
    }

    /**
     * Takes a boxed Double and unboxes it into the primitive field, so passing null throws
     * NullPointerException instead of storing zero.
     */
    public void setProductPrice(Double price) {
        productPrice = price;
    }

    public double getProductPrice() {
        return productPrice;
    }

    /**
     * Stored as given, with no parsing; any structure inside the string is up to the caller.
     */
    public void setCartProductData(String data) { cartProductData = data; }

    public String getCartProductData() {
        return cartProductData;
    }

    /**
     * Same unboxing as the price setter: a null argument throws rather than clearing the pre cost.
     */
    public void setPreCost(Double price) {
        preCost = price;
    }

    public double getPreCost() {
        return preCost;
    }

    public void setProductSize(String size) {
        productSize = size;
    }

    public String getProductSize() {
        return productSize;
    }
    /************************************************ END **************************************************/
}
