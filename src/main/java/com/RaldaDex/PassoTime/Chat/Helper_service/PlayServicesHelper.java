/*
 * Asks GCM to register the device as soon as an instance is built, using the activity and the
 * sender id held by GCMIntentService; the constructor is the whole class and keeps no state.
 */
package com.RaldaDex.PassoTime.Chat.Helper_service;

import android.app.Activity;

import com.RaldaDex.PassoTime.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers this device for push; the id reaches GCMIntentService.onRegistered.
 */
public class PlayServicesHelper {

	public PlayServicesHelper(Activity activity) {
		GCMRegistrar.register(activity, GCMIntentService.SENDER_ID);
	}
}
