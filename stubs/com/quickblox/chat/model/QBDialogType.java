// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.chat.model;

public enum QBDialogType {
	PUBLIC_GROUP, GROUP, PRIVATE
}
