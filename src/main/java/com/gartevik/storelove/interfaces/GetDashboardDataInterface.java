/*
 * Callback pair: a no-argument hook, then one receiving a success flag and info text.
 */
package com.gartevik.storelove.interfaces;

public interface GetDashboardDataInterface {
	void onDashboardPreexecute();
	void onDashboardProcessFinish(boolean success,String info);
}
