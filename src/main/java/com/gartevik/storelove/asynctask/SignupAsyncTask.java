/*
 * Registers a new account in the background. Nine strings become form fields posted to the signup
 * URL, and the JSON reply is parsed into a UserDetailsModel that replaces the locally stored user
 * details. On a success reason, the full user and billing record is stored, then a profile image
 * from external storage is uploaded and the returned avatar overwrites the stored one. The
 * delegate gets onLoginPreexecute before the work and onSignUpFinish with the result and
 * errorMessage after, both on the UI thread, so it must be set before execute().
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.LoginInterface;
import com.gartevik.storelove.post.MultipartPost;
import com.gartevik.storelove.post.PostParameter;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.File;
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

public class SignupAsyncTask extends AsyncTask<String, String, Boolean>
{
    /**
     * Receives both callbacks; if it is left null, onPreExecute throws before any request is sent.
     */
    public LoginInterface delegate = null;

    /**
     * Set only in postRespose's catch block, which is also the only path that leads to a false
     * result, so it stays empty on true.
     */
    private String errorMessage="";

    @Override
    protected Boolean doInBackground(String... params) {

        // Params must hold at least nine strings in this order: username, email, first name, last
        // name, password, device ID, address, phone number, date of birth. A shorter array throws
        // outside the try block, so errorMessage is never set.
        return postRespose(Url.SignUp_URL,
                params[0],
                params[1],
                params[2],
                params[3],
                params[4],
                params[5],
                params[6],
                params[7],
                params[8]);
    }

    /**
     * Runs on the UI thread with the value doInBackground returned.
     */
    protected void onPostExecute(Boolean result) {
        delegate.onSignUpFinish(result, errorMessage);
    }

    @Override
    protected void onPreExecute()
    {
        delegate.onLoginPreexecute();
    }

    /**
     * Returns false only when some step throws. Any parsed reply with status and reason returns
     * true whatever the reason says, so true means the server answered, not that registration
     * succeeded.
     */
    private boolean postRespose(String action_url,String signupusername,String signupemail,String firstname,String lastname,String signupPassword,String androidId,String address,String phoneNumber,String dateOfBirth)
    {
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(action_url);

            // The 2 is only the initial capacity; the list grows to hold all nine fields.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", signupusername));
            nameValuePairs.add(new BasicNameValuePair("email", signupemail));
            nameValuePairs.add(new BasicNameValuePair("first_name",firstname));
            nameValuePairs.add(new BasicNameValuePair("last_name",lastname));
            nameValuePairs.add(new BasicNameValuePair("password", signupPassword));
            nameValuePairs.add(new BasicNameValuePair("deviceID", androidId));
            nameValuePairs.add(new BasicNameValuePair("address", address));
            nameValuePairs.add(new BasicNameValuePair("phoneno", phoneNumber));
            nameValuePairs.add(new BasicNameValuePair("date_of_birth", dateOfBirth));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httpPost);

            HttpEntity entity = response.getEntity();

            // Reads the whole body into memory; a body that is not a JSON object makes the next
            // line throw, and the method returns false.
            String responseText = EntityUtils.toString(entity);

            JSONObject jsonObject = new JSONObject(responseText);

            UserDetailsModel userDetailsModel = new UserDetailsModel();

            // Stored details are deleted before status and reason are read, so a reply missing
            // either key leaves no stored user at all rather than the previous one.
            UILApplication.getDeleteHelper().deleteUserDetails();

            userDetailsModel.setMainStatus(jsonObject.getInt("status"));
            userDetailsModel.setMainReason(jsonObject.getString("reason"));

            // Exact, case-sensitive match on either of two reason strings; any other text,
            // including a differently spelled success, takes the else branch.
            if (userDetailsModel.getMainReason().equals("Successful Log") || userDetailsModel.getMainReason().equals("Successful Registered"))
            {
                userDetailsModel.setMainStatus(jsonObject.getInt("status"));
                userDetailsModel.setMainReason(jsonObject.getString("reason"));
                // Every key below must exist in "user" or its "billing_address" child. One missing
                // key throws, nothing is inserted, and false is returned after the delete above.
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

                // The JSON boolean is stored as an int flag: false gives 0, true gives 1.
                if (jsonObject.getJSONObject("user").getJSONObject("billing_address").getBoolean("billing_has_state") == false)
                {
                    userDetailsModel.setBillingHasState(0);
                } else {
                    userDetailsModel.setBillingHasState(1);
                }

                userDetailsModel.setBillingCountry(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_country"));
                userDetailsModel.setBillingCountryCode(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_country_code"));
                userDetailsModel.setBillingPhone(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_phone"));
                userDetailsModel.setBillingEmail(jsonObject.getJSONObject("user").getJSONObject("billing_address").getString("billing_email"));

                // The row is inserted before the upload, so the avatar update in postimage applies
                // to details already stored under this ID.
                UILApplication.getInsertHelper().insertUserDetails(userDetailsModel);

                // The upload uses the signup credentials and the ID the server returned. Its
                // failures are swallowed, so the result stays true either way.
                postimage(Url.UpdateProfilePic_URL,signupusername,signupPassword,userDetailsModel.getId());

                return true;
            }
            else
            {
                // Stores a model holding only status and reason, then reports true just like the
                // success branch.
                UILApplication.getInsertHelper().insertUserDetails(userDetailsModel);

                return true;
            }

        }
        catch (Exception e)
        {
            // Turns the exception into the text passed to onSignUpFinish; control then falls
            // through to return false.
            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        return false;
    }

    /**
     * Posts username, password and the image file as multipart fields, then stores
     * new_user_data.user.avatar from the reply as the image for the given ID.
     */
    private void postimage(String action_url,String username,String password,int id)
    {
        try
        {
            List<PostParameter> parameters = new ArrayList<PostParameter>();
            parameters.add(new PostParameter("username", username));
            parameters.add(new PostParameter("password", password));
            // Always reads userimage.png from the writable external storage directory; a missing
            // file or unreachable directory ends in the catch below.
            File sourceFile = new File(Utills.getExternalStorageDirectoryForWriting().getAbsolutePath(), "userimage.png");
            parameters.add(new PostParameter("headshot", sourceFile));
            MultipartPost multipost = new MultipartPost(parameters);
            // send the post request

            String responseText = multipost.send(action_url);

            JSONObject jsonObject = new JSONObject(responseText);

            UILApplication.getUpdateHelper().updateUserImage(id, jsonObject.getJSONObject("new_user_data").getJSONObject("user").getString("avatar"));
        }
        catch (Exception e)
        {
            // Errors are only printed: the caller gets no signal, and the stored avatar keeps the
            // value from the signup reply.
            e.printStackTrace();
        }
    }
}
