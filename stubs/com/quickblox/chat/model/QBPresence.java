// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.model;

public class QBPresence {
	public enum Type {
		online
	}

	private final Type type;

	public QBPresence(Type type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "QBPresence{type=" + type + "}";
	}
}
