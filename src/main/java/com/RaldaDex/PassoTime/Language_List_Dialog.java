/*
 * ArrayAdapter over a fixed String array, binding each entry to the txtlanguage view of
 * language_list_items.
 */
package com.RaldaDex.PassoTime;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * List adapter of the profession picker: one text row per entry, in the array's order.
 */
public class Language_List_Dialog extends ArrayAdapter<String> {

	public Language_List_Dialog(Context context, String[] items) {
		super(context, R.layout.language_list_items, R.id.txtlanguage, items);
	}
}
