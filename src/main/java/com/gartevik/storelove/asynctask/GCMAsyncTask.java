package com.gartevik.storelove.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.gcm.GCMUtilClient;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends the GCM registration id to the push server and, once it is sent, keeps it in the PUSHID
 * preferences, so the splash screen does not register again.
 */
public class GCMAsyncTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			URL requestUrl = new URL(Url.pushUrl(params[0]));
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			connection.setConnectTimeout(10000);

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			while (in.readLine() != null) {
			}
			in.close();

			SharedPreferences pushInfo = UILApplication.sContext.getSharedPreferences(
					GCMUtilClient.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pushInfo.edit();
			editor.putString("pushid", params[0]);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
