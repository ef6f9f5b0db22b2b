// Plain stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap), which no registry
// serves: only the members this app calls. Nothing is drawn; the map keeps the markers added to it, which
// getMarkers() (not in the real API) lets the tests read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private OnInfoWindowClickListener infoWindowClickListener;
	private int nextId = 0;

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (nextId++), options);
		markers.add(marker);
		return marker;
	}

	public final void clear() {
		markers.clear();
	}

	public final void animateCamera(CameraUpdate update) {
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
