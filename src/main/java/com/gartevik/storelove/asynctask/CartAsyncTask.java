/*
 * Loads the cart rows from local storage through UILApplication's get helper on a background
 * thread and hands the resulting list to a CartInterface delegate; no network request is made.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.CartInterface;

import java.util.ArrayList;

public class CartAsyncTask extends AsyncTask<String, String, ArrayList<CartModel>>{
	
	public CartInterface delegate = null;
	
	@Override
	protected ArrayList<CartModel> doInBackground(String... params) {
		
		return UILApplication.getGetHelper().getCartDetails();
	}
	@Override
	protected void onPostExecute(ArrayList<CartModel> result) {
		delegate.onCartProcessFinish(result);
	}
	@Override
	protected void onPreExecute() {
		delegate.onCartPreexecute();
	}
}
