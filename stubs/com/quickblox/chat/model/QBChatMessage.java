// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike QuickBlox's message, this stub carries no attachments or send date.
 */
public class QBChatMessage {
	private String id, body;
	private Integer senderId, recipientId;
	private final Map<String, String> properties = new HashMap<String, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public Integer getSenderId() {
		return senderId;
	}

	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}

	public Integer getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(Integer recipientId) {
		this.recipientId = recipientId;
	}
}
