/*
 * Fetches one page of stores from a caller-given URL and puts the parsed array into the
 * PaggingModel passed in. When done, it hands that model to an AllStoresInterface delegate. A
 * reply of the literal text null marks the end of the data and clears isDataLeft. onPostExecute
 * ignores the task's JSONArray result, so callers read the stores from the model.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.Model.PaggingModel;
import com.gartevik.storelove.interfaces.AllStoresInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class GetAllStoresAsyncTask extends AsyncTask<String, Void, JSONArray> {
	public AllStoresInterface delegate = null;
	private String errorMessage = "";
	/**
	 * Starts true and turns false only on a null reply, which lets the delegate stop asking for
	 * more pages.
	 */
	private boolean isDataLeft = true;
	private PaggingModel mStoreModel;

	public GetAllStoresAsyncTask(PaggingModel storeModel) {
		mStoreModel = storeModel;
	}

	@Override
	protected JSONArray doInBackground(String... args) {
		return getRespose(args[0]);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		delegate.onAllStoresProcessFinish(mStoreModel, errorMessage, isDataLeft);
	}

	@Override
	protected void onPreExecute() {
		delegate.onAllStoresPreexecute();
	}

	private JSONArray getRespose(String url) {
		StringBuilder builder = new StringBuilder();
		String value = "";
		JSONArray data = null;

		try {
			URL requestUrl = new URL(url);
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			connection.setConnectTimeout(10000);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			String line;
			while ((line = input.readLine()) != null)
				builder.append(line);
			input.close();
			
			value = builder.toString();
			
			// Returning here skips setData, so the model keeps whatever data it already held.
			if(value.equals("null"))
			{
				isDataLeft = false;
				return null;
			}
			// A reply that is not a JSON array throws into the catch, leaving the model unchanged
			// and isDataLeft true; only errorMessage shows the failure.
			mStoreModel.setData(new JSONArray(value));
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
		}
		return data;
	}
}
