// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.Collections;
import java.util.UUID;

public class QBAuth {
	private static int lastSessionId;

	/** A user session; fails with "Unauthorized" unless login (or id) and password match a signed-up user. */
	public static void createSession(QBUser user, final QBEntityCallback<QBSession> callback) {
		// Checks the process's own user store instead of calling the QuickBlox server, and the
		// token is just a random string.
		QBUser stored = QBUsers.authenticate(user);
		final QBSession session = stored == null ? null : newSession(stored.getId());
		new Handler(Looper.getMainLooper()).post(() -> {
			if (session != null) {
				callback.onSuccess(session, new Bundle());
			} else {
				callback.onError(Collections.singletonList("Unauthorized"));
			}
		});
	}

	/** An application session, with no user. */
	public static void createSession(final QBEntityCallback<QBSession> callback) {
		final QBSession session = newSession(null);
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(session, new Bundle()));
	}

	private static QBSession newSession(Integer userId) {
		return new QBSession(++lastSessionId, userId, UUID.randomUUID().toString().replace("-", ""));
	}
}
