/*
 * Callback pair: a no-argument hook, then one receiving an orders JSONArray and an error message.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONArray;

public interface MyOrderInterface{
	void onMyOrderPreexecute();
	void onMyOrderProcessFinish(JSONArray myOrdersJsonArray, String errorMessage);
}
