/*
 * Application class for test runs that grants permissions and clears the shared
 * LocalBroadcastManager before the app's own start-up runs.
 */
package com.RaldaDex.PassoTime.Application;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application class as Robolectric runs it (it picks "Test" + the manifest's class): first grants the
 * normal permissions of the manifest, which Android grants at install and Robolectric doesn't, then starts as the
 * app does. Parse reads ACCESS_NETWORK_STATE when it starts, for its save-eventually queue. Like a new process, it
 * starts with no local broadcast receivers: Robolectric keeps LocalBroadcastManager's one instance from test to test,
 * with the receivers of the earlier tests' screens, so a wall's "Post" reloads every earlier wall into the same lists.
 */
public class TestApplicationHelper extends ApplicationHelper {

	@Override
	public void onCreate() {
		// These are granted before super.onCreate, so the start-up, Parse included, already sees
		// them.
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE);
		// Clearing the static singleton makes the next getInstance build a new manager, without
		// the receivers that earlier tests registered.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		super.onCreate();
	}
}
