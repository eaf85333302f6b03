/*
 * Shows the locally stored contacts in a fast-scroll list and lets the user filter them by typed
 * text. A tap opens a private chat, adds the contact to the current QuickBlox group dialog, or
 * offers a plain-text share when the contact has no app name. Contacts are read from the local
 * database into six static lists that share one index per contact, and the search path copies
 * matching rows into Activity_New_Chat's lists. After the first load, QuickBlox and Parse lookups
 * write missing ids and photos back to the database and the list reloads. The static receiver
 * rebuilds the same static lists and adapter from a broadcast.
 */
package com.RaldaDex.PassoTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.RaldaDex.PassoTime.Chat.Helper_service.FetchAllcontacts;
import com.RaldaDex.PassoTime.Chat.Widget.IndexableListView;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EFragment(R.layout.contactlist_fragment)
public class ContactList extends Fragment
{
	/**
	 * Static so RecieveContacts, which has no fragment instance, can rebind the list and reopen
	 * the database through the same fields.
	 */
	public static ContactList_Adapter adapter;
	public static IndexableListView friendlis;
	public static Database_Adapter db;

	/**
	 * Parallel lists: index i in each list describes one contact, so every add or remove must
	 * touch all six or rows mismatch. Cont_PassoName comes from column 4, and an empty value sends
	 * a tap to sharetofriend.
	 */
	public static ArrayList<String> Cont_Name;
	public static ArrayList<String> Cont_PassoName;
	public static ArrayList<String> Cont_Number;
	public static ArrayList<String> Cont_Using;
	public static ArrayList<String> Cont_Photo;
	public static ArrayList<String> Cont_QBID;

	/**
	 * Filled with the group's current members by getcurrentocupants, then the newly added user is
	 * appended in createdialognoti before the lists go into the push payload as JSON arrays.
	 */
	public static ArrayList<String> newSlectedusersphoto;
	public static ArrayList<String> newSlectedusersQBID;
	public static ArrayList<String> newSlectedusersid;
	public static ArrayList<String> newSlectedusersname;

	@ViewById
	public static LinearLayout progresslay;
	@ViewById
	public static TextView txtinternet;
	@ViewById
	public static TextView txtnofrnds;
	@ViewById
	public static TextView progresstext;

	String message = "Passotime - Social application with a new featured messenger available on :- https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime";

	/**
	 * Set on each tap and read later by asynchronous callbacks, so a second tap before those
	 * callbacks finish overwrites what they use.
	 */
	String SELECTED_USERNAME;
	String SELECTED_USERID;
	String SELECTED_PHOTO;
	String SELECTED_USERQB;

	String TAG = "contact friend";

	/**
	 * Stays 0 in this class, so each QuickBlox login lookup asks only for the first page of up to
	 * 100 users.
	 */
	int currentpage = 0;
	String qb_mes = "";
	private static final int PAGE_SIZE = 100;

	// passotime more contact upadte
	ParseQuery<ParseUser> query;
	/**
	 * Parse paging window: skipitem rows are skipped and up to limititem rows are returned per
	 * query.
	 */
	int skipitem;
	int limititem = 1000;
	/**
	 * Collects every Parse page across recursive checkuse calls; it only ever grows.
	 */
	List<ParseObject> allobjects = new ArrayList<ParseObject>();
	/**
	 * Becomes true once updatedb writes a row, which stops getcopntfromdb from starting both
	 * remote lookups again when updatedb reloads the list.
	 */
	boolean checked = false;
	/**
	 * Parallel lists of the Parse matches (name, number, photo URL), rebuilt before each final
	 * pass in checkuse.
	 */
	ArrayList<String> nam;
	ArrayList<String> num;
	ArrayList<String> pho;
	/**
	 * Empty means a click position indexes the full Cont_* lists; "Search" (set by the text
	 * watcher) means it indexes Activity_New_Chat's filtered lists. Nothing here sets it back to
	 * empty.
	 */
	String Whichtotake = "";

	@AfterViews
	public void onCreate()
	{
		friendlis = (IndexableListView) getView().findViewById(android.R.id.list);
		// The database adapter must exist before getcopntfromdb, which opens it immediately.
		db = new Database_Adapter(getActivity());

		friendlis.setFastScrollEnabled(true);
		getcopntfromdb();

		friendlis.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3)
			{
				try
				{
					// The position refers to whichever adapter was bound last, so the lists read
					// here must match that adapter.
					if (Whichtotake.equalsIgnoreCase("Search"))
					{
						if (!Activity_New_Chat.Cont_PassoName.get(position).equalsIgnoreCase(""))
						{
							progresslay.setVisibility(View.VISIBLE);
							SELECTED_USERID = Activity_New_Chat.Cont_Number.get(position);
							SELECTED_PHOTO = Activity_New_Chat.Cont_Photo.get(position);
							SELECTED_USERNAME = Activity_New_Chat.Cont_PassoName.get(position);
							// The search path never carries a known QuickBlox id, so every search
							// pick goes through checkuseronQB.
							SELECTED_USERQB = "";

							// Both an empty id and this marker value count as "id not known yet",
							// which forces a lookup by phone number.
							if (SELECTED_USERQB.equalsIgnoreCase("") || SELECTED_USERQB.equalsIgnoreCase("123123"))
							{
								checkuseronQB(SELECTED_USERID);
							}
							else
							{
								after_serachqb();
							}
						}
						else
						{
							// An empty app name means the contact has no account, so the user is
							// offered an invite instead.
							sharetofriend();
						}
					}
					else
					{
						if (!Cont_PassoName.get(position).equalsIgnoreCase(""))
						{
							try
							{
								progresslay.setVisibility(View.VISIBLE);
								SELECTED_USERID = Cont_Number.get(position);
								SELECTED_PHOTO = Cont_Photo.get(position);
								SELECTED_USERNAME = Cont_PassoName.get(position);
								SELECTED_USERQB = Cont_QBID.get(position);

								if (SELECTED_USERQB.equalsIgnoreCase("") || SELECTED_USERQB.equalsIgnoreCase("123123"))
								{
									checkuseronQB(SELECTED_USERID);
								}
								else
								{
									after_serachqb();
								}
							}
							catch (Exception e)
							{
								showtoast("try after sometime");
							}
						}
						else
						{
							sharetofriend();
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/**
	 * Builds one ACTION_SEND text/plain intent per app that can handle it, skipping this package
	 * itself. The first becomes the chooser's main target and the rest go in
	 * EXTRA_INITIAL_INTENTS. At least one other app must match, because remove(0) needs a first
	 * element.
	 */
	public void sharetofriend()
	{
		List<Intent> targets = new ArrayList<Intent>();
		Intent template = new Intent(Intent.ACTION_SEND);
		template.setType("text/plain");
		List<ResolveInfo> candidates = getActivity().getPackageManager().queryIntentActivities(template, 0);
		for (ResolveInfo candidate : candidates)
		{
			String packageName = candidate.activityInfo.packageName;
			if (!packageName.equals("com.RaldaDex.PassoTime"))
			{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from Passotime");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
				sharingIntent.setPackage(packageName);
				targets.add(sharingIntent);
			}
		}
		// Example: candidates A, B and this app give targets [A, B]; A is passed to createChooser
		// and B is listed as an extra initial intent.
		Intent chooser = Intent.createChooser(targets.remove(0), "Shared from Passotime");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[] {}));
		startActivity(chooser);
	}

	/**
	 * Pages QuickBlox user queries at PAGE_SIZE (100) users per page, starting at the given page
	 * number.
	 */
	public static QBPagedRequestBuilder getQBPagedRequestBuilder(int currentPage)
	{
		QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
		pagedRequestBuilder.setPage(currentPage);
		pagedRequestBuilder.setPerPage(PAGE_SIZE);
		return pagedRequestBuilder;
	}

	public void showtoast(String txt)
	{
		Toast.makeText(getActivity().getApplicationContext(), txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Looks up one QuickBlox user whose login equals the contact's number. On a hit it stores the
	 * id in SELECTED_USERQB and in the contact row, then continues with after_serachqb; a miss or
	 * error only shows a toast and hides the progress view.
	 */
	public void checkuseronQB(String num)
	{
		QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
		pagedRequestBuilder.setPage(currentpage);
		pagedRequestBuilder.setPerPage(100);

		ArrayList<String> preusernumber = new ArrayList<String>();

		preusernumber.add(num);
		QBUsers.getUsersByLogins(preusernumber, getQBPagedRequestBuilder(currentpage), new QBEntityCallbackImpl<ArrayList<QBUser>>()
		{
			@Override
			public void onSuccess(ArrayList<QBUser> users, Bundle params)
			{
				super.onSuccess(users, params);
				// A null list and an empty list both mean no account with that login; the UI work
				// is posted to the UI thread because it touches views.
				if (users == null)
				{
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showtoast("User is using old passotime!");
							progresslay.setVisibility(View.GONE);
						}
					});
				}
				else
				{
					if (users.size() < 1)
					{
						getActivity().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								showtoast("User is using old passotime!");
								progresslay.setVisibility(View.GONE);
							}
						});
					}
					else
					{
						// Only the first returned user is used.
						SELECTED_USERQB = "" + users.get(0).getId();

						db.open();
						// The id is cached in the contact row so the next tap on this contact can
						// skip the lookup.
						db.updatecontactonlyid(SELECTED_USERID, SELECTED_USERQB);
						after_serachqb();
					}
				}

			}

			@Override
			public void onError(List<String> errors)
			{
				super.onError(errors);
				try
				{
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showtoast("Try after sometime");
							progresslay.setVisibility(View.GONE);
						}
					});
				}
				catch (Exception e)
				{
					// If posting to the UI thread throws, for example with no attached activity,
					// the progress view is hidden directly.
					progresslay.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * A non-empty Activity_New_Chat.Which selects add-to-group mode: the contact is broadcast to
	 * the Chat_Information list receiver and pushed into the group dialog's occupants. Otherwise a
	 * private chat is opened.
	 */
	public void after_serachqb()
	{
		if (!Activity_New_Chat.Which.equalsIgnoreCase(""))
		{
			final Context ctx = getActivity().getApplicationContext();
			Intent passotime_receiver = new Intent(getActivity().getApplicationContext(), Chat_Information.UpdateListViewdialog.class);
			passotime_receiver.putExtra("Change", "Add");
			passotime_receiver.putExtra("Name", SELECTED_USERNAME);
			passotime_receiver.putExtra("Number", SELECTED_USERID);
			passotime_receiver.putExtra("Id", SELECTED_USERQB);
			passotime_receiver.putExtra("Photo", SELECTED_PHOTO);
			passotime_receiver.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Dialog");
			ctx.sendBroadcast(passotime_receiver);

			// Add user to the group dialog on QuickBlox
			QBDialog grdialog = new QBDialog();
			grdialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
			grdialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);

			QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
			// SELECTED_USERQB must be a numeric id here, because parseInt throws on anything else.
			requestBuilder.push("occupants_ids", Integer.parseInt(SELECTED_USERQB));

			QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
			groupChatManager.updateDialog(grdialog, requestBuilder, new QBEntityCallbackImpl<QBDialog>()
			{
				@Override
				public void onSuccess(QBDialog dialog, Bundle args)
				{
					super.onSuccess(dialog, args);
					// Notifies the other occupants about the new member, then inserts the member
					// row only when the dialog has none for this id, which avoids duplicate rows.
					createdialognoti(dialog, Activity_New_Chat.GroupId, dialog.getName(), "", dialog.getPhoto(), "", ApplicationHelper.Passo_Name + " added you.", "", "Group", "", "", ApplicationHelper.USERID, Activity_New_Chat.RoomId, dialog.getOccupants() + "", "0");
					db.open();
					Cursor cr = db.getuserinfoforinsert(SELECTED_USERQB, dialog.getDialogId());
					if (cr.getCount() == 0)
					{
						db.insertValuestodialoginfo(dialog.getDialogId(), SELECTED_USERNAME, SELECTED_USERID, SELECTED_PHOTO, SELECTED_USERQB, "");
					}

					// Success with a dialog, plain success and error all finish the picker
					// activity.
					Activity_New_Chat.chatfrnd.finish();
				}

				@Override
				public void onSuccess()
				{
					Log.e(TAG, "Added");
					Activity_New_Chat.chatfrnd.finish();
				}

				@Override
				public void onError(List<String> errors)
				{
					Activity_New_Chat.chatfrnd.finish();
					Log.e(TAG, "Added error :" + errors);

				}
			});
			// Cleared as soon as the request is sent, before any callback runs, so the next pick
			// opens a private chat unless Which is set again.
			Activity_New_Chat.Which = "";
		}
		else
		{
			createnewchatdialog();
		}
	}

	/**
	 * Recreates the four member lists and fills them from the group's rows. Columns are 0 name, 1
	 * number, 2 photo and 3 QuickBlox id. A null, closed or empty cursor leaves them empty but
	 * non-null, which createdialognoti relies on when it appends.
	 */
	public void getcurrentocupants()
	{
		newSlectedusersid = new ArrayList<String>();
		newSlectedusersname = new ArrayList<String>();
		newSlectedusersphoto = new ArrayList<String>();
		newSlectedusersQBID = new ArrayList<String>();

		db.open();
		Cursor c = db.getallUserdata(Activity_New_Chat.GroupId);

		if (c == null || c.isClosed() || c.getCount() == 0)
		{
			return;
		}
		else
		{
			while (c.moveToNext())
			{
				newSlectedusersid.add(c.getString(1));
				newSlectedusersname.add(c.getString(0));
				newSlectedusersphoto.add(c.getString(2));
				newSlectedusersQBID.add(c.getString(3));
			}
		}
	}

	/**
	 * Sends a push to every dialog occupant except the current user. The payload holds the dialog
	 * fields, the admin id, the full member lists including the new member, and that member's own
	 * fields. It is sent both as a QuickBlox event and through Sending_GCM_Manual.
	 */
	public void createdialognoti(QBDialog dialog, String Chat_DIALOGID1, String Chat_DIALOGNAME1,
			String Chat_DIALOGNUMBER1, String Chat_DIALOGPHOTO1, String Chat_DIALOGQBID1,
			String Chat_DIALOGLASTMSG1, String Chat_DIALOGLASTSEEN1, String Chat_DIALOGTYPE1,
			String Chat_DIALOGTYPE_ICON1, String Chat_DIALOGTYPE_Name1, String Chat_DIALOGTYPE_Admin1,
			String Chat_DIALOG_RoomId1, String Chat_Group_OCC1, String unreadmsg)
	{
		getcurrentocupants();

		StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
		for (int i = 0; i < dialog.getOccupants().size(); i++)
		{
			// Occupant ids are compared as strings. Example: occupants [12, 34, 56] with USERID
			// "34" give userIds [12, 56].
			if (!dialog.getOccupants().get(i).toString().equalsIgnoreCase(ApplicationHelper.USERID))
			{
				userIds.add(dialog.getOccupants().get(i));
			}
		}

		QBEvent qbEvent = new QBEvent();
		qbEvent.setNotificationType(QBNotificationType.PUSH);
		qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
		qbEvent.setUserIds(userIds);

		JSONObject json = new JSONObject();
		try
		{
			json.put("Chat_DIALOGID1", Chat_DIALOGID1);
			json.put("Chat_DIALOGNAME1", Chat_DIALOGNAME1);
			json.put("Chat_DIALOGNUMBER1", Chat_DIALOGNUMBER1);
			json.put("Chat_DIALOGPHOTO1", Chat_DIALOGPHOTO1);
			json.put("Chat_DIALOGQBID1", Chat_DIALOGQBID1);
			json.put("Chat_DIALOGLASTMSG1", Chat_DIALOGLASTMSG1);
			json.put("Chat_DIALOGLASTSEEN1", Chat_DIALOGLASTSEEN1);
			json.put("Chat_DIALOGTYPE1", Chat_DIALOGTYPE1);
			json.put("Chat_DIALOGTYPE_ICON1", Chat_DIALOGTYPE_ICON1);
			json.put("Chat_DIALOGTYPE_Name1", Chat_DIALOGTYPE_Name1);
			json.put("Chat_DIALOGTYPE_Admin1", Chat_DIALOGTYPE_Admin1);
			json.put("Chat_DIALOG_RoomId1", Chat_DIALOG_RoomId1);
			json.put("Chat_Group_Admin", ApplicationHelper.USERID);
			json.put("Chat_Group_OCC1", Chat_Group_OCC1);
			json.put("unreadmsg", unreadmsg);

			// The new member is appended after the database rows, so they appear last in each
			// array.
			newSlectedusersid.add(SELECTED_USERID);
			newSlectedusersname.add(SELECTED_USERNAME);
			newSlectedusersphoto.add(SELECTED_PHOTO);
			newSlectedusersQBID.add(SELECTED_USERQB);

			JSONArray nusid, nusnm, nusph, nusqb;

			nusid = new JSONArray(newSlectedusersid);
			nusnm = new JSONArray(newSlectedusersname);
			nusph = new JSONArray(newSlectedusersphoto);
			nusqb = new JSONArray(newSlectedusersQBID);

			json.put("newSlectedusersid", nusid);
			json.put("newSlectedusersname", nusnm);
			json.put("newSlectedusersphoto", nusph);
			json.put("newSlectedusersQBID", nusqb);

			// Adding the added person
			json.put("Usernumbers", SELECTED_USERID);
			json.put("Username", SELECTED_USERNAME);
			json.put("UserPhoto", SELECTED_PHOTO);
			json.put("UserQBID", SELECTED_USERQB);

			// Writes the local "You added ..." message before the push is sent.
			updateme(Chat_DIALOGID1, ("You added " + SELECTED_USERNAME));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The same prefixed string is kept in qb_mes for the manual send; if building the JSON
		// failed, whatever keys were already put are sent.
		qbEvent.setMessage("DJSON" + json.toString());
		qb_mes = "DJSON" + json.toString();
		QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>()
		{
			@Override
			public void onSuccess(QBEvent qbEvent, Bundle bundle)
			{
				Log.e("Push :", "Push Sent");
			}

			@Override
			public void onError(List<String> strings)
			{
				Log.e("Error :", "" + strings);
			}
		});

		new Sending_GCM_Manual(userIds, qb_mes).execute();
	}

	/**
	 * Sets the dialog's last message and time, inserts a local chat row with status "Sent" stamped
	 * with the current time in milliseconds, then broadcasts RECEIVE_menu with an empty Action to
	 * QuickBlox_ChatActivity.menureciever. Any failure is swallowed.
	 */
	public void updateme(String dgid, String msg)
	{
		try
		{
			db.open();
			db.updatechatdialogsforlastmsg(dgid, msg, System.currentTimeMillis() + "");
			db.insertValuestochat(dgid, "", "5550100199", "5550100199", msg, "", "Sent", System.currentTimeMillis() + "", "", "", System.currentTimeMillis() + "", "", "");

			Intent passotime_receiver = new Intent(getActivity().getApplicationContext(), QuickBlox_ChatActivity.menureciever.class);
			Bundle b1 = new Bundle();
			b1.putString("Action", "");
			passotime_receiver.putExtras(b1);
			passotime_receiver.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
			getActivity().sendBroadcast(passotime_receiver);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Passes the selected contact with Type "Private" and From "New" to the generated chat
	 * activity, then finishes the picker.
	 */
	public void createnewchatdialog()
	{
		Bundle b = new Bundle();
		b.putString("Name", SELECTED_USERNAME);
		b.putString("Number", SELECTED_USERID);
		b.putString("Photo", SELECTED_PHOTO);
		b.putString("QBid", SELECTED_USERQB);
		b.putString("Type", "Private");
		b.putString("From", "New");

		Intent i = new Intent(getActivity(), QuickBlox_ChatActivity_.class);
		i.putExtras(b);
		startActivity(i);
		Activity_New_Chat.chatfrnd.finish();
	}

	/**
	 * Rebuilds the six lists from the contact table (columns 0 name, 1 number, 2 photo, 3
	 * QuickBlox id, 4 app name). An empty table shows "No Contacts!" and starts FetchAllcontacts.
	 * In both cases the database is closed and the search watcher is attached.
	 */
	public void getcopntfromdb()
	{
		Cont_Name = new ArrayList<String>();
		Cont_PassoName = new ArrayList<String>();
		Cont_Number = new ArrayList<String>();
		Cont_Using = new ArrayList<String>();
		Cont_QBID = new ArrayList<String>();
		Cont_Photo = new ArrayList<String>();

		try
		{
			db.open();
			Cursor crcontacts = db.getAlldatafromcontact();

			if (crcontacts.getCount() == 0)
			{

				txtnofrnds.setText("No Contacts!");
				txtnofrnds.setVisibility(View.VISIBLE);
				Thread t = new Thread()
				{
					@Override
					public void run()
					{
						getActivity().startService(new Intent(getActivity().getApplicationContext(), FetchAllcontacts.class));
					}
				};
				t.start();
			}
			else
			{
				while (crcontacts.moveToNext())
				{
					Cont_Name.add(crcontacts.getString(0));
					Cont_PassoName.add(crcontacts.getString(4));
					// Spaces are stripped so numbers compare equal to logins, e.g. "12 345"
					// becomes "12345".
					Cont_Number.add(crcontacts.getString(1).replaceAll(" ", ""));
					// "Yes" is derived from a non-empty photo column, not from the app name.
					if (!crcontacts.getString(2).equalsIgnoreCase(""))
						Cont_Using.add("Yes");
					else
						Cont_Using.add("No");

					Cont_QBID.add(crcontacts.getString(3));
					Cont_Photo.add(crcontacts.getString(2));
				}

				// -------------------------Remove current occupants
				try
				{
					// For each existing group member, its index is looked up again before each
					// remove, and Cont_Number is removed last because the earlier removes depend
					// on finding the number in it. Example: numbers [a, b, c] with member b remove
					// index 1 from all six lists.
					for (int i = 0; i < Activity_New_Chat.groupmembersnumbers.size(); i++)
					{
						if (Cont_Number.contains(Activity_New_Chat.groupmembersnumbers.get(i)))
						{
							Cont_Photo.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
							Cont_Name.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
							Cont_Using.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
							Cont_PassoName.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
							Cont_QBID.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
							Cont_Number.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
						}
					}
				}
				catch (Exception ef)
				{
				}
				// -------------------------------------------

				adapter = new ContactList_Adapter(getActivity(), Cont_Name, Cont_QBID, Cont_PassoName, Cont_Number, Cont_Using, Cont_Photo);
				friendlis.setAdapter(adapter);

				// Both lookups start only while checked is false, so the reload inside updatedb
				// does not loop once a row was written.
				if (!checked)
				{
					checkuseronQB_all();
					checkuseronpassotime();
				}
			}
			db.close();
			searchpart();
		}
		catch (Exception e)
		{
			Log.e("Contact list error ", "" + e);
		}
	}

	/**
	 * Starts the Parse lookup of users whose username equals any contact number, using the current
	 * skip and limit.
	 */
	public void checkuseronpassotime()
	{
		query = ParseUser.getQuery();
		query.setLimit(limititem);
		query.setSkip(skipitem);
		query.whereContainedIn("username", Cont_Number);
		checkuse();
	}

	/**
	 * Pages through Parse results recursively. When a page holds as many rows as there are
	 * contacts, the window moves on, e.g. skip 0 and limit 1000 become skip 1000 and limit 2000.
	 * Otherwise the collected matches are turned into nam/num/pho and written by updatedb. An
	 * empty collection or a query error re-enables the refresh button.
	 */
	public void checkuse()
	{
		query.findInBackground(new FindCallback<ParseUser>()
		{
			@Override
			public void done(List<ParseUser> objects, ParseException e)
			{
				if (e == null)
				{
					allobjects.addAll(objects);
					// At each full 10000 collected rows, paging continues with a createdAt cursor after
					// the last row, with skip reset to 0 and the limit back to 1000.
					if (!objects.isEmpty() && allobjects.size() % 10000 == 0)
					{
						try
						{
							query.whereGreaterThan("createdAt", allobjects.get(allobjects.size() - 1).getCreatedAt());
							skipitem = 0;
							limititem = 1000;
							query.setSkip(skipitem);
							query.setLimit(limititem);
							query.whereContainedIn("username", Cont_Number);
							checkuse();
						}
						catch (Exception ef)
						{
						}
					}
					else
					{
						nam = new ArrayList<String>();
						num = new ArrayList<String>();
						pho = new ArrayList<String>();

						if (!objects.isEmpty() && objects.size() == Cont_Number.size())
						{
							skipitem = limititem;
							limititem += 1000;
							query = ParseUser.getQuery();
							query.setLimit(limititem);
							query.setSkip(skipitem);
							query.whereContainedIn("username", Cont_Number);

							checkuse();
						}
						else
						{
							if (allobjects.size() != 0)
							{
								for (ParseObject obj : allobjects)
								{
									// Only usernames present in Cont_Number are kept; any other
									// row re-enables the refresh button instead.
									if (Cont_Number.contains(obj.getString("username")))
									{
										nam.add(obj.getString("Name"));
										num.add(obj.getString("username"));
										// A user without a profile file gets "nopic.png" as the
										// photo value.
										pho.add(obj.getParseFile("ProfilePicture") != null ? obj.getParseFile("ProfilePicture").getUrl() : "nopic.png");
									}
									else
									{
										Activity_New_Chat.refrebutton(true);
									}
								}

								updatedb();
							}
							else
							{
								Activity_New_Chat.refrebutton(true);
							}
						}
					}
				}
				else
				{
					Activity_New_Chat.refrebutton(true);
				}
			}
		});
	}

	/**
	 * For each match, writes the contact's own name, number, photo URL, existing QuickBlox id and
	 * Parse name to its row, and updates Cont_Photo in memory. It then reloads the list. If nam is
	 * empty, checked stays false and the reload starts both lookups again.
	 */
	public void updatedb()
	{
		for (int i = 0; i < nam.size(); i++)
		{
			try
			{
				db.open();
				// Each row opens and closes the database itself; an index of -1 would throw, and
				// that row's error is only logged.
				db.updatecontactlist(Cont_Name.get(Cont_Number.indexOf(num.get(i))), num.get(i), pho.get(i), Cont_QBID.get(Cont_Number.indexOf(num.get(i))), nam.get(i));
				db.close();
				Cont_Photo.set(Cont_Number.indexOf(num.get(i)), pho.get(i));
				checked = true;
			}
			catch (Exception e)
			{
				Log.e("Update db error ", "" + e);
			}
		}
		getcopntfromdb();
		Activity_New_Chat.refrebutton(true);
	}

	/**
	 * Sends all contact numbers as logins in one request, page currentpage of 100. Each returned
	 * user's id is written to the row whose number equals its login; the in-memory lists pick it
	 * up on the next reload.
	 */
	public void checkuseronQB_all()
	{
		QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
		pagedRequestBuilder.setPage(currentpage);
		pagedRequestBuilder.setPerPage(100);

		QBUsers.getUsersByLogins(Cont_Number, getQBPagedRequestBuilder(currentpage), new QBEntityCallbackImpl<ArrayList<QBUser>>()
		{
			@Override
			public void onSuccess(ArrayList<QBUser> users, Bundle params)
			{
				super.onSuccess(users, params);
				if (users != null)
				{
					for (int i = 0; i < users.size(); i++)
					{
						// The callback can run after db was replaced or was never set, so it
						// recreates the adapter from the current activity.
						if (db == null)
						{
							db = new Database_Adapter(getActivity());
						}
						db.open();
						if (Cont_Number.contains(users.get(i).getLogin()))
						{
							db.updatecontactonlyid(Cont_Number.get(Cont_Number.indexOf(users.get(i).getLogin())), users.get(i).getId().toString());
						}
					}
				}
			}

			@Override
			public void onError(List<String> errors)
			{
				super.onError(errors);
				Log.e("Error to fetch all qbuser", "" + errors);
			}
		});

	}

	/**
	 * Binds an autocomplete adapter over Cont_Name but dismisses its dropdown on every text event,
	 * so filtering shows in the main list instead. Each call adds another watcher, and
	 * getcopntfromdb can run more than once.
	 */
	public void searchpart()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, Cont_Name);
		Activity_New_Chat.autoCompleteTextView1.setAdapter(adapter);
		Activity_New_Chat.autoCompleteTextView1.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{
				Activity_New_Chat.autoCompleteTextView1.dismissDropDown();
				String x = s.toString();
				setnewlist(x);
				// Any text change, including clearing the field, switches clicks to the filtered
				// lists; empty text matches every contact because startsWith("") is true.
				Whichtotake = "Search";
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				Whichtotake = "Search";
				Activity_New_Chat.autoCompleteTextView1.dismissDropDown();
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				Activity_New_Chat.autoCompleteTextView1.dismissDropDown();
				Whichtotake = "Search";
			}
		});
	}

	/**
	 * Copies the contacts whose lowercase name starts with the text, or contains it after a space,
	 * dot or comma, into Activity_New_Chat's lists. Example: "an" matches "Anna", "Mary Ann" and
	 * "J.Andrews" but not "Dan".
	 */
	public void setnewlist(String cht)
	{
		Activity_New_Chat.Cont_Name = new ArrayList<String>();
		Activity_New_Chat.Cont_QBID = new ArrayList<String>();
		Activity_New_Chat.Cont_PassoName = new ArrayList<String>();
		Activity_New_Chat.Cont_Number = new ArrayList<String>();
		Activity_New_Chat.Cont_Using = new ArrayList<String>();
		Activity_New_Chat.Cont_Photo = new ArrayList<String>();

		for (int i = 0; i < Cont_Name.size(); i++)
		{
			if ((Cont_Name.get(i)).toLowerCase().startsWith(cht.toLowerCase()) || (Cont_Name.get(i)).toLowerCase().contains(" " + cht.toLowerCase()) || (Cont_Name.get(i)).toLowerCase().contains("." + cht.toLowerCase()) || (Cont_Name.get(i)).toLowerCase().contains("," + cht.toLowerCase()))
			{
				Activity_New_Chat.Cont_Name.add(Cont_Name.get(i));
				Activity_New_Chat.Cont_QBID.add(Cont_QBID.get(i));
				Activity_New_Chat.Cont_PassoName.add(Cont_PassoName.get(i));
				Activity_New_Chat.Cont_Number.add(Cont_Number.get(i));
				Activity_New_Chat.Cont_Using.add(Cont_Using.get(i));
				Activity_New_Chat.Cont_Photo.add(Cont_Photo.get(i));
			}
		}

		// The adapter is rebound once the search lists are built, so no match shows an empty
		// list.
		adapter = new ContactList_Adapter(getActivity(), Activity_New_Chat.Cont_Name, Activity_New_Chat.Cont_QBID, Activity_New_Chat.Cont_PassoName, Activity_New_Chat.Cont_Number, Activity_New_Chat.Cont_Using, Activity_New_Chat.Cont_Photo);
		friendlis.setAdapter(adapter);
	}

	/**
	 * Reloads the contact lists from the database on a broadcast, using the receiver's context. It
	 * removes group members and rebinds the static list view, but runs no remote lookups and
	 * attaches no search watcher. If no fragment has bound friendlis or txtnofrnds, the exception
	 * is swallowed.
	 */
	public static class RecieveContacts extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context cnx, Intent intent)
		{
			// Replaces the shared static database adapter with one built on the receiver's
			// context.
			db = new Database_Adapter(cnx);

			Cont_Name = new ArrayList<String>();
			Cont_PassoName = new ArrayList<String>();
			Cont_Number = new ArrayList<String>();
			Cont_Using = new ArrayList<String>();
			Cont_QBID = new ArrayList<String>();
			Cont_Photo = new ArrayList<String>();

			try
			{
				db.open();
				Cursor crcontacts = db.getAlldatafromcontact();

				if (crcontacts.getCount() != 0)
				{
					while (crcontacts.moveToNext())
					{
						Cont_Name.add(crcontacts.getString(0));
						Cont_PassoName.add(crcontacts.getString(4));
						Cont_Number.add(crcontacts.getString(1).replaceAll(" ", ""));
						if (!crcontacts.getString(2).equalsIgnoreCase(""))
							Cont_Using.add("Yes");
						else
							Cont_Using.add("No");

						Cont_QBID.add(crcontacts.getString(3));
						Cont_Photo.add(crcontacts.getString(2));
					}
					// -------------------------Remove users that are already
					// members of the group
					try
					{
						for (int i = 0; i < Activity_New_Chat.groupmembersnumbers.size(); i++)
						{
							if (Cont_Number.contains(Activity_New_Chat.groupmembersnumbers.get(i)))
							{
								Cont_Photo.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
								Cont_Name.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
								Cont_Using.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
								Cont_PassoName.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
								Cont_QBID.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
								Cont_Number.remove(Cont_Number.indexOf(Activity_New_Chat.groupmembersnumbers.get(i)));
							}
						}
					}
					catch (Exception ef)
					{
					}
					// -------------------------------------------

					adapter = new ContactList_Adapter(cnx, Cont_Name, Cont_QBID, Cont_PassoName, Cont_Number, Cont_Using, Cont_Photo);
					friendlis.setAdapter(adapter);

					// With contacts present, the text is set but the view is hidden.
					txtnofrnds.setText("No Contacts!");
					txtnofrnds.setVisibility(View.GONE);
				}
				else
				{
					txtnofrnds.setText("No Contacts!");
					txtnofrnds.setVisibility(View.VISIBLE);
				}
				db.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
