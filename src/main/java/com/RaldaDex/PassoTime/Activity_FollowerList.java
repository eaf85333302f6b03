/*
 * Shows the users whose "FollowerList" array on the Parse user table contains a given user id, and
 * lets the signed-in user follow any of them. Once the views are bound, a paged query collects the
 * usernames of those users. A second paged query, sorted by "Name", then fetches their profiles,
 * and the results are spread into six parallel string lists that feed DisplayList_Adapter. Tapping
 * an unfollowed row's add button runs making_friends. It appends that user to the signed-in user's
 * own FollowerList, saves it, records the follow in the local database and in the shared
 * Activity_Main.friend_list cache, and then flips the row to followed. The lists, paging counters
 * and adapter are activity fields shared by the network callbacks, the adapter and both dialog
 * classes.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.PushNotification;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_follower_list)
public class Activity_FollowerList extends Activity {
	/**
	 * Passo_Userid is the signed-in user's id read from preferences, and userid is the profile
	 * whose followers are listed; both are static, and the adapter and dialogs read Passo_Userid
	 * directly.
	 */
	public static String Passo_Userid, userid = "";
	SharedPreferences preferences;
	/**
	 * Six of these lists are parallel: index i in friend_user_id, friend_name, friend_photo,
	 * friend_friends, friend_location and friend_profession all describe the same user, and
	 * making_friends finds a user's entries through friend_user_id.indexOf. all__followers_ids
	 * holds the usernames gathered by the first query.
	 */
	ArrayList<String> friend_user_id, friend_name, friend_photo,
			friend_friends, friend_location, friend_profession,
			all__followers_ids;
	@ViewById
	ListView listView1;

	@ViewById
	TextView textView1, txtinternet, txtnofrnds;

	ConnectionDetector cd;
	boolean isInternetPresent = false;
	/**
	 * Static handle to this activity, used as the owner of progress dialogs and, from
	 * Custom_Alert, to post UI work.
	 */
	public static Activity mani;
	/**
	 * The progress dialog currently shown by a follow request; a new one replaces it on each call.
	 */
	public static Progress_Dialog cpds;
	DisplayList_Adapter adapter;
	ParseQuery<ParseUser> query, friends_query;
	Database_Adapter db;

	@ViewById
	LinearLayout progresslayout;
	public static String change = "No";
	/**
	 * Page size and running offset for the FollowerList query; the offset grows only while full
	 * pages keep coming back.
	 */
	int limit_to_check = 1000, skip_to_check = 0;
	/**
	 * Collects every page of the FollowerList query across the recursive find_query calls.
	 */
	List<ParseUser> all_users_list = new ArrayList<ParseUser>();
	/**
	 * Page size and running offset for the profile query in find_all_users_data.
	 */
	int limit = 1000, skip = 0;
	/**
	 * Collects every page of the profile query across the recursive get_data_in_bg calls.
	 */
	List<ParseUser> all_user_of_list = new ArrayList<ParseUser>();

	@AfterViews
	public void onCreate() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty string is used when no id has been stored.
		Passo_Userid = preferences.getString("UserId", "");
		Bundle b = getIntent().getExtras();
		// Another screen can pass a profile id under "ID"; with no extras at all, the signed-in
		// user's own followers are shown.
		if (b != null) {
			userid = b.getString("ID");
		} else {
			userid = Passo_Userid;
		}
		mani = (Activity) Activity_FollowerList.this;
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// Without a connection no query is started, so the lists stay unset and only the offline
		// message is visible.
		if (isInternetPresent) {
			progresslayout.setVisibility(View.VISIBLE);
			txtinternet.setVisibility(View.GONE);

			check_me_in_following();
		} else {
			txtinternet.setVisibility(View.VISIBLE);
			progresslayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Resets the lists that will hold the results, then builds the first query for users whose
	 * FollowerList array contains userid, one page at a time starting at skip_to_check.
	 */
	public void check_me_in_following() {
		friend_user_id = new ArrayList<String>();
		friend_name = new ArrayList<String>();
		friend_friends = new ArrayList<String>();

		friend_photo = new ArrayList<String>();
		friend_location = new ArrayList<String>();
		friend_profession = new ArrayList<String>();
		all__followers_ids = new ArrayList<String>();
		query = ParseUser.getQuery();
		// whereContainedIn takes a collection, so the single id is wrapped in a one-element list.
		ArrayList<String> str = new ArrayList<String>();
		str.add(userid);
		query.whereContainedIn("FollowerList", str);
		query.setLimit(limit_to_check);
		query.setSkip(skip_to_check);
		find_query();
	}

	/**
	 * Runs the current page. Each full page of 1000 moves the skip forward by 1000 and runs again,
	 * so 2300 matches take three calls returning 1000, 1000 and 300. Only the short last page
	 * moves on to collecting usernames.
	 */
	public void find_query() {
		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> users, ParseException e) {
				if (e == null) {

					all_users_list.addAll(users);
					// a full page means there may be more, fetch the next one
					if (users.size() == limit_to_check) {
						skip_to_check += limit_to_check;
						query.setLimit(limit_to_check);
						query.setSkip(skip_to_check);
						find_query();
					} else {
						// Each matched user contributes its username; an empty result still
						// reaches find_all_users_data, which then shows the no-followers text.
						if (all_users_list != null && all_users_list.size() > 0) {

							for (ParseUser user : all_users_list) {
								all__followers_ids.add(user
										.getString("username"));
							}
							find_all_users_data(all__followers_ids);
						} else {
							find_all_users_data(all__followers_ids);
							Log.e("total size ", " null or 0");
						}

					}

				} else {
					Log.e("error ", "" + e);
					showtoast("try after sometimes!");

				}
			}

		});
	}

	/**
	 * Posts the toast to the UI thread so network callbacks can call it.
	 */
	public void showtoast(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, 500).show();
			}
		});
	}

	/**
	 * Looks up the full user records for the given usernames, sorted ascending by Name so rows
	 * appear alphabetically, and pages with limit and skip. An empty list skips the network and
	 * shows the no-followers message instead.
	 */
	public void find_all_users_data(ArrayList<String> list_of_follower) {
		if (list_of_follower.size() > 0) {
			friends_query = ParseUser.getQuery();
			friends_query.whereContainedIn("username", list_of_follower);
			friends_query.setLimit(limit);
			friends_query.setSkip(skip);
			friends_query.orderByAscending("Name");
			get_data_in_bg(list_of_follower);
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					txtnofrnds.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Accumulates pages in all_user_of_list until the stop test passes. It then turns every
	 * collected user, in query order, into one entry in each parallel list.
	 */
	public void get_data_in_bg(final ArrayList<String> list_of_follower) {
		friends_query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> users, ParseException e) {
				if (e == null) {

					if (users != null && users.size() > 0) {
						// For 1500 names that all match, page one returns 1000; 1000 is not 1500
						// and the page is full, so skip becomes 1000. Page two returns 500, which
						// is short, so rows are built from all 1500 users.
						all_user_of_list.addAll(users);
						// Rows are built once every follower name has a matching user, or once a
						// page comes back shorter than the limit because some names match no user.
						if (all_user_of_list.size() == list_of_follower.size() || users.size() < limit) {
							for (ParseUser user_of : all_user_of_list) {
								friend_user_id.add(user_of
										.getString("username"));
								friend_name.add(user_of.getString("Name"));
								// A user without a ProfilePicture file gets a null URL, which
								// keeps the photo list aligned with the others.
								friend_photo.add(user_of.getParseFile("ProfilePicture") != null
										? user_of.getParseFile("ProfilePicture").getUrl() : null);
								// Yes when the user is already in the signed-in user's follow
								// cache or local table; the adapter picks the row's icon from this
								// flag.
								if (checkinfriendlist(user_of
										.getString("username"))) {
									friend_friends.add("Yes");
								} else {
									friend_friends.add("No");
								}

								// A missing or empty Location becomes an empty string, so every
								// list keeps exactly one entry per user.
								if (user_of.getString("Location") != null
										&& !user_of.getString("Location")
												.equalsIgnoreCase("")) {
									friend_location.add(user_of
											.getString("Location"));
								} else {
									friend_location.add("");
								}

								// Job follows the same rule as Location.
								if (user_of.getString("Job") != null
										&& !user_of.getString("Job")
												.equalsIgnoreCase("")) {
									friend_profession.add(user_of
											.getString("Job"));
								} else {
									friend_profession.add("");
								}
							}

							// The adapter keeps references to these same list objects, so later
							// changes to friend_friends appear after notifyDataSetChanged.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									textView1.setText("Follower - "
											+ friend_user_id.size());

									adapter = new DisplayList_Adapter(
											getApplicationContext(),
											friend_name, friend_user_id,
											friend_friends, friend_photo,
											friend_location, friend_profession);
									listView1.setAdapter(adapter);
									listView1.setVisibility(View.VISIBLE);
									progresslayout.setVisibility(View.GONE);
								}
							});

						} else {
							// The next page starts after the rows already fetched.
							skip += limit;
							friends_query.setLimit(limit);
							friends_query.setSkip(skip);
							get_data_in_bg(list_of_follower);
						}

					} else {
						// An empty page ends the chain with a toast and a hidden spinner, and no
						// rows are built.
						Log.e("error 3", "" + e);
						showtoast("try after sometimes!");
						progresslayout.setVisibility(View.GONE);
					}
				} else {
					Log.e("error 2", "" + e);
					showtoast("try after sometimes!");
				}
			}
		});
	}

	/**
	 * Row adapter over the parallel lists. Because it extends ArrayAdapter over the names list,
	 * the row count is the number of names. The constructor's number parameter receives the
	 * usernames list.
	 */
	public class DisplayList_Adapter extends ArrayAdapter<String> {
		Context mContext;
		LayoutInflater mLayoutInfalter;
		/**
		 * A single holder field shared by all rows; getView reassigns it on every call.
		 */
		ViewHolder holder = null;
		ArrayList<String> name, photo, friends, number, location, profession;

		public DisplayList_Adapter(Context c, ArrayList<String> name,
				ArrayList<String> number, ArrayList<String> friends,
				ArrayList<String> photo, ArrayList<String> location,
				ArrayList<String> profession) {
			super(c, R.layout.friends_items, name);

			mContext = c;
			this.name = name;
			this.number = number;
			this.photo = photo;
			this.friends = friends;
			this.location = location;
			this.profession = profession;
			mLayoutInfalter = ((LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			// A recycled row keeps its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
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

			// Followed rows show the unfriend icon. Unfollowed rows show the follow icon, unless
			// the row is the signed-in user, whose button is hidden.
			if (friends.get(position).equalsIgnoreCase("Yes")) {
				holder._addlayout.setVisibility(View.VISIBLE);
				holder._ic_add.setImageResource(R.drawable.unfriend);
			} else {
				if (number.get(position).equalsIgnoreCase(Passo_Userid)) {
					holder._addlayout.setVisibility(View.GONE);
				} else {
					holder._addlayout.setVisibility(View.VISIBLE);

					holder._ic_add.setImageResource(R.drawable.friendddd);
				}
			}

			holder._ic_add.setTag(holder);
			holder._addlayout.setTag(holder);

			// The listener captures this call's position and reads the lists when tapped. For a
			// followed row it only shows a toast, because removal is done from the following list.
			holder._addlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (friends.get(position).equalsIgnoreCase("Yes")) {
						Toast.makeText(mContext,
								"User can be removed only from following list",
								Toast.LENGTH_SHORT).show();
					} else {

						making_friends(number.get(position));
					}
				}
			});
			// Opens Activity_MyPost_ with this row's username under "MAA". FLAG_ACTIVITY_NEW_TASK
			// is required because mContext is the application context, not an activity.
			holder._txtuserName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("MAA", number.get(position));
					Intent i = new Intent(mContext, Activity_MyPost_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip the id lookups.
		 */
		public class ViewHolder {
			TextView _txtuserName, _txtlocation, _txtprofession;
			CircleImageView _imgpro;
			ImageView _ic_add;
			LinearLayout _addlayout;
		}
	}

	/**
	 * Title-less dialog with the activity_recharge layout, shown as a busy indicator while a
	 * follow is being saved.
	 */
	public class Progress_Dialog extends Dialog {
		public Progress_Dialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_recharge);
		}
	}

	/**
	 * Follows userid on behalf of the signed-in user. It fetches the signed-in user's record,
	 * decides whether userid is new, appends it and saves, and then mirrors the change locally.
	 * The parameter shadows the static userid field, so here it means the row being followed.
	 */
	public void making_friends(final String userid) {
		cpds = new Progress_Dialog(mani);
		// ColorDrawable(0) is a fully transparent colour, so only the layout's own content is
		// visible.
		cpds.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		cpds.show();
		db = new Database_Adapter(getApplicationContext());
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> users, ParseException e) {
				if (e == null) {
					if (users.size() != 0) {
						for (final ParseUser user : users) {
							if (user.getString("username").equalsIgnoreCase(
									Passo_Userid)) {
								// The cached Activity_Main.friend_list decides when it exists;
								// otherwise the server's FollowerList is checked. A user with no
								// FollowerList yet always gets the insert.
								boolean insert = false;
								if (user.getList("FollowerList") != null) {
									if (Activity_Main.friend_list != null) {
										if (Activity_Main.friend_list
												.contains(userid)) {
											insert = false;
											showtoast("You are already following");
										} else {
											insert = true;
										}
									} else {
										if (user.getList("FollowerList")
												.contains(userid)) {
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
									// add appends to the array field on this object, and the
									// change reaches the server only through the save below.
									user.add("FollowerList", userid);
									user.saveInBackground(new SaveCallback() {
										@Override
										public void done(ParseException arg0) {
											if (arg0 == null) {
												// Sends the followed user a push notification that
												// the signed-in user started following them.
												new PushNotification().sendnotification(userid, userid, "Following", " started following you", "", Passo_Userid, Activity_Main.Passo_Name);
												db.open();
												// The local friend row is built from the parallel
												// lists at the followed user's index, and a null
												// photo URL is stored as an empty string.
												db.insertValuestofriendlist(
														friend_name
																.get(friend_user_id
																		.indexOf(userid)),
														userid,
														friend_photo.get(friend_user_id.indexOf(userid)) != null
																? friend_photo.get(friend_user_id.indexOf(userid)) : "",
														"123123",
														"Yes",
														"",
														friend_location.get(friend_user_id
																.indexOf(userid)),
														friend_profession.get(friend_user_id
																.indexOf(userid)));

												// The shared cache is created on first use, so later
												// checkinfriendlist calls see this follow without
												// reading the database.
												if (Activity_Main.friend_list == null)
													Activity_Main.friend_list = new ArrayList<String>();
												Activity_Main.friend_list
														.add(userid);
												Toast.makeText(
														getApplicationContext(),
														"You started following "
																+ friend_name
																		.get(friend_user_id
																				.indexOf(userid)),
														Toast.LENGTH_SHORT)
														.show();
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														// Marks the row followed and redraws it. If userid
														// is not in friend_user_id, indexOf returns -1 and
														// set throws; this catch absorbs that, as it does a
														// null adapter.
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
												cpds.dismiss();
											} else {
												cpds.dismiss();
												showtoast("try after sometime!");
												Log.e("Error to follow ", ""
														+ arg0);

											}
										}
									});
								} else {
									// Already following, so nothing is saved, but the row is still
									// marked followed so its icon matches the server.
									cpds.dismiss();
									runOnUiThread(new Runnable() {

										@Override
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

	/**
	 * Confirmation dialog that shows statement with yes and no buttons; yes follows the stored
	 * userid through its own making_friends.
	 */
	public class Custom_Alert extends Dialog implements View.OnClickListener {
		Database_Adapter db;
		public Button yes, no;
		Activity context;
		String userid, statement;
		TextView txtmsg;

		public Custom_Alert(Activity context, String userid, String statement) {
			super(context);

			this.context = context;
			this.userid = userid;
			this.statement = statement;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
			switch (v.getId()) {
			case R.id.button1:
				making_friends(userid);
				break;
			case R.id.button2:
				dismiss();
				break;
			default:
				break;
			}
			// Runs after either button, so the dialog closes whichever one is pressed.
			dismiss();
		}

		/**
		 * Same flow as the activity's making_friends, except that no push notification is sent,
		 * the database and toast use the dialog's activity, and the row update goes through mani
		 * without a catch.
		 */
		public void making_friends(final String userid) {
			cpds = new Progress_Dialog(mani);
			cpds.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			cpds.show();
			db = new Database_Adapter(context);
			ParseQuery<ParseUser> query = ParseUser.getQuery();
			query.whereEqualTo("username", Passo_Userid);
			query.findInBackground(new FindCallback<ParseUser>() {

				@Override
				public void done(List<ParseUser> users, ParseException e) {
					if (e == null) {
						if (users.size() != 0) {
							for (final ParseUser user : users) {
								if (user.getString("username")
										.equalsIgnoreCase(Passo_Userid)) {
									boolean insert = false;
									if (user.getList("FollowerList") != null) {
										if (Activity_Main.friend_list != null) {
											if (Activity_Main.friend_list
													.contains(userid)) {
												insert = false;
												showtoast("You are already following");
											} else {
												insert = true;
											}
										} else {
											if (user.getList("FollowerList")
													.contains(userid)) {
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
										user.add("FollowerList", userid);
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
															"123123",
															"Yes",
															"",
															friend_location
																	.get(friend_user_id
																			.indexOf(userid)),
															friend_profession
																	.get(friend_user_id
																			.indexOf(userid)));
													if (Activity_Main.friend_list == null)
														Activity_Main.friend_list = new ArrayList<String>();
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
													mani.runOnUiThread(new Runnable() {

														@Override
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
													Log.e("Error to follow ",
															"" + arg0);

												}
											}
										});
									} else {
										cpds.dismiss();
										mani.runOnUiThread(new Runnable() {

											@Override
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
	 * Returns true when userid is in the shared follow cache. Only when that cache is null or
	 * empty does it fall back to the local friend table, where any row for userid counts. Each
	 * path closes the cursor and database, and any exception yields false.
	 */
	public boolean checkinfriendlist( String userid) {
		boolean check_f = false;
		try {
			if (Activity_Main.friend_list != null
					&& Activity_Main.friend_list.size() > 0) {
				if (Activity_Main.friend_list.contains(userid)) {
					check_f = true;
				} else {
					check_f = false;
				}
			} else {

				Database_Adapter db = new Database_Adapter(getApplicationContext());
				db.open();
				// A cursor with one or more rows means the user is already followed; zero rows
				// means not followed.
				Cursor c = db.getUserdata(userid);
				if (c != null && !c.isClosed()) {
					try {
						if (c.getCount() != 0) {
							c.close();
							db.close();
							check_f = true;
						} else {
							c.close();
							db.close();
							check_f = false;
						}
					} catch (Exception e) {
						c.close();
						db.close();
						check_f = false;
					}
				} else {
					c.close();
					db.close();
					check_f = false;
				}
			}
		} catch (Exception e) {
		}

		return check_f;
	}
}
