/*
 * Callback pair: a no-argument hook, then one receiving a JSONObject, an error message and an
 * error flag.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONObject;

public interface CouponInterface {
	void onCouponPreexecute();
	void onCouponProcessFinish(JSONObject couponObect, String errorMessage,boolean isCouponError);
}
