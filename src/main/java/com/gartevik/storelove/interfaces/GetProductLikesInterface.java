/*
 * Callback pair: a no-argument hook, then one receiving a success flag and info text.
 */
package com.gartevik.storelove.interfaces;

public interface GetProductLikesInterface {
	void onProductLikePreExecute();
	void onProductLikeProcessFinish(boolean success,String info);
}
