// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.Date;

/**
 * Unlike QuickBlox's dialog, this stub has no last message or unread count.
 */
public class QBDialog {
	private String dialogId, roomJid, name, photo;
	private QBDialogType type;
	private Integer userId;
	private ArrayList<Integer> occupants = new ArrayList<Integer>();
	private Date createdAt;

	public QBDialog() {
	}

	public QBDialog(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getDialogId() {
		return dialogId;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public QBDialogType getType() {
		return type;
	}

	public void setType(QBDialogType type) {
		this.type = type;
	}

	/** The creator. */
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public ArrayList<Integer> getOccupants() {
		return occupants;
	}

	public void setOccupantsIds(ArrayList<Integer> occupantsIds) {
		occupants = occupantsIds == null ? new ArrayList<Integer>() : occupantsIds;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
}
