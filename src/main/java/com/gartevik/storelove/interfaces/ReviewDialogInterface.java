/*
 * Single no-argument callback signalling that a review was posted.
 */
package com.gartevik.storelove.interfaces;

public interface ReviewDialogInterface {
	void onReviewPosted();
}
