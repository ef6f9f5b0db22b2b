/*
 * Single callback delivering a chosen date as separate year, month and day ints.
 */
package com.gartevik.storelove.interfaces;

public interface DatePickerInterface {
	void onDateSelected(int year, int month, int day);
}
