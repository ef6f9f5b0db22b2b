/*
 * Callback pair: a no-argument hook, then one receiving a response JSONObject and an error
 * message.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONObject;

public interface OrderNowInterface {
	void onOrderPreexecute();
	void onOrderProcessFinish(JSONObject RespoceObject, String errorMessage);
}
