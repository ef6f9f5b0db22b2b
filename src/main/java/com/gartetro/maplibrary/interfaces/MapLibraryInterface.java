/*
 * Callbacks for a map library's results: the user's address and coordinates, a direction model,
 * service connection, or failures such as no network.
 */
package com.gartetro.maplibrary.interfaces;

import com.gartetro.maplibrary.model.DirectionModel;

public interface MapLibraryInterface {
	void failedCurrentLocation();
	void userLocation(String address, double lat, double lng);
	void googlePlayUnavailable();
	void locationServiceConnected();
	void turnOnGpsforLocation();
	void directionResult(DirectionModel direction);
	void failedDirection();
	void noNetwork();
}
