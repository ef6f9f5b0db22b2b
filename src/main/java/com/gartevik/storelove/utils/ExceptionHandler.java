/*
 * Turns an exception into a message string read from the application's resources through the
 * static context held by UILApplication, after printing its stack trace; the branch chosen depends
 * on the exception type, checked from most to least specific.
 */
package com.gartevik.storelove.utils;

import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class ExceptionHandler {
	
	/**
	 * Handle the given exceptions and returns the error message for the exception
	 * @param e Exception for understanding the error
	 * @return Error Message of the Exceptions
	 */
	public String exceptionMessage(Exception e) {
		String errorMessage = "";
		e.printStackTrace();
		if (e instanceof JSONException) {
			errorMessage=UILApplication.sContext.getResources().getString(R.string.exception_jsonexception);
		} else if (e instanceof SocketTimeoutException) {
			errorMessage=UILApplication.sContext.getResources().getString(R.string.exception_timeout);
		} else if (e instanceof IOException) {
			try {
				// getMessage() can be null for an IOException; contains would then throw, and the
				// catch below falls back to the generic I/O message.
				if(e.getMessage().contains("No route to host")) {
					errorMessage=UILApplication.sContext.getResources().getString(R.string.exception_ipaddress);
				} else {
					errorMessage=UILApplication.sContext.getResources().getString(R.string.exception_io);	
				}

			} catch(Exception ex){
				errorMessage=UILApplication.sContext.getResources().getString(R.string.exception_io);	
			}
		} else {
			errorMessage=UILApplication.sContext.getResources().getString(R.string.exception_others);
		}
		return errorMessage;
	}


}
