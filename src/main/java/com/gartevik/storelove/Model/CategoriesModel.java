package com.gartevik.storelove.Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accumulates product pages in one array; nothing here removes items, and totalPages is only held,
 * never updated by this class.
 */
public class CategoriesModel {

    /**************************************** VARIABLE INITIALIZING *****************************************/
    // MODEL NAME->CATEGORIES MODEL
    // KEY NAMES->
    // products //products holder -> json array
    private JSONArray products = new JSONArray();
    public int totalPages = 0;
    /************************************************ END **************************************************/

    /*************************************** CATEGORIES MODEL **********************************************/
    public void setProducts(JSONArray product_all) {

        // Joins old and new items by splicing their JSON text, e.g. [{"a":1}] and [{"b":2}] become
        // [{"a":1},{"b":2}]; an empty later page adds nothing. On a parse error the old array stays.
        try {
            if (getProductsLength() != 0 && product_all.length() != 0) {
                products = new JSONArray(("[" + removeArraySymbol(products.toString()) +
                        "," + removeArraySymbol(product_all.toString()) + "]"));
            } else if (getProductsLength() == 0) {
                // The first page is kept by reference, not copied.
                products = product_all;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getProducts() {
        return products;
    }

    /**
     * Returns null for an out-of-range position or a non-object entry.
     */
    public JSONObject getProducts(int pos) {
        JSONObject product_data = null;
        try {
            product_data = products.getJSONObject(pos);
        } catch (Exception e) {
        }
        return product_data;
    }

    public int getProductsLength() {
        return products.length();
    }

    /**
     * Drops the first and last characters, e.g. "[1,2]" gives "1,2". An empty input throws.
     */
    private String removeArraySymbol(String mainProducts) {
        return mainProducts.substring(1, mainProducts.length() - 1);
    }
}
/************************************************ END **************************************************/
