/*
 * Searches users whose Name starts with the typed text and lists the matching names, running a new
 * query on every edit of the search box. Each text change runs beforeTextChanged, then
 * onTextChanged, which calls findonparse to build the query, then getallusers to start it in the
 * background. afterTextChanged then binds the list to nameslist. The query and nameslist fields
 * are shared state that each search replaces.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.tm_search)
public class Temp_Search extends Activity {

	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
	ParseQuery<ParseUser> query;
	@ViewById
	EditText editText1;

	@ViewById
	ListView listView1;

	/**
	 * The limit and skip never change, so each search asks for at most the first 1000 matches from
	 * offset zero.
	 */
	int limit = 1000;
	int skip = 0;

	ArrayList<String> nameslist = new ArrayList<String>();

	@AfterViews
	public void onCreateView() {
		editText1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				findonparse(editText1.getText().toString().trim());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				listView1.setAdapter(new ArrayAdapter<String>(
						Temp_Search.this, android.R.layout.simple_list_item_1,
						nameslist));
			}

			@Override
			public void afterTextChanged(Editable s) {

				listView1.setAdapter(new ArrayAdapter<String>(
						Temp_Search.this, android.R.layout.simple_list_item_1,
						nameslist));

			}
		});
	}

	public void findonparse(String chars) {
		query = ParseUser.getQuery();
		query.setLimit(limit);
		// This is a prefix match on the Name column, using the trimmed text from the box.
		query.whereStartsWith("Name", chars);
		query.setSkip(skip);
		getallusers();
	}

	public void getallusers() {
		final ArrayList<String> names = new ArrayList<String>();
		// Replacing nameslist here means afterTextChanged, which runs after this call, binds the
		// same list that the callback later fills.
		nameslist = names;
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_2, names);
		// The callback runs after this method returns, so names are added to this query's list
		// after the adapter below is bound, and the list's adapter is then notified.
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> userlist, ParseException e) {
				if (e == null) {
					// An empty result only logs, so the list stays bound to an empty list.
					if (userlist.size() != 0) {
						for (ParseUser us : userlist) {
							names.add(us.getString("Name"));
						}
						((ArrayAdapter<?>) listView1.getAdapter()).notifyDataSetChanged();

					} else {
						Log.e("Finding users : ", "No user found");
					}
				} else {
					Log.e("Finding error : ", "" + e);
				}
			}
		});

		// afterTextChanged binds this list again; the callback notifies whichever adapter the list then has.
		listView1.setAdapter(adapter);
	}

}
