// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core;

import android.content.Context;

public class QBSettings {
	private static final QBSettings INSTANCE = new QBSettings();
	private String applicationId, authorizationKey, authorizationSecret;
	private Context context;

	public static QBSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * Key and secret are only stored; the real SDK signs sessions with them.
	 */
	public void fastConfigInit(String appId, String authKey, String authSecret) {
		applicationId = appId;
		authorizationKey = authKey;
		authorizationSecret = authSecret;
	}

	public String getApplicationId() {
		return applicationId;
	}

	/** The application context handed to QBChatService.init; null before it. */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
