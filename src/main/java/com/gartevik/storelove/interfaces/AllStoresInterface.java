/*
 * Callback pair: a no-argument hook, then one receiving a PaggingModel, an error message and a
 * load-more flag.
 */
package com.gartevik.storelove.interfaces;

import com.gartevik.storelove.Model.PaggingModel;

public interface AllStoresInterface {
	void onAllStoresPreexecute();
	void onAllStoresProcessFinish(PaggingModel modelObj, String errorMessage,boolean loadMore);
}
