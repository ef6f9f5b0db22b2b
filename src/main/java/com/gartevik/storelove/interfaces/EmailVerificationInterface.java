/*
 * Callback pair: a no-argument hook, then one receiving status and message strings.
 */
package com.gartevik.storelove.interfaces;

public interface EmailVerificationInterface {
	
	void onVerficationPreExecute();
	void onVerficationFinish(String status,String message);
	
}
