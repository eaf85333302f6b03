// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.customobjects;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class QBCustomObjects {
	/** Stored objects by class name, then by id in creation order. */
	private static final Map<String, Map<String, QBCustomObject>> CLASSES = new HashMap<String, Map<String, QBCustomObject>>();

	/** Stores a copy under a new id and gives back another copy. */
	public static void createObject(QBCustomObject object, final QBEntityCallback<QBCustomObject> callback) {
		QBCustomObject stored = copy(object);
		stored.setCustomObjectId(UUID.randomUUID().toString().replace("-", "").substring(0, 24));
		synchronized (CLASSES) {
			if (!CLASSES.containsKey(stored.getClassName())) {
				CLASSES.put(stored.getClassName(), new LinkedHashMap<String, QBCustomObject>());
			}
			CLASSES.get(stored.getClassName()).put(stored.getCustomObjectId(), stored);
		}
		final QBCustomObject result = copy(stored);
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result, new Bundle()));
	}

	/** Copies of all objects of the class; none for a class that has none. */
	public static ArrayList<QBCustomObject> getObjects(String className) throws QBResponseException {
		// Every object of the class comes back in one list with no paging or filtering, unlike
		// QuickBlox's custom-objects service, which returns results a page at a time.
		ArrayList<QBCustomObject> objects = new ArrayList<QBCustomObject>();
		synchronized (CLASSES) {
			if (CLASSES.containsKey(className)) {
				for (QBCustomObject stored : CLASSES.get(className).values()) {
					objects.add(copy(stored));
				}
			}
		}
		return objects;
	}

	/** The stored object with the class and id of the given one, or null. */
	static QBCustomObject stored(QBCustomObject object) {
		synchronized (CLASSES) {
			Map<String, QBCustomObject> objects = CLASSES.get(object.getClassName());
			return objects == null ? null : objects.get(object.getCustomObjectId());
		}
	}

	private static QBCustomObject copy(QBCustomObject object) {
		QBCustomObject copy = new QBCustomObject(object.getClassName(), object.getCustomObjectId());
		copy.setParentId(object.getParentId());
		copy.getFields().putAll(object.getFields());
		return copy;
	}
}
