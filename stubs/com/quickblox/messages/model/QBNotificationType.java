// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.messages.model;

/**
 * The SDK also has EMAIL.
 */
public enum QBNotificationType {
	PUSH
}
