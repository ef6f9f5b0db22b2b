/*
 * Callback pair: a no-argument hook, then one receiving a success flag and info text.
 */
package com.gartevik.storelove.interfaces;

public interface GetRegionsInterface {
	void onSelectRegionPreexecute();
	void onSelectRegionProcessFinish(boolean success,String info);
}
