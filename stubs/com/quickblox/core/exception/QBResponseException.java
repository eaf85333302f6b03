// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core.exception;

public class QBResponseException extends Exception {
	public QBResponseException(String message) {
		super(message);
	}
}
