// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.users;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.model.QBUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class QBUsers {
	/** Signed-up users by id, with their passwords. */
	private static final Map<Integer, QBUser> USERS = new LinkedHashMap<Integer, QBUser>();
	private static int lastId;
	/**
	 * The users kept across runs, as the backend keeps the rows their ids key: one a line (id, login, password,
	 * tab-separated) in the backend's data folder that backend/start.sh makes; read here, added to at each sign-up.
	 */
	private static final File KEPT = new File("/tmp/passotime-backend/quickblox-users.txt");

	static {
		try (BufferedReader in = new BufferedReader(new FileReader(KEPT))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] kept = line.split("\t", 3);
				QBUser user = new QBUser();
				user.setId(Integer.valueOf(kept[0]));
				user.setLogin(kept[1]);
				user.setPassword(kept[2]);
				USERS.put(user.getId(), user);
				lastId = Math.max(lastId, user.getId());
			}
		} catch (IOException e) {
			// none kept yet
		}
	}

	/** Signs the user up when the login is new, else signs in with the password check. */
	public static synchronized void signUpSignInTask(QBUser user, final QBEntityCallback<QBUser> callback) {
		final QBUser result;
		final String error;
		if (user.getLogin() == null || user.getPassword() == null) {
			result = null;
			error = "login and password are required";
		} else if (byLogin(user.getLogin()) == null) {
			QBUser stored = new QBUser();
			stored.setId(++lastId);
			stored.setLogin(user.getLogin());
			stored.setPassword(user.getPassword());
			stored.setFullName(user.getFullName());
			USERS.put(stored.getId(), stored);
			try (Writer out = new FileWriter(KEPT, true)) {
				out.write(stored.getId() + "\t" + stored.getLogin() + "\t" + stored.getPassword() + "\n");
			} catch (IOException e) {
				Log.e("QBUsers", "user not kept: " + e);
			}
			result = copy(stored);
			error = null;
		} else {
			QBUser stored = authenticate(user);
			result = stored == null ? null : copy(stored);
			error = stored == null ? "Unauthorized" : null;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (result != null) {
				callback.onSuccess(result, new Bundle());
			} else {
				callback.onError(Collections.singletonList(error));
			}
		});
	}

	public static synchronized void getUsersByLogins(Collection<String> logins, QBPagedRequestBuilder builder, QBEntityCallback<ArrayList<QBUser>> callback) {
		ArrayList<QBUser> found = new ArrayList<QBUser>();
		for (QBUser user : USERS.values()) {
			if (logins.contains(user.getLogin())) {
				found.add(copy(user));
			}
		}
		deliverPage(found, builder, callback);
	}

	public static synchronized void getUsersByIDs(Collection<Integer> ids, QBPagedRequestBuilder builder, QBEntityCallback<ArrayList<QBUser>> callback) {
		ArrayList<QBUser> found = new ArrayList<QBUser>();
		for (QBUser user : USERS.values()) {
			if (ids.contains(user.getId())) {
				found.add(copy(user));
			}
		}
		deliverPage(found, builder, callback);
	}

	/**
	 * The signed-up user whose id (or, without an id, login) and password match the given one, or null.
	 * Used by the session and chat log-in of this stand-in.
	 */
	public static synchronized QBUser authenticate(QBUser credentials) {
		QBUser stored = credentials.getId() != null ? USERS.get(credentials.getId()) : byLogin(credentials.getLogin());
		if (stored == null || !stored.getPassword().equals(credentials.getPassword())) {
			return null;
		}
		return stored;
	}

	private static QBUser byLogin(String login) {
		for (QBUser user : USERS.values()) {
			if (user.getLogin().equals(login)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Copies leave the password out, as the SDK's user queries do not return it.
	 */
	private static QBUser copy(QBUser stored) {
		QBUser user = new QBUser();
		user.setId(stored.getId());
		user.setLogin(stored.getLogin());
		user.setFullName(stored.getFullName());
		user.setLastRequestAt(stored.getLastRequestAt());
		return user;
	}

	/** Pages are counted from 1 (0 reads as 1); a page size of 0 or less means 10. */
	private static void deliverPage(ArrayList<QBUser> found, QBPagedRequestBuilder builder, final QBEntityCallback<ArrayList<QBUser>> callback) {
		int perPage = builder.getPerPage() > 0 ? builder.getPerPage() : 10;
		int from = Math.min(found.size(), (Math.max(builder.getPage(), 1) - 1) * perPage);
		final ArrayList<QBUser> page = new ArrayList<QBUser>(found.subList(from, Math.min(found.size(), from + perPage)));
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(page, new Bundle()));
	}
}
