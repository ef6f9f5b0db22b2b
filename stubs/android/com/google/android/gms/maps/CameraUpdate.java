// Plain stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate), which no registry
// serves: it holds the target and zoom that CameraUpdateFactory gives it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
