/*
 * Single no-argument callback for an OK action in a dialog.
 */
package com.gartevik.storelove.interfaces;

public interface DialogFragmentInterface {
	void onOKPressed();
}
