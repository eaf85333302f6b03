// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.auth.model;

public class QBSession {
	private final int id;
	private final Integer userId;
	private final String token;

	public QBSession(int id, Integer userId, String token) {
		this.id = id;
		this.userId = userId;
		this.token = token;
	}

	public int getId() {
		return id;
	}

	/** The signed-in user id, or null for an application session. */
	public Integer getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
