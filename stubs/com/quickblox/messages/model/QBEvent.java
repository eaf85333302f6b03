// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.messages.model;

import com.quickblox.core.helper.StringifyArrayList;

public class QBEvent {
	/**
	 * Environment, notification type and push type are stored but never read here, while the SDK
	 * sends them to the server with the event.
	 */
	private QBNotificationType notificationType;
	private QBEnvironment environment;
	private QBPushType pushType;
	private StringifyArrayList<Integer> userIds;
	private String message;

	public void setNotificationType(QBNotificationType notificationType) {
		this.notificationType = notificationType;
	}

	public void setEnvironment(QBEnvironment environment) {
		this.environment = environment;
	}

	public void setPushType(QBPushType pushType) {
		this.pushType = pushType;
	}

	public StringifyArrayList<Integer> getUserIds() {
		return userIds;
	}

	public void setUserIds(StringifyArrayList<Integer> userIds) {
		this.userIds = userIds;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
