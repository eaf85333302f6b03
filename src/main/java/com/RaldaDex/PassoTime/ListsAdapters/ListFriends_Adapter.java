/*
 * Shows the user's friends as rows with photo, name, location and profession, each with an
 * Unfollow button, and supports fast scrolling by the first letter of the name. The constructor
 * takes six parallel lists that must stay index-aligned, and it builds the letter sections from
 * the usernames. getView fills recycled rows from those lists, and a tap on Unfollow opens
 * Simple_Alert_Dialog with that row's data. addfriends looks up the current Parse user and adds or
 * removes the row's id in its FollowerList. On removal it also updates Activity_Main.friend_list,
 * the local database and the adapter's lists. removeuser instead shortens the static lists held by
 * Activity_Friends.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_Friends;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.Simple_Alert_Dialog;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// class for friend list
@SuppressLint("InflateParams")
public class ListFriends_Adapter extends ArrayAdapter<String> implements
		SectionIndexer {

	String TAG = "ListSearch_Adapter";
	ViewHolder holder = null;
	private LayoutInflater mLayoutInfalter;
	ArrayList<String> useridarray, usernamearray, userphotoarray,
			myfriendlist, location, profession;
	ViewHolder holder123 = null;
	int pos = 0;
	Boolean isInternetPresent = false;
	ArrayList<String> unfolowlist;
	// connection checker
	ConnectionDetector cd;
	// alert dialog
	AlertDialog alertDialog;
	// database
	Database_Adapter db;
	HashMap<String, Integer> mapIndex;
	String sections[];
	// activty context
	private Context mContext;

	// constructor
	public ListFriends_Adapter(Context c, ArrayList<String> userid,
			ArrayList<String> username, ArrayList<String> userphoto,
			ArrayList<String> friendlist, ArrayList<String> location,
			ArrayList<String> profession) {
		// The userid list is handed to the superclass, but getCount and getItem read
		// usernamearray, so the row count follows the usernames.
		super(c, R.layout.friends_items, userid);
		mContext = c;
		mLayoutInfalter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Activity_Friends.mani is a static that must already be set when the adapter is
		// constructed, because the dialog builder needs it.
		alertDialog = new AlertDialog.Builder(Activity_Friends.mani).create();
		useridarray = userid;
		usernamearray = username;
		userphotoarray = userphoto;
		myfriendlist = friendlist;
		this.location = location;
		this.profession = profession;
		db = new Database_Adapter(mContext);
		mapIndex = new LinkedHashMap<String, Integer>();

		// Every username must be non-empty, or substring(0, 1) throws and construction fails. For
		// example, the names bob, Anna and ben give mapIndex {B=0, A=1}, so the sections become
		// [A, B] and getPositionForSection(0) returns 1.
		for (int x = 0; x < usernamearray.size(); x++) {
			String fruit = usernamearray.get(x);
			String ch = fruit.substring(0, 1);
			ch = ch.toUpperCase(Locale.US);
			
			// keep only the first position of each letter
			if (!mapIndex.containsKey(ch)) {
				mapIndex.put(ch, x);
			}
		}
		Set<String> sectionLetters = mapIndex.keySet();

		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);


		Log.d("sectionList", sectionList.toString());

		// Only the section array is sorted. mapIndex keeps first-seen order, but it is read by
		// letter, so that order does not matter.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];

		sectionList.toArray(sections);
	}

	// get total number of frient
	@Override
	public int getCount() {
		return usernamearray.size();
	}

	// get username at particular index
	@Override
	public String getItem(int position) {
		return usernamearray.get(position);
	}

	// item id
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// The section index must be within the sections array. The letter is then mapped back to
		// the first row that starts with it.
		return mapIndex.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	// getting friends view
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos = position;
		// A new holder is built on every call. When a view is recycled, it is replaced by the
		// holder already stored in the view's tag.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.friends_items, null);

			holder._txtuserName = (TextView) convertView
					.findViewById(R.id.txtusername);

			holder._imgpro = (CircleImageView) convertView
					.findViewById(R.id.imgprofile);

			holder._addlayout = (LinearLayout) convertView
					.findViewById(R.id.addlayout);
			holder._txtlocation = (TextView) convertView
					.findViewById(R.id.textView3);
			holder._txtprofession = (TextView) convertView
					.findViewById(R.id.textView2);

			holder._ic_add = (ImageView) convertView
					.findViewById(R.id.imgadd);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();
		// Any exception while filling the row is swallowed. For example, if location or profession
		// is shorter than usernamearray, the row is left partly filled.
		try {

			// updating the value acc to position
			holder._ic_add.setImageResource(R.drawable.unfriend);
			((TextView) holder._addlayout.findViewById(R.id.txtfollow)).setText("Unfollow");
			holder._txtprofession.setText(profession.get(position));
			holder._txtprofession.setVisibility(View.VISIBLE);
			holder._txtlocation.setText(location.get(position));
			holder._txtlocation.setVisibility(View.VISIBLE);
			holder._addlayout.setVisibility(View.VISIBLE);
			holder._txtuserName.setText(usernamearray.get(position));

			// An empty photo string shows the default picture. Any other value is loaded by
			// Picasso, which shows the same picture as a placeholder while loading.
			if (userphotoarray.get(position).equalsIgnoreCase("")) {
				holder._imgpro.setImageResource(R.drawable.userfoto);
			} else {

				// loading image from url
				Picasso.with(mContext) //
						.load(userphotoarray.get(position)) //
						.placeholder(R.drawable.userfoto) //
						.into(holder._imgpro, new Callback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onError() {
							}
						});

			}
		} catch (Exception e) {
		}
		// storing the data into holder
		holder._ic_add.setTag(holder);
		// The tag lets click handling reach the row's holder from the tapped layout.
		holder._addlayout.setTag(holder);

		// on clicked to unfollow end
		holder._addlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures the position at bind time. It passes mode
				// "Friend_Unfriend", the user id, the prompt text, and the name, location and
				// profession for that row.
				Simple_Alert_Dialog cdd = new Simple_Alert_Dialog(
						Activity_Friends.friendlist_activty, "Friend_Unfriend",
						useridarray.get(position), "Do you want to unfollow "
								+ usernamearray.get(position) + " ?",
						usernamearray.get(position), location.get(position),
						profession.get(position));
				// The window background is made transparent so that only the dialog's own layout
				// is drawn.
				cdd.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				cdd.show();

			}
		});
		return convertView;
	}

	// this will remove the user from all array list and change the layout
	public void removeuser(int position) {
		try {
			// The same index is removed from each of Activity_Friends' six static lists in turn.
			// If one removal throws, the rest and notifyDataSetChanged are skipped, because the
			// exception is swallowed.
			Activity_Friends.friends_usernamearray.remove(position);
			Activity_Friends.friends_useridarray.remove(position);
			Activity_Friends.friends_userphotoarray.remove(position);
			Activity_Friends.friends_myfriendlist.remove(position);
			Activity_Friends.friends_location.remove(position);
			Activity_Friends.friends_profession.remove(position);

			// layout update
			notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	// checks whether the user is already in the friend list side bar item
	public boolean checkinfriendlist(String passo_id) {

		boolean value;
		// Returns true only when getUserdata gives a non-null, open cursor that has at least one
		// row for the id.
		db = new Database_Adapter(mContext);

		db.open();

		Cursor c = db.getUserdata(passo_id);
		if (c != null && !c.isClosed()) {
			if (c.getCount() == 0)
				value = false;
			else
				value = true;

		} else
			value = false;

		return value;

	}

	public void addfriends(int position) {
		// toggle the user in the follower list: add if absent, remove if present
		unfolowlist = new ArrayList<String>();
		// rk is what the async callback uses, so when the query finishes the index must still
		// point to the same row.
		final int rk = position;
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		// Finds the Parse user whose username column equals the app's current user id.
		query.whereEqualTo("username", Activity_Main.Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(final List<ParseUser> userlist, ParseException e) {
				if (e == null) {
					for (final ParseObject userobject : userlist) {

						// A missing FollowerList and a list without this id are handled the same
						// way: the id is appended, saved in the background, added to friend_list,
						// and a refresh is flagged.
						if (userobject.getList("FollowerList") == null) {

							userobject.add("FollowerList", useridarray.get(rk));
							userobject.saveInBackground();

							// / updating into application array
							Activity_Main.friend_list
									.add(useridarray.get(rk));
							Activity_Friends.change = "Yes";
							Toast.makeText(
									mContext,
									usernamearray.get(rk)
											+ " is now your friend.",
									Toast.LENGTH_SHORT).show();
						} else if (!userobject.getList("FollowerList")
								.contains(useridarray.get(rk))) {

							userobject.add("FollowerList", useridarray.get(rk));
							userobject.saveInBackground();
							// / updating into application array
						
							Activity_Main.friend_list
									.add(useridarray.get(rk));
							Activity_Friends.change = "Yes";
							Toast.makeText(
									mContext,
									usernamearray.get(rk)
											+ " is now your friend.",
									Toast.LENGTH_SHORT).show();
						} else {
							// removeAll takes a collection, so the single id is wrapped in
							// unfolowlist.
							unfolowlist.add(useridarray.get(rk));
							// changing the boolean value for refreshing
							Activity_Friends.change = "Yes";

							userobject.removeAll("FollowerList", unfolowlist);
							userobject.saveInBackground();
							Toast.makeText(mContext,
									usernamearray.get(rk)
											+ " is removed from your friendlist.",
									Toast.LENGTH_SHORT).show();
							// delete from the databse for the friends list
							Database_Adapter db = new Database_Adapter(mContext);
							db.open();
							boolean g = db
									.deletefriend(useridarray.get(rk));
							db.close();
							Log.e("Delete fr :", g + "");
							// remove the friend from the local variable also
							
							Activity_Main.friend_list
							.remove(Activity_Main.friend_list.indexOf(useridarray.get(rk)));
							// The adapter's row lists are shortened together so location and
							// profession stay in step with the names.
							useridarray.remove(rk);
							usernamearray.remove(rk);
							userphotoarray.remove(rk);
							location.remove(rk);
							profession.remove(rk);
							notifyDataSetChanged();
						}
					}
				} else {
					// Any query error shows a generic retry message and changes no state.
					Toast.makeText(mContext, "Try after sometime!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Caches the row's child views so they are not looked up again on every bind.
	 */
	static class ViewHolder {
		CircleImageView _imgpro;
		TextView _txtuserName;
		TextView _txtlocation;
		TextView _txtprofession;
		ImageView _ic_add;
		LinearLayout _addlayout;

	}
}
