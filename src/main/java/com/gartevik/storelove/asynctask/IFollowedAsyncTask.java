/*
 * Loads one page of products for a paged list. It GETs the URL given as the first argument, reads
 * the "products" array from the JSON object reply, and stores it in the PaggingModel passed to the
 * constructor. An empty array marks the end of paging instead of replacing the model's data. Both
 * callbacks go through the ILikedInterface delegate. onPostExecute reports the same model, the
 * error message and the end flag, whatever the boolean result.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.PaggingModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.ILikedInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFollowedAsyncTask extends AsyncTask<String, Void, Boolean> {

    private String errorMessage = "";
    public ILikedInterface delegate = null;
    private PaggingModel paggingModel = null;
    /**
     * Set only when the server returns an empty products array and stays false on errors, so a
     * failure and a non-final page differ only by errorMessage.
     */
    private boolean endOfPagging = false;

    public IFollowedAsyncTask(PaggingModel model) {
        this.paggingModel = model;
    }

    protected Boolean doInBackground(String... params) {
        return getRespose(params[0]);
    }

    protected void onPostExecute(Boolean result) {
        delegate.onLikedProcessFinish(paggingModel, errorMessage, endOfPagging);
    }

    @Override
    protected void onPreExecute() {
        delegate.onLikedPreExecute();
    }

    private boolean getRespose(String url) {
        boolean retval = true;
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
            // An empty body is treated as a failure with the generic exception_others string
            // resource rather than handed to the JSON parser.
            if (myData.length() > 0) {
                JSONArray jsonArray = new JSONObject(myData).getJSONArray("products");
                // A reply of {"products":[]} leaves the model's previous data as it was and sets
                // endOfPagging; a non-empty array goes to setData.
                if (jsonArray.length() > 0) {
                    paggingModel.setData(jsonArray);
                } else {
                    endOfPagging = true;
                }
            } else {
                errorMessage = UILApplication.sContext.getResources().getString(R.string.exception_others);
                retval = false;
            }
        } catch (Exception e) {
            ExceptionHandler exceptionHandler = new ExceptionHandler();
            errorMessage = exceptionHandler.exceptionMessage(e);
            retval = false;
        }
        return retval;
    }
}
