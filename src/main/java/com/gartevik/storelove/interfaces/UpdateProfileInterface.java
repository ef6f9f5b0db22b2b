/*
 * Callback pair: a no-argument hook, then one receiving a success flag and info text.
 */
package com.gartevik.storelove.interfaces;

public interface UpdateProfileInterface {
	void onUpdateProfilePreexecute();
	public void onUpdateProfileProcessFinish(boolean success,String info);

}
