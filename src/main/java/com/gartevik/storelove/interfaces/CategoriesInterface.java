/*
 * Callback pair: a no-argument hook, then one receiving a success flag, error text and
 * CategoriesModel.
 */
package com.gartevik.storelove.interfaces;

import com.gartevik.storelove.Model.CategoriesModel;

public interface CategoriesInterface {
	void onCategoriesPreexecute();
	void onCategoriesProcessFinish(boolean success, String error, CategoriesModel modelObj);
}
