/*
 * Changes the account password on the server off the UI thread and reports the outcome to an
 * UpdateProfileInterface delegate. onPreExecute notifies the delegate. doInBackground posts the
 * username, current password and new password as a form. onPostExecute then passes the success
 * flag and errorMessage back. When the server confirms the change, the new password is also
 * written to local storage through UILApplication's update helper, so the stored credentials match
 * the server.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.LogindetailsModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.UpdateProfileInterface;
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

public class AccountAsyncTask extends AsyncTask<String, String, Boolean>{
	
	/**
	 * Set only when an exception occurs; a server reply with any other reason returns false with
	 * this still unchanged.
	 */
	private String errorMessage = "";
	/**
	 * Must be assigned before execute(), because both onPreExecute and onPostExecute call it
	 * without a null check.
	 */
	public UpdateProfileInterface delegate = null;
	@Override
	protected Boolean doInBackground(String... params) {
		// Expects execute(username, currentPassword, newPassword) in that order; fewer than three
		// arguments throws here, outside the try block below, before any request is made.
		return postRespose(Url.ChangePassword_URL,params[0],params[1],params[2]);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		delegate.onUpdateProfileProcessFinish(result, errorMessage);
	}
	@Override
	protected void onPreExecute() {
		delegate.onUpdateProfilePreexecute();
	}
	private boolean postRespose(String authUrl,String userName,String password,String newPassword) {     
		try{
				HttpClient httpclient = new DefaultHttpClient();
	            HttpPost httpPost = new HttpPost(authUrl);
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	            nameValuePairs.add(new BasicNameValuePair("username", userName));
	            nameValuePairs.add(new BasicNameValuePair("currentpassword", password));
	            nameValuePairs.add(new BasicNameValuePair("newpassword", newPassword));
	            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            HttpResponse response = httpclient.execute(httpPost);
	            HttpEntity entity = response.getEntity();
	            String _Response=EntityUtils.toString(entity);
	            JSONObject json = new JSONObject(_Response);
	            LogindetailsModel logindetailsModel = new LogindetailsModel();
	            // Success is recognised only by this exact reason text. The username saved locally
	            // comes from the stored login details, not from the userName argument, and is
	            // paired with the new password.
	            if(json.getString("reason").equals("Password Updated"))
	            {
	            	logindetailsModel.setUserName(UILApplication.getGetHelper().getLoginDetails().getUserName());
	            	logindetailsModel.setPassword(newPassword);
	            	UILApplication.getUpdateHelper().updatepassword(logindetailsModel);
					return true;
	            	
	            }
	            else
	            {
	            	return false;
	            }
	         }catch(Exception exception) {
				// Any network, parsing or missing-key failure lands here and becomes false with a
				// readable message.
				errorMessage = new ExceptionHandler().exceptionMessage(exception);
				return false;
				}
		}
}
