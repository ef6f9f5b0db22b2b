/*
 * Runs a keyword search against the server and fills a caller-owned CategoriesModel with the
 * resulting page. The URL is built by Url.searchByKeyword from the first two execute() arguments.
 * The reply's total_page and products array are written into the model in place. The
 * BrowserSearchInterface delegate is notified before the request and afterwards receives that same
 * model together with errorMessage.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.interfaces.BrowserSearchInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class BrowserSearchAsyncTask extends  AsyncTask<String, Void, Boolean>{



	private String errorMessage = "";
	public BrowserSearchInterface delegate = null;
	private CategoriesModel itemModel;
		public BrowserSearchAsyncTask(CategoriesModel itemModel ) {
			this.itemModel = itemModel;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return getRespose(Url.searchByKeyword(params[0],params[1]));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The Boolean result is not forwarded; the delegate gets only the model and
			// errorMessage.
			delegate.onBrowserSearchProcessFinish(itemModel,
					errorMessage);
		}

		@Override
		protected void onPreExecute() {
			delegate.onBrowserSearchPreexecute();
		}

		private boolean getRespose(String authUrl){
		try {
			URL requestUrl = new URL(authUrl);
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			// The connect timeout is fixed at 10000 ms; the read timeout comes from
			// Utills.ReadTimeOut.
			connection.setConnectTimeout(10000);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			String mydata="";
			while ((line = input.readLine()) != null) {
				mydata=mydata+line;		
			}
			input.close();
			JSONObject json = new JSONObject(mydata);
			itemModel.totalPages=json.getInt("total_page");
			itemModel.setProducts(json.getJSONArray("products"));
			
			return true;
		} catch (Exception exception) {
			errorMessage = new ExceptionHandler()
					.exceptionMessage(exception);
		}

			return true;
		}

		

}
