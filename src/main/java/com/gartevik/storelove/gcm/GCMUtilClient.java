/*
 * Registers the device for GCM push messages and keeps the current registration id in private
 * shared preferences under the key "pushid".
 */
package com.gartevik.storelove.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

/**
 * GCM manager class
 * 
 */
public class GCMUtilClient {

	public static final String SENDER_ID="YOUR_GCM_SENDER_ID";
	public static final String PREFS_NAME="PUSHID";

	public static void register(Context context){
		try{
			String regId=GCMRegistrar.getRegistrationId(context);
			// The id is saved before the check, so an empty id is stored when the device is not
			// yet registered; an id issued by the register call below is not saved here.
			savePreference(context, regId);
			if(regId.equals("")){
				GCMRegistrar.register(context, SENDER_ID);
			}
		}catch(UnsupportedOperationException uoe){
			uoe.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * To remove the push registration key
	 */
	public static void unRegister(Context context){
		GCMRegistrar.unregister(context);
	}

	private static void savePreference(Context context,String value){
		// The id is kept under "pushid".
		SharedPreferences pushInfo = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pushInfo.edit();
		editor.putString("pushid", value);
		// commit writes the preference synchronously before returning.
		editor.commit();
	}

}
