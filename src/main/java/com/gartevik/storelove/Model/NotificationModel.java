/*
 * Merges paged notification responses into one JSON object that holds the latest "page",
 * "total_page" and "total_post" values plus every "data" item received so far. setNotification
 * either adopts the first response whole or appends the new page's items to the stored ones. The
 * getters read from that object and turn a missing key, bad index or type error into 0 or null.
 * clearNotifications empties the store, so the next response is adopted as it stands.
 */
package com.gartevik.storelove.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationModel {

    /**************************************** VARIABLE INITIALIZING *****************************************/
    // MODEL NAME->NOTIFICATION MODEL
    // KEY NAME->
    // notifications is a json object
    private JSONObject notifications = new JSONObject();
    /************************************************ END **************************************************/

    /************************************** NOTIFICATION MODEL *********************************************/
    public void setNotification(JSONObject notification) {
        // Any exception here, from a missing "data" array or a missing paging key, is caught, and
        // the stored object is left as it was because it is replaced only at the end.
        try {
            // The stored object has "page" only if an adopted response carried it. If the first
            // response had no "page" key, each later call replaces the whole object instead of
            // merging.
            if (notifications.has("page")) {
                JSONArray prevData = notifications.getJSONArray("data");
                JSONArray newData = notification.getJSONArray("data");
                // Example: data [{"id":1}] plus [{"id":2}] becomes [{"id":1},{"id":2}]; an empty
                // new page adds nothing.
                if (newData.length() != 0) prevData = new JSONArray(("[" + removeArraySymbol(prevData.toString()) +
                        "," + removeArraySymbol(newData.toString()) + "]"));
                // The paging counts come from the newest response, while data keeps all earlier
                // items, so after page 2 arrives "page" reads as page 2 but data holds both pages.
                JSONObject mainNotifications = new JSONObject();
                mainNotifications.put("page", notification.getString("page"));
                mainNotifications.put("total_page", notification.getString("total_page"));
                mainNotifications.put("total_post", notification.getString("total_post"));
                mainNotifications.put("data", prevData);
                notifications = mainNotifications;
            } else {
                // The argument is stored as the same object, not as a copy.
                notifications = notification;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getNotificationInfo(String key) {
        int info = 0;
        try {
            // A missing key, or a value that cannot be read as an int, yields 0, so callers cannot
            // tell a missing value from a real zero.
            info = notifications.getInt(key);
        } catch (Exception e) {
        }
        return info;
    }

    public JSONObject getNotification(int pos) {
        JSONObject noti_data = null;
        try {
            // Returns null when "data" is missing or pos is outside 0 to count-1.
            noti_data = notifications.getJSONArray("data").getJSONObject(pos);
        } catch (Exception e) {
        }
        return noti_data;
    }

    public int getNotificationCount() {
        int count = 0;
        try {
            // Reports 0 before the first response or after clearNotifications, which matches
            // getNotification returning null for every position.
            count = notifications.getJSONArray("data").length();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * After this, the next setNotification takes the adopt branch because "page" is gone.
     */
    public void clearNotifications() { notifications = new JSONObject(); }

    /**
     * Drops the first and last characters, for example "[1,2]" gives "1,2"; an empty string
     * throws.
     */
    private String removeArraySymbol(String arrayText) {
        return arrayText.substring(1, arrayText.length() - 1);
    }
/************************************************ END **************************************************/
}
