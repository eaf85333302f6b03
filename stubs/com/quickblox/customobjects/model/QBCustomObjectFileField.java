// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.customobjects.model;

/**
 * Carries only a size, unlike the SDK's file field, which also names the file.
 */
public class QBCustomObjectFileField {
	private final int size;

	public QBCustomObjectFileField(int size) {
		this.size = size;
	}

	/** The file size in bytes. */
	public int getSize() {
		return size;
	}
}
