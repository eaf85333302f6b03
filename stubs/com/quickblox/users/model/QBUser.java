// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.users.model;

/**
 * Holds only id, login, password, full name and last request time, while the SDK's QBUser also
 * carries e-mail, phone, tags and more.
 */
public class QBUser {
	private Integer id;
	private String login, password, fullName;
	private java.util.Date lastRequestAt;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/** When the user last logged in to the chat. */
	public java.util.Date getLastRequestAt() {
		return lastRequestAt;
	}

	public void setLastRequestAt(java.util.Date lastRequestAt) {
		this.lastRequestAt = lastRequestAt;
	}

	@Override
	public String toString() {
		return "QBUser{id=" + id + ", login=" + login + ", fullName=" + fullName + "}";
	}
}
