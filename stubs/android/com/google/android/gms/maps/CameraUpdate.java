// Plain stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate), which no registry
// serves: the map draws nothing, so a camera move carries nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
