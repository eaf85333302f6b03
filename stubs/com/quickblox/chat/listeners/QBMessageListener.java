// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.listeners;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener<T> {
	void processMessage(T chat, QBChatMessage message);

	void processError(T chat, QBChatException error, QBChatMessage originMessage);

	void processMessageDelivered(T chat, String messageId);

	void processMessageRead(T chat, String messageId);
}
