/*
 * Callback pair: a no-argument hook, then one receiving a stores JSONArray and an info string.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONArray;

public interface StoresFollowedInterface {
	void onStoresFollowedPreExecute();
	void onStoresFollowedProcessFinish(JSONArray storesArray,String info);
}
