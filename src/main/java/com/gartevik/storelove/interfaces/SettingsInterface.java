/*
 * Callback pair: a no-argument hook, then one receiving a success flag and info text.
 */
package com.gartevik.storelove.interfaces;

public interface SettingsInterface {

	void onSettingsPreexecute();
	void onSettingsProcessFinish(boolean success,String info);
}
