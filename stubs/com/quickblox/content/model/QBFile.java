// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.content.model;

public class QBFile {
	private final Integer id;
	private String publicUrl;

	public QBFile(int id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	/** A file: URL of the stored copy; null for a private file. */
	public String getPublicUrl() {
		return publicUrl;
	}

	public void setPublicUrl(String publicUrl) {
		this.publicUrl = publicUrl;
	}
}
