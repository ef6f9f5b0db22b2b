package com.gartevik.storelove.interfaces;

import org.json.JSONArray;

public interface GetReviewsInterface {
	void onPreexecute();
	void onProcessFinish(boolean error,String info, JSONArray productReviewsArray, String followStatus);
}
