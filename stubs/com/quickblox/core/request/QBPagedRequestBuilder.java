// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core.request;

public class QBPagedRequestBuilder {
	private int page = 1, perPage = 10;

	public void setPage(int page) {
		this.page = page;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getPage() {
		return page;
	}

	public int getPerPage() {
		return perPage;
	}
}
