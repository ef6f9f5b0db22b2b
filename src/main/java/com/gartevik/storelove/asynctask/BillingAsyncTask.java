/*
 * Sends the user's billing profile to the server and, when the server confirms, copies the billing
 * address it returns into local storage. The UserDetailsModel given to the constructor supplies
 * the credentials and all billing fields; doInBackground ignores its arguments. onPreExecute and
 * onPostExecute forward to an UpdateProfileInterface delegate, the latter with the success flag
 * and errorMessage. The server reply decides the outcome at two levels: an update reason first,
 * then a nested login reason that controls the local write.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.UserDetailsModel;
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

public class BillingAsyncTask extends AsyncTask<String, String, Boolean>{

	/**
	 * Holds either the server's rejection reason or the ExceptionHandler message.
	 */
	private String errorMessage = "";

	/**
	 * Read only on the background thread and never modified here, so the caller's values are sent
	 * as they stand.
	 */
	private UserDetailsModel detailsModel = null;
	/**
	 * Must be set before execute(), because both UI-thread callbacks call it without a null check.
	 */
	public UpdateProfileInterface delegate = null;
	
	public BillingAsyncTask(UserDetailsModel detailsModel){
		this.detailsModel=detailsModel;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		// Arguments passed to execute() are not used; every posted value comes from the
		// constructor's model.
		return postRespose(Url.BillingProfile_URL,detailsModel);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		delegate.onUpdateProfileProcessFinish(result, errorMessage);
	}
	@Override
	protected void onPreExecute() {
		delegate.onUpdateProfilePreexecute();
	}
	private boolean postRespose(String authUrl,UserDetailsModel detailsModel) {     
		try{
			HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(authUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Username and password travel in the same form body as the billing fields.
            nameValuePairs.add(new BasicNameValuePair("username", detailsModel.getUserName()));
            nameValuePairs.add(new BasicNameValuePair("password", detailsModel.getPassword()));
            nameValuePairs.add(new BasicNameValuePair("billing_first_name", detailsModel.getBillingFirstName()));
            nameValuePairs.add(new BasicNameValuePair("billing_last_name", detailsModel.getBillingLastName()));
            nameValuePairs.add(new BasicNameValuePair("billing_company", detailsModel.getBillingCompany()));
            nameValuePairs.add(new BasicNameValuePair("billing_address_1", detailsModel.getBillingAddressOne()));
            nameValuePairs.add(new BasicNameValuePair("billing_address_2", detailsModel.getBillingAddressTwo()));
            nameValuePairs.add(new BasicNameValuePair("billing_city", detailsModel.getBillingCity()));
            nameValuePairs.add(new BasicNameValuePair("billing_postcode", detailsModel.getBillingPostCode()));
            nameValuePairs.add(new BasicNameValuePair("billing_state", detailsModel.getBillingState()));
            nameValuePairs.add(new BasicNameValuePair("billing_country", detailsModel.getBillingCountry()));
            nameValuePairs.add(new BasicNameValuePair("billing_phone", detailsModel.getBillingPhone()));
            nameValuePairs.add(new BasicNameValuePair("billing_email", detailsModel.getBillingEmail()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String _Response=EntityUtils.toString(entity);
            JSONObject json = new JSONObject(_Response);
            UserDetailsModel users=new UserDetailsModel();
            // Only this exact reason text counts as success; any other text falls through to the
            // rejection path below.
            if(json.getString("reason").equals("Succesfull updated billing"))
            {
            	// The nested login reason only controls the local copy. If it differs, nothing is
            	// stored locally, but the method still returns true.
            	if(json.getJSONObject("new_user_data").getString("reason").equals("Successful Log"))
            	{
            		// A fresh model is filled from new_user_data.user, so fields not read here,
            		// such as username and password, are not set on it before
            		// updateBillingDetails.
            		users.setId(json.getJSONObject("new_user_data").getJSONObject("user").getInt("ID"));
            		users.setBillingFirstName(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_first_name"));
            		users.setBillingLastName(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_last_name"));
            		users.setBillingCompany(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_company"));
            		users.setBillingAddressOne(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_address_1"));
            		users.setBillingAddressTwo(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_address_2"));
            		users.setBillingCity(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_city"));
            		users.setBillingPostCode(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_postcode"));
            		users.setBillingState(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_state"));
            		users.setBillingStateCode(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_state_code"));
            		// The JSON boolean is stored as an int flag: false gives 0 and true gives 1. A
            		// missing key throws and is caught below, so the method returns false even
            		// though the server has already accepted the update.
            		if (json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getBoolean("billing_has_state") == false)
            		{
            			users.setBillingHasState(0);
            		}
            		else
            		{
            			users.setBillingHasState(1);
            		}
            		users.setBillingCountry(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_country"));
            		users.setBillingCountryCode(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_country_code"));
            		users.setBillingPhone(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_phone"));
            		users.setBillingEmail(json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("billing_address").getString("billing_email"));
            		// Runs on the background thread, so the local write finishes before
            		// onPostExecute reports success.
            		UILApplication.getUpdateHelper().updateBillingDetails(users);
            	}
            	return true;
            }


			// Any other reason is a rejected update, shown as the error.
			errorMessage = json.getString("reason");
			return false;
         }catch(Exception exception) {
			// Network errors, non-JSON replies and missing keys all end here with false.
			errorMessage = new ExceptionHandler().exceptionMessage(exception);
			return false;
			}
	}
}
