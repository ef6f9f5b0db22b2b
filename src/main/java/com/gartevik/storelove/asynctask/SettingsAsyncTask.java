/*
 * Downloads the store settings on a background thread and replaces the locally stored currency,
 * currency symbol and category browse option with them. It then reports success and an error text
 * to the delegate.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.SettingsInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class SettingsAsyncTask extends AsyncTask<String, Void, Boolean> {

	public SettingsInterface delegate = null;
	private String errorMessage = "";

	@Override
	protected Boolean doInBackground(String... params) {
		return getRespose();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		delegate.onSettingsProcessFinish(success, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onSettingsPreexecute();
	}

	/**
	 * Returns true only after the new settings are inserted; a failed request, a bad JSON body or
	 * a throw while storing returns false with the exception message.
	 */
	private boolean getRespose() {
		try {
			URL requestUrl = new URL(Url.Settings_URL);
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			connection.setConnectTimeout(10000);

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line = "";
			String mydata = "";

			// readLine drops line breaks, so the lines are joined with nothing between them before
			// parsing.
			while ((line = in.readLine()) != null) {
				mydata = mydata + line;
			}
			in.close();

			JSONObject jsonObj = new JSONObject(mydata);

			// The new values are read before the old settings are deleted, so a missing key keeps
			// the stored settings.
			String currency = jsonObj.getString("currency");
			String currencySymbol = jsonObj.getString("currency_symbol");
			// The browse option is nested under "appearance_option", and both keys must be
			// present.
			String categoryOption = jsonObj.getJSONObject("appearance_option").getString("category_browse_option");
			UILApplication.getDeleteHelper().deleteSettings();

			UILApplication.getInsertHelper().insertSettings(currency, currencySymbol, categoryOption);

			return true;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}

		return false;
	}
}
