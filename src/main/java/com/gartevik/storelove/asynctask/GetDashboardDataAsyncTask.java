/*
 * Rebuilds the locally stored home screen layout from the server's home page description. The
 * reply's "items" array lists sections, and the stored layout is deleted before they are written
 * again. Each section of type newitems, featureditems or randomitems is saved under its array
 * index, together with the URL its products come from. Its products are then fetched synchronously
 * on this same worker thread through GetProductsAsyncTask.getProductData. The delegate gets true
 * with an empty message, or false with the exception text.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.GetDashboardDataInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class GetDashboardDataAsyncTask extends AsyncTask<String, Void, Boolean> {
	public GetDashboardDataInterface delegate = null;

	private String errorMessage = "";

	@Override
	protected Boolean doInBackground(String... args) {
		return getRespose();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		delegate.onDashboardProcessFinish(result, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onDashboardPreexecute();
	}

	private boolean getRespose() {
		StringBuilder builder;
		String value;
		try {
			URL requestUrl = new URL(Url.HomePage_URL);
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
			// The delete runs only after the reply has parsed as JSON, so a malformed reply keeps
			// the old layout; a failure inside the loop leaves a partly rebuilt one.
			UILApplication.getDeleteHelper().deleteHomeAppearance();

			// The loop index becomes the section id, not the "order" field, and sections of other
			// types are skipped; for example types [newitems, banner, randomitems] save ids 0 and
			// 2 only.
			for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++) 
			{
				JSONObject dataObject = jsonObject.getJSONArray("items").getJSONObject(i);

				if (jsonObject.getJSONArray("items").getJSONObject(i).getString("type").equals("newitems")) 
				{
					saveHomeAppearance(i, dataObject,Url.RecentItems_URL);
				}
				else if (jsonObject.getJSONArray("items").getJSONObject(i).getString("type").equals("featureditems"))
				{
					// An empty stored region is set to "All Regions" for later reads, but this
					// pass still holds the empty value, which picks the same unfiltered featured
					// URL as "All Regions".
					String selectedRegion = UILApplication.getGetHelper().getSelectedRegion();
					if (selectedRegion.equals(""))
						UILApplication.getInsertHelper().insertSelectedRegion("All Regions");

					String url = "";
					if (selectedRegion.equals("") || selectedRegion.equals("All Regions"))
						url = Url.getFeaturedProducts();
					else
						url = Url.getFeaturedProductsWithRegion(selectedRegion);

					saveHomeAppearance(i, dataObject, url);
				}
				else if (jsonObject.getJSONArray("items").getJSONObject(i).getString("type").equals("randomitems"))
				{
					saveHomeAppearance(i, dataObject,Url.RandomProducts_URL);
				}
			}
			return true;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}
		return false;
	}

	/**
	 * Errors are swallowed here, so one bad section neither stops the rest of the loop nor turns
	 * the task result false.
	 */
	private void saveHomeAppearance(int id, JSONObject dataObject, String url) {
		try {
			UILApplication.getInsertHelper().insertHomeAppearance(id, dataObject.getString("title"),
					dataObject.getString("order"), dataObject.getString("type"), url);

			// This section's stored products are cleared first because getProductData appends a
			// page to whatever is already stored for the id; clearing makes the refresh start from
			// the page at url. getProductData is called directly, not through execute, so no
			// delegate is involved.
			UILApplication.getDeleteHelper().deleteProducts(String.valueOf(id));
			UILApplication.getDeleteHelper().deleteProductLikeData();

			// Save Products Data
			new GetProductsAsyncTask().getProductData(url, String.valueOf(id));
		} catch (Exception e) {

		}
	}
}
