/*
 * Callback pair: a no-argument hook, then one receiving a like status and info string.
 */
package com.gartevik.storelove.interfaces;

public interface LikeInterface {
	void onLikePreexecute();
	void onLikeProcessFinish(String likeStatus,String info);
}
