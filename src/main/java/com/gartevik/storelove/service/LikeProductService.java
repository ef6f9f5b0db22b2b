package com.gartevik.storelove.service;

import android.app.IntentService;
import android.content.Intent;

import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class LikeProductService extends IntentService{

	public LikeProductService() {
		super("LikeProductService");

	}

	/**
	 * Calls the like API for the product and user given in the intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		int productId = intent.getIntExtra("productId", 0);
		String userId = intent.getStringExtra("userId");

		postRespose(productId,userId);

	}

	/**
	 * Calling the API for liking a product
	 * @param productId Id of the liked product
	 * @param userId Id of the user liking the product
	 * @return Return the response from the API, or null on failure
	 */
	private String postRespose(int productId, String userId) {
		String response = null;
		try{
			URL url = new URL(Url.likeAProductUrl(productId,userId));
			URLConnection conn = url.openConnection();
			conn.setReadTimeout(Utills.ReadTimeOut);
			conn.setConnectTimeout(10000);

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			response = "";
			String line;
			while ((line = rd.readLine()) != null) {

				response += line;
			}
			rd.close();
		}catch(Exception e){
			response = null;
		}

		return response;

	}

}
