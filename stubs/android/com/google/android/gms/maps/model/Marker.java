// Plain stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker), which no registry
// serves: a marker keeping what its MarkerOptions gave it; only the members this app calls.
package com.google.android.gms.maps.model;

public final class Marker {

	private final String id;
	private final MarkerOptions options;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	/** No info window is ever drawn, so there is nothing to hide. */
	public void hideInfoWindow() {
	}
}
