// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QBGroupChatManager {
	/** Group dialogs by id, in creation order. */
	static final Map<String, QBDialog> DIALOGS = new LinkedHashMap<String, QBDialog>();
	private final QBChatService service;

	QBGroupChatManager(QBChatService service) {
		this.service = service;
	}

	/** Stores a copy with a new id and room JID, the logged-in user as creator and among the occupants. */
	public void createDialog(QBDialog dialog, final QBEntityCallback<QBDialog> callback) {
		QBUser me = service.getUser();
		if (me == null) {
			QBChatService.post(() -> callback.onError(Collections.singletonList("Unauthorized")));
			return;
		}
		QBDialog stored = copy(dialog);
		stored.setDialogId(QBChatService.newId());
		stored.setRoomJid(QBSettings.getInstance().getApplicationId() + "_" + stored.getDialogId() + "@muc.chat");
		stored.setUserId(me.getId());
		if (!stored.getOccupants().contains(me.getId())) {
			stored.getOccupants().add(me.getId());
		}
		if (stored.getCreatedAt() == null) {
			stored.setCreatedAt(new Date());
		}
		synchronized (DIALOGS) {
			// Dialogs live only in this static map, which every chat service in the process shares
			// and which is emptied when the process ends, unlike QuickBlox, which keeps them on
			// its server.
			DIALOGS.put(stored.getDialogId(), stored);
		}
		final QBDialog result = copy(stored);
		QBChatService.post(() -> callback.onSuccess(result, new Bundle()));
	}

	/**
	 * Updates the stored dialog with the given dialog's id: its name and photo when set, then the builder's push
	 * ("occupants_ids" adds ids, "name" in any case sets the name) and pullAll ("occupants_ids" removes ids).
	 */
	public void updateDialog(QBDialog dialog, QBRequestUpdateBuilder builder, final QBEntityCallback<QBDialog> callback) {
		final String error;
		QBDialog result = null;
		synchronized (DIALOGS) {
			QBDialog stored = DIALOGS.get(dialog.getDialogId());
			if (stored == null) {
				error = "Dialog not found";
			} else {
				error = update(stored, dialog, builder);
				result = copy(stored);
			}
		}
		final QBDialog updated = result;
		QBChatService.post(() -> {
			if (error == null) {
				callback.onSuccess(updated, new Bundle());
			} else {
				callback.onError(Collections.singletonList(error));
			}
		});
	}

	private static String update(QBDialog stored, QBDialog dialog, QBRequestUpdateBuilder builder) {
		ArrayList<Integer> occupants = new ArrayList<Integer>(stored.getOccupants());
		try {
			for (Map.Entry<String, List<Object>> push : builder.getPushed().entrySet()) {
				for (Object value : push.getValue()) {
					if (push.getKey().equals("occupants_ids") && !occupants.contains(Integer.valueOf(value.toString()))) {
						occupants.add(Integer.valueOf(value.toString()));
					}
				}
			}
			List<Object> pulled = builder.getPulled().get("occupants_ids");
			for (Object value : pulled == null ? Collections.emptyList() : pulled) {
				occupants.remove(Integer.valueOf(value.toString()));
			}
		} catch (NumberFormatException e) {
			return "occupants_ids takes user ids: " + e.getMessage();
		}
		stored.setOccupantsIds(occupants);
		if (dialog.getName() != null) {
			stored.setName(dialog.getName());
		}
		if (dialog.getPhoto() != null) {
			stored.setPhoto(dialog.getPhoto());
		}
		for (Map.Entry<String, List<Object>> push : builder.getPushed().entrySet()) {
			if (push.getKey().equalsIgnoreCase("name") && !push.getValue().isEmpty()) {
				stored.setName(String.valueOf(push.getValue().get(push.getValue().size() - 1)));
			}
		}
		return null;
	}

	static QBDialog copy(QBDialog dialog) {
		QBDialog copy = new QBDialog(dialog.getDialogId());
		copy.setRoomJid(dialog.getRoomJid());
		copy.setName(dialog.getName());
		copy.setPhoto(dialog.getPhoto());
		copy.setType(dialog.getType());
		copy.setUserId(dialog.getUserId());
		copy.setOccupantsIds(new ArrayList<Integer>(dialog.getOccupants()));
		copy.setCreatedAt(dialog.getCreatedAt());
		return copy;
	}
}
