package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.GetNotificationDetailInterface;
import com.gartevik.storelove.utils.ExceptionHandler;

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

/**
 * Posts the credentials and an order id to the given URL and hands the order to the delegate.
 */
public class GetNotificationDetailAsyncTask extends AsyncTask<String, String, JSONObject> {

	public GetNotificationDetailInterface delegate = null;
	private String errorMessage = "";

	@Override
	protected JSONObject doInBackground(String... args) {
		// args are the URL, username, password and order id in that order, sent as a form POST.
		return postRespose(args[0], args[1], args[2], args[3]);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		delegate.onNotificationDetailProcessFinish(result, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onNotificationDetailPreexecute();
	}

	private JSONObject postRespose(String url, String username, String password, String orderID) {
		JSONObject returnValue = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("orderID", orderID));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String responseText = EntityUtils.toString(entity);
			returnValue = new JSONObject(responseText);
			// A reply without "orderID" is no order, and the generic message is given instead.
			if (!returnValue.has("orderID")) {
				errorMessage = UILApplication.sContext.getResources().getString(R.string.exception_others);
				returnValue = null;
			}
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			returnValue = null;
		}
		return returnValue;
	}
}
