/*
 * Callback pair: a no-argument hook, then one receiving a NotificationModel and an error message.
 */
package com.gartevik.storelove.interfaces;

import com.gartevik.storelove.Model.NotificationModel;

public interface NotificationInterface {
	void onNotificationPreexecute();
	void onNotificationProcessFinish(NotificationModel modelObj, String errorMessage);
}
