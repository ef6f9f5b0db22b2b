/*
 * Callback pair: a no-argument hook, then one receiving a CategoriesModel and an error message.
 */
package com.gartevik.storelove.interfaces;

import com.gartevik.storelove.Model.CategoriesModel;

public interface CatogeryItemsInterface {
	void onCatogeryPreexecute();
	void onCatogeryProcessFinish(CategoriesModel modelObj, String errorMessage);
}
