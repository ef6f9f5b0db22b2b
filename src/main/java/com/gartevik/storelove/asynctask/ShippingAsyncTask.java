/*
 * Sends a user's shipping address to the shipping profile URL on a background thread. When the
 * server confirms it, the task saves the returned shipping details in the local store through the
 * application's update helper. The constructor supplies the model whose credentials and address
 * fields form the POST. postRespose parses the reply, builds a fresh model from it, and sets
 * errorMessage on rejection or on any throw; the result and message reach the delegate in
 * onPostExecute.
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

public class ShippingAsyncTask extends AsyncTask<String, String, Boolean> {

	public UpdateProfileInterface delegate = null;
	/**
	 * Its notes are the one field the saved model takes from it rather than from the reply.
	 */
	private UserDetailsModel detailsModel = null;
	private String errorMessage = "";

	public ShippingAsyncTask(UserDetailsModel detailsModel) {
		this.detailsModel = detailsModel;
	}


	@Override
	protected Boolean doInBackground(String... params) {
		// The execute arguments are ignored; everything sent comes from detailsModel.
		return postRespose(Url.ShippingProfile_URL,detailsModel);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		delegate.onUpdateProfileProcessFinish(success, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onUpdateProfilePreexecute();
	}

	private boolean postRespose(String url, UserDetailsModel detailsModel)
	{
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> nameValuePairs;
			// The 2 is an initial capacity; the list grows to the eleven pairs added below.
			nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", detailsModel.getUserName()));
			nameValuePairs.add(new BasicNameValuePair("password", detailsModel.getPassword()));
			nameValuePairs.add(new BasicNameValuePair("shipping_first_name", detailsModel.getShippingFirstName()));
			nameValuePairs.add(new BasicNameValuePair("shipping_last_name", detailsModel.getShippingLastName()));
			nameValuePairs.add(new BasicNameValuePair("shipping_company", detailsModel.getShippingCompany()));
			nameValuePairs.add(new BasicNameValuePair("shipping_address_1", detailsModel.getShippingAddressOne()));
			nameValuePairs.add(new BasicNameValuePair("shipping_address_2", detailsModel.getShippingAddressTwo()));
			nameValuePairs.add(new BasicNameValuePair("shipping_city", detailsModel.getShippingCity()));
			nameValuePairs.add(new BasicNameValuePair("shipping_postcode", detailsModel.getShippingPostCode()));
			nameValuePairs.add(new BasicNameValuePair("shipping_state", detailsModel.getShippingState()));
			nameValuePairs.add(new BasicNameValuePair("shipping_country", detailsModel.getShippingCountry()));


			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			String resultEntity = EntityUtils.toString(entity);

			JSONObject response_json = new JSONObject(resultEntity);

			UserDetailsModel userDetailsModel = new UserDetailsModel();

			// Both texts must match the server's exactly. The second is read only when the first
			// matches, and a missing "new_user_data" then throws, so the task reports failure with
			// the exception message.
			if (response_json.getString("reason").equals("Succesfull updated shipping") && response_json.getJSONObject("new_user_data").getString("reason").equals("Successful Log"))
			{
				// Each field is read from new_user_data.user.shipping_address, except the ID,
				// which comes from new_user_data.user. A missing key throws before the local
				// update, so nothing is saved.
				userDetailsModel.setId(response_json.getJSONObject("new_user_data").getJSONObject("user").getInt("ID"));
				userDetailsModel.setShippingFirstName(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_first_name"));
				userDetailsModel.setShippingLastName(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_last_name"));
				userDetailsModel.setShippingCompany(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_company"));
				userDetailsModel.setShippingAddressOne(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_address_1"));
				userDetailsModel.setShippingAddressTwo(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_address_2"));
				userDetailsModel.setShippingCity(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_city"));
				userDetailsModel.setShippingPostCode(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_postcode"));
				userDetailsModel.setShippingState(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_state"));
				userDetailsModel.setShippingStateCode(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_state_code"));

				// The boolean is stored as an int: false gives 0 and true gives 1.
				if (!response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getBoolean("shipping_has_state"))
				{
					userDetailsModel.setShippingHasState(0);
				}
				else
				{
					userDetailsModel.setShippingHasState(1);
				}
				userDetailsModel.setShippingCountry(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_country"));
				userDetailsModel.setShippingCountryCode(response_json.getJSONObject("new_user_data").getJSONObject("user").getJSONObject("shipping_address").getString("shipping_country_code"));
				userDetailsModel.setNotes(detailsModel.getNotes());
				// Saved only when both reasons match. When the update reason matches but the login
				// reason does not, nothing is saved, yet the method still returns true.
				UILApplication.getUpdateHelper().updateShippingDetails(userDetailsModel);
			}

			// Any reason but the success text is a rejected update, shown as the error.
			if (!response_json.getString("reason").equals("Succesfull updated shipping")) {
				errorMessage = response_json.getString("reason");
				return false;
			}
			return (true);

		} catch (Exception e) {
			// Any throw, from the request through to the local update, ends here and returns
			// false.
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}

		return false;
	}

}
