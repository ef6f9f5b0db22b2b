/*
 * Callback pair: a no-argument hook, then one receiving a JSONObject and an info string.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONObject;

public interface GetNotificationDetailInterface {
	void onNotificationDetailPreexecute();
	void onNotificationDetailProcessFinish(JSONObject orderObject,String info);
}
