/*
 * Builds an expandable list of friend categories for this screen. Group names come from the
 * database's types, and four defaults are written there when it returns none. "All Friends" is
 * always first and "Create New Category" always last. Each group then gets a child list at the
 * same index, and both lists go to the adapter.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import com.RaldaDex.PassoTime.ListsAdapters.Exapandable_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import java.util.ArrayList;

public class Activity_Expandable_Friendlist extends Activity {

	
	ExpandableListView expandableList;
	Database_Adapter db;
	ArrayList<String> child;
	private ArrayList<String> parentItems = new ArrayList<String>();
	private ArrayList<Object> childItems = new ArrayList<Object>();
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_expandable_friends);
	db = new Database_Adapter(this);
	expandableList = (ExpandableListView) findViewById(R.id.expandableListView1);
	expandableList.setDividerHeight(1);
	expandableList.setGroupIndicator(null);
	expandableList.setClickable(true); 
	
	// Groups must be filled first, since setChildData walks parentItems to build one child list
	// per group.
	setGroupParents();
	setChildData();
				  		
			Exapandable_Adapter adapter = new Exapandable_Adapter(parentItems, childItems);
			
			adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
			expandableList.setAdapter(adapter);          
		}

	public void inserttype(String type)
	{
		
		db.open();
		db.insertValuestotype(type);
	}
	public void setGroupParents()
	{
		
		parentItems.add("All Friends");
		db.open();
		final Cursor ctype= db.getAlltypes();
		if(ctype == null || ctype.isClosed())
		{
			
			parentItems.add("Family");
			parentItems.add("College Friend");
			parentItems.add("Home Town");
			parentItems.add("Close Friend");
			// Starts at 1 to skip "All Friends", so only the four defaults are stored.
			for(int i=1;i<parentItems.size();i++)
			{
				inserttype(parentItems.get(i));
			}
		}
		else
		{
			
			if(ctype.getCount()>0)
			{
				while(ctype.moveToNext())
				{
					// Column 0 of each row is used as the group name.
					parentItems.add(ctype.getString(0));
					
				}
			}
			else
			{
				parentItems.add("Family");
				parentItems.add("College Friend");
				parentItems.add("Home Town");
				parentItems.add("Close Friend");
				for(int i=1;i<parentItems.size();i++)
				{
					inserttype(parentItems.get(i));
				}
			}
			
		}
		// With the defaults this makes six groups.
		parentItems.add("Create New Category");
		
	}
	
	public void setChildData() {
	    // Created New Array for Adding Child Items
	 for (int position = 0; position < parentItems.size(); position++) {
		
		child = new ArrayList<String>();
		db.open();
		Cursor c = null;
		// Only "All Friends" gets a cursor, so every other group keeps c null and ends up with
		// just "Add friend".
		if (parentItems.get(position).equalsIgnoreCase("All Friends")) {
			c = db.getAlldatafromfriends();
		}
		
		if(c==null || c.isClosed())
		{
			child.add("Add friend");
		}
		else
		{
			while(c.moveToNext())
			{
				child.add(c.getString(0));
				
			}
			child.add("Add friend");
		}
		// Added in group order, so childItems index i holds the children of parentItems index i.
		childItems.add(child);
	 }
 } // End of setChildData() method.

}
