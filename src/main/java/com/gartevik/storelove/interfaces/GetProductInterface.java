/*
 * Callback pair: a no-argument hook, then one receiving a success flag and info text.
 */
package com.gartevik.storelove.interfaces;

public interface GetProductInterface {
	void onProductPreExecute();
	void onProductProcessFinish(boolean success,String info);
}
