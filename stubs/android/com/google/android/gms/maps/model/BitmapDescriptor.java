// Plain stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor), which
// no registry serves: the map draws nothing, so a marker icon carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
