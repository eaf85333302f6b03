// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core;

import android.os.Bundle;

import java.util.List;

public interface QBEntityCallback<T> {
	void onSuccess(T result, Bundle params);

	void onSuccess();

	void onError(List<String> errors);
}
