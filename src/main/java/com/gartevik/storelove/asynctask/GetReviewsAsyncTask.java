/*
 * Fetches a product's reviews on a background thread by POSTing a form-encoded username and
 * password to the reviews URL, then reads the JSON reply's "comments" array and "postID" number.
 * onPreExecute and onPostExecute run on the UI thread and call the delegate before and after the
 * request, so the delegate must be set before execute(). Results pass through the message, data
 * and postId fields, which the background step writes and onPostExecute reads.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.interfaces.GetReviewsInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetReviewsAsyncTask extends AsyncTask<String, Integer, Boolean> {

    public GetReviewsInterface delegate = null;
    private String message = "";
    private JSONArray data;
    private String postId = "";

    @Override
    protected Boolean doInBackground(String... args) {
        // Expects three arguments in this order: the product key passed to Url.getProductReviews,
        // the username and the password.
        return getResponse(Url.getProductReviews(args[0]), args[1], args[2]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        delegate.onPreexecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // On success message stays empty. On failure message holds the ExceptionHandler text, and
        // data and postId keep whatever was set before the exception.
        delegate.onProcessFinish(result, message, data, postId);
    }

    private boolean getResponse(String url, String username, String password) {
        boolean retval = true;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String text = EntityUtils.toString(entity);
            // The client is shut down as soon as the body is in text, because parsing below needs
            // only the string.
            httpclient.getConnectionManager().shutdown();
            data = new JSONObject(text).getJSONArray("comments");

            // The int postID is turned into a String, so 42 becomes "42". If the key is missing,
            // the catch runs after data was already assigned, so the delegate gets the comments
            // with an empty postId and false.
            postId = String.valueOf(new JSONObject(text).getInt("postID"));
        } catch (Exception e) {
            retval = false;
            ExceptionHandler exceptionHandler = new ExceptionHandler();
            message = exceptionHandler.exceptionMessage(e);
        }
        return retval;
    }
}
