/*
 * Refreshes the local list of products the current user has liked. doInBackground clears the
 * stored likes first, then downloads the user's likes only when a positive user id is stored. With
 * no such user, the list stays empty and the task reports success. Each entry in the reply adds
 * one product id, and the delegate gets the boolean and the error message on the UI thread.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.GetProductLikesInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class GetProductLikesAsyncTask extends AsyncTask<String, Void, Boolean> {
    public GetProductLikesInterface delegate = null;

    private String errorMessage = "";

    @Override
    protected Boolean doInBackground(String... args) {

        // Clearing before the request means a failed download leaves an empty like list rather
        // than the previous one.
        UILApplication.getDeleteHelper().deleteProductLikes();
        int userid = UILApplication.getGetHelper().getUserId();

        // A user id of 0 or less skips the network entirely and returns true.
        if (userid > 0) {
            return getRespose(Url.getProductLikes(userid));
        } else {
            return true;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        delegate.onProductLikeProcessFinish(result, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        delegate.onProductLikePreExecute();
    }

    /**
     * Public, so it can be called straight from a worker thread; called that way it does not clear
     * existing likes first.
     */
    public boolean getRespose(String url) {
        StringBuilder builder;
        String value;
        try {
            URL requestUrl = new URL(url);
            URLConnection connection = requestUrl.openConnection();
            connection.setReadTimeout(Utills.ReadTimeOut);
            connection.setConnectTimeout(10000);
            BufferedReader input = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            builder = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                builder.append(line);
            }
            input.close();
            value = builder.toString();

            JSONArray products = new JSONArray(value);

            for (int i = 0; i < products.length(); i++) {
                // product_id is read as a string and parsed; a non-numeric value throws, ends the
                // loop with the earlier ids kept and makes the result false.
                UILApplication.getInsertHelper().insertProductLike(
                        Integer.parseInt(products.getJSONObject(i)
                                .getString("product_id")));
            }

            return true;
        } catch (Exception e) {
            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        return false;
    }
}
