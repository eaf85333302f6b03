// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBPrivateChat;

public interface QBPrivateChatManagerListener {
	void chatCreated(QBPrivateChat chat, boolean createdLocally);
}
