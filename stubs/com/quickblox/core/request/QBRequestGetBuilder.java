// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core.request;

public class QBRequestGetBuilder {
	private int pagesLimit = 100, pagesSkip;

	public void setPagesLimit(int limit) {
		pagesLimit = limit;
	}

	public void setPagesSkip(int skip) {
		pagesSkip = skip;
	}

	public int getPagesLimit() {
		return pagesLimit;
	}

	public int getPagesSkip() {
		return pagesSkip;
	}
}
