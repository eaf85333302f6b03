// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core;

public class QBRequestCanceler {
	private boolean canceled;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
