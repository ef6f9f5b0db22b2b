package com.gartetro.maplibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.gartetro.googlemapsv2.support.SupportGoogleMap;
import com.gartetro.maplibrary.interfaces.MapLibraryInterface;
import com.gartetro.maplibrary.model.MarkerListModel;
import com.gartetro.maplibrary.util.Strings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the user's location with the platform LocationManager, looks up its address with the
 * Geocoder and draws markers on a SupportGoogleMap. Results go to the static delegate, so they
 * reach whoever set it last.
 */
public class MapLibrary implements LocationListener {

	public static MapLibraryInterface delegate;

	/** A lookup that gets no fix within this time fails. */
	private static final long LOCATION_TIMEOUT = 30000;

	private FragmentActivity mActivity;
	private LocationManager mLocationManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private List<String> mProviders = new ArrayList<String>();
	private boolean keepUpdating = false, waitingForLocation = false, located = false;

	private Runnable locationTimeout = new Runnable() {
		@Override
		public void run() {
			stopUpdates();
			delegate.failedCurrentLocation();
		}
	};

	public void intializeLocation(FragmentActivity activity) {
		mActivity = activity;
		mLocationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The platform location service needs no connecting, so the delegate hears at once that it
	 * is connected.
	 */
	public void onStartClass() {
		delegate.locationServiceConnected();
	}

	public void onResumeClass() {
		if (waitingForLocation) {
			requestUpdates();
		}
	}

	public void onPauseClass() {
		mLocationManager.removeUpdates(this);
	}

	public void onStopClass() {
		stopUpdates();
	}

	/**
	 * Back from another screen (such as the location settings), a lookup that has no fix yet
	 * starts again.
	 */
	public void onActivityResultClass(int requestCode, int resultCode, Intent data) {
		if (!located) {
			findUserLocation(keepUpdating, "");
		}
	}

	/**
	 * Asks for the user's location from the given provider, or from GPS and the network when it
	 * is "". The last known fix is used at once; otherwise the first update is, and keepUpdating
	 * passes on every later update too. With no provider enabled the delegate is asked to have
	 * GPS turned on.
	 */
	public void findUserLocation(boolean keepUpdating, String provider) {
		stopUpdates();
		located = false;
		this.keepUpdating = keepUpdating;
		mProviders.clear();
		String[] providers = provider.equals("") ? new String[] {
				LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { provider };
		for (String name : providers) {
			if (mLocationManager.isProviderEnabled(name)) {
				mProviders.add(name);
			}
		}
		if (mProviders.isEmpty()) {
			delegate.turnOnGpsforLocation();
			return;
		}
		try {
			Location lastLocation = null;
			for (String name : mProviders) {
				Location location = mLocationManager.getLastKnownLocation(name);
				if (location != null
						&& (lastLocation == null || location.getTime() > lastLocation.getTime())) {
					lastLocation = location;
				}
			}
			if (lastLocation == null || keepUpdating) {
				waitingForLocation = true;
				requestUpdates();
				if (lastLocation == null) {
					mHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT);
				}
			}
			if (lastLocation != null) {
				findAddress(lastLocation);
			}
		} catch (SecurityException e) {
			stopUpdates();
			delegate.failedCurrentLocation();
		}
	}

	private void requestUpdates() {
		for (String name : mProviders) {
			mLocationManager.requestLocationUpdates(name, 0, 0, this,
					Looper.getMainLooper());
		}
	}

	private void stopUpdates() {
		waitingForLocation = false;
		mHandler.removeCallbacks(locationTimeout);
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		mHandler.removeCallbacks(locationTimeout);
		if (!keepUpdating) {
			stopUpdates();
		}
		findAddress(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * The address needs the network: without it the delegate hears noNetwork and gets no
	 * location. An address the Geocoder cannot find is passed on as "".
	 */
	private void findAddress(final Location location) {
		located = true;
		ConnectivityManager manager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			delegate.noNetwork();
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					List<Address> addresses = new Geocoder(mActivity, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);
						return String.format(new Strings().address_output_string,
								address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
								address.getLocality(), address.getCountryName());
					}
				} catch (Exception e) {
				}
				return "";
			}

			@Override
			protected void onPostExecute(String address) {
				delegate.userLocation(address, location.getLatitude(), location.getLongitude());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Adds one marker; moveCamera also centres the map on it at the given zoom.
	 */
	public void drawMarker(SupportGoogleMap map, LatLng latLng, String title,
			String snippet, int zoom, Bitmap icon, boolean moveCamera) {
		map.addMarker(new MarkerOptions().position(latLng).title(title)
				.snippet(snippet).icon(BitmapDescriptorFactory.fromBitmap(icon)));
		if (moveCamera) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
		}
	}

	/**
	 * Replaces the map's markers with those of the model, whose last position is the user's
	 * (drawn with currentIcon); moveCamera centres the map on the user.
	 */
	public void drawMarkersWithCurrentLocation(SupportGoogleMap map,
			MarkerListModel markerListModel, Bitmap storeIcon, Bitmap currentIcon,
			boolean moveCamera) {
		map.clear();
		ArrayList<LatLng> points = markerListModel.getLatlong();
		for (int i = 0; i < points.size(); i++) {
			boolean user = i == points.size() - 1;
			drawMarker(map, points.get(i), markerListModel.getCity().get(i),
					markerListModel.getAddress().get(i), 10, user ? currentIcon : storeIcon,
					user && moveCamera);
		}
	}
}
