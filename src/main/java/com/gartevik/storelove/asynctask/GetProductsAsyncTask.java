/*
 * Downloads one page of products for a home section and appends it to the products already stored
 * for that section id, as one JSON array string. The execute arguments are the URL and the section
 * id, and each product's like count is cached along the way. GetDashboardDataAsyncTask calls
 * getProductData directly on its own worker thread. Run as a task, it reports to a
 * GetProductInterface delegate instead.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.GetProductInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsAsyncTask extends AsyncTask<String, Void, Boolean> {
	public GetProductInterface delegate = null;

	private String errorMessage = "";

	@Override
	protected Boolean doInBackground(String... args) {
		return getProductData(args[0], args[1]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		delegate.onProductPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		delegate.onProductProcessFinish(result, errorMessage);
	}

	public boolean getProductData(String url, String homeAppearanceId) {
		StringBuilder builder;
		String value;
		try {
			URL requestUrl = new URL(url);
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

			JSONObject data = new JSONObject(value);
			// current_page and total_page are saved with the merged list, which tells readers
			// which page the stored data reaches.
			int currentPage = data.getInt("current_page");
			int totalPages = data.getInt("total_page");
			JSONArray productsData = data.getJSONArray("products");
			String mainProducts = "";

			// Get Main Products Data
			String loadedProductsData = UILApplication.getGetHelper()
					.getProducts(homeAppearanceId);

			// Likecount
			for (int i = 0; i < productsData.length(); i++) {
				UILApplication.getInsertHelper().insertProductLikeCount(
						productsData.getJSONObject(i).getInt("product_ID"),
						productsData.getJSONObject(i).getString("likecount"));
			}

			// The arrays are merged as text: stored "[a,b]" becomes "a,b," and a new page "[c]"
			// adds "c", giving "[a,b,c]" when saved.
			if (!loadedProductsData.equals(""))
				mainProducts = removeArraySymbol(loadedProductsData) + ",";

			if (productsData.length() > 0)
				mainProducts += removeArraySymbol(productsData.toString());
			else if (loadedProductsData.length() > 0)
				mainProducts = removeArraySymbol(loadedProductsData);

			// When nothing was stored and the page is empty, no row is written.
			if (!mainProducts.equals(""))
				UILApplication.getInsertHelper().insertProducts(
						homeAppearanceId, "[" + mainProducts + "]", currentPage,
						totalPages);

			// An empty first page means the section has no products, so its row is removed, even
			// one that was just rewritten above from older data.
			if (currentPage == 1 && productsData.length() == 0) {
				UILApplication.getDeleteHelper().deleteProducts(
						homeAppearanceId);
			}

			return true;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}
		return false;
	}

	/**
	 * Drops the first and last character, e.g. "[1,2]" becomes "1,2".
	 */
	private String removeArraySymbol(String data) {
		return data.substring(1, data.length() - 1);
	}
}
