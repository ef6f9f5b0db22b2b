/*
 * Posts a username and password as form fields to a caller-given URL and loads the JSON reply into
 * a NotificationModel for a NotificationInterface delegate. The execute arguments are the url, the
 * username and the password, in that order. A reply whose "data" array is empty counts as failure
 * and gets a generic resource string as the message. On failure the model goes back unchanged, so
 * the delegate has to check errorMessage.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.NotificationModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.NotificationInterface;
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

public class GetNotificationAsyncTask extends
		AsyncTask<String, String, JSONObject> {

	public NotificationInterface delegate = null;

	private String errorMessage = "";
	private NotificationModel notificationModel;

	public GetNotificationAsyncTask(
			NotificationModel notificationObject) {
		notificationModel = notificationObject;
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		return postRespose(args[0],args[1],args[2]);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Null covers both an exception and an empty data array; either way the model keeps its
		// earlier notification.
		if (result != null) {
			notificationModel.setNotification(result);
		}
		delegate.onNotificationProcessFinish(notificationModel, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onNotificationPreexecute();
	}

	private JSONObject postRespose(String url, String username, String password) {
		JSONObject returnValue = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String responseText = EntityUtils.toString(entity);
			returnValue = new JSONObject(responseText);
		    // A missing "data" key throws a JSONException, so the catch supplies the exception
		    // text instead of the generic resource string.
		    if(returnValue.getJSONArray("data").length()<=0){
		    	// UILApplication.sContext must already be set, or this line throws and the catch
		    	// replaces the message.
		    	errorMessage=UILApplication.sContext.getResources().getString(R.string.exception_others);
		    	returnValue=null;
		    }
				

		} catch (Exception e) {
			errorMessage=new ExceptionHandler().exceptionMessage(e);
			returnValue=null;
		}
		return returnValue;
	}
}
