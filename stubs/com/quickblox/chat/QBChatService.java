// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One chat endpoint. getInstance() is the device user's; the chat "server" is the static state, shared by every
 * endpoint of the process, so a test in this package can log a second user in on its own new QBChatService().
 */
public class QBChatService {
	private static final QBChatService DEVICE = new QBChatService();
	/** Logged-in endpoints by user id. */
	private static final Map<Integer, QBChatService> ENDPOINTS = Collections.synchronizedMap(new HashMap<Integer, QBChatService>());
	/** Message history by id. */
	static final Map<String, QBChatMessage> HISTORY = Collections.synchronizedMap(new HashMap<String, QBChatMessage>());
	private static boolean initialized, debug;

	private QBUser user;
	private final QBPrivateChatManager privateChatManager = new QBPrivateChatManager(this);
	private final QBGroupChatManager groupChatManager = new QBGroupChatManager(this);
	private final QBRoster roster = new QBRoster(this);

	QBChatService() {
	}

	public static QBChatService getInstance() {
		return DEVICE;
	}

	public static void init(Context context) {
		QBSettings.getInstance().setContext(context.getApplicationContext());
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setDebugEnabled(boolean enabled) {
		debug = enabled;
	}

	public boolean isLoggedIn() {
		return user != null;
	}

	/** The logged-in user (id and login), or null. */
	public QBUser getUser() {
		return user;
	}

	/** Logs in a signed-up user (id or login, and password); onSuccess() has no result. */
	public void login(QBUser qbUser, final QBEntityCallback callback) {
		final String error;
		// Login only records the user and registers this endpoint in the static maps; no
		// connection is opened, whereas the QuickBlox SDK connects to its chat server.
		QBUser stored = QBUsers.authenticate(qbUser);
		if (user != null) {
			error = "You have already logged in chat";
		} else if (stored == null) {
			error = "Unauthorized";
		} else {
			error = null;
			user = new QBUser();
			user.setId(stored.getId());
			user.setLogin(stored.getLogin());
			stored.setLastRequestAt(new java.util.Date());
			user.setLastRequestAt(stored.getLastRequestAt());
			ENDPOINTS.put(user.getId(), this);
			log("logged in " + user);
		}
		post(() -> {
			if (error == null) {
				callback.onSuccess();
			} else {
				callback.onError(Collections.singletonList(error));
			}
		});
	}

	/** Being logged in is the presence here, so nothing needs repeating; it only needs the log-in. */
	public void startAutoSendPresence(int seconds) throws SmackException.NotLoggedInException {
		if (user == null) {
			throw new SmackException.NotLoggedInException();
		}
	}

	public QBPrivateChatManager getPrivateChatManager() {
		return privateChatManager;
	}

	public QBGroupChatManager getGroupChatManager() {
		return groupChatManager;
	}

	/** The user's roster; subscription requests go to the listener. Subscriptions are mutual once confirmed. */
	public QBRoster getRoster(QBRoster.SubscriptionMode mode, QBSubscriptionListener listener) {
		roster.subscriptionListener = listener;
		return roster;
	}

	public static void deleteMessage(String messageId, final QBEntityCallback<Void> callback) {
		final boolean found = messageId != null && HISTORY.remove(messageId) != null;
		post(() -> {
			if (found) {
				callback.onSuccess();
			} else {
				callback.onError(Collections.singletonList("Message not found"));
			}
		});
	}

	/** Group dialogs that the device user occupies, of the given type (any if null), skip and limit as the builder says. */
	public static void getChatDialogs(QBDialogType type, QBRequestGetBuilder builder, final QBEntityCallback<ArrayList<QBDialog>> callback) {
		// The device endpoint must be logged in to chat here, whereas the QuickBlox SDK fetches
		// dialogs over REST using the session.
		if (DEVICE.user == null) {
			post(() -> callback.onError(Collections.singletonList("Unauthorized")));
			return;
		}
		ArrayList<QBDialog> found = new ArrayList<QBDialog>();
		synchronized (QBGroupChatManager.DIALOGS) {
			for (QBDialog dialog : QBGroupChatManager.DIALOGS.values()) {
				if (dialog.getOccupants().contains(DEVICE.user.getId()) && (type == null || type == dialog.getType())) {
					found.add(QBGroupChatManager.copy(dialog));
				}
			}
		}
		int from = Math.min(found.size(), Math.max(builder.getPagesSkip(), 0));
		int limit = builder.getPagesLimit() > 0 ? builder.getPagesLimit() : 100;
		final ArrayList<QBDialog> page = new ArrayList<QBDialog>(found.subList(from, Math.min(found.size(), from + limit)));
		post(() -> callback.onSuccess(page, new Bundle()));
	}

	/** The endpoint logged in as the user, or null. */
	static QBChatService endpoint(int userId) {
		QBChatService service = ENDPOINTS.get(userId);
		return service != null && service.user != null && service.user.getId() == userId ? service : null;
	}

	QBRoster roster() {
		return roster;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static void log(String text) {
		if (debug) {
			Log.d("QBChatService", text);
		}
	}
}
