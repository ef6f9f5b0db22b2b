/*
 * Asks the server about an email address and hands the raw reply text to an
 * EmailVerificationInterface delegate. When the request fails, the delegate gets null together
 * with errorMessage.
 */
package com.gartevik.storelove.asynctask;

import android.os.AsyncTask;

import com.gartevik.storelove.interfaces.EmailVerificationInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

	public class EmailVerificationAsyncTask extends AsyncTask<String, Void, String> {

	private String errorMessage = "";
	public EmailVerificationInterface delegate = null;
		
		@Override
		protected String doInBackground(String... params) {
			return getRespose(params[0]);
			
		}

		@Override
		protected void onPostExecute(String result) {
			delegate.onVerficationFinish(result,
					errorMessage);
		}

		@Override
		protected void onPreExecute() {
			delegate.onVerficationPreExecute();
		}

		private String getRespose(String mailID){
		try {
			// The address is URL-encoded as UTF-8 and substituted for each # in the template URL,
			// so characters such as + or @ cannot break the query string.
			URL requestUrl = new URL(Url.emailVerification_URL.replace("#", URLEncoder.encode(mailID, "UTF-8")));
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			connection.setConnectTimeout(10000);
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			String mydata="";
			while ((line = input.readLine()) != null) {
				// Line breaks are dropped, so the delegate gets the body as one unbroken string.
				mydata=mydata+line;
			}
			input.close();
			
			return mydata;
		} catch (Exception exception) {
			errorMessage = new ExceptionHandler()
					.exceptionMessage(exception);
			return null;
		}

		}
}
