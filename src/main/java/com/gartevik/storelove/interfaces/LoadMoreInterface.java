/*
 * Single no-argument callback asking the implementer to load further data.
 */
package com.gartevik.storelove.interfaces;

public interface LoadMoreInterface {
	public void loadMoreData();
}
