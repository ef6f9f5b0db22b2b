package com.gartevik.storelove.interfaces;

public interface GetProductLikesInterface {
	void onProductLikePreExecute();
	void onProductLikeProcessFinish(boolean error,String info);
}
