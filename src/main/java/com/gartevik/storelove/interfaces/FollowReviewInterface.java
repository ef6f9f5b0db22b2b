/*
 * Callback pair: a no-argument hook, then one receiving a success flag and info text.
 */
package com.gartevik.storelove.interfaces;

public interface FollowReviewInterface {
	void onReviewFollowPreExecute();
	void onReviewFollowProcessFinish(boolean success,String info);
}
