/*
 * Callback pair: a no-argument hook, then one receiving a status flag and an error message.
 */
package com.gartevik.storelove.interfaces;

public interface PostReviewInterface {
	void onPreExecute();
	void onPostReviewFinish(boolean status,String errorMessage);
}
