/*
 * Posts form fields about following a review and reports success to a FollowReviewInterface
 * delegate on the UI thread. The form fields are fixed when the task is built, and the first
 * execute argument is turned into the endpoint URL. The JSON reply counts as success only when its
 * "reason" equals "Successful". delegate must be set before execute, since both onPreExecute and
 * onPostExecute call it without a null check.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.interfaces.FollowReviewInterface;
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

public class FollowReviewAsyncTask extends AsyncTask<String, Integer, Boolean>{


	public FollowReviewInterface delegate = null;
	
	/**
	 * Stays empty unless an exception was caught, so false with an empty message means the server
	 * answered with some other reason.
	 */
	private String errorMessage = "";
	private List<NameValuePair> value;
	
	public FollowReviewAsyncTask(List<NameValuePair> value )
	{
		this.value=value;
	}
	
	@Override
	protected Boolean doInBackground(String... args) {
		return postRespose(Url.postFollowReview(args[0]));
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		delegate.onReviewFollowPreExecute();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onReviewFollowProcessFinish(result,errorMessage);
	}
    
    private boolean postRespose(String url)
	{
		boolean success=false;
    	try
    	{
    	   HttpClient httpclient = new DefaultHttpClient();
    	   HttpPost httpPost = new HttpPost(url);
    	   // The list given to the constructor becomes the URL-encoded request body.
    	   httpPost.setEntity(new UrlEncodedFormEntity(value));
    	   HttpResponse response = httpclient.execute(httpPost); 
    	   HttpEntity entity = response.getEntity();

    	   JSONObject json = new JSONObject(EntityUtils.toString(entity)); 
    	   // getString throws when "reason" is absent or the body is not a JSON object; the catch
    	   // then leaves success false and fills errorMessage.
    	   if(json.getString("reason").equals("Successful"))
    		   success=true;
    	}
		catch(Exception e)
		{
			errorMessage=new ExceptionHandler().exceptionMessage(e);
		}
		return success;
	}
    
}
