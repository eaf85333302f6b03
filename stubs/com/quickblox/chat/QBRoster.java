// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.chat.model.QBPresence;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A user's contact list: entries, subscription requests received, and presence to mutual contacts. */
public class QBRoster {
	public enum SubscriptionMode {
		mutual
	}

	private final QBChatService service;
	QBSubscriptionListener subscriptionListener;
	private final Set<Integer> entries = new LinkedHashSet<Integer>();
	private final Set<Integer> requests = new LinkedHashSet<Integer>();
	private final List<QBRosterListener> listeners = new ArrayList<QBRosterListener>();

	QBRoster(QBChatService service) {
		this.service = service;
	}

	public void addRosterListener(QBRosterListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean contains(int userId) {
		return entries.contains(userId);
	}

	/** Asks the user (when logged in) to accept this user as a contact. */
	public void subscribe(int userId) throws SmackException.NotConnectedException {
		final int me = myId();
		final QBRoster other = rosterOf(userId);
		if (other != null && other.requests.add(me) && other.subscriptionListener != null) {
			final QBSubscriptionListener listener = other.subscriptionListener;
			QBChatService.post(() -> listener.subscriptionRequested(me));
		}
	}

	/** Adds the user to this roster and asks them to subscribe back. */
	public void createEntry(int userId, String[] groups) throws XMPPException, SmackException.NotLoggedInException,
			SmackException.NotConnectedException, SmackException.NoResponseException {
		if (!service.isLoggedIn()) {
			throw new SmackException.NotLoggedInException();
		}
		add(userId);
		subscribe(userId);
	}

	/** Accepts a request from the user, if there is one: each becomes the other's entry. */
	public void confirmSubscription(int userId) throws SmackException.NotConnectedException, SmackException.NotLoggedInException,
			XMPPException, SmackException.NoResponseException {
		int me = myId();
		if (requests.remove(userId)) {
			add(userId);
			QBRoster other = rosterOf(userId);
			if (other != null) {
				other.add(me);
			}
		}
	}

	/** Shows the presence to the logged-in users that have this user as an entry and are entries here. */
	public void sendPresence(final QBPresence presence) throws SmackException.NotConnectedException {
		int me = myId();
		for (Integer userId : entries) {
			QBRoster other = rosterOf(userId);
			if (other != null && other.entries.contains(me)) {
				for (final QBRosterListener listener : new ArrayList<QBRosterListener>(other.listeners)) {
					QBChatService.post(() -> listener.presenceChanged(presence));
				}
			}
		}
	}

	private void add(int userId) {
		if (entries.add(userId)) {
			for (final QBRosterListener listener : new ArrayList<QBRosterListener>(listeners)) {
				QBChatService.post(() -> listener.entriesAdded(Collections.singletonList(userId)));
			}
		}
	}

	private int myId() throws SmackException.NotConnectedException {
		if (!service.isLoggedIn()) {
			throw new SmackException.NotConnectedException();
		}
		return service.getUser().getId();
	}

	private static QBRoster rosterOf(int userId) {
		QBChatService other = QBChatService.endpoint(userId);
		return other == null ? null : other.roster();
	}
}
