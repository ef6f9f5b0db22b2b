/*
 * Fetches one store's JSON in the background. The store ID replaces each "#" in the StoreById URL
 * template, and the response lines are joined and parsed. The object, or null on any failure, goes
 * to onOrderProcessFinish together with errorMessage. onOrderPreexecute runs first, so delegate
 * must be set before execute().
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.interfaces.OrderNowInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class StoreAsyncTask extends AsyncTask<String, Void, JSONObject>
{
    public OrderNowInterface delegate = null;

    private String errorMessage="";

    @Override
    protected JSONObject doInBackground(String... params)
    {
        // Only params[0], the store ID, is used; it is inserted into the URL as given, without
        // encoding.
        return getRespose(params[0]);
    }

    protected void onPostExecute(JSONObject object) {
        delegate.onOrderProcessFinish(object,errorMessage);
    }

    @Override
    protected void onPreExecute()
    {
        delegate.onOrderPreexecute();
    }

    private JSONObject getRespose(String store_id)
    {
        String mydata="";

        try
        {
            // String.replace substitutes every "#", so a template ending in "#" with ID "42" ends
            // in "42".
            URL requestUrl = new URL(Url.StoreById.replace("#",store_id));

            URLConnection connection = requestUrl.openConnection();

            connection.setReadTimeout(Utills.ReadTimeOut);

            // 10000 ms gives a ten-second limit for connecting, separate from the read timeout
            // above.
            connection.setConnectTimeout(10000);

            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;

            while ((line = input.readLine()) != null)
            {
                // Line breaks are dropped when joining; whitespace between JSON tokens is not
                // needed for parsing.
                mydata = mydata+line;
            }
            input.close();

            return new JSONObject(mydata);
        }
        catch (Exception e)
        {
            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        // Reached only after an exception, so a null object always comes with errorMessage set.
        return null;
    }
}
