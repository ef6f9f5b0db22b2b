package com.gartevik.storelove.Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the same append-by-text scheme as the categories model.
 */
public class PaggingModel {

    /**************************************** VARIABLE INITIALIZING *****************************************/
    // MODEL NAME->PAGING MODEL
    // KEY NAME->
    // data -> json array
    private JSONArray data = new JSONArray();
    /************************************************ END **************************************************/

    /******************************************* PAGING MODEL **********************************************/
    public void setData(JSONArray newData) {
        // An empty store adopts newData by reference; otherwise both arrays' JSON text is joined,
        // e.g. [1] and [2] give [1,2], and an empty newData adds nothing. Parse errors keep the old data.
        try {
            if (getDataCount() != 0 && newData.length() != 0) {
                data = new JSONArray(("[" + removeArraySymbol(data.toString()) + "," +
                        removeArraySymbol(newData.toString()) + "]"));
            } else if (getDataCount() == 0) {
                data = newData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getData() { return data; }

    /**
     * Returns null for an out-of-range position or a non-object entry.
     */
    public JSONObject getData(int position) {
        JSONObject data_json = null;
        try {
            data_json = data.getJSONObject(position);
        } catch (Exception e) {
        }
        return data_json;
    }

    public int getDataCount() { return data.length(); }

    private String removeArraySymbol(String arrayText) {
        return arrayText.substring(1, arrayText.length() - 1);
    }
/************************************************ END **************************************************/
}
