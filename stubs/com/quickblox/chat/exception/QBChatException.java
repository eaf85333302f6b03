// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
	public QBChatException(String message) {
		super(message);
	}
}
