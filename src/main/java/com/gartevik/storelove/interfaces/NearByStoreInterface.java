/*
 * Callback pair: a no-argument hook, then one receiving a stores JSONArray, an error message and a
 * MarkerListModel from the map library.
 */
package com.gartevik.storelove.interfaces;

import com.gartetro.maplibrary.model.MarkerListModel;

import org.json.JSONArray;

public interface NearByStoreInterface {
	void onNearByStoresPreexecute();
	void onNearByProcessFinish(JSONArray storesArray , String errorMessage,MarkerListModel markerListObj);
	
}
