/*
 * Downloads one product's JSON array with a plain GET on a background thread, stores the first
 * element's like count locally through the insert helper, and hands the array to the delegate. The
 * delegate is called on the UI thread before the request and again afterwards with the array, or
 * null, plus an error message.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.GetSingleProductInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class GetSingleProductAsyncTask extends AsyncTask<String, Void, JSONArray> {

    private String errorMessage = "";
    public GetSingleProductInterface delegate = null;

    protected JSONArray doInBackground(String... params) {
        return getRespose(params[0]);
    }

    protected void onPostExecute(JSONArray result) {
        delegate.onProductProcessFinish(result, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        delegate.onProductPreexecute();
    }

    /**
     * Joins the response lines into one string; readLine strips line terminators, so lines are
     * concatenated with nothing between them. The connect timeout is 10 seconds and the read
     * timeout comes from Utills.ReadTimeOut.
     */
    private JSONArray getRespose(String url) {
        JSONArray jsonArray;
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
            jsonArray = new JSONArray(myData);
            // Only element 0 is used, to store its product_ID with its likecount string. An empty
            // array throws here, so the method returns null with an error message instead of the
            // data.
            UILApplication.getInsertHelper().insertProductLikeCount(jsonArray.getJSONObject(0).getInt("product_ID"), jsonArray.getJSONObject(0).getString("likecount"));
            return jsonArray;
        } catch (Exception e) {
            ExceptionHandler exceptionHandler = new ExceptionHandler();
            errorMessage = exceptionHandler.exceptionMessage(e);
            // A null result tells onPostExecute the request failed; errorMessage is set only on
            // this path.
            jsonArray = null;
        }
        return jsonArray;
    }
}
