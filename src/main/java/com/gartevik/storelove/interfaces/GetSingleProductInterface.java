/*
 * Callback pair: a no-argument hook, then one receiving a JSONArray and an error message.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONArray;

public interface GetSingleProductInterface {
	void onProductPreexecute();
	void onProductProcessFinish(JSONArray singleProductArray, String errorMessage);
}
