/*
 * Callback pair: a no-argument hook, then a hook receiving a CategoriesModel and an error message.
 */
package com.gartevik.storelove.interfaces;

import com.gartevik.storelove.Model.CategoriesModel;

public interface BrowserSearchInterface {
	void onBrowserSearchPreexecute();
	void onBrowserSearchProcessFinish(CategoriesModel modelObj, String errorMessage);
}
