/*
 * Callback pair: a no-argument hook, then one receiving cart data as a JSONObject.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONObject;

public interface CartActivityInterface {
	void onCartPreexecute();
	void onCartProcessFinish(JSONObject cartData);
}
