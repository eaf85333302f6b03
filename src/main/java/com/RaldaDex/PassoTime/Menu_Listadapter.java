/*
 * Shows each string of the given list in the textView1 of the listtext layout, one row per entry,
 * recycling rows the list hands back.
 */
package com.RaldaDex.PassoTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text-only rows of MenuDialog, one per menu entry.
 */
public class Menu_Listadapter extends ArrayAdapter<String> {

	LayoutInflater mLayoutInfalter;
	ArrayList<String> menus;

	public Menu_Listadapter(Context context, ArrayList<String> menu) {
		super(context, R.layout.listtext, menu);
		mLayoutInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menus = menu;
	}

	public View getView(int position, View converview, ViewGroup g) {
		if (converview == null) {
			// Inflated without a parent, so the layout's root layout attributes are not applied;
			// the row is then reused for later positions.
			converview = mLayoutInfalter.inflate(R.layout.listtext, null);
		}
		((TextView) converview.findViewById(R.id.textView1)).setText(menus.get(position));
		return converview;
	}
}
