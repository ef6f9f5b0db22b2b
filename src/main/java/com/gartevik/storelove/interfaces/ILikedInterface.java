/*
 * Callback pair: a no-argument hook, then one receiving a PaggingModel, an error message and an
 * end-of-paging flag.
 */
package com.gartevik.storelove.interfaces;

import com.gartevik.storelove.Model.PaggingModel;

public interface ILikedInterface {
	void onLikedPreExecute();
	void onLikedProcessFinish(PaggingModel paggingModel,String errorMessage,boolean endOfPagging);
}
