/*
 * Signs the device out by POSTing its device id to the logout URL. When the JSON reply's status is
 * the string "1", it clears the local login details, user details, product likes and followed
 * stores. It reuses LoginInterface, so the same onLoginPreexecute and onLoginProcessFinish
 * callbacks fire as for login. Any other status yields false with a fixed "Failed to logout"
 * message and leaves local data unchanged.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.LoginInterface;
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
import org.json.JSONObject;

public class LogoutAsyncTask extends AsyncTask<String, String, Boolean> {
    private String errorMessage = "";

    public LoginInterface delegate = null;

    @Override
    protected Boolean doInBackground(String... params) {
        // Takes one argument, the device id.
        return postRespose(Url.UserLogout_URL, params[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        delegate.onLoginProcessFinish(result, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        delegate.onLoginPreexecute();
    }

    private boolean postRespose(String url, String deviceid) {
        // Starts false, unlike the login task; only a status of "1" sets it true.
        boolean retval = false;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("deviceID", deviceid));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String text = EntityUtils.toString(entity);

            JSONObject jsonObject = new JSONObject(text);
            // getString coerces a numeric status to text, so both 1 and "1" in the JSON pass this
            // check.
            if (jsonObject.getString("status").equals("1")) {
                // The four deletes run in order with no rollback. If one throws, the earlier
                // deletes stay done and the method reports false with the exception message.
                UILApplication.getDeleteHelper().deleteLoginDetails();
                UILApplication.getDeleteHelper().deleteUserDetails();
                UILApplication.getDeleteHelper().deleteProductLikes();
                UILApplication.getDeleteHelper().deleteStoresFollowed();
                retval = true;
            } else {
                errorMessage = "Failed to logout";
                retval = false;
            }
        } catch (Exception e) {
            retval = false;
            ExceptionHandler exceptionHandler = new ExceptionHandler();
            errorMessage = exceptionHandler.exceptionMessage(e);
        }
        return retval;
    }

}
