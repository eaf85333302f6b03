// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.listeners;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

public class QBMessageListenerImpl<T> implements QBMessageListener<T> {
	@Override
	public void processMessage(T chat, QBChatMessage message) {
	}

	@Override
	public void processError(T chat, QBChatException error, QBChatMessage originMessage) {
	}

	@Override
	public void processMessageDelivered(T chat, String messageId) {
	}

	@Override
	public void processMessageRead(T chat, String messageId) {
	}
}
