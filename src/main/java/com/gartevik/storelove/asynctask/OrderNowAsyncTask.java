/*
 * Places an order by posting seven form fields to the order URL on a background thread, then hands
 * the parsed JSON reply and an error text to the delegate. execute must get seven strings in this
 * order: username, password, product ID JSON, coupon code JSON, payment method ID, order notes,
 * attribute JSON. doInBackground maps them by position into postRespose.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.interfaces.OrderNowInterface;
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

public class OrderNowAsyncTask extends AsyncTask<String, String, JSONObject> {

	public OrderNowInterface delegate = null;
	private String errorMessage = "";
	@Override
	protected JSONObject doInBackground(String... params) {
		// Fewer than seven arguments throws here, outside postRespose's catch.
		return postRespose(Url.OrderNow_URL, params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		delegate.onOrderProcessFinish(result, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onOrderPreexecute();
	}

	private JSONObject postRespose(String url, String userName, String password, String productIDJson, String couponCodeJson, String paymentMethodID, String orderNotes, String attributeDJson) {

		JSONObject jsonObj = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);

			if (httpPost != null) {

				List<NameValuePair> nameValuePairs;

				// The 2 is only an initial capacity; the list grows to hold all seven pairs.
				nameValuePairs = new ArrayList<NameValuePair>(2);

				nameValuePairs.add(new BasicNameValuePair("username", userName));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("productIDJson", productIDJson));
				nameValuePairs.add(new BasicNameValuePair("couponCodeJson", couponCodeJson));
				nameValuePairs.add(new BasicNameValuePair("paymentMethodID", paymentMethodID));
				nameValuePairs.add(new BasicNameValuePair("orderNotes", orderNotes));
				nameValuePairs.add(new BasicNameValuePair("attributeDJson", attributeDJson));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}

			HttpResponse response = httpclient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			String resultEntity = EntityUtils.toString(entity);

			// A reply that is not a JSON object throws, which leaves the result null and
			// errorMessage set; the delegate receives both in onPostExecute.
			jsonObj = new JSONObject(resultEntity);

		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}

		return jsonObj;
	}
}
