/*
 * Fetches the stores near a latitude and longitude on a background thread, adds a formatted
 * distance to each store record, and passes the array, an error text and a map marker model to the
 * delegate. The two execute arguments are latitude then longitude, as strings. doInBackground
 * keeps a current location only in some cases, and getRespose then uses it through getDistance.
 * The delegate must be set before execute, because onPreExecute and onPostExecute call it without
 * a check.
 */
package com.gartevik.storelove.asynctask;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.gartetro.maplibrary.model.MarkerListModel;
import com.gartevik.storelove.interfaces.NearByStoreInterface;
import com.gartevik.storelove.utils.ExceptionHandler;
import com.gartevik.storelove.utils.Url;
import com.gartevik.storelove.utils.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class NearByStoresAsyncTask extends AsyncTask<String, Void, JSONArray> {

	public NearByStoreInterface delegate = null;
	private String errorMessage = "";
	private Location currentLocation;
	private MarkerListModel markerListModel;

	@Override
	protected JSONArray doInBackground(String... location) {
		if (location.length > 1) {
			// Only a longitude above zero sets the current location; for example "12.9", "-0.5"
			// gives none, and every store then gets "-" as its distance.
			if (Double.valueOf(location[1]) > 0) {
				currentLocation = new Location("A");
				currentLocation.setLatitude(Double.valueOf(location[0]));
				currentLocation.setLongitude(Double.valueOf(location[1]));
			}
		}
		markerListModel = new MarkerListModel();
		// execute must get at least two arguments; with one, reading the second here throws
		// outside getRespose's catch.
		return getRespose(location[0], location[1]);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		delegate.onNearByProcessFinish(result, errorMessage, markerListModel);
	}

	@Override
	protected void onPreExecute() {
		delegate.onNearByStoresPreexecute();
	}


	private JSONArray getRespose(String lat, String longi) {
		JSONArray jsonArray = null;

		try {
			// The latitude replaces "@" and the longitude "#" in the URL pattern as given, without
			// encoding.
			String storeLocation_url = Url.productByLocation_URL.replace("@", lat);
			storeLocation_url = storeLocation_url.replace("#", longi);
			URL requestUrl = new URL(storeLocation_url);
			URLConnection connection = requestUrl.openConnection();
			connection.setReadTimeout(Utills.ReadTimeOut);
			connection.setConnectTimeout(10000);

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line = "";
			String mydata = "";

			while ((line = in.readLine()) != null) {
				mydata = mydata + line;
			}
			in.close();

			// A body of exactly "null" leaves the array null with an empty error message, and the
			// delegate receives that like a failure without a reason.
			if (!mydata.equals("null")) {
				jsonArray = new JSONArray(mydata);

				for (int i = 0; i < jsonArray.length(); i++) {

					String storelat = jsonArray.getJSONObject(i).getString("store_lat");
					String storeLong = jsonArray.getJSONObject(i).getString("store_long");

					double storeLat = Double.valueOf(storelat);
					double storeLongitude = Double.valueOf(storeLong);

					// The one marker model is overwritten for each store, so after the loop it
					// holds the last store. It is then moved to the current location if known, and
					// its city and address are cleared.
					markerListModel.setLatLong(new LatLng(storeLat, storeLongitude));
					markerListModel.setCity(jsonArray.getJSONObject(i).getString("store_nickname"));
					markerListModel.setAddress(jsonArray.getJSONObject(i).getString("store_address"));

					if (currentLocation == null) {
						jsonArray.getJSONObject(i).put("Distance", "-");
					} else {
						Location storeLocation = new Location("B");
						storeLocation.setLatitude(storeLat);
						storeLocation.setLongitude(storeLongitude);
						jsonArray.getJSONObject(i).put("Distance", getDistance(storeLocation));
					}
				}

				if (currentLocation != null) {
					markerListModel.setLatLong(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
				}
				markerListModel.setCity("");
				markerListModel.setAddress("");
			}

		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			jsonArray = null;
		}
		return jsonArray;
	}

	public String getDistance(Location storeLocation) {

		// distanceTo gives metres, so 2345 m becomes 2.345 km, which the default locale formats to
		// "2.3".
		double distan_in_KM = (this.currentLocation.distanceTo(storeLocation)) / 1000.0;

		return (String.format("%.1f", distan_in_KM));
	}
}
