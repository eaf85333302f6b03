/*
 * ArrayAdapter of strings whose only constructor takes the row layout and the id of the TextView
 * inside it that receives each string.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Suggestion adapter for the search field: shows the strings in the given row layout and filters
 * them by the typed prefix (ArrayAdapter's filter).
 */
public class Autocomplete_adapter extends ArrayAdapter<String> {

	public Autocomplete_adapter(Context context, int resource, int textViewResourceId,
			ArrayList<String> items) {
		super(context, resource, textViewResourceId, items);
	}
}
