/*
 * Loads the friends table into static parallel lists, shows them through Chat_Friendlist_adapter,
 * and filters them as the user types in Activity_New_Chat's search box. Filtered rows are copied
 * into Activity_New_Chat's P* lists, and the click handler reads either those or the Frnd_* lists
 * depending on which adapter is showing. A tapped friend with no usable QuickBlox id is first
 * looked up by login and the id saved to the table; after_serachqb then either asks to add the
 * friend to the group, when Activity_New_Chat.Which is set, or opens a private chat and closes the
 * picker. The static fields let FriendsReciever reload the list without a fragment instance.
 */
package com.RaldaDex.PassoTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Chat.Widget.IndexableListView;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Friends page of Activity_New_Chat: the followed users kept in the local friends table. A tap
 * opens a private chat, or in group mode asks to add the friend to the group.
 */
@EFragment(R.layout.passotimefriends_fragment)
public class PassotimeFriends extends Fragment
{
	/**
	 * The adapter on the list right now: either the full friends list or the latest search result.
	 */
	public static Chat_Friendlist_adapter adapter;
	public static IndexableListView friendlis;
	public static Context context;

	/**
	 * Parallel lists, index i in each describes the same friend.
	 */
	public static ArrayList<String> Frnd_Number, Frnd_Name, Frnd_Photo, Frnd_QBID, Frnd_MyFriend, Frnd_location, Frnd_profession;

	/**
	 * The tapped friend, set on each click and read by checkuseronQB and after_serachqb.
	 */
	public static String SELECTED_USERQB, SELECTED_USERID, SELECTED_USERNAME, SELECTED_PHOTO;

	@ViewById
	public static LinearLayout progresslay;
	@ViewById
	public static TextView txtnofrnds;

	/**
	 * Becomes "Search" on the first keystroke and is never reset; the click handler also checks
	 * which adapter is shown, so after a reload replaces the search adapter the Frnd_* lists are
	 * used again.
	 */
	String Whichtotake = "";
	/**
	 * The last search adapter, compared by identity with adapter to tell whether the list shows
	 * search results.
	 */
	private static Chat_Friendlist_adapter searchadapter;

	@AfterViews
	public void onCreate()
	{
		// context and friendlis must be set before getfriendsfromdb, which reads both as statics.
		context = getActivity();
		friendlis = (IndexableListView) getView().findViewById(android.R.id.list);
		friendlis.setFastScrollEnabled(true);
		getfriendsfromdb();
		searchpart();

		friendlis.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
			{
				// While searching, positions refer to the filtered Activity_New_Chat lists.
				if (Whichtotake.equalsIgnoreCase("Search") && adapter == searchadapter)
				{
					SELECTED_USERID = Activity_New_Chat.PNumber.get(position);
					SELECTED_USERNAME = Activity_New_Chat.PName.get(position);
					SELECTED_PHOTO = Activity_New_Chat.PPhoto.get(position);
					SELECTED_USERQB = Activity_New_Chat.PQbid.get(position);
				}
				else
				{
					SELECTED_USERID = Frnd_Number.get(position);
					SELECTED_USERNAME = Frnd_Name.get(position);
					SELECTED_PHOTO = Frnd_Photo.get(position);
					SELECTED_USERQB = Frnd_QBID.get(position);
				}
				// A null or empty id, or one equal to 123123, is treated as unknown: it is fetched
				// by login first and the progress layout stays up until that lookup answers.
				if (SELECTED_USERQB == null || SELECTED_USERQB.equalsIgnoreCase("") || SELECTED_USERQB.equalsIgnoreCase("123123"))
				{
					progresslay.setVisibility(View.VISIBLE);
					checkuseronQB(SELECTED_USERID);
				}
				else
				{
					after_serachqb();
				}
			}
		});
	}

	public void showtoast(String txt)
	{
		Toast.makeText(getActivity().getApplicationContext(), txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Finds the friend's QuickBlox id by login and keeps it in the friends table.
	 */
	public void checkuseronQB(String num)
	{
		ArrayList<String> preusernumber = new ArrayList<String>();
		preusernumber.add(num);
		// The friend's stored number is used as the login, first page only; on success the first
		// user returned supplies the id.
		QBUsers.getUsersByLogins(preusernumber, ContactList.getQBPagedRequestBuilder(0), new QBEntityCallbackImpl<ArrayList<QBUser>>()
		{
			@Override
			public void onSuccess(ArrayList<QBUser> users, Bundle params)
			{
				progresslay.setVisibility(View.GONE);
				// No account under that login: no chat or group prompt opens, only the toast.
				if (users == null || users.size() < 1)
				{
					showtoast("User is using old passotime!");
				}
				else
				{
					SELECTED_USERQB = "" + users.get(0).getId();
					Database_Adapter db = new Database_Adapter(context);
					db.open();
					// Saving the found id means the next tap on this friend skips the lookup.
					db.updatefriendlistonlyid(SELECTED_USERID, SELECTED_USERQB);
					db.close();
					after_serachqb();
				}
			}

			@Override
			public void onError(List<String> errors)
			{
				progresslay.setVisibility(View.GONE);
				showtoast("Try after sometime");
			}
		});
	}

	public void after_serachqb()
	{
		// A non-empty Which means the picker was opened to add members to
		// Activity_New_Chat.GroupId.
		if (!Activity_New_Chat.Which.equalsIgnoreCase(""))
		{
			// Passotime_Alert adds SELECTED_* to the group and closes the picker.
			Passotime_Alert cdd = new Passotime_Alert(getActivity(), "Add_Group", Activity_New_Chat.GroupId, "Add",
					"Add " + SELECTED_USERNAME + " to this group?");
			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cdd.show();
		}
		else
		{
			Bundle b = new Bundle();
			b.putString("Name", SELECTED_USERNAME);
			b.putString("Number", SELECTED_USERID);
			b.putString("Photo", SELECTED_PHOTO);
			b.putString("QBid", SELECTED_USERQB);
			b.putString("Type", "Private");
			b.putString("From", "New");
			// The bundle keys match what QuickBlox_ChatActivity.onCreate reads; Type "Private"
			// makes it find or create the private dialog.
			Intent i = new Intent(getActivity(), QuickBlox_ChatActivity_.class);
			i.putExtras(b);
			startActivity(i);
			// The picker activity ends once the chat has been started.
			Activity_New_Chat.chatfrnd.finish();
		}
	}

	/**
	 * Fills the lists from the friends table, leaving out members of the group being added to.
	 */
	public static void getfriendsfromdb()
	{
		// New lists on every load, so an adapter built earlier keeps its old lists while the new
		// adapter gets the fresh ones.
		Frnd_Number = new ArrayList<String>();
		Frnd_Name = new ArrayList<String>();
		Frnd_Photo = new ArrayList<String>();
		Frnd_QBID = new ArrayList<String>();
		Frnd_MyFriend = new ArrayList<String>();
		Frnd_location = new ArrayList<String>();
		Frnd_profession = new ArrayList<String>();

		Database_Adapter db = new Database_Adapter(context);
		db.open();
		Cursor cr = db.getAlldatafromfriends();
		while (cr != null && cr.moveToNext())
		{
			// Friends whose number (column 1) is already in the group being built are left out of
			// every list.
			if (Activity_New_Chat.groupmembersnumbers != null && Activity_New_Chat.groupmembersnumbers.contains(cr.getString(1)))
			{
				continue;
			}
			// Null names and photos become empty strings, since setnewlist lower-cases every name;
			// columns 0 to 6 are name, number, photo, QuickBlox id, friend flag, location and
			// profession.
			Frnd_Name.add(cr.getString(0) == null ? "" : cr.getString(0));
			Frnd_Number.add(cr.getString(1));
			Frnd_Photo.add(cr.getString(2) == null ? "" : cr.getString(2));
			Frnd_QBID.add(cr.getString(3));
			Frnd_MyFriend.add(cr.getString(4));
			Frnd_location.add(cr.getString(5));
			Frnd_profession.add(cr.getString(6));
		}
		db.close();

		adapter = new Chat_Friendlist_adapter(context, Frnd_Number, Frnd_Name, Frnd_Photo, Frnd_MyFriend, Frnd_location, Frnd_profession);
		friendlis.setAdapter(adapter);
		// The empty-state text shows only when no friend is left after the group filter.
		txtnofrnds.setVisibility(Frnd_Number.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void searchpart()
	{
		Activity_New_Chat.autoCompleteTextView1.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{
				// Every keystroke rebuilds the filtered lists from the full Frnd_* lists; an empty
				// query matches every name, because every string starts with "".
				setnewlist(s.toString());
				Whichtotake = "Search";
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
			}
		});
	}

	/**
	 * Same matching as ContactList: at the start of the name or after a space, dot or comma.
	 */
	public void setnewlist(String cht)
	{
		Activity_New_Chat.PNumber = new ArrayList<String>();
		Activity_New_Chat.PName = new ArrayList<String>();
		Activity_New_Chat.PPhoto = new ArrayList<String>();
		Activity_New_Chat.PQbid = new ArrayList<String>();
		Activity_New_Chat.PMyFriend = new ArrayList<String>();
		Activity_New_Chat.Plocation = new ArrayList<String>();
		Activity_New_Chat.Pprofession = new ArrayList<String>();
		// Case-insensitive: the query "jo" matches "Mary Jones" (after a space) and "Jo.Smith" (at
		// the start) but not "Major".
		String c = cht.toLowerCase();
		for (int i = 0; i < Frnd_Name.size(); i++)
		{
			String name = Frnd_Name.get(i).toLowerCase();
			if (name.startsWith(c) || name.contains(" " + c) || name.contains("." + c) || name.contains("," + c))
			{
				Activity_New_Chat.PNumber.add(Frnd_Number.get(i));
				Activity_New_Chat.PName.add(Frnd_Name.get(i));
				Activity_New_Chat.PPhoto.add(Frnd_Photo.get(i));
				Activity_New_Chat.PQbid.add(Frnd_QBID.get(i));
				Activity_New_Chat.PMyFriend.add(Frnd_MyFriend.get(i));
				Activity_New_Chat.Plocation.add(Frnd_location.get(i));
				Activity_New_Chat.Pprofession.add(Frnd_profession.get(i));
			}
		}
		adapter = new Chat_Friendlist_adapter(getActivity(), Activity_New_Chat.PNumber, Activity_New_Chat.PName, Activity_New_Chat.PPhoto,
				Activity_New_Chat.PMyFriend, Activity_New_Chat.Plocation, Activity_New_Chat.Pprofession);
		// Remembered so the click handler can tell this adapter apart from one built by
		// getfriendsfromdb.
		searchadapter = adapter;
		friendlis.setAdapter(adapter);
	}

	/**
	 * Refresh of the friends page: reloads the list from the friends table.
	 */
	public static class FriendsReciever extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context cnx, Intent intent)
		{
			// friendlis is set only once the fragment's views exist, so a broadcast before then is
			// ignored.
			if (friendlis != null)
			{
				getfriendsfromdb();
			}
		}
	}
}
