/*
 * Gives chat tests a second logged-in user and a way to undo the device login. signUp goes through
 * QBUsers and then a new QBChatService endpoint. It idles the main looper after each step, because
 * each result arrives through a callback posted to it. dropDeviceLogin reaches the endpoint's
 * private user field by reflection.
 */
package com.quickblox.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.lang.reflect.Field;

/**
 * Test helper: a second chat user (its own endpoint of the QuickBlox stand-in), and the device's chat login dropped
 * as a lost connection drops it.
 */
public final class ChatUsers {

	private ChatUsers() {
	}

	/** Signs the login up with the app's chat password (or signs it in) and returns a new endpoint logged in as it. */
	public static QBChatService signUp(String login) {
		QBUser user = new QBUser();
		user.setLogin(login);
		user.setPassword("123123123");
		final QBUser[] made = new QBUser[1];
		QBUsers.signUpSignInTask(user, new QBEntityCallbackImpl<QBUser>() {
			@Override
			public void onSuccess(QBUser result, android.os.Bundle params) {
				made[0] = result;
			}
		});
		// Without this idle, made[0] would still be null on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		// The password is set again on the returned user, since login checks it.
		made[0].setPassword("123123123");
		QBChatService service = new QBChatService();
		service.login(made[0], new QBEntityCallbackImpl<Void>());
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** The device user's chat login is gone (a later test's user, or the app's service, logs in again). */
	public static void dropDeviceLogin() throws Exception {
		Field user = QBChatService.class.getDeclaredField("user");
		user.setAccessible(true);
		// Once user is null, isLoggedIn() is false, endpoint() no longer returns this endpoint,
		// and a later login on it is not refused as already logged in.
		user.set(QBChatService.getInstance(), null);
	}
}
