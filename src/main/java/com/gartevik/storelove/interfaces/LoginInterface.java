/*
 * Three callbacks: a no-argument hook, then separate login and sign-up results, each a flag and
 * info.
 */
package com.gartevik.storelove.interfaces;

public interface LoginInterface {
	
	void onLoginPreexecute();
	void onLoginProcessFinish(boolean success,String info);
	void onSignUpFinish(boolean success,String info);
}
