/*
 * Syncs the stores the signed-in user follows: fetches them as a JSON array, replaces the local
 * followed-store rows with the returned Store_ID values, and passes the array to the delegate. The
 * user id comes from the local get helper. getRespose is public, so the login task can run the
 * same sync directly on its own worker thread without the AsyncTask callbacks.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.StoresFollowedInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class GetStoresFollowedAsyncTask extends AsyncTask<String, Void, JSONArray> {

    private String errorMessage = "";
    public StoresFollowedInterface delegate = null;

    protected JSONArray doInBackground(String... params) {
        // With no user (id 0 or less), the table is emptied and the delegate gets null with an
        // empty errorMessage. A user's rows are replaced only once the server's list has arrived.
        int userID = UILApplication.getGetHelper().getUserId();
        if (userID > 0) {
            return getRespose(Url.getFollowedStore(userID));
        } else {
            UILApplication.getDeleteHelper().deleteStoresFollowed();
            return null;
        }
    }

    protected void onPostExecute(JSONArray result) {
        delegate.onStoresFollowedProcessFinish(result, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        delegate.onStoresFollowedPreExecute();
    }

    /**
     * Returns the parsed array on success, or null with errorMessage set on any exception. When
     * called directly it still rewrites the local table but calls no delegate.
     */
    public JSONArray getRespose(String url) {
        String myData;
        try {
            URL requestUrl = new URL(url);
            URLConnection connection = requestUrl.openConnection();
            connection.setReadTimeout(Utills.ReadTimeOut);
            connection.setConnectTimeout(10000);
            BufferedReader input =
                    new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
            String line;
            myData = "";
            while ((line = input.readLine()) != null) {
                myData = myData + line;
            }
            input.close();
            JSONArray jsonArray = new JSONArray(myData);
            // If reading Store_ID fails on, say, the third element, the table keeps only the first
            // two inserted ids and the method returns null.
            UILApplication.getDeleteHelper().deleteStoresFollowed();
            for (int i = 0; i < jsonArray.length(); i++) {
                UILApplication.getInsertHelper().insertStoreFollowed(jsonArray.getJSONObject(i).getInt("Store_ID"));
            }
            return jsonArray;
        } catch (Exception e) {
            ExceptionHandler exceptionHandler = new ExceptionHandler();
            errorMessage = exceptionHandler.exceptionMessage(e);
        }
        return null;
    }
}
