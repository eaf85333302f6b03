// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core.helper;

import android.text.TextUtils;

import java.util.ArrayList;

public class StringifyArrayList<E> extends ArrayList<E> {
	@Override
	public String toString() {
		return TextUtils.join(",", this);
	}
}
