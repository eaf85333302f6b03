// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.listeners;

public interface QBIsTypingListener<T> {
	void processUserIsTyping(T chat);

	void processUserStopTyping(T chat);
}
