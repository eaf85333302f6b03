/*
 * Reads group names and each group's list of child strings from two position-aligned lists passed
 * in at construction. setInflater must be called before the list asks for any view, because both
 * view methods use the inflater with no null check. Ids are plain positions and are not stable.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.RaldaDex.PassoTime.R;

import java.util.ArrayList;

/**
 * Friends grouped by category: group i is parentItems.get(i) and its children are the
 * ArrayList<String> at childItems.get(i).
 */
public class Exapandable_Adapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> parentItems;
	/**
	 * Typed as Object; children() casts each element, so an element that is not a list of strings
	 * fails when its group is read.
	 */
	private ArrayList<Object> childItems;

	public Exapandable_Adapter(ArrayList<String> parents, ArrayList<Object> children) {
		this.parentItems = parents;
		this.childItems = children;
	}

	public void setInflater(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> children(int groupPosition) {
		return (ArrayList<String>) childItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parentItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within its group, which hasStableIds returning false allows.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Rows are inflated only when none is offered for reuse; a reused row just gets new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandable_group_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtgroup)).setText(parentItems.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// As for groups, the child row is reused when the list supplies one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandable_child_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtchild)).setText(children(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
