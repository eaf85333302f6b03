/*
 * Base for test content providers that only answer queries: creation always succeeds, getType
 * gives null, insert gives null, and delete and update report 0 rows, so any write by the app
 * changes nothing.
 */
package com.RaldaDex.PassoTime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A device provider (contacts, gallery) as the app reads it: the tests' subclasses answer its queries; nothing is written. */
public abstract class QueryProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
