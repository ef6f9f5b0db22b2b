/*
 * A plain stand-in for GCMRegistrar of the GCM client library (com.google.android.gcm), which no
 * registry serves. It has only the members the app calls. register() makes a registration id of its
 * own and hands it to the app's GCMIntentService in a registration intent, as the real service
 * would; GCMBaseIntentService keeps the id once it has handled that intent.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS_NAME = "GCMRegistrar";
	private static final String KEY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The kept registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = serviceIntent(context);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		setRegistrationId(context, "");
		Intent intent = serviceIntent(context);
		intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, regId);
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
	}

	/** The app's service is <package>.GCMIntentService. */
	private static Intent serviceIntent(Context context) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		return intent;
	}
}
