/*
 * Shows the users the signed-in user follows, with a search filter, and keeps a local copy of that
 * list in a database. The list is first loaded from the database into static parallel lists (id,
 * name, photo, friend flag, location, job) and shown at once. When online, a Parse query reads the
 * user's FollowerList, then fetches those users in pages of up to 1000. Each result is merged into
 * the same lists by user id, shown again and written back to the database. Leaving the screen by
 * back, home or destroy sends a broadcast that carries the static change flag.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.IndexableListView;
import com.RaldaDex.PassoTime.ListsAdapters.ListFriends_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_friends)
public class Activity_Friends extends Activity {

	IndexableListView friendlis;
	SharedPreferences preferences;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Six parallel lists where index i in each describes the same user. They must grow and shrink
	 * together, because the adapter, the search filter and the click handler all index them by the
	 * same position.
	 */
	public static ArrayList<String> friends_useridarray = null,
			friends_usernamearray = null, friends_userphotoarray = null,
			friends_myfriendlist = null, new_localmyfriends,
			friends_location = null, new_location,
			friends_profession = null, new_profession;
	/**
	 * Per-fetch server results, in the same parallel order. They are rebuilt at each call to
	 * getdata_background and then merged into the lists above.
	 */
	public static ArrayList<String> friends_useridarray_new = null,
			friends_usernamearray_new = null,
			friends_userphotoarray_new = null, friends_myfriendlist_new = null,
			friends_location_new = null, friends_profession_new = null;

	Database_Adapter db;
	Cursor crforfrineds;
	/**
	 * Filtered parallel lists built by setnewlist. Taps read new_useridlist1 while Whichtotake is
	 * "Search".
	 */
	public static ArrayList<String> new_usernamelist1 = null,
			new_useridlist1 = null, new_userphotolist1 = null;
	public static String change = "No", Whichtotake = "";

	@ViewById
	AutoCompleteTextView autoCompleteTextView1;

	@ViewById
	ImageView imgclosefrd;

	@ViewById
	TextView txtinternet;

	@ViewById
	LinearLayout progresslayout;

	/**
	 * Static handles to the running activity, so the static setcount_on_front can post to its UI
	 * thread.
	 */
	public static Activity friendlist_activty, mani;
	public static String Passo_Name = "", Passo_Userid = "";
	public static ListFriends_Adapter adapter;
	String follower_list[];
	ParseQuery<ParseUser> friends_query;

	@ViewById
	public static TextView textView1, txtnofrnds;
	/**
	 * Page size and offset for the follower query. getdata_background changes both when it asks
	 * for a further page.
	 */
	int limit = 1000;
	int skip = 0;
	/**
	 * Users gathered over all pages. It is not cleared between pages, so its size is compared with
	 * the full follower count.
	 */
	List<ParseUser> alluserlist = new ArrayList<ParseUser>();

	@Override
	protected void onDestroy() {
		// Tells the receiver in Wall whether the list changed, using the static change value. The
		// same broadcast is sent from callhome and onBackPressed.
		Intent inten = new Intent(getApplicationContext(),
				Wall.UpdateListView.class);
		inten.putExtra("Change", change);
		inten.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
		sendBroadcast(inten);
		finish();
		super.onDestroy();
	}

	@Click(R.id.action_home)
	public void callhome() {
		Intent inten = new Intent(getApplicationContext(),
				Wall.UpdateListView.class);
		inten.putExtra("Change", change);
		inten.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
		sendBroadcast(inten);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent inten = new Intent(getApplicationContext(),
				Wall.UpdateListView.class);
		inten.putExtra("Change", change);
		inten.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
		sendBroadcast(inten);
		finish();
		super.onBackPressed();
	}

	@AfterViews
	public void calledafterview() {
		friendlist_activty = this;
		Whichtotake = "";

		// Fast scroll needs the indexable list, which is found by the platform list id.
		friendlis = (IndexableListView) findViewById(android.R.id.list);
		friendlis.setFastScrollEnabled(true);

		mani = this;
		db = new Database_Adapter(this);

		// The screen opens in title mode, with the search box hidden and the search icon showing.
		textView1.setVisibility(View.VISIBLE);
		autoCompleteTextView1.setVisibility(View.GONE);
		imgclosefrd.setImageResource(R.drawable.search);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		getdata_locally();

		friendlis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				try {
					// Positions refer to the filtered lists while searching and to the full lists
					// otherwise. A position outside the list throws, and the catch drops the tap.
					if (Whichtotake.equalsIgnoreCase("Search")) {

						Bundle params = new Bundle();
						params.putString("MAA", new_useridlist1.get(position));
						Intent ints = new Intent(getApplicationContext(),
								Activity_MyPost_.class);
						ints.putExtras(params);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						startActivity(ints);

					} else {
						Bundle params = new Bundle();
						params.putString("MAA",
								friends_useridarray.get(position));
						Intent ints = new Intent(getApplicationContext(),
								Activity_MyPost_.class);
						ints.putExtras(params);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						startActivity(ints);

					}
				} catch (Exception e) {

				}
			}
		});

		search_setting();
	}

	public void search_setting() {
		autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit re-filters the shown list and marks the screen as searching, so later
				// taps read the filtered ids.
				autoCompleteTextView1.dismissDropDown();

				setnewlist(s.toString());
				Whichtotake = "Search";

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Whichtotake = "Search";
				autoCompleteTextView1.dismissDropDown();

			}

			@Override
			public void afterTextChanged(Editable s) {
				autoCompleteTextView1.dismissDropDown();
				Whichtotake = "Search";

			}
		});
	}

	public static void setcount_on_front(final int count) {
		try {
			friendlist_activty.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A count of zero leaves the title as it is, so an empty local table does not
					// overwrite the text. The method is called with the local row count and later
					// with the server follower count.
					if (count != 0) {
						Log.e("called", "from" + count);

						textView1.setText("Following - " + count);
					}

				}
			});
		} catch (Exception e) {
			Log.e("called", "from" + e);

		}

	}

	public void setnewlist(String newcha) {
		try {

			new_useridlist1 = new ArrayList<String>();
			new_usernamelist1 = new ArrayList<String>();
			new_userphotolist1 = new ArrayList<String>();
			new_localmyfriends = new ArrayList<String>();
			new_profession = new ArrayList<String>();
			new_location = new ArrayList<String>();

			// Builds new filtered parallel lists from the full ones. Index i is copied from all
			// six lists together so the filtered lists stay aligned.
			for (int i = 0; i < friends_usernamearray.size(); i++) {

				// Case-insensitive match at the start of the name or after a space, dot or comma.
				// For example, "ann" matches "Ann Lee", "Jo ann" and "Lee.ann" but not "Joanna".
				// An empty query matches every name.
				if (friends_usernamearray.get(i).toLowerCase()
						.startsWith(newcha.toLowerCase())
						|| friends_usernamearray.get(i).toLowerCase()
								.contains(" " + newcha.toLowerCase())
						|| friends_usernamearray.get(i).toLowerCase()
								.contains("." + newcha.toLowerCase())
						|| friends_usernamearray.get(i).toLowerCase()
								.contains("," + newcha.toLowerCase())

				) {
					new_useridlist1.add(friends_useridarray.get(i));
					new_usernamelist1.add(friends_usernamearray.get(i));
					new_userphotolist1.add(friends_userphotoarray.get(i));

					new_localmyfriends.add(friends_myfriendlist.get(i));

					new_profession.add(friends_profession.get(i));
					new_location.add(friends_location.get(i));

				}
			}

			adapter = new ListFriends_Adapter(getApplicationContext(),
					new_useridlist1, new_usernamelist1, new_userphotolist1,
					new_localmyfriends, new_location, new_profession);

			friendlis.setAdapter(adapter);
			progresslayout.setVisibility(View.GONE);
		} catch (Exception e) {

		}

	}

	public void getdata_locally() {
		db = new Database_Adapter(this);
		db.open();
		friends_useridarray = new ArrayList<String>();
		friends_usernamearray = new ArrayList<String>();
		friends_userphotoarray = new ArrayList<String>();
		friends_myfriendlist = new ArrayList<String>();
		friends_location = new ArrayList<String>();
		friends_profession = new ArrayList<String>();

		// A null or closed cursor is treated as having no local data. The list is then filled only
		// from the server, or the no-internet text is shown.
		crforfrineds = db.getAlldatafromfriends();

		if (crforfrineds == null || crforfrineds.isClosed()) {
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				progresslayout.setVisibility(View.VISIBLE);
				txtinternet.setVisibility(View.GONE);
				fetch_from_server();
			} else {
				txtinternet.setVisibility(View.VISIBLE);
			}
		} else {

			while (crforfrineds.moveToNext()) {

				friends_usernamearray.add(crforfrineds.getString(0));
				friends_useridarray.add(crforfrineds.getString(1));
				friends_userphotoarray.add(crforfrineds.getString(2));

				// Column 3 of the cursor is not read. The columns used map to name, id, photo,
				// friend flag, location and job.
				friends_myfriendlist.add(crforfrineds.getString(4));

				friends_location.add(crforfrineds.getString(5));
				friends_profession.add(crforfrineds.getString(6));

			}

			adapter = new ListFriends_Adapter(getApplicationContext(),
					friends_useridarray, friends_usernamearray,
					friends_userphotoarray, friends_myfriendlist,
					friends_location, friends_profession);
			friendlis.setAdapter(adapter);
			friendlis.setVisibility(View.VISIBLE);
			progresslayout.setVisibility(View.GONE);

			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			setcount_on_front(friends_useridarray.size());
			if (isInternetPresent) {
				// The list is already on screen from local data, so the progress view only covers
				// an empty list while the server fetch runs.
				if (friends_useridarray.size() > 0)
					progresslayout.setVisibility(View.GONE);
				else
					progresslayout.setVisibility(View.VISIBLE);

				txtinternet.setVisibility(View.GONE);
				fetch_from_server();
			} else {
				txtinternet.setVisibility(View.VISIBLE);
			}
		}

	}

	public void fetch_from_server() {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				// The background task only starts the Parse query. The real work runs in the
				// callback after doInBackground has returned null.
				ParseQuery<ParseUser> query = ParseUser.getQuery();

				query.whereEqualTo("username", Passo_Userid);

				query.findInBackground(new FindCallback<ParseUser>() {

					@Override
					public void done(List<ParseUser> me, ParseException e) {

						if (e == null) {

							if (me != null && me.size() > 0) {
								for (ParseUser i : me) {
									// Only a non-empty FollowerList goes on to the user fetch.
									// Without one, the no-friends text is shown.
									if (i.getList("FollowerList") != null
											&& i.getList("FollowerList").size() > 0) {
										for (int j = 0; j < i.getList(
												"FollowerList").size(); j++) {
											follower_list = (String[]) i
													.getList("FollowerList")
													.toArray(
															new String[i
																	.getList(
																			"FollowerList")
																	.size()]);

										}

										// follower_list now holds every FollowerList entry as a
										// String. The title shows the follower count even before
										// the user details arrive.
										fetch_updates_of_user(follower_list);
										setcount_on_front(follower_list.length);
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												txtnofrnds
														.setVisibility(View.GONE);

											}
										});
									} else {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												txtnofrnds
														.setVisibility(View.VISIBLE);

											}
										});

									}

								}
							} else {
								showtoast("You don't have friends");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										txtnofrnds.setVisibility(View.VISIBLE);
										progresslayout
												.setVisibility(View.GONE);
									}
								});
							}
						} else {
							showtoast("try after sometime!");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progresslayout.setVisibility(View.GONE);
								}
							});
						}

					}
				});

				return null;
			}
		}.execute("");
	}

	public void fetch_updates_of_user(String friends_list_id[]) {
		if (friends_list_id != null) {

			ArrayList<String> username_list;
			username_list = new ArrayList<String>(
					Arrays.asList(friends_list_id));
			Log.e("All friends size", "" + friends_list_id.length);

			friends_query = ParseUser.getQuery();
			// The first page uses limit 1000 and skip 0. The query is ordered by Name, so pages
			// are taken in a stable order.
			friends_query.setLimit(limit);
			friends_query.setSkip(skip);
			friends_query.whereContainedIn("username", username_list);
			friends_query.orderByAscending("Name");

			getdata_background(friends_query, friends_list_id);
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
	 * Results accumulate in alluserlist across calls. Only when their number equals
	 * finalfriendslist.length, or a page comes back short, are they merged, shown and saved.
	 */
	public void getdata_background(final ParseQuery<ParseUser> myfriendslist,
			final String[] finalfriendslist) {

		// The per-fetch lists are reset on each page. Only the final pass, which reads the whole
		// of alluserlist, fills them for merging.
		friends_useridarray_new = new ArrayList<String>();
		friends_usernamearray_new = new ArrayList<String>();
		friends_userphotoarray_new = new ArrayList<String>();
		friends_myfriendlist_new = new ArrayList<String>();
		friends_location_new = new ArrayList<String>();
		friends_profession_new = new ArrayList<String>();

		myfriendslist.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> myuserlist, ParseException e) {
				if (e == null) {
					// An empty first page is treated as a failure. An empty later page still
					// continues, because earlier pages are already in alluserlist.
					if (myuserlist != null
							&& (myuserlist.size() > 0 || !alluserlist.isEmpty())) {
						alluserlist.addAll(myuserlist);
						if (alluserlist.size() == finalfriendslist.length
								|| myuserlist.size() < limit) {
							for (ParseUser i : alluserlist) {

								friends_usernamearray_new
										.add(i.getString("Name"));
								friends_useridarray_new.add(i
										.getString("username"));
								// A user without a ProfilePicture file gets "", which the list shows
								// as the default picture.
								friends_userphotoarray_new.add(i.getParseFile("ProfilePicture") != null ? i.getParseFile(
										"ProfilePicture").getUrl().toString() : "");

								// Every user returned by the server is marked "Yes" in the friend
								// flag.
								friends_myfriendlist_new.add("Yes");

								// A missing or empty Location or Job is stored as "", so each
								// parallel list gets one entry per user.
								if (i.getString("Location") != null
										&& !i.getString("Location")
												.equalsIgnoreCase("")) {
									friends_location_new.add(
											i.getString("Location"));
								} else {
									friends_location_new.add("");

								}
								if (i.getString("Job") != null
										&& !i.getString("Job")
												.equalsIgnoreCase("")) {
									friends_profession_new.add(
											i.getString("Job"));
								} else {
									friends_profession_new.add("");

								}
							}
							for (int i = 0; i < friends_useridarray_new.size(); i++) {

								// Merges by user id. A known id has its five other fields
								// overwritten at that id's index, and a new id is appended to all
								// six lists. For example, local ids [a, b] with server ids [b, c]
								// give [a, b, c], with b refreshed. Ids missing from the server
								// result are left in place.
								if (friends_useridarray
										.contains(friends_useridarray_new.get(i))) {
									friends_usernamearray.set(
											friends_useridarray
													.indexOf(friends_useridarray_new
															.get(i)),
											friends_usernamearray_new.get(i));
									friends_userphotoarray
											.set(friends_useridarray
													.indexOf(friends_useridarray_new
															.get(i)),
													friends_userphotoarray_new
															.get(i));

									friends_myfriendlist
											.set(friends_useridarray
													.indexOf(friends_useridarray_new
															.get(i)),
													friends_myfriendlist_new
															.get(i));
									friends_location.set(friends_useridarray
											.indexOf(friends_useridarray_new
													.get(i)),
											friends_location_new.get(i));

									friends_profession
											.set(friends_useridarray
													.indexOf(friends_useridarray_new
															.get(i)),
													friends_profession_new
															.get(i));

								} else {
									friends_usernamearray
											.add(friends_usernamearray_new
													.get(i));
									friends_useridarray
											.add(friends_useridarray_new.get(i));
									friends_userphotoarray
											.add(friends_userphotoarray_new
													.get(i));
									friends_myfriendlist
											.add(friends_myfriendlist_new.get(i));
									friends_location.add(friends_location_new
											.get(i));
									friends_profession
											.add(friends_profession_new.get(i));

								}

							}

							// The adapter is rebuilt on the UI thread with the merged full lists.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter = new ListFriends_Adapter(
											getApplicationContext(),
											friends_useridarray,
											friends_usernamearray,
											friends_userphotoarray,
											friends_myfriendlist,
											friends_location, friends_profession);
									friendlis.setAdapter(adapter);
									friendlis.setVisibility(View.VISIBLE);
									progresslayout.setVisibility(View.GONE);
								}
							});

							// The merged lists are persisted after the UI update has been posted.
							insertintolocal();

						} else {

							// Not all followers received yet: query the next page
							skip = limit;
							// After the first page this gives skip 1000 and limit 2000. The new
							// query keeps the same follower filter and order.
							limit = limit + 1000;

							ArrayList<String> username_list;
							username_list = new ArrayList<String>(
									Arrays.asList(finalfriendslist));

							friends_query = ParseUser.getQuery();
							friends_query.setLimit(limit);
							friends_query.setSkip(skip);
							friends_query.orderByAscending("Name");
							friends_query.whereContainedIn("username",
									username_list);

							getdata_background(friends_query, finalfriendslist);

						}
					} else {
						// A null result list, or an empty list with nothing gathered yet, ends
						// with a toast and hides the progress view.
						showtoast("try after sometime!");

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progresslayout.setVisibility(View.GONE);
							}
						});
					}
				} else {
					showtoast("try after sometime!");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progresslayout.setVisibility(View.GONE);
						}
					});
				}

			}
		});

	}

	public void insertintolocal() {

		Log.e("All friends_useridarray size", "" + friends_useridarray.size());
		// The database is opened on the calling thread and closed by the background task after the
		// last row.
		db.open();
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				try {
					// Upsert by user id: an existing row (count not 0) is updated, otherwise a row
					// is inserted. A failed insert is ignored for that user only. Any other
					// exception stops the loop, is logged and skips the close.
					for (int ul = 0; ul < friends_useridarray.size(); ul++) {

						Cursor crcheck = db.getUserdata(friends_useridarray
								.get(ul));

						if (crcheck.getCount() != 0) {
							db.updatefriendlist(
									friends_usernamearray.get(ul),
									friends_useridarray.get(ul),
									friends_userphotoarray.get(ul).toString(),
									"123123", friends_myfriendlist.get(ul),
									friends_location.get(ul),
									friends_profession.get(ul));
						} else {
							try {

								db.insertValuestofriendlist(
										friends_usernamearray.get(ul),
										friends_useridarray.get(ul),
										friends_userphotoarray.get(ul),
										"123123", friends_myfriendlist.get(ul),
										"", friends_location.get(ul),
										friends_profession.get(ul));
							} catch (Exception e) {

							}
						}
					}
					db.close();
				} catch (Exception e) {
					Log.e("error to insert ", "" + e);

				}

				return null;
			}
		}.execute("");

	}

	public void showtoast(final String str) {
		// Toasts are posted to the UI thread because callers include background callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str,
						500).show();

				
			}
		});
		

	}

	@Click(R.id.imgclosefrd)
	public void search() {

		// The search text is cleared on every press, both when opening and when closing search.
		autoCompleteTextView1.setText("");

		// A value of 0 is View.VISIBLE, so a visible title means search is being opened. Otherwise
		// search is being closed.
		if (textView1.getVisibility() == 0) {

			textView1.setVisibility(View.GONE);
			autoCompleteTextView1.setVisibility(View.VISIBLE);
			imgclosefrd.setImageResource(R.drawable.cancle);

			// Name suggestions come from the full name list as it is at the moment search opens.
			ArrayAdapter<String> adapterse = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, friends_usernamearray);
			autoCompleteTextView1.setAdapter(adapterse);

		} else {

			textView1.setVisibility(View.VISIBLE);
			autoCompleteTextView1.setVisibility(View.GONE);
			imgclosefrd.setImageResource(R.drawable.search);

		}
	}

}
