// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBIsTypingListener;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.List;

/** One endpoint's chat with one opponent. Messages reach the opponent only while someone is logged in as them. */
public class QBPrivateChat {
	private final QBChatService service;
	private final int participant;
	private final List<QBMessageListener<QBPrivateChat>> messageListeners = new ArrayList<QBMessageListener<QBPrivateChat>>();
	private final List<QBIsTypingListener<QBPrivateChat>> typingListeners = new ArrayList<QBIsTypingListener<QBPrivateChat>>();

	QBPrivateChat(QBChatService service, int participant) {
		this.service = service;
		this.participant = participant;
	}

	/** The opponent's user id. */
	public Integer getParticipant() {
		return participant;
	}

	public void addMessageListener(QBMessageListener<QBPrivateChat> listener) {
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(QBMessageListener<QBPrivateChat> listener) {
		messageListeners.remove(listener);
	}

	/** Typing events come from the opponent's sendIsTypingNotification / sendStopTypingNotification. */
	public void addIsTypingListener(QBIsTypingListener<QBPrivateChat> listener) {
		if (!typingListeners.contains(listener)) {
			typingListeners.add(listener);
		}
	}

	public void removeIsTypingListener(QBIsTypingListener<QBPrivateChat> listener) {
		typingListeners.remove(listener);
	}

	/**
	 * Gives the message an id (if it has none), the sender and the recipient, keeps it in the history, hands it to
	 * the opponent's listeners (on the opponent's chat with this user, made on demand) and then reports it delivered
	 * to this chat's listeners.
	 */
	public void sendMessage(final QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
		final int sender = me().getId();
		if (message.getId() == null) {
			message.setId(QBChatService.newId());
		}
		message.setSenderId(sender);
		message.setRecipientId(participant);
		QBChatService.HISTORY.put(message.getId(), message);
		QBChatService.log("message " + message.getId() + " from " + sender + " to " + participant);
		// Delivery happens inside this process through the opponent's QBChatService endpoint, not
		// over XMPP through QuickBlox's chat server. So when nobody is logged in as the opponent,
		// the message stays only in HISTORY and no delivered callback follows.
		QBChatService.post(() -> {
			QBPrivateChat incoming = opponentChat(sender);
			if (incoming == null) {
				return;
			}
			for (QBMessageListener<QBPrivateChat> listener : new ArrayList<QBMessageListener<QBPrivateChat>>(incoming.messageListeners)) {
				listener.processMessage(incoming, message);
			}
			for (QBMessageListener<QBPrivateChat> listener : new ArrayList<QBMessageListener<QBPrivateChat>>(messageListeners)) {
				listener.processMessageDelivered(this, message.getId());
			}
		});
	}

	/** Tells the opponent's listeners that this user is typing. */
	public void sendIsTypingNotification() throws XMPPException, SmackException.NotConnectedException {
		typing(true);
	}

	public void sendStopTypingNotification() throws XMPPException, SmackException.NotConnectedException {
		typing(false);
	}

	/** A read receipt for a message from the opponent, to the opponent's listeners. */
	public void readMessage(final QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
		final int reader = me().getId();
		QBChatService.post(() -> {
			QBPrivateChat sender = opponentChat(reader);
			if (sender != null) {
				for (QBMessageListener<QBPrivateChat> listener : new ArrayList<QBMessageListener<QBPrivateChat>>(sender.messageListeners)) {
					listener.processMessageRead(sender, message.getId());
				}
			}
		});
	}

	private void typing(final boolean typing) throws SmackException.NotConnectedException {
		final int typist = me().getId();
		QBChatService.post(() -> {
			QBPrivateChat watcher = opponentChat(typist);
			if (watcher != null) {
				for (QBIsTypingListener<QBPrivateChat> listener : new ArrayList<QBIsTypingListener<QBPrivateChat>>(watcher.typingListeners)) {
					if (typing) {
						listener.processUserIsTyping(watcher);
					} else {
						listener.processUserStopTyping(watcher);
					}
				}
			}
		});
	}

	private QBUser me() throws SmackException.NotConnectedException {
		QBUser user = service.getUser();
		if (user == null) {
			throw new SmackException.NotConnectedException();
		}
		return user;
	}

	/** The logged-in opponent's chat with the sender, or null when nobody is logged in as the opponent. */
	private QBPrivateChat opponentChat(int sender) {
		QBChatService opponent = QBChatService.endpoint(participant);
		return opponent == null ? null : opponent.getPrivateChatManager().chatWith(sender, false);
	}
}
