/*
 * Fetches the product category list and returns it to a CategoriesInterface delegate with a
 * success flag and errorMessage. A locally stored category setting chooses between the full-list
 * endpoint and a custom-list endpoint. The reply must be a top-level JSON array, which is stored
 * as the model's products.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.CategoriesInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class CategoriesAsyncTask extends AsyncTask<String, Void, Boolean> {

	private String errorMessage = "";
	public CategoriesInterface delegate = null;
	private CategoriesModel categoriesModel;

	public CategoriesAsyncTask(CategoriesModel categoriesModel) {
		this.categoriesModel = categoriesModel;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The constructor's model is replaced by a fresh one here, so the delegate receives a new
		// object and the caller's instance is never filled.
		categoriesModel = new CategoriesModel();
		return getRespose();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		delegate.onCategoriesProcessFinish(result, errorMessage, categoriesModel);
	}

	@Override
	protected void onPreExecute() {
		delegate.onCategoriesPreexecute();
	}

	private boolean getRespose() {
		try {
			String url;
			// Only the exact value listall selects the full list; any other setting uses the
			// custom endpoint.
			if(UILApplication.getGetHelper().getSettingsCategoryOption().equals("listall"))
			{
				url=Url.ProductCategories_URL;
			}
			else
			{
				url=Url.ProductCategoriesCustom_URL;
			}
			URL requestUrl = new URL(url);
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			connection.setConnectTimeout(10000);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			String mydata = "";
			while ((line = input.readLine()) != null) {
				mydata = mydata + line;
			}
			input.close();
			JSONArray response = new JSONArray(mydata);
			categoriesModel.setProducts(response);
			return true;
		} catch (Exception exception) {
			errorMessage = new ExceptionHandler().exceptionMessage(exception);
			return false;
		}
	}
}
