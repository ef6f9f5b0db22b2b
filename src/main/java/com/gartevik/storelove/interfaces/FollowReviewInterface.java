package com.gartevik.storelove.interfaces;

public interface FollowReviewInterface {
	void onReviewFollowPreExecute();
	void onReviewFollowProcessFinish(boolean error,String info);
}
