/*
 * Callback pair: a no-argument hook, then one receiving success, info text, a reviews JSONArray
 * and a post id.
 */
package com.gartevik.storelove.interfaces;

import org.json.JSONArray;

public interface GetReviewsInterface {
	void onPreexecute();
	void onProcessFinish(boolean success,String info, JSONArray productReviewsArray, String postId);
}
