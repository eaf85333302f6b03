/*
 * Backs an ExpandableListView with one group per header string and, under each, the list the map
 * holds for that header. Group and child rows are recycled layouts whose single TextView gets
 * either the header text or the part of the child string before "#ID#". Ids are plain positions
 * and are declared unstable, so nothing relies on them across data changes.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.RaldaDex.PassoTime.R;

import java.util.HashMap;
import java.util.List;

/**
 * Pages list of Activity_Page: the headers ("My Pages", "Pages following", "Create Page") with
 * their pages under them. A child is "name#ID#id" and shows the name.
 */
public class Page_Adapter extends BaseExpandableListAdapter {

	private LayoutInflater mLayoutInfalter;
	private List<String> listDataHeader;
	private HashMap<String, List<String>> listDataChild;

	public Page_Adapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listDataChild) {
		this.mLayoutInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
	}

	/**
	 * Children are looked up by the group's header text, so every header in listDataHeader needs
	 * an entry in the map, even an empty list, or the size and get calls below fail on null.
	 */
	private List<String> children(int groupPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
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
		// Unique only within a group: the first child of every group gets id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A recycled row is reused and only the first one is inflated; attachToRoot is false
		// because the list adds the row itself.
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.expandable_group_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtgroup)).setText(listDataHeader.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Recycles as in getGroupView, then shows only the text before the first "#ID#": "Chess
		// Club#ID#42" displays "Chess Club", and a child without the separator is shown whole.
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.expandable_child_items, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtchild)).setText(
				children(groupPosition).get(childPosition).split("#ID#")[0]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
