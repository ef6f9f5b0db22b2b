/*
 * Replaces the locally stored regions with the server's list from a fixed URL and reports the
 * outcome to a GetRegionsInterface delegate. Each reply entry adds its Region_name, in array
 * order. The delegate gets true with an empty message on success, and false with the exception
 * text otherwise.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.GetRegionsInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class GetRegionsAsyncTask extends AsyncTask<String, String, Boolean> {
	public GetRegionsInterface delegate = null;

	private String errorMessage = "";

	@Override
	protected Boolean doInBackground(String... args) {
		// Execute arguments are ignored; the request URL is fixed.
		return getRespose();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		delegate.onSelectRegionProcessFinish(result, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onSelectRegionPreexecute();
	}

	private boolean getRespose() {
		StringBuilder builder;
		String value;
		try {
			URL requestUrl = new URL(Url.region_URL);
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

			// Regions are cleared once the reply parses as a JSON array, so a malformed reply keeps
			// the stored ones.
			JSONArray json = new JSONArray(value);
			UILApplication.getDeleteHelper().deleteRegion();
			// An entry without Region_name throws midway, leaving only the regions inserted before
			// it and making the result false.
			for (int i = 0; i < json.length(); i++) {

				UILApplication.getInsertHelper().insertRegion(
						json.getJSONObject(i).getString("Region_name"));
			}

			return true;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}
		return false;
	}
}
