/*
 * Holds shared static string constants: labels for push-message outcomes, a notification title, an
 * intent extra key, a service name and an event name. The class has only static final fields.
 */
package com.RaldaDex.PassoTime.Broadcast_Recievers;

/** Shared constants for reuse across the app.
 * */
public class Consts {
    public static final String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";	
	public static final String GCM_DELETED_MESSAGE = "Deleted messages on server: ";
	public static final String GCM_SEND_ERROR = "Send error: ";
	public static final String GCM_RECEIVED = "Received: ";
	public static final String GCM_NOTIFICATION = "GCM Notification";
	public static final String EXTRA_MESSAGE = "message";
	public static final String GCM_INTENT_SERVICE = "GcmIntentService";
	public static final String NEW_PUSH_EVENT = "new-push-event";
}
