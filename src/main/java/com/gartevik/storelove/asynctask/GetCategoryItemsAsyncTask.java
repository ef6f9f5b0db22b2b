/*
 * Loads one page of products for a category term into the caller's CategoriesModel. It fills the
 * model's product array and total page count and caches each product's like count locally. The
 * execute arguments are the term id, then the page count, and both go into the request URL. The
 * delegate gets the same model and an error message but not the boolean result, so an empty
 * errorMessage is how it can tell success.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.CatogeryItemsInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCategoryItemsAsyncTask extends
		AsyncTask<String, Void, Boolean> {
	public CatogeryItemsInterface delegate = null;
	private CategoriesModel categoriesItemModel;

	private String errorMessage = "";

	public GetCategoryItemsAsyncTask(CategoriesModel categoriesitemInfo) {
		categoriesItemModel = categoriesitemInfo;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		return getRespose(args[0], args[1]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		delegate.onCatogeryProcessFinish(categoriesItemModel, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onCatogeryPreexecute();
	}

	private boolean getRespose(String termId, String pagecount) {
		StringBuilder builder;
		String value;
		try {
			URL requestUrl = new URL(Url.getCategoryItems(termId, pagecount));
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			connection.setConnectTimeout(10000);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			builder = new StringBuilder();
			String line;
			while ((line = input.readLine()) != null) {
				builder.append(line);
			}
			input.close();
			value = builder.toString();

			JSONObject jsonObject = new JSONObject(value);
			// Both "products" and "total_page" are read before setProducts, so if either key is
			// missing the model's products are never replaced.
			JSONArray data = jsonObject.getJSONArray("products");
			categoriesItemModel.totalPages = jsonObject.getInt("total_page");
			categoriesItemModel.setProducts(data);
			
			// Each entry needs an int product_ID and a likecount; a bad entry stops the loop
			// partway, after the model is already filled, keeps the like counts stored so far and
			// returns false.
			for (int i = 0; i < data.length(); i++) {
				UILApplication.getInsertHelper().insertProductLikeCount(
						data.getJSONObject(i).getInt("product_ID"),
						data.getJSONObject(i).getString("likecount"));
			}

			return true;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}
		return false;
	}
}
