// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Events are recorded; one addressed to the device's logged-in user is handed to the app's push receiver service
 * (message in the "message" extra). Other devices are not reachable from here.
 */
public class QBMessages {
	private static final List<QBEvent> EVENTS = new ArrayList<QBEvent>();
	private static final String PUSH_SERVICE = "com.RaldaDex.PassoTime.GCMIntentService";

	public static void createEvent(final QBEvent event, final QBEntityCallback<QBEvent> callback) {
		synchronized (EVENTS) {
			EVENTS.add(event);
		}
		QBUser me = QBChatService.getInstance().getUser();
		Context context = QBSettings.getInstance().getContext();
		if (me != null && context != null && event.getUserIds() != null && event.getUserIds().contains(me.getId())) {
			try {
				context.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(context, PUSH_SERVICE).putExtra("message", event.getMessage()));
			} catch (IllegalStateException | SecurityException e) {
				Log.e("QBMessages", "push not handed on: " + e);
			}
		}
		// Success is always posted, even when no device was reached, while the SDK passes on
		// errors the server returns.
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(event, new Bundle()));
	}
}
