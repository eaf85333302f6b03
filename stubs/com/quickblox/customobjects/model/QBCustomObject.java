// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.customobjects.model;

import java.util.HashMap;

/**
 * This stub has no owner id or creation and update times, which the SDK's QBCustomObject carries.
 */
public class QBCustomObject {
	private final String className;
	private String customObjectId, parentId;
	private final HashMap<String, Object> fields = new HashMap<String, Object>();

	public QBCustomObject(String className) {
		this.className = className;
	}

	public QBCustomObject(String className, String customObjectId) {
		this.className = className;
		this.customObjectId = customObjectId;
	}

	public String getClassName() {
		return className;
	}

	public String getCustomObjectId() {
		return customObjectId;
	}

	public void setCustomObjectId(String customObjectId) {
		this.customObjectId = customObjectId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void put(String field, Object value) {
		fields.put(field, value);
	}

	public HashMap<String, Object> getFields() {
		return fields;
	}
}
