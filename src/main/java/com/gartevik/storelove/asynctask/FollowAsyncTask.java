/*
 * Toggles whether a store is followed on the server and mirrors the result in the local
 * store-followed table. doInBackground sends a GET built from the store id and user id, reads the
 * whole reply into one string, and decides from it whether to insert or delete the local record.
 * The raw reply is the task result, or null when anything fails.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class FollowAsyncTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        // params[0] must be the store id and params[1] the user id; with fewer than two arguments
        // the index error is thrown here, outside the try in postRespose.
        return postRespose(params[0], params[1]);
    }

    private String postRespose(String storeId, String userId) {
        StringBuilder builder;
        String value;
        try {
            URL requestUrl = new URL(
                    Url.followStoreUrl(storeId, userId));
            URLConnection connection = requestUrl.openConnection();
            connection.setReadTimeout(Utills.ReadTimeOut);
            connection.setConnectTimeout(10000);
            BufferedReader input = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            builder = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                builder.append(line);
            }
            input.close();
            value = builder.toString();

            // Stripping double quotes lets a JSON-quoted reply such as "\"followed\"" match as
            // well as a bare followed; any other text counts as unfollowed. storeId must parse as
            // an int, otherwise the NumberFormatException lands in the catch and the result is
            // null.
            if (value.replace("\"", "").equals("followed"))
                UILApplication.getInsertHelper().insertStoreFollowed(Integer.parseInt(storeId));
            else
                UILApplication.getDeleteHelper().deleteStoreFollowed(Integer.parseInt(storeId));

        } catch (Exception e) {
            // Null tells the caller the call failed; the local table is only changed if the
            // exception came after the insert or delete.
            value = null;
        }
        return value;
    }
}
