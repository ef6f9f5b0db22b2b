/*
 * Two no-argument callbacks, one for closing and one for viewing, in a dialog.
 */
package com.gartevik.storelove.interfaces;

public interface DoubleDialogFragmentInterface {
	void onClosePressed();
	void onViewPressed();
}
