/*
 * Signs a user in by POSTing username, password and device id to the login URL, then rebuilds the
 * locally stored user details from the JSON reply. The old user row is deleted and a new one
 * inserted whether or not the server accepted the login. Only a reason of "Successful Log" fills
 * the profile, billing and shipping fields and then refreshes the user's product likes and
 * followed stores on the same background thread. The delegate is called before the request and
 * afterwards with a success flag and error message.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.UserDetailsModel;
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

public class LoginAsyncTask extends AsyncTask<String, String, Boolean> {
    private String errorMessage = "";

    public LoginInterface delegate = null;

    @Override
    protected Boolean doInBackground(String... params) {
        // Arguments in order: username, password, device id.
        return postRespose(Url.UserLogin_URL, params[0],params[1],params[2]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The flag is true whenever the exchange and parsing completed, so a rejected login still
        // reports true; the outcome is in the stored status and reason.
        delegate.onLoginProcessFinish(result, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        delegate.onLoginPreexecute();
    }

    private boolean postRespose(String url, String userName, String password, String deviceid) {
        boolean retval = true;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", userName));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("deviceID", deviceid));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String text = EntityUtils.toString(entity);

            JSONObject jsonObject = new JSONObject(text);

            UserDetailsModel userDetailsModel = new UserDetailsModel();

            // The delete comes before any field is read. If status or reason is missing, the
            // exception leaves no user details row at all.
            UILApplication.getDeleteHelper().deleteUserDetails();

            userDetailsModel.setMainStatus(jsonObject.getInt("status"));
            userDetailsModel.setMainReason(jsonObject.getString("reason"));

            // Only the exact reason string decides success; status is stored but not checked here.
            if (userDetailsModel.getMainReason().equals("Successful Log")) {
                // Each field uses getString, getInt or getJSONObject, so any missing key aborts
                // the whole login after the old details were deleted, with nothing inserted.
                userDetailsModel.setId(jsonObject.getJSONObject("user").getInt("ID"));
                userDetailsModel.setUserName(jsonObject.getJSONObject("user").getString("user_login"));
                userDetailsModel.setUserImage(jsonObject.getJSONObject("user").getString("avatar"));
                userDetailsModel.setFirstname(jsonObject.getJSONObject("user").getString("first_name"));
                userDetailsModel.setlastname(jsonObject.getJSONObject("user").getString("last_name"));
                userDetailsModel.setEmail(jsonObject.getJSONObject("user").getString("email"));
                userDetailsModel.setUserNiceName(jsonObject.getJSONObject("user").getString("user_nicename"));
                userDetailsModel.setUserNickName(jsonObject.getJSONObject("user").getString("user_nickname"));
                userDetailsModel.setUserStatus(jsonObject.getJSONObject("user").getString("user_status"));
                userDetailsModel.setOrderCount(jsonObject.getJSONObject("user").getString("order_count"));

                userDetailsModel.setBillingFirstName(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_first_name"));
                userDetailsModel.setBillingLastName(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_last_name"));
                userDetailsModel.setBillingCompany(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_company"));
                userDetailsModel.setBillingAddressOne(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_address_1"));
                userDetailsModel.setBillingAddressTwo(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_address_2"));
                userDetailsModel.setBillingCity(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_city"));
                userDetailsModel.setBillingPostCode(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_postcode"));
                userDetailsModel.setBillingState(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_state"));
                userDetailsModel.setBillingStateCode(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_state_code"));
                // The JSON boolean is stored as 0 or 1, so false becomes 0 and true becomes 1.
                if (!jsonObject.getJSONObject("user").getJSONObject("billing_address").getBoolean("billing_has_state")) {
                    userDetailsModel.setBillingHasState(0);
                } else {
                    userDetailsModel.setBillingHasState(1);
                }
                userDetailsModel.setBillingCountry(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_country"));
                userDetailsModel.setBillingCountryCode(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_country_code"));
                userDetailsModel.setBillingPhone(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_phone"));
                userDetailsModel.setBillingEmail(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_email"));

                userDetailsModel.setShippingFirstName(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_first_name"));
                userDetailsModel.setShippingLastName(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_last_name"));
                userDetailsModel.setShippingCompany(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_company"));
                userDetailsModel.setShippingAddressOne(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_address_1"));
                userDetailsModel.setShippingAddressTwo(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_address_2"));
                userDetailsModel.setShippingCity(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_city"));
                userDetailsModel.setShippingPostCode(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_postcode"));
                userDetailsModel.setShippingState(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_state"));
                userDetailsModel.setShippingStateCode(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_state_code"));
                // The shipping flag is converted the same way as the billing one, false to 0 and
                // true to 1.
                if (!jsonObject.getJSONObject("user").getJSONObject("shipping_address").getBoolean("shipping_has_state")) {
                    userDetailsModel.setShippingHasState(0);
                } else {
                    userDetailsModel.setShippingHasState(1);
                }
                userDetailsModel.setShippingCountry(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_country"));
                userDetailsModel.setShippingCountryCode(jsonObject.getJSONObject("user").getJSONObject("shipping_address").getString("shipping_country_code"));

                // The details are saved before the two follow-up syncs.
                // GetStoresFollowedAsyncTask.getRespose catches its own exceptions, so a failed
                // store sync still leaves this login reporting true.
                UILApplication.getInsertHelper().insertUserDetails(userDetailsModel);

                // getRespose is called directly instead of through execute(), so neither task's
                // onPreExecute or onPostExecute runs. The likes sync and then the store sync
                // complete in order on this worker thread, before this task's own onPostExecute.
                GetProductLikesAsyncTask task = new GetProductLikesAsyncTask();
                task.getRespose(Url.getProductLikes(userDetailsModel.getId()));
                GetStoresFollowedAsyncTask storesFollowedAsyncTask = new GetStoresFollowedAsyncTask();
                storesFollowedAsyncTask.getRespose(Url.getFollowedStore(userDetailsModel.getId()));
            } else {
                // For a rejected login the stored model carries only status and reason.
                UILApplication.getInsertHelper().insertUserDetails(userDetailsModel);
            }
        } catch (Exception e) {
            retval = false;
            ExceptionHandler exceptionHandler = new ExceptionHandler();
            errorMessage = exceptionHandler.exceptionMessage(e);
        }
        return retval;
    }

}
