/*
 * Downloads one page of store products from a URL the caller supplies, into a CategoriesModel the
 * caller owns, and reports back to an AllStoreDetailsInterface delegate. The model's total page
 * count and product array are filled in place. Each product's like count is also saved locally
 * through UILApplication's insert helper. The delegate receives the same model object plus
 * errorMessage; the Boolean result is not passed on.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.AllStoreDetailsInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

	public class AllStoresItemsAsyncTask extends AsyncTask<String, Void, Boolean> {

	private String errorMessage = "";
	public AllStoreDetailsInterface delegate = null;
	private CategoriesModel allStoresDetailsModel;
		public AllStoresItemsAsyncTask(CategoriesModel allStoresDetailsModel ) {
			this.allStoresDetailsModel = allStoresDetailsModel;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return getRespose(params[0]);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			delegate.onAllStoreDetailsProcessFinish(allStoresDetailsModel,
					errorMessage);
		}

		@Override
		protected void onPreExecute() {
			delegate.onAllStoreDetailsPreexecute();
		}

		private boolean getRespose(String authUrl){
		try {
			URL requestUrl = new URL(authUrl);
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			// Connecting gives up after 10000 ms; reading uses the shared Utills.ReadTimeOut.
			connection.setConnectTimeout(10000);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			String mydata="";
			while ((line = input.readLine()) != null) {
				// Lines are joined with no separator, which is harmless for JSON because line
				// breaks there only act as whitespace between tokens.
				mydata=mydata+line;		
			}
			input.close();
			JSONObject jsonObject=new JSONObject(mydata);
			JSONObject json = new JSONObject(mydata);
			JSONArray response = json.getJSONArray("products");
			allStoresDetailsModel.totalPages=jsonObject.getInt("total_page");
			allStoresDetailsModel.setProducts(response);
			for(int i=0;i<response.length();i++)
			{
				// Every entry must carry product_ID and likecount. A missing key throws, so the
				// task reports failure even though totalPages and products have already been set
				// on the model.
				UILApplication.getInsertHelper().insertProductLikeCount(response.getJSONObject(i).getInt("product_ID"), response.getJSONObject(i).getString("likecount"));
				
			}

			return true;
		} catch (Exception exception) {
			errorMessage = new ExceptionHandler()
					.exceptionMessage(exception);
			return false;
		}

		}

		
}
