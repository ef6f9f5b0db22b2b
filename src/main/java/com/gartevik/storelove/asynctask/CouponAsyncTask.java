/*
 * Applies a coupon code to a product on the server and returns the server's cart and coupon reply
 * to a CouponInterface delegate. Before returning, each cart entry gets a name and an image,
 * looked up locally by its variationID. The first coupon result then decides whether the code is
 * flagged as an error or saved locally. The delegate receives the JSON, errorMessage and the
 * isCouponError flag; a failure yields null JSON.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.CouponInterface;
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

public class CouponAsyncTask extends AsyncTask<String, String, JSONObject>{

	private String errorMessage = "";
	public CouponInterface delegate = null;
	/**
	 * Set only when the server reports the coupon as missing or expired. Network or parse failures
	 * leave it false and return null instead.
	 */
	private boolean isCouponError = false;
	@Override
	protected JSONObject doInBackground(String... params) {
		// The execute() arguments must be username, password, productID, couponCode and size, in
		// that order; they are posted under the form names below, in a different order.
		return postRespose(Url.Coupon_URL,params[0],params[1],params[2],params[3],params[4]);
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		delegate.onCouponProcessFinish(result, errorMessage,isCouponError);
	}
	@Override
	protected void onPreExecute() {
		delegate.onCouponPreexecute();
	}
	
	private JSONObject postRespose(String authUrl,String username,String password,String productID,String couponCode,String size) {     
		try{
			JSONObject object;
				HttpClient httpclient = new DefaultHttpClient();
	            HttpPost httpPost = new HttpPost(authUrl);
	            if (httpPost != null) {
		            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	                nameValuePairs.add(new BasicNameValuePair("username", username));
		            nameValuePairs.add(new BasicNameValuePair("password", password));
		            nameValuePairs.add(new BasicNameValuePair("couponCodeJson", couponCode));
		            nameValuePairs.add(new BasicNameValuePair("productIDJson", productID));
		            nameValuePairs.add(new BasicNameValuePair("attributeDJson", size));
		            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            }
	            HttpResponse response = httpclient.execute(httpPost);
	            HttpEntity entity = response.getEntity();
	            String _Response=EntityUtils.toString(entity);
	            object = new JSONObject(_Response);
	            for(int i=0;i<object.getJSONArray("cart").length();i++)
	            {
	            	// couponData must hold at least two entries, the name at index 0 and the image
	            	// at index 1. With fewer, get throws and the whole reply is discarded as null.
	            	String id = object.getJSONArray("cart").getJSONObject(i).getString("variationID");
	            	ArrayList<String> couponData = UILApplication.getGetHelper().getCouponData(id);
	            	object.getJSONArray("cart").getJSONObject(i).put("product-name", couponData.get(0));
	            	object.getJSONArray("cart").getJSONObject(i).put("product-image", couponData.get(1));
	            }
	            // Because && binds tighter than ||, each length check guards its own comparison,
	            // so an empty coupon-array-inserted never reaches getJSONObject(0). Only the first
	            // entry is examined.
	            if(object.getJSONObject("coupon").getJSONArray("coupon-array-inserted").length() > 0 && object.getJSONObject("coupon").getJSONArray("coupon-array-inserted").getJSONObject(0).getString("error_message").equals("Coupon does not exist!") 
	            		|| object.getJSONObject("coupon").getJSONArray("coupon-array-inserted").length() > 0 && object.getJSONObject("coupon").getJSONArray("coupon-array-inserted").getJSONObject(0).getString("error_message").equals("This coupon has expired."))
	            {
	            	isCouponError = true;
	            	return object;
	            }
	            else
	            {
	            	// An error_message holding the literal text null is taken as an accepted
	            	// coupon, and only then is the code stored locally.
	            	if(object.getJSONObject("coupon").getJSONArray("coupon-array-inserted").length() > 0 && object.getJSONObject("coupon").getJSONArray("coupon-array-inserted").getJSONObject(0).getString("error_message").equals("null"))
	            	{
	            		UILApplication.getInsertHelper().insertCoupon(couponCode);
	            	}
	            }
	            return object;
	         }catch(Exception exception) {
				errorMessage = new ExceptionHandler().exceptionMessage(exception);
				return null;
				}
		}

	
}
