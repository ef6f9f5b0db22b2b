/*
 * Updates the user's profile in the background using the model given to the constructor. It first
 * does a multipart upload of the local profile image, then a form post of names, display name and
 * email, both sent with the model's username and password. A reply that confirms the update and
 * carries a "Successful Log" user record refreshes six stored user fields.
 * onUpdateProfilePreexecute runs before and onUpdateProfileProcessFinish after, on the UI thread,
 * so delegate must be set before execute().
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.UserDetailsModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.UpdateProfileInterface;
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

public class UpdateProfileAsyncTask extends AsyncTask<String, String, Boolean>
{
    public UpdateProfileInterface delegate = null;

    private String errorMessage="";

    /**
     * Supplies the credentials and new values for both requests; stored details are taken only
     * from the server reply, never from this model.
     */
    private UserDetailsModel detailsModel = null;

    public UpdateProfileAsyncTask(UserDetailsModel detailsModel)
    {
        this.detailsModel = detailsModel;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        // The image upload runs first and its outcome is ignored. The result depends only on the
        // profile post, and params is unused.
        postimage(Url.UpdateProfilePic_URL);

        return postRespose(Url.UpdateProfile_URL,this.detailsModel);
    }

    protected void onPostExecute(Boolean result) {
        delegate.onUpdateProfileProcessFinish(result, errorMessage);
    }

    @Override
    protected void onPreExecute()
    {
        delegate.onUpdateProfilePreexecute();
    }

    /**
     * Returns true when the server accepts the update; any other reason is the error message.
     * Local details change only when both reason checks match.
     */
    private boolean postRespose(String action_url,UserDetailsModel detailsModel)
    {
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(action_url);

            if(httpPost != null)
            {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("username", detailsModel.getUserName()));
                nameValuePairs.add(new BasicNameValuePair("password", detailsModel.getPassword()));
                nameValuePairs.add(new BasicNameValuePair("first_name", detailsModel.getFirstname()));
                nameValuePairs.add(new BasicNameValuePair("last_name", detailsModel.getLastname()));
                // The nickname is sent as the display_name field.
                nameValuePairs.add(new BasicNameValuePair("display_name", detailsModel.getUserNickName()));
                nameValuePairs.add(new BasicNameValuePair("email", detailsModel.getEmail()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }


            HttpResponse response = httpclient.execute(httpPost);

            HttpEntity entity = response.getEntity();

            String responseText = EntityUtils.toString(entity);
            // The body is already read into a string, so the connection manager can be shut down
            // before parsing.
            httpclient.getConnectionManager().shutdown();

            JSONObject jsonObject = new JSONObject(responseText);

            // Only ID, first and last name, nickname, email and avatar are set on this fresh model
            // before it is passed to updateUserDetails.
            UserDetailsModel userDetailsModel = new UserDetailsModel();

            // Exact match on this spelling; any other reason falls through to the error path
            // below.
            if(jsonObject.getString("reason").equals("Succesful updated profile"))
            {
                // A confirmed update whose nested reason differs still returns true but leaves
                // stored details unchanged.
                if(jsonObject.getJSONObject("new_user_data").getString("reason").equals("Successful Log"))
                {
                    userDetailsModel.setId(jsonObject.getJSONObject("new_user_data").getJSONObject("user").getInt("ID"));
                    userDetailsModel.setFirstname(jsonObject.getJSONObject("new_user_data").getJSONObject("user").getString("first_name"));
                    userDetailsModel.setlastname(jsonObject.getJSONObject("new_user_data").getJSONObject("user").getString("last_name"));
                    userDetailsModel.setUserNickName(jsonObject.getJSONObject("new_user_data").getJSONObject("user").getString("user_nickname"));
                    userDetailsModel.setEmail(jsonObject.getJSONObject("new_user_data").getJSONObject("user").getString("email"));
                    userDetailsModel.setUserImage(jsonObject.getJSONObject("new_user_data").getJSONObject("user").getString("avatar"));

                    UILApplication.getUpdateHelper().updateUserDetails(userDetailsModel);
                }
                return true;
            }

            // The server's reason text becomes the message the delegate receives with false.
            errorMessage = jsonObject.getString("reason");
            return false;
        }
        catch (Exception e)
        {
            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        return false;
    }

    /**
     * Sends the same userimage.png from external storage as signup, with the model's credentials.
     * The reply is discarded, so the stored avatar changes only through the profile reply.
     */
    private void postimage(String action_url)
    {
        try
        {
            List<PostParameter> parameters = new ArrayList<PostParameter>();
            parameters.add(new PostParameter("username", this.detailsModel.getUserName()));
            parameters.add(new PostParameter("password", this.detailsModel.getPassword()));
            File sourceFile = new File(Utills.getExternalStorageDirectoryForWriting().getAbsolutePath(), "userimage.png");
            parameters.add(new PostParameter("headshot", sourceFile));
            MultipartPost multipost = new MultipartPost(parameters);
            // send the post request

            multipost.send(action_url);
        }
        catch (Exception e)
        {
            // Failures, such as a missing image file, are only printed, and the profile post still
            // runs afterwards.
            e.printStackTrace();
        }
    }
}
