/*
 * Callback pair: a no-argument hook, then one receiving a boolean named error and info text.
 */
package com.gartevik.storelove.interfaces;

public interface Signupinterface {
	void onSignupPreexecute();
	void onSignupProcessFinish(boolean error,String info);
}
