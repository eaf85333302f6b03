// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.listeners;

public interface QBSubscriptionListener {
	void subscriptionRequested(int userId);
}
