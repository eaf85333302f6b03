// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBPrivateChatManager {
	private final QBChatService service;
	private final Map<Integer, QBPrivateChat> chats = new HashMap<Integer, QBPrivateChat>();
	private final List<QBPrivateChatManagerListener> listeners = new ArrayList<QBPrivateChatManagerListener>();

	QBPrivateChatManager(QBChatService service) {
		this.service = service;
	}

	/** The chat with the opponent (made if there is none), with the listener (if any) added. */
	public QBPrivateChat createChat(int opponentId, QBMessageListener<QBPrivateChat> listener) {
		QBPrivateChat chat = chatWith(opponentId, true);
		if (listener != null) {
			chat.addMessageListener(listener);
		}
		return chat;
	}

	/** The chat with the opponent, or null. */
	public QBPrivateChat getChat(int opponentId) {
		return chats.get(opponentId);
	}

	public void addPrivateChatManagerListener(QBPrivateChatManagerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePrivateChatManagerListener(QBPrivateChatManagerListener listener) {
		listeners.remove(listener);
	}

	/** The chat with the opponent; a new one is announced to the listeners. */
	QBPrivateChat chatWith(int opponentId, boolean createdLocally) {
		QBPrivateChat chat = chats.get(opponentId);
		if (chat == null) {
			chat = new QBPrivateChat(service, opponentId);
			chats.put(opponentId, chat);
			for (QBPrivateChatManagerListener listener : new ArrayList<QBPrivateChatManagerListener>(listeners)) {
				listener.chatCreated(chat, createdLocally);
			}
		}
		return chat;
	}
}
