/*
 * Single callback that hands over the user name and password typed into a login dialog.
 */
package com.gartevik.storelove.interfaces;

public interface LoginDialogInterface {
	void onLoginPressed(String userName, String password);

}
