/*
 * Posts a product review on a background thread and reports success and an error text to the
 * delegate. The form fields come ready-made from the constructor and are sent unchanged; the
 * execute arguments are not used.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.interfaces.PostReviewInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostReviewAsyncTask extends AsyncTask<String, Integer, Boolean> {

	public PostReviewInterface delegate = null;
	private List<NameValuePair> value;
	private String errorMessage = "";

	/**
	 * The list is kept by reference and read only when the task runs, so changes made to it before
	 * then are sent.
	 */
	public PostReviewAsyncTask(List<NameValuePair> value) {
		this.value = value;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return postRespose(Url.postProductReview());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The delegate must be set before execute, as both callbacks call it without a check.
		delegate.onPreExecute();
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		super.onPostExecute(success);
		// success is false, with a message, when the server refused the post or the request, the
		// parse or the key lookup threw.
		delegate.onPostReviewFinish(success, errorMessage);
	}

	/**
	 * Success stays false unless the reply parses and its reason is exactly "Successful"; any
	 * throw leaves the exception message as the error.
	 */
	private boolean postRespose(final String postProductReview_url) {
		boolean success = false;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(postProductReview_url);
			httpPost.setEntity(new UrlEncodedFormEntity(value));

			HttpResponse response = httpclient.execute(httpPost);

			HttpEntity entity = response.getEntity();

			String resultEntity = EntityUtils.toString(entity);
			JSONObject jsonObj = new JSONObject(resultEntity);

			// Any reason but "Successful" is a refused post, shown as the error.
			success = jsonObj.getString("reason").equals("Successful");
			if (!success) errorMessage = jsonObj.getString("reason");
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}
		return success;
	}
}
