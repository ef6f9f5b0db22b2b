/*
 * Callbacks that report a fetched location with its city and address, or disabled GPS, an error,
 * or missing Play services.
 */
package com.gartetro.maplibrary.interfaces;

import android.location.Location;
import android.support.v4.app.FragmentActivity;

public interface LocationInterface {
	void onLocationFetched(FragmentActivity mcontext,Location location ,String city ,boolean isAddressIdentified,String addressString);
	void gpsDisabled();
	void errorOccured();
	void googlePLayUnAvailable();
}
