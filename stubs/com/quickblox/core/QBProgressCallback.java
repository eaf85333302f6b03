// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core;

public interface QBProgressCallback {
	void onProgressUpdate(int progress);
}
