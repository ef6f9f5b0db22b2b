/*
 * Each marker added through addMarker is recorded under its id string with the next running
 * number, and the info-window listener turns a tapped marker back into that number before calling
 * the caller's listener. Camera, UI settings and clearing are handed straight to the wrapped map.
 * A marker only has a number if it went through addMarker.
 */
package com.gartetro.googlemapsv2.support;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Wraps the map of a SupportMapFragment. Markers added through it get a running number, which its
 * info-window listener hands back together with the tapped marker.
 */
public class SupportGoogleMap {

	public interface SupportOnInfoWindowClickListener {
		void onInfoWindowClick(long id, Marker marker);
	}

	private GoogleMap mMap;
	/**
	 * Keyed by Marker.getId(). clear() empties it but leaves nextMarkerId as it is, so numbers are
	 * not reused.
	 */
	private HashMap<String, Long> markerIds = new HashMap<String, Long>();
	private long nextMarkerId = 0;

	private SupportGoogleMap(GoogleMap map) {
		mMap = map;
	}

	public static SupportGoogleMap newInstance(FragmentActivity activity,
			SupportMapFragment mapFragment) {
		return new SupportGoogleMap(mapFragment.getMap());
	}

	public UiSettings getUiSettings() {
		return mMap.getUiSettings();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = mMap.addMarker(options);
		// The post-increment stores the current count and then advances it. With nextMarkerId at
		// 3, this marker gets 3 and the next one gets 4.
		markerIds.put(marker.getId(), nextMarkerId++);
		return marker;
	}

	/**
	 * Removes every marker; the numbering goes on.
	 */
	public void clear() {
		mMap.clear();
		markerIds.clear();
	}

	public void animateCamera(CameraUpdate update) {
		mMap.animateCamera(update);
	}

	public void setOnInfoWindowClickListener(
			final SupportOnInfoWindowClickListener listener) {
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// A marker that was not added through addMarker has no entry, so the listener is
				// given -1.
				Long id = markerIds.get(marker.getId());
				listener.onInfoWindowClick(id == null ? -1 : id, marker);
			}
		});
	}
}
