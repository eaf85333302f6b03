/*
 * Shows a list of users whose usernames arrive in the launching Intent's "List" extra, and lets
 * the signed-in user follow them. At startup the activity reads the current user's name and id
 * from the default SharedPreferences, removes duplicate ids, and pages a Parse user query in the
 * background. When paging ends, it fills six parallel lists (id, name, photo URL, location, job,
 * followed flag) and binds them through DisplayList_Adapter. Tapping a row's add area calls
 * making_friends, which appends the id to the current user's FollowerList on Parse, records the
 * user in the local Database_Adapter table and in Activity_Main.friend_list, then flips the row's
 * flag to "Yes".
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Activity to display the data
 * 
 */

@EActivity(R.layout.activity_display_your_friends)
public class Activity_Display_Your_Friends extends Activity {
	@ViewById ListView listView1;
	@ViewById TextView textView1;
	
	/**
	 * One progress dialog reference is shared by the initial load and by every follow request;
	 * starting a new request replaces the reference, so each dismiss acts on the most recently
	 * created dialog.
	 */
	Progress_Dialog cpds;
	Database_Adapter db;
	/**
	 * Static so that Custom_Alert and the adapter can reach this activity to create dialogs, post
	 * work to the UI thread and finish it.
	 */
	public static Activity activity_context;
	/**
	 * Filled from the preference keys "UserId" and "Name"; both are the empty string when the key
	 * is absent.
	 */
	public static String Passo_Userid;
	public static String Passo_Name;
	/**
	 * Paging window for the user query: the first request uses skip 0 and limit 1000, and each
	 * further page moves skip to the old limit and raises the limit by 1000.
	 */
	int newLimit = 1000;
	int newSkip = 0;
	
	ParseQuery<ParseUser> newquery;
	public static SharedPreferences preferences;

	/**
	 * id_list holds the ids exactly as received, while the friend_* lists are parallel: the user
	 * at index i in friend_user_id has its name, photo, location, job and followed flag at index i
	 * in the others.
	 */
	ArrayList<String> id_list;
	ArrayList<String> friend_user_id;
	ArrayList<String> friend_name;
	ArrayList<String> friend_photo;
	ArrayList<String> friend_location;
	ArrayList<String> friend_profession;
	ArrayList<String> friend_friends;
	
	/**
	 * Pages from successive find calls are appended here and read only once paging has ended.
	 */
	List<ParseUser> alluserlist = new ArrayList<ParseUser>();

	/**
	 * Static so that the follow callbacks can change friend_friends and then refresh the rows.
	 */
	public static DisplayList_Adapter adapter;
	
	@Click(R.id.imgBack)
	public void close_me() {
		finish();
	}
	
	/**
	* Loads Passo_User_Id and Passo_User_Name from the preferences and the user id list
	* from the bundle obtained from the previous activity, then starts the query
	**/

	@AfterViews
	public void onCreate() {
		// Runs after AndroidAnnotations has injected the views, so listView1 exists before any
		// query callback sets its adapter.
		activity_context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

		id_list = new ArrayList<String>();
		Bundle b = getIntent().getExtras();
		// Without extras, no dialog is shown and no query runs, so the list stays empty.
		if(b!=null) {
			cpds = new Progress_Dialog(Activity_Display_Your_Friends.this);
			// A ColorDrawable of 0 is fully transparent, so only the dialog's own layout is
			// visible.
			cpds.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			cpds.show();

			id_list.addAll(b.getStringArrayList("List"));
			// An empty id list shows a toast instead of starting a query.
			if (id_list != null && id_list.size() > 0) {
				fetch_query(id_list);
			} else {
				showtoast("try after sometime");
			}
		}

	}
	/**
	* Removes duplicate ids from the list and builds the user query for them
	**/

	public void fetch_query(ArrayList<String> user_ids) {
		// All six result lists start empty here and are filled only in find's final step, in the
		// same order, which keeps their indices aligned.
		friend_user_id = new ArrayList<String>();
		friend_name = new ArrayList<String>();
		friend_friends = new ArrayList<String>();
		friend_photo = new ArrayList<String>();
		friend_location = new ArrayList<String>();
		friend_profession = new ArrayList<String>();
		ArrayList<String> new_user_list = new ArrayList<String>();

		// Keeps the first occurrence of each id in its original order, e.g. [a, b, a] becomes [a,
		// b]; find relies on this distinct count to tell when every user has arrived.
		for (int i = 0; i < user_ids.size(); i++) {
			if (!new_user_list.contains(user_ids.get(i))) {
				new_user_list.add(user_ids.get(i));
			}
		}
		// Matches users whose username is in the list, sorted by the "Name" field, starting with
		// the first window of skip 0 and limit 1000.
		newquery = ParseUser.getQuery();
		newquery.whereContainedIn("username", new_user_list);
		newquery.setLimit(newLimit);
		newquery.setSkip(newSkip);
		newquery.orderByAscending("Name");
		find(new_user_list);

	}
	
	/**
	* Runs the query, fetching further pages until all users are loaded
	**/

	public void find(final ArrayList<String> user_ids) {
		newquery.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> users, ParseException e) {
				if (e == null) {
					if ( users != null && users.size()>0)
					{				
						// Each page is appended, so the list is complete once its size equals
						// the number of distinct ids, or once a page comes back shorter than the
						// limit because some usernames match no user.
						alluserlist.addAll(users);
						if (alluserlist.size() == user_ids.size() || users.size() < newLimit)
						{	
							// Builds one row per loaded user, in the query's Name order rather
							// than the order of the ids.
							for (ParseUser user : alluserlist) {
								friend_user_id.add(user.getString("username"));
								friend_name.add(user.getString("Name"));
								// A user without a ProfilePicture file gets a null entry, which
								// Picasso shows as the placeholder.
								friend_photo.add(user.getParseFile("ProfilePicture") != null
										? user.getParseFile("ProfilePicture").getUrl() : null);
								// A null or empty Location is stored as "", so the adapter always
								// gets a non-null string to display.
								if (user.getString("Location") != null
										&& !user.getString("Location")
												.equalsIgnoreCase(""))
									friend_location.add(user
											.getString("Location"));
								else
									friend_location.add("");

								// The Job field is normalised the same way, so a null or empty job
								// becomes "".
								if (user.getString("Job") != null
										&& !user.getString("Job")
												.equalsIgnoreCase(""))
									friend_profession
											.add(user.getString("Job"));
								else
									friend_profession.add("");
								// A user counts as followed ("Yes") when the cached
								// Activity_Main.friend_list holds their username; anything else is
								// "No".
										if (Activity_Main.friend_list != null && Activity_Main.friend_list.size() > 0) {
											if (Activity_Main.friend_list
													.contains(user
															.getString("username")))					
														friend_friends.add("Yes");
													else
														friend_friends.add("No");
										} else
											friend_friends.add("No");
							}
							// The adapter keeps these list objects themselves, so later changes to
							// friend_friends show up after notifyDataSetChanged without building a
							// new adapter.
							adapter = new DisplayList_Adapter(
									getApplicationContext(), friend_name,
									friend_user_id,friend_friends,
									friend_photo,
									friend_location,
									friend_profession);
							listView1.setAdapter(adapter);
							if (cpds != null)
								cpds.dismiss();
						}
						else {
								// Worked example: a first page of exactly 1000 rows with more
								// distinct ids left gives skip 1000 and limit 2000 for the next
								// request, then skip 2000 and limit 3000.
								newSkip = newLimit;
								newLimit = newLimit + 1000;
								newquery.setLimit(newLimit);
								// The same username filter is applied again before the query is
								// rerun.
								newquery.whereContainedIn("username", user_ids);
								newquery.setSkip(newSkip);
								// Each further page is a new background request, and its callback
								// decides again whether to stop or continue.
								find(user_ids);
						}
					}else {
						// An empty page ends paging with a toast and closes the progress dialog.
						showtoast("try after sometime!");
						Log.e("1", "called");
						if (cpds != null)
							cpds.dismiss();
					}

				} else {
					// A Parse error shows a toast and logs the exception.
					showtoast("try after sometime!");
					Log.e("2", "" + e);
				}

			}
		});
	}

	/**
	* Show Toast pop ups
	**/
	
	private void showtoast(final String text) {
		// Posting to the UI thread lets this be called from background query and save callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
						.show();

			}
		});
	}
	
	/**
	* Adds the given user to the FollowerList of Passo_User_Id
	**/

	public void making_friends(final String userid){
		// Fetches the current user's record by Passo_Userid and decides whether userid is already
		// followed. The cached Activity_Main.friend_list is checked first, and the server's
		// FollowerList is used only when that cache is null.
		cpds = new Progress_Dialog(activity_context);
		cpds.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		cpds.show();
		db = new Database_Adapter(getApplicationContext());
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> users, ParseException e) {
				if (e == null) {
					if (users.size() != 0) {
						for (ParseUser user : users) {
							// The username is compared without regard to case before the record is
							// changed.
							if (user.getString("username").equalsIgnoreCase(
									Passo_Userid)) {
								boolean insert = false;
								// A record with no FollowerList yet is always treated as a new
								// follow.
								if (user.getList("FollowerList") != null) {
									if (Activity_Main.friend_list != null) {
										if (Activity_Main.friend_list
												.contains(userid)) { // Same
																		// User
																		// ID
											insert = false;
											showtoast("You are already following");

										} else {
											insert = true;
										}
									} else {

										if (user.getList("FollowerList")
												.contains(userid)) { // Same
																		// User
																		// ID
											insert = false;
											showtoast("You are already following");
										} else {
											insert = true;
										}
									}
								} else {
									insert = true;
								}
								if (insert) {
									// add appends userid to the array field on the local object,
									// and saveInBackground then sends the change to the server.
									user.add("FollowerList", userid); // Add to
																		// ParseDB
									user.saveInBackground(new SaveCallback() {

										@Override
										public void done(ParseException arg0) {
											if (arg0 == null) {
												// Runs only after a successful save: the name, photo
												// (or "" when null), location and job are looked up
												// through friend_user_id.indexOf(userid) and written
												// to the local friend table together with fixed
												// values.
												db.open();
												db.insertValuestofriendlist(
														friend_name
																.get(friend_user_id.indexOf(userid)),
														userid,
														friend_photo.get(friend_user_id.indexOf(userid)) != null
																? friend_photo.get(friend_user_id.indexOf(userid)) : "",
														"123123", "Yes", "",
														friend_location.get(
																friend_user_id
																		.indexOf(userid)),
														friend_profession
																.get(friend_user_id
																		.indexOf(userid)));
												// Creates the cache if needed so that later
												// duplicate checks in this session see the new id.
												if (Activity_Main.friend_list == null) {
													Activity_Main.friend_list = new ArrayList<String>();
												}
												Activity_Main.friend_list.add(userid);
												Toast.makeText(
														getApplicationContext(),
														"You started following "
																+ friend_name
																		.get(friend_user_id
																				.indexOf(userid)),
														Toast.LENGTH_SHORT)
														.show();
												// The row update runs on the UI thread inside a try
												// block, so any failure there, such as indexOf
												// returning -1 for an id not in the list, leaves the
												// list unchanged.
												runOnUiThread(new Runnable() {
													public void run() {

														try {
															friend_friends.set(
																	friend_user_id
																			.indexOf(userid),
																	"Yes");
															adapter.notifyDataSetChanged();
														} catch (Exception e) {

														}

													}
												});
												cpds.dismiss();
											} else {
												cpds.dismiss();
												showtoast("try after sometime!");
												Log.e("Error to follow ", "" + arg0);
											}
										}
									});
								} else {
									// When the id is already followed, the row is still marked
									// "Yes" so the display matches the stored state.
									cpds.dismiss();
									runOnUiThread(new Runnable() {
										public void run() {

											try {
												friend_friends
														.set(friend_user_id
																.indexOf(userid),
																"Yes");
												adapter.notifyDataSetChanged();

											} catch (Exception e) {

											}

										}
									});
								}
							}

						}
					} else {
						// No record matching Passo_Userid ends the request with a toast.
						cpds.dismiss();
						showtoast("try after sometime!");
					}
				} else {
					cpds.dismiss();
					showtoast("try after sometime!");
				}

			}

		});

	}
	
	/**
	* Custom Dialog defined
	**/

	public class Custom_Alert extends Dialog implements
			android.view.View.OnClickListener {

		/**
		 * Holds the activity that created the dialog, the id to follow, the message to show, and a
		 * database adapter separate from the activity's own.
		 */
		Activity context;
		public Button yes, no;
		TextView txtmsg;
		String userid;
		String statement;
		Database_Adapter db;

		public Custom_Alert(Activity context, String user_id, String str) {
			super(context);
			this.context = context;
			this.userid = user_id;
			this.statement = str;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.passotime_alert);
			txtmsg = (TextView) findViewById(R.id.textView1);
			txtmsg.setText(statement);
			yes = (Button) findViewById(R.id.button1);
			no = (Button) findViewById(R.id.button2);
			yes.setOnClickListener(this);
			no.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Whichever button is pressed, the dialog is dismissed at the end; button1 starts the
			// follow request first.
			switch (v.getId()) {
			case R.id.button1:
				making_friends(userid);
				break;
			case R.id.button2:
				dismiss();
				break;
			}
			dismiss();
		}

		/**
		* Adds the given user to the FollowerList of Passo_User_Id
		**/

		public void making_friends(final String userid) {
			// Follows the same steps as the activity's making_friends. It differs in using the
			// dialog's context for the database and the toast, storing empty strings for location
			// and job, and posting the row update through activity_context without a try block.
			cpds = new Progress_Dialog(activity_context);
			cpds.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			cpds.show();
			db = new Database_Adapter(context);
			ParseQuery<ParseUser> query = ParseUser.getQuery();
			query.whereEqualTo("username", Passo_Userid);
			query.findInBackground(new FindCallback<ParseUser>() {
				public void done(List<ParseUser> users, ParseException e) {
					if (e == null) {
						if (users.size() != 0) {
							for (ParseUser user : users) {
								if (user.getString("username").equalsIgnoreCase(
										Passo_Userid)) {
									boolean insert = false;
									if (user.getList("FollowerList") != null) {
										if (Activity_Main.friend_list != null) {
											if (Activity_Main.friend_list
													.contains(userid)) { // Same
																			// User
																			// ID
												insert = false;
												showtoast("You are already following");

											} else {
												insert = true;
											}
										} else {

											if (user.getList("FollowerList")
													.contains(userid)) { // Same
																			// User
																			// ID
												insert = false;
												showtoast("You are already following");
											} else {
												insert = true;
											}
										}

									} else {
										insert = true;
									}
									if (insert) {
										user.add("FollowerList", userid); // Add
																			// to
																			// Parse
																			// DB
										user.saveInBackground(new SaveCallback() {

											@Override
											public void done(ParseException arg0) {
												if (arg0 == null) {
													db.open();
													db.insertValuestofriendlist(
															friend_name
																	.get(friend_user_id
																			.indexOf(userid)),
															userid,
															friend_photo.get(friend_user_id.indexOf(userid)) != null
																	? friend_photo.get(friend_user_id.indexOf(userid)) : "",
															"123123", "Yes", "",
															"", "");

													if (Activity_Main.friend_list == null) {
														Activity_Main.friend_list = new ArrayList<String>();
													}
													Activity_Main.friend_list
															.add(userid);
													Toast.makeText(
															context,
															"You started following "
																	+ friend_name
																			.get(friend_user_id
																					.indexOf(userid)),
															Toast.LENGTH_SHORT)
															.show();
													activity_context
															.runOnUiThread(new Runnable() {
																public void run() {

																	friend_friends
																			.set(friend_user_id
																					.indexOf(userid),
																					"Yes");
																	adapter.notifyDataSetChanged();

																}
															});
													cpds.dismiss();
												} else {
													cpds.dismiss();
													showtoast("try after sometime!");
												}
											}
										});
									} else {
										cpds.dismiss();
										activity_context
												.runOnUiThread(new Runnable() {
													public void run() {

														friend_friends
																.set(friend_user_id
																		.indexOf(userid),
																		"Yes");
														adapter.notifyDataSetChanged();

													}
												});
									}
								}

							}
						} else {
							cpds.dismiss();
							showtoast("try after sometime!");
						}
					} else {
						cpds.dismiss();
						showtoast("try after sometime!");
					}

				}

			});
		}

	}

	/**
	* Display list adapter
	**/	
	public class DisplayList_Adapter extends ArrayAdapter<String> {
		/**
		 * number holds usernames (the activity passes friend_user_id), and each list is indexed by
		 * row position in step with name.
		 */
		Context mContext;
		ArrayList<String> name;
		ArrayList<String> friends;
		ArrayList<String> number;
		ArrayList<String> photo;
		ArrayList<String> location;
		ArrayList<String> profession;
		LayoutInflater mLayoutInfalter;
		/**
		 * The holder is a single field that each getView call overwrites; the click listeners
		 * capture position rather than the holder.
		 */
		ViewHolder holder = null;

		public class ViewHolder {

			TextView _txtuserName, _txtlocation, _txtprofession;
			LinearLayout _addlayout;
			CircleImageView _imgpro;
			ImageView _ic_add;

		}

		/**
		 * The argument order is name, ids, followed flags, photos, locations, jobs, and it differs
		 * from the field order, so callers must keep to this signature.
		 */
		public DisplayList_Adapter(Context c, ArrayList<String> name,
				ArrayList<String> number, ArrayList<String> friends,
				ArrayList<String> photo, ArrayList<String> location,
				ArrayList<String> profession) {
			// Passing name as the backing list makes the row count equal the number of names.
			super(c, R.layout.friends_items, name);
			this.mContext = c;
			this.name = name;
			this.number = number;
			this.photo = photo;
			this.friends = friends;
			this.location = location;
			this.profession = profession;
		
			mLayoutInfalter = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row replaces this fresh holder with the one stored in its tag, so only
			// newly inflated rows use it.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = mLayoutInfalter.inflate(R.layout.friends_items,
						null);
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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Picasso.with(mContext).load(photo.get(position))
			.placeholder(R.drawable.userfoto).into(holder._imgpro);
			holder._txtuserName.setText(name.get(position));
			holder._txtprofession.setText(profession.get(position));
			holder._txtprofession.setVisibility(View.VISIBLE);
			holder._txtlocation.setText(location.get(position));
			holder._txtlocation.setVisibility(View.VISIBLE);

			// Three states, checked in this order: an already followed user shows the unfollow
			// icon, the signed-in user's own row hides the add area, and any other row shows the
			// add icon.
			if (friends.get(position).equalsIgnoreCase("Yes")) {
				holder._addlayout.setVisibility(View.VISIBLE);
				holder._ic_add.setImageResource(R.drawable.unfriend);
			} else if (number.get(position).equalsIgnoreCase(Passo_Userid)) {
				holder._addlayout.setVisibility(View.GONE);
			} else {
				holder._addlayout.setVisibility(View.VISIBLE);
				holder._ic_add.setImageResource(R.drawable.friendddd);
			}
			holder._ic_add.setTag(holder);
			holder._addlayout.setTag(holder);
			holder._addlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is read again at click time, so a row that has just switched to
					// "Yes" shows the toast instead of sending another follow request.
					if (friends.get(position)
							.equalsIgnoreCase("Yes")) {
						Toast.makeText(mContext,
								"User can be removed only from following list",
								Toast.LENGTH_SHORT).show();
					} else {
						// This resolves to the activity's making_friends, not the Custom_Alert
						// version.
						making_friends(number.get(position));
					}
				}
			});
			// Tapping a name opens Activity_MyPost_ with the username under "MAA" and then closes
			// this screen. FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application
			// context rather than an activity.
			holder._txtuserName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("MAA", number.get(position));
					Intent i = new Intent(mContext, Activity_MyPost_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);
					activity_context.finish();
				}
			});
			
			return convertView;
		}

	}

	/**
	* Progress dialog defined
	**/
	
	public class Progress_Dialog extends Dialog {
		/**
		 * An untitled dialog showing the activity_recharge layout; callers make its window
		 * background transparent before calling show.
		 */
		public Progress_Dialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Set before the content view, as Android requires for window features.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_recharge);
		}

	}

}
