package com.gartevik.storelove.interfaces;

public interface LoginInterface {
	
	void onLoginPreexecute();
	void onLoginProcessFinish(boolean error,String info);
	void onSignUpFinish(boolean error,String info);
}
