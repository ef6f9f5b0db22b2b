package com.gartevik.storelove.utils;

public class Constants {

	/** The drawer position that the dashboard shows. */
	public static int selectedView = 0;
}
