// Plain stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings), which no registry
// serves: only the members this app calls. There are no controls to show.
package com.google.android.gms.maps;

public final class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
