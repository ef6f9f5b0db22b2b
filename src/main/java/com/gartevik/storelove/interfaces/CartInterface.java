/*
 * Callback pair: a no-argument hook, then one receiving a list of CartModel entries.
 */
package com.gartevik.storelove.interfaces;

import com.gartevik.storelove.Model.CartModel;

import java.util.ArrayList;

public interface CartInterface {
	void onCartPreexecute();
	void onCartProcessFinish(ArrayList<CartModel> cartList);
}
