/*
 * Single-method callback that takes and returns nothing, named for updating a cart count.
 */
package com.gartevik.storelove.interfaces;

public interface CartAdapterInterface {
	void updateCartCount();
}
