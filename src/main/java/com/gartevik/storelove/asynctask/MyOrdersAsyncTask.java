/*
 * Fetches the user's orders in the background. doInBackground posts a form to the MyOrders URL and
 * parses the reply. The main-thread callbacks report the start and the end to the delegate. The
 * delegate must be set before execute, because onPreExecute calls it first. At the end it gets
 * either the parsed array with an empty message, or null with a message from ExceptionHandler.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.interfaces.MyOrderInterface;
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

/**
 * Posts the user's credentials and a status filter, and hands the user's orders to the delegate.
 */
public class MyOrdersAsyncTask extends AsyncTask<String, String, JSONArray> {

	/**
	 * Must be set before the task runs, since both callbacks call it without a null check.
	 */
	public MyOrderInterface delegate = null;
	/**
	 * Stays empty unless the request or the parsing threw. It is written on the background thread
	 * and read in onPostExecute.
	 */
	private String errorMessage = "";

	@Override
	protected JSONArray doInBackground(String... params) {
		// Param order: username, password, status filter.
		return postRespose(Url.MyOrders, params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		delegate.onMyOrderProcessFinish(result, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onMyOrderPreexecute();
	}

	/**
	 * Sends three form fields: username, password and status. Any network, HTTP-entity or JSON
	 * failure ends in the catch.
	 */
	private JSONArray postRespose(String url, String username, String password, String status) {
		JSONArray jsonArray = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("status", status));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultEntity = EntityUtils.toString(entity);
			// The reply must be a JSON array of orders. Anything else throws, so the delegate gets
			// null and a message.
			jsonArray = new JSONArray(resultEntity);
		} catch (Exception e) {
			// jsonArray is still null here, so the delegate gets null along with this message.
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}
		return jsonArray;
	}
}
