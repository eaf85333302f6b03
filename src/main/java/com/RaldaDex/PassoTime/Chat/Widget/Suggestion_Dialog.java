/*
 * Shows a swipeable list of people the signed-in user might follow, and fetches more as rows are
 * used up. Six parallel static lists hold one suggestion per index: id, name, location, photo,
 * profession and a progress marker. The adapter reads those same list objects, so every edit must
 * touch all six at one index and then call notifyDataSetChanged. fecth_data picks a suggestion
 * source from the static counter current, and the receiver for the local "Suggested" broadcast
 * merges each batch in, advances current and asks the next source when a batch is empty. A
 * left-to-right swipe or the follow button runs followthis, which appends the id to the user's
 * FollowerList on Parse and then slides the row out through remove_follower; a right-to-left swipe
 * or skip runs skipthis, and either path requests another batch once the list is empty.
 */
package com.RaldaDex.PassoTime.Chat.Widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_MyPost_;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_Search_;
import com.RaldaDex.PassoTime.Activity_View_Profile_;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.FAQ.SwipeDetector;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.Suggestions.City_Sugessions;
import com.RaldaDex.PassoTime.Suggestions.Contact_Sugessions;
import com.RaldaDex.PassoTime.Suggestions.Follower_Sugessions;
import com.RaldaDex.PassoTime.Suggestions.Random_Sugessions;
import com.RaldaDex.PassoTime.Suggestions.State_Sugessions;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class Suggestion_Dialog extends Activity {
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public static Database_Adapter db;
	public static ImageView img_profile;
	public static TextView txt_name;
	public static TextView txt_location;
	public static TextView txt_occupation;
	public static LinearLayout lnt_cancle;
	public static SharedPreferences preferences;
	public static Context context;
	public static Progress_Dialog progress_dialog;
	/**
	 * Parallel lists where index i in each describes the same suggested user. Sugession_Adapter
	 * counts rows by the name list, so if any other list were shorter, getView would read past its
	 * end.
	 */
	public static ArrayList<String> arr_fetch_username;
	public static ArrayList<String> arr_fetch_userlocation;
	public static ArrayList<String> arr_fetch_userpohoto;
	public static ArrayList<String> arr_fetch_userprofession;
	public static ArrayList<String> arr_fetch_userid;
	/**
	 * Holds the row's user id while a follow request for that row is running, and "" otherwise.
	 * followthis sets it, and each failure path of add_to_my_friends resets it by looking the row
	 * up by id.
	 */
	public static ArrayList<String> arr_fetch_progress;
	public static ArrayList<String> my_friends;
	/**
	 * Read from the default SharedPreferences in onCreate; a missing key leaves the empty string.
	 */
	public static String Passo_Userid;
	public static String Passo_Name;
	public static String my_location;
	public static String my_profession;
	// flag for Internet connection status
	public static boolean isInternetPresent = false;

	/**
	 * Kept static so static methods and Parse callbacks can load animations, open the database and
	 * show toasts; it refers to the most recently created instance.
	 */
	public static Activity activity_context;

	// Connection detector class
	ConnectionDetector cd;
	public static TextView txt_go;

	public static RelativeLayout parentView;
	public static ListView lst_friend;
	int screenCenter;
	int windowwidth;

	int x_cord, y_cord;
	int x, y;
	float alphaValue = 0.0f;
	/**
	 * Rebuilt by setting_lists and by the receiver's first non-empty batch; the static methods
	 * notify it after editing the lists.
	 */
	public static Sugession_Adapter adapter;
	public static Activity my_activity;
	public static String what_checked = "location";
	/**
	 * Written by remove_follower with the index of the row being animated out; skipthis and
	 * followthis use their own parameter of the same name instead.
	 */
	public static int position = 0;
	/**
	 * Step counter for the suggestion source: 1 contacts, 2 followers, 3 to 5 city, 6 to 8 state,
	 * anything else random. It is static and onCreate never resets it, so a screen opened again
	 * starts from the value the last one reached.
	 */
	public static int current = 1;
	SwipeDetector swipeDetector;
	int Likes = 0;
	/**
	 * prog covers the list until the first results are shown; pg is shown while add_to_my_friends
	 * works and is hidden by its save callbacks and error branches.
	 */
	public static LinearLayout prog;
	public static ProgressBar pg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sugession_dialog);
		super.onCreate(savedInstanceState);
		// Registered before fecth_data runs at the end of onCreate, so the results of the first
		// fetch have a receiver; onDestroy unregisters it.
		registering_broadcast_receivers();

		context = getApplicationContext();
		txt_go = (TextView) findViewById(R.id.txtsuggestion);
		prog = (LinearLayout) findViewById(R.id.progreess);
		pg = (ProgressBar) findViewById(R.id.progressBar2);
		// Shown when the list empties and a refetch begins; only the receiver dismisses it, and
		// only on a non-empty batch.
		progress_dialog = new Progress_Dialog(Suggestion_Dialog.this, "");
		progress_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progress_dialog.setCancelable(true);

		// The empty-list message; tapping it opens the search screen with a slide transition and
		// closes this screen.
		txt_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, Activity_Search_.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			}
		});
		cd = new ConnectionDetector(context);
		// Check for Internet connectivity
		isInternetPresent = cd.isConnectingToInternet();
		// finish() only marks the activity to close; onCreate still runs to the end, including
		// fecth_data.
		if (isInternetPresent) {
		} else {
			Toast.makeText(context, "Please check your internet connection!",
					1000).show();
			finish();
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		activity_context = this;
		lst_friend = (ListView) findViewById(R.id.listView1);
		lnt_cancle = (LinearLayout) findViewById(R.id.menulayout);
		activity_context = this;
		lnt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fresh lists on every creation replace the static references, so an adapter built over
		// the old lists no longer sees these until setting_lists or the receiver attaches a new
		// one.
		arr_fetch_userid = new ArrayList<String>();
		arr_fetch_username = new ArrayList<String>();
		arr_fetch_userlocation = new ArrayList<String>();
		arr_fetch_userpohoto = new ArrayList<String>();
		arr_fetch_userprofession = new ArrayList<String>();
		arr_fetch_progress = new ArrayList<String>();
		my_friends = new ArrayList<String>();
		parentView = (RelativeLayout) findViewById(R.id.layoutview);

		windowwidth = activity_context.getWindowManager().getDefaultDisplay()
				.getWidth();
		screenCenter = windowwidth / 2;
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

		my_location = preferences.getString("Location", "");
		my_profession = preferences.getString("Job", "");
		// The loading layout stays up and the list stays hidden until setting_lists or the first
		// non-empty broadcast swaps them.
		prog.setVisibility(View.VISIBLE);
		lst_friend.setVisibility(View.GONE);

		swipeDetector = new SwipeDetector();
		lst_friend.setOnTouchListener(swipeDetector);

		// Only swipes act: right-to-left over a row skips it, left-to-right follows it, and a tap
		// for which swipeDetected() reports no swipe does nothing.
		lst_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (swipeDetector.swipeDetected()) {
					if (swipeDetector.getAction() == SwipeDetector.Action.RL) {
						skipthis(position);
					} else if (swipeDetector.getAction() == SwipeDetector.Action.LR) {
						followthis(position);
					}

				}
			}
		});

		fecth_data();

	}

	/**
	 * Slides the row out to the left and, once the 500 ms animation is over, deletes that user
	 * from all six lists. The row's View is found by subtracting the first visible position,
	 * because a ListView only holds children for rows on screen: position 7 with row 5 at the top
	 * is child 2. If the row is off screen, getChildAt gives null, the catch ends the call, and
	 * nothing is removed.
	 */
	public static void skipthis(final int position) {
		try {
			final String skipped_id = arr_fetch_userid.get(position);
			Animation anim = AnimationUtils.loadAnimation(activity_context,
					R.anim.slide_out_left);
			anim.setDuration(500);
			lst_friend
					.getChildAt(
							position - lst_friend.getFirstVisiblePosition())
					.startAnimation(anim);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// The removal runs after the slide animation finishes, because the row
						// must still be on screen while it animates. The row is looked up by the
						// id captured when the swipe or tap happened, so rows that change in the
						// 500 ms wait do not shift it.
						int index = arr_fetch_userid.indexOf(skipped_id);
						arr_fetch_userid.remove(index);
						arr_fetch_username.remove(index);
						arr_fetch_userlocation.remove(index);
						arr_fetch_userpohoto.remove(index);
						arr_fetch_userprofession.remove(index);
						arr_fetch_progress.remove(index);
						adapter.notifyDataSetChanged();

						// When the last row is gone, the same source is asked again.
						// arr_fetch_userid is empty here, so adding it contributes nothing, and
						// the list handed on is the user's own id plus Activity_Main.friend_list.
						if (arr_fetch_userid.size() == 0) {

							progress_dialog.show();
							preArrayList = new ArrayList<String>();
							preArrayList.clear();
							if (!preArrayList.contains(Passo_Userid)) {
								preArrayList.add(Passo_Userid);
							}
							preArrayList.addAll(arr_fetch_userid);
							preArrayList.addAll(Activity_Main.friend_list);


							// These branches follow fecth_data, with the application context for
							// the contact, follower and random sources and the activity for city
							// and state.
							if (current == 1) {

								Contact_Sugessions contact_Sugessions = new Contact_Sugessions(
										context, preArrayList);
								contact_Sugessions.fetch_contacts();
							} else if (current == 2) {
								preArrayList = new ArrayList<String>();
								preArrayList.clear();
								if (!preArrayList.contains(Passo_Userid)) {
									preArrayList.add(Passo_Userid);
								}
								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);

								Follower_Sugessions follower_Sugessions = new Follower_Sugessions(
										context, preArrayList);

								follower_Sugessions.fecth_follower();
							} else if(current==3||current==4||current==5){
								preArrayList = new ArrayList<String>();
								preArrayList.clear();
								if (!preArrayList.contains(Passo_Userid)) {
									preArrayList.add(Passo_Userid);
								}
								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);
								

								City_Sugessions city_Sugessions = new City_Sugessions(
										activity_context, preArrayList);
								city_Sugessions.fetch_user_by_city();
							}
							else if(current==6||current==7||current==8){
								preArrayList = new ArrayList<String>();
								preArrayList.clear();
								if (!preArrayList.contains(Passo_Userid)) {
									preArrayList.add(Passo_Userid);
								}
								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);
								

								State_Sugessions state_Sugessions = new State_Sugessions(
										activity_context, preArrayList);
								state_Sugessions.fetch_user_by_city();
							}
							
							
							else {

								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);

								Random_Sugessions random_Sugessions = new Random_Sugessions(
										context, preArrayList);
								random_Sugessions.fetch_parse_posting_user_id();

							}
						}

					} catch (Exception e) {
					}

				}
			}, anim.getDuration());

			// Runs right after scheduling and before the delayed removal, so it reads the list
			// size as it was at the swipe.
			if (arr_fetch_userid.size() == 0) {

				txt_go.setVisibility(View.VISIBLE);
			} else {
				txt_go.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Marks the row as in progress by storing its id in arr_fetch_progress, then starts
	 * add_to_my_friends unless temp_me_list already holds that id. This stops a second swipe or
	 * press from sending a second request while the first is running. The position is read against
	 * the lists as they stand now; later steps find the row again by id.
	 */
	public static void followthis(int position) {
		try {
			arr_fetch_progress.set(position, arr_fetch_userid.get(position));

			adapter.notifyDataSetChanged();
			if (temp_me_list != null
					&& !temp_me_list.contains(arr_fetch_userid.get(position))) {
				temp_me_list.add(arr_fetch_userid.get(position));
				add_to_my_friends(arr_fetch_userid.get(position),
						arr_fetch_username.get(position),
						arr_fetch_userpohoto.get(position), position,
						arr_fetch_userlocation.get(position),
						arr_fetch_userprofession.get(position));

			} else if (temp_me_list == null) {
				temp_me_list = new ArrayList<String>();
				temp_me_list.add(arr_fetch_userid.get(position));
				add_to_my_friends(arr_fetch_userid.get(position),
						arr_fetch_username.get(position),
						arr_fetch_userpohoto.get(position), position,
						arr_fetch_userlocation.get(position),
						arr_fetch_userprofession.get(position));

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Runs after a successful follow. It finds the row by id, slides it out to the right and,
	 * after 500 ms, removes that user from all six lists. An id no longer present gives -1,
	 * getChildAt returns null for the resulting index, and the catch skips the rest.
	 */
	public static void remove_follower(final String userid) {
		try {
			position = arr_fetch_userid.indexOf(userid);
			Animation anim = AnimationUtils.loadAnimation(activity_context,
					R.anim.slide_out_right);
			anim.setDuration(500);
			lst_friend
					.getChildAt(
							position - lst_friend.getFirstVisiblePosition())
					.startAnimation(anim);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// arr_fetch_userid is removed last because each earlier line finds the
						// index through it; removing it first would make the following indexOf
						// calls return -1, and remove(-1) throws.
						arr_fetch_username.remove(arr_fetch_userid
								.indexOf(userid));
						arr_fetch_userlocation.remove(arr_fetch_userid
								.indexOf(userid));
						arr_fetch_userpohoto.remove(arr_fetch_userid
								.indexOf(userid));
						arr_fetch_userprofession.remove(arr_fetch_userid
								.indexOf(userid));
						arr_fetch_progress.remove(arr_fetch_userid
								.indexOf(userid));
						arr_fetch_userid.remove(arr_fetch_userid
								.indexOf(userid));
						adapter.notifyDataSetChanged();

						// Tests emptiness on arr_fetch_progress, which stays the same length as
						// the id list when the lists are kept aligned.
						if (arr_fetch_progress.size() == 0) {
							progress_dialog.show();
							preArrayList = new ArrayList<String>();
							preArrayList.clear();
							if (!preArrayList.contains(Passo_Userid)) {
								preArrayList.add(Passo_Userid);
							}
							preArrayList.addAll(arr_fetch_userid);
							preArrayList.addAll(Activity_Main.friend_list);


							if (current == 1) {
								preArrayList = new ArrayList<String>();
								preArrayList.clear();
								if (!preArrayList.contains(Passo_Userid)) {
									preArrayList.add(Passo_Userid);
								}
								preArrayList.addAll(Activity_Main.friend_list);

								Contact_Sugessions contact_Sugessions = new Contact_Sugessions(
										context, preArrayList);
								contact_Sugessions.fetch_contacts();
							} else if (current == 2) {
								preArrayList = new ArrayList<String>();
								preArrayList.clear();
								if (!preArrayList.contains(Passo_Userid)) {
									preArrayList.add(Passo_Userid);
								}
								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);

								Follower_Sugessions follower_Sugessions = new Follower_Sugessions(
										context, preArrayList);

								follower_Sugessions.fecth_follower();
							} else if(current==3||current==4||current==5){
								preArrayList = new ArrayList<String>();
								preArrayList.clear();
								if (!preArrayList.contains(Passo_Userid)) {
									preArrayList.add(Passo_Userid);
								}
								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);
								

								City_Sugessions city_Sugessions = new City_Sugessions(
										activity_context, preArrayList);
								city_Sugessions.fetch_user_by_city();
							}
							else if(current==6||current==7||current==8){
								preArrayList = new ArrayList<String>();
								preArrayList.clear();
								if (!preArrayList.contains(Passo_Userid)) {
									preArrayList.add(Passo_Userid);
								}
								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);
								

								State_Sugessions state_Sugessions = new State_Sugessions(
										activity_context, preArrayList);
								state_Sugessions.fetch_user_by_city();
							
							} else {

								preArrayList.addAll(arr_fetch_userid);
								preArrayList.addAll(Activity_Main.friend_list);

								Random_Sugessions random_Sugessions = new Random_Sugessions(
										context, preArrayList);
								random_Sugessions.fetch_parse_posting_user_id();
							}
						}
					} catch (Exception e) {
					}

				}
			}, anim.getDuration());

			// Refreshes right away as well; the rows themselves change only when the delayed task
			// runs.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Follows userid by appending it to the FollowerList array of the Parse user whose username is
	 * Passo_Userid. friend_list gains the id, and a local "Post" broadcast goes out before the
	 * query starts. On a successful save, the user is stored in the local friend table if absent,
	 * a toast and a push notification go out, temp_me_list drops the id, and remove_follower
	 * animates the row away. A failed save, an empty result or a query error shows a retry toast
	 * and resets the row's progress marker.
	 */
	public static void add_to_my_friends(final String userid,
			final String user_name, final String photo, final int position,
			final String location, final String profession) {
		if (!Activity_Main.friend_list.contains(userid))
			Activity_Main.friend_list.add(userid);

		Intent intent = new Intent("Post");

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		pg.setVisibility(View.VISIBLE);

		Random rann = new Random();
		// nextInt(80000) gives 0 to 79999, so time is the clock plus 65 to 80064 ms. The
		// notification's second argument is Passo_Userid + "_" + time: for user "u1" at clock 1000
		// with a draw of 435, that is "u1_1500".
		int random = rann.nextInt(80000) + 65;
		time = System.currentTimeMillis() + random;

		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);

		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> userlist, ParseException e) {
				if (e == null) {

					if (userlist != null && userlist.size() > 0) {
						for (final ParseUser user : userlist) {
							// A missing or empty FollowerList takes the else branch further down,
							// which saves the id without checking for it.
							List<String> list1 = user.getList("FollowerList");
							if (list1 != null && list1.size() > 0) {
								// Already followed: only the progress marker is cleared. Nothing
								// is saved, no toast or notification is sent, and the row stays in
								// the list.
								if (user.getList("FollowerList").contains(
										userid)) {
									try {
										arr_fetch_progress.set(
												arr_fetch_userid.indexOf(userid),
												"");
									} catch (Exception e2) {
									}
									adapter.notifyDataSetChanged();
								} else {

									// add appends userid to the FollowerList array; the change
									// reaches the server only through the saveInBackground call
									// that follows.
									user.add("FollowerList", userid);
									user.saveInBackground(new SaveCallback() {

										@Override
										public void done(ParseException e) {

											if (e == null) {

												if (temp_me_list != null
														&& temp_me_list
																.contains(userid)) {
													temp_me_list
															.remove(temp_me_list
																	.indexOf(userid));
												}
												// A new Database_Adapter is opened on each success
												// and kept in the static db field; a friend row is
												// inserted when the lookup for this id finds none.
												db = new Database_Adapter(
														activity_context);
												db.open();
												Cursor cr = db
														.getUserdata(userid);
												if (cr.isClosed() == false
														&& cr != null) {
													if (cr.getCount() == 0) {
														db.insertValuestofriendlist(
																user_name,
																userid, photo,
																"123123", "Yes",
																"", location,
																profession);

													}
												} else {
													db.insertValuestofriendlist(
															user_name, userid,
															photo, "123123",
															"Yes", "", location,
															profession);
												}

												Toast.makeText(
														activity_context,
														"You started following "
																+ user_name, Toast.LENGTH_SHORT)
														.show();

												
												PushNotification pn = new PushNotification();
												pn.sendnotification(
														userid,
														Passo_Userid + "_"
																+ time,
														"Following",
														"added you as a friend",
														"", Passo_Userid,
														Passo_Name);
												// remove_follower finds the row again by id, so rows
												// that shifted while the save ran are still handled.
												remove_follower(userid);
												pg.setVisibility(View.GONE);
											} else {
												Toast.makeText(
														activity_context,
														"try after sometime!",
														1000).show();

												pg.setVisibility(View.GONE);
												temp_me_list.remove(userid);
												// This branch looks the index up by id, which
												// stays correct if rows shifted meanwhile.
												try {
													arr_fetch_progress.set(
															arr_fetch_userid.indexOf(userid),
															"");
												} catch (Exception e2) {
												}
												adapter.notifyDataSetChanged();
											}
										}
									});
								}
							} else {

								// Same success path as the branch above, except that here the
								// progress marker is cleared before the row is animated out.
								user.add("FollowerList", userid);
								user.saveInBackground(new SaveCallback() {

									@Override
									public void done(ParseException e) {

										if (e == null) {

											if (temp_me_list != null
													&& temp_me_list
															.contains(userid)) {
												temp_me_list
														.remove(temp_me_list
																.indexOf(userid));
											}
											try {
												arr_fetch_progress.set(
														arr_fetch_userid
																.indexOf(userid),
														"");
											} catch (Exception e2) {
											}

											db = new Database_Adapter(
													activity_context);
											db.open();
											Cursor cr = db.getUserdata(userid);
											if (cr.isClosed() == false
													&& cr != null) {
												if (cr.getCount() == 0) {
													db.insertValuestofriendlist(
															user_name, userid,
															photo, "123123",
															"Yes", "", location,
															profession);

												}
											} else {
												db.insertValuestofriendlist(
														user_name, userid,
														photo, "123123", "Yes",
														"", location,
														profession);
											}

											Toast.makeText(activity_context,
													"You started following "+user_name,
													Toast.LENGTH_SHORT).show();
											PushNotification pn = new PushNotification();
											pn.sendnotification(userid,
													Passo_Userid + "_" + time,
													"Following",
													"added you as a friend",
													"", Passo_Userid, Passo_Name);
											remove_follower(userid);
											pg.setVisibility(View.GONE);
										} else {
											Toast.makeText(activity_context,
													"try after sometime!", 1000)
													.show();
											pg.setVisibility(View.GONE);
											temp_me_list.remove(userid);
											try {
												arr_fetch_progress.set(
														arr_fetch_userid
																.indexOf(userid),
														"");
											} catch (Exception e2) {
											}
											adapter.notifyDataSetChanged();
										}
									}
								});

							}

						}

					} else {
						// The query succeeded but matched no user with this username; the recovery
						// is the same as for a failed save.
						Toast.makeText(activity_context,
								"try after sometime!", 1000).show();
						pg.setVisibility(View.GONE);
						temp_me_list.remove(userid);
						try {
							arr_fetch_progress.set(arr_fetch_userid.indexOf(userid),
									"");
						} catch (Exception e2) {
						}
						adapter.notifyDataSetChanged();
					}
				} else {

					// A query error gets the same recovery: a toast, pg hidden, the id dropped
					// from temp_me_list and the marker cleared.
					Toast.makeText(activity_context, "try after sometime!",
							1000).show();
					pg.setVisibility(View.GONE);
					temp_me_list.remove(userid);
					try {
						arr_fetch_progress.set(arr_fetch_userid.indexOf(userid), "");
					} catch (Exception e2) {
					}
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	public static long time;

	/**
	 * Builds a fresh adapter over the shared lists and swaps the loading layout for the list; the
	 * empty message shows when no ids are loaded. It is public and static, so it can be called
	 * without an instance.
	 */
	public static void setting_lists() {

		adapter = new Sugession_Adapter(context, arr_fetch_username,
				arr_fetch_userpohoto, arr_fetch_userid, arr_fetch_userprofession,
				arr_fetch_userlocation, arr_fetch_progress);
		lst_friend.setAdapter(adapter);
		prog.setVisibility(View.GONE);
		lst_friend.setVisibility(View.VISIBLE);
		if (arr_fetch_userid.size() == 0) {
			txt_go.setVisibility(View.VISIBLE);
		} else {
			txt_go.setVisibility(View.GONE);
		}
		pg.setVisibility(View.GONE);
	}

	/**
	 * Wraps the six shared lists by reference, not by copy. The ArrayAdapter base takes the name
	 * list as its data, so getCount follows that list's size, and getView reads the other five at
	 * the same index. Edits to the static lists show after notifyDataSetChanged.
	 */
	public static class Sugession_Adapter extends ArrayAdapter<String> {

		Context context;
		ArrayList<String> name;
		ArrayList<String> photo;
		ArrayList<String> id;
		ArrayList<String> progress;
		ArrayList<String> location;
		ArrayList<String> job;
		ViewHolder holder = null;
		private LayoutInflater mLayoutInfalter;

		public Sugession_Adapter(Context context, ArrayList<String> name,
				ArrayList<String> photo, ArrayList<String> id,
				ArrayList<String> job, ArrayList<String> location,
				ArrayList<String> progress) {

			super(context, R.layout.list_item_suggessions, name);
			this.context = context;
			this.name = name;
			this.photo = photo;
			this.id = id;
			this.job = job;
			this.progress = progress;
			this.location = location;
			mLayoutInfalter = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A holder is always created, but a recycled row replaces it with the one saved in its
			// tag, so the inflate and the lookups run only once per row View.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = mLayoutInfalter.inflate(
						R.layout.list_item_suggessions, null);

				holder.txt_name = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.txt_location = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.txt_job = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.img_pro = (ImageView) convertView
						.findViewById(R.id.imgprofilepic);
				holder.img_follow = (LinearLayout) convertView
						.findViewById(R.id.follow);
				holder.img_skip = (LinearLayout) convertView
						.findViewById(R.id.skip);
				holder.img_follow_icon = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.text_container = (LinearLayout) convertView
						.findViewById(R.id.txt_container);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Texts, image and all four click listeners are set on every call because a recycled
			// View still carries the previous row's data and listeners.
			holder.txt_name.setText(name.get(position));
			holder.txt_location.setText(location.get(position));
			holder.txt_job.setText(job.get(position));
			// Photo URLs containing "nopic.png" get the bundled default icon instead of a network
			// load; the others load through Picasso and show a placeholder until the image
			// arrives.
			if (photo.get(position).contains("nopic.png")) {

				holder.img_pro.setImageResource(R.drawable.ic_user);
				Log.e("no", "pic");
			} else {
				Picasso.with(context).load(photo.get(position))
						.placeholder(R.drawable.userfoto).into(holder.img_pro);
			}
			holder.img_pro.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("MAA", id.get(position));
					b.putString("Name", name.get(position));
					b.putString("Profile", photo.get(position));
					Intent i = new Intent(context, Activity_View_Profile_.class);
					// The adapter's context can be the application context, and starting an
					// activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					context.startActivity(i);
				}
			});
			holder.text_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("MAA", id.get(position));
					Intent i = new Intent(context, Activity_MyPost_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					context.startActivity(i);
				}
			});
			holder.img_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is the one this row was last drawn for; notifyDataSetChanged
					// after each removal redraws the rows, so the captured positions line up
					// again.
					followthis(position);         
				}
			});
			holder.img_skip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					skipthis(position);
				}
			});

			return convertView;
		}

		public class ViewHolder {
			TextView txt_name;
			TextView txt_location;
			TextView txt_job;
			ImageView img_pro;
			LinearLayout img_follow;
			LinearLayout img_skip;
			ImageView img_follow_icon;
			LinearLayout text_container;

		}
	}

	public void registering_broadcast_receivers() {

		LocalBroadcastManager.getInstance(Suggestion_Dialog.this)
				.registerReceiver(suggest_receiver,
						new IntentFilter("Suggested"));

	}

	/**
	 * LocalBroadcastManager.getInstance works on the application context either way, so
	 * registering with the activity and unregistering with getApplicationContext reach the same
	 * instance.
	 */
	public void unregister_all_broacast_recievers() {
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(suggest_receiver);

	}

	@Override
	protected void onDestroy() {
		unregister_all_broacast_recievers();
		super.onDestroy();
	}

	/**
	 * Each broadcast advances current by one before the batch is examined, so an empty batch makes
	 * fecth_data ask the next source. If contacts return nothing, current becomes 2 and followers
	 * are asked; three empty city answers in a row move current from 3 to 6, which switches to the
	 * state source.
	 */
	private BroadcastReceiver suggest_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			current++;
			new_arr_fetch_userid = new ArrayList<String>();
			new_arr_fetch_username = new ArrayList<String>();
			new_arr_fetch_userlocation = new ArrayList<String>();
			new_arr_fetch_userpohoto = new ArrayList<String>();
			new_arr_fetch_userprofession = new ArrayList<String>();
			new_arr_fetch_progress = new ArrayList<String>();
			new_arr_fetch_userid.clear();
			new_arr_fetch_username.clear();
			new_arr_fetch_userlocation.clear();
			new_arr_fetch_userpohoto.clear();
			new_arr_fetch_userprofession.clear();
			new_arr_fetch_progress.clear();
			// The six extras are expected to be the same length, so that appending them keeps the
			// shared lists aligned.
			new_arr_fetch_userid = intent.getStringArrayListExtra("arr_fetch_userid");
			new_arr_fetch_username = intent.getStringArrayListExtra("arr_fetch_username");
			new_arr_fetch_userlocation = intent.getStringArrayListExtra("arr_fetch_userlocation");
			new_arr_fetch_userpohoto = intent.getStringArrayListExtra("arr_fetch_userpohoto");
			new_arr_fetch_userprofession = intent.getStringArrayListExtra("arr_fetch_userprofession");
			new_arr_fetch_progress = intent.getStringArrayListExtra("arr_fetch_progress");

			// position is the size before appending, and 0 means no rows had been shown, so a new
			// adapter is attached; otherwise the existing one is notified. For example, 4 rows
			// plus a batch of 3 gives position 4 and a refresh to 7 rows.
			int position = arr_fetch_progress.size();
			if (new_arr_fetch_userid.size() > 0) {
				arr_fetch_userid.addAll(new_arr_fetch_userid);
				arr_fetch_username.addAll(new_arr_fetch_username);
				arr_fetch_userlocation.addAll(new_arr_fetch_userlocation);
				arr_fetch_userpohoto.addAll(new_arr_fetch_userpohoto);
				arr_fetch_userprofession.addAll(new_arr_fetch_userprofession);
				arr_fetch_progress.addAll(new_arr_fetch_progress);

				if (position > 0) {

					adapter.notifyDataSetChanged();
				} else {
					adapter = new Sugession_Adapter(context, arr_fetch_username,
							arr_fetch_userpohoto, arr_fetch_userid,
							arr_fetch_userprofession, arr_fetch_userlocation,
							arr_fetch_progress);
					lst_friend.setAdapter(adapter);
				}
				progress_dialog.dismiss();
				prog.setVisibility(View.GONE);
				lst_friend.setVisibility(View.VISIBLE);

			} else {

				// Nothing new arrived, so the next source is asked; current was already advanced
				// above.
				fecth_data();
			}
		}
	};

	/**
	 * preArrayList is rebuilt before each fetch from the user's own id, Activity_Main.friend_list
	 * and, for most sources, the ids already on screen, then handed to the suggestion class.
	 */
	public static ArrayList<String> previous_list, preArrayList;
	public static ArrayList<String> new_arr_fetch_username;
	public static ArrayList<String> new_arr_fetch_userlocation;
	public static ArrayList<String> new_arr_fetch_userpohoto;
	public static ArrayList<String> new_arr_fetch_userprofession;
	public static ArrayList<String> new_arr_fetch_userid;
	public static ArrayList<String> new_arr_fetch_progress;
	/**
	 * Ids whose follow request is running; it stays null until the first follow, and onCreate
	 * never resets it.
	 */
	public static ArrayList<String> temp_me_list;

	
	/**
	 * The contact branch leaves arr_fetch_userid out of the list. The follower, city and state
	 * branches rebuild the list with the on-screen ids added.
	 */
	public void fecth_data() {
		preArrayList = new ArrayList<String>();
		preArrayList.clear();
		if (!preArrayList.contains(Passo_Userid)) {
			preArrayList.add(Passo_Userid);
		}
		
		preArrayList.addAll(Activity_Main.friend_list);
		// current selects the source: contacts, followers, city, state, then random users
		if (current == 1) {

			Contact_Sugessions contact_Sugessions = new Contact_Sugessions(
					getApplicationContext(), preArrayList);
			contact_Sugessions.fetch_contacts();
		} else if (current == 2) {
			preArrayList = new ArrayList<String>();
			preArrayList.clear();
			if (!preArrayList.contains(Passo_Userid)) {
				preArrayList.add(Passo_Userid);
			}
			preArrayList.addAll(arr_fetch_userid);
			preArrayList.addAll(Activity_Main.friend_list);

			Follower_Sugessions follower_Sugessions = new Follower_Sugessions(
					activity_context, preArrayList);

			follower_Sugessions.fecth_follower();
		} else if(current==3||current==4||current==5) {
			preArrayList = new ArrayList<String>();
			preArrayList.clear();
			if (!preArrayList.contains(Passo_Userid)) {
				preArrayList.add(Passo_Userid);
			}
			preArrayList.addAll(arr_fetch_userid);
			preArrayList.addAll(Activity_Main.friend_list);
			
			

			City_Sugessions city_Sugessions = new City_Sugessions(
					activity_context, preArrayList);
			city_Sugessions.fetch_user_by_city();
		}
		else if(current==6||current==7||current==8) {
			preArrayList = new ArrayList<String>();
			preArrayList.clear();
			if (!preArrayList.contains(Passo_Userid)) {
				preArrayList.add(Passo_Userid);
			}
			preArrayList.addAll(arr_fetch_userid);
			preArrayList.addAll(Activity_Main.friend_list);
			
			

			State_Sugessions state_Sugessions = new State_Sugessions(
					activity_context, preArrayList);
			state_Sugessions.fetch_user_by_city();
		} else {
			preArrayList.addAll(arr_fetch_userid);
			preArrayList.addAll(Activity_Main.friend_list);

			Random_Sugessions random_Sugessions = new Random_Sugessions(
					getApplicationContext(), preArrayList);
			random_Sugessions.fetch_parse_posting_user_id();

		}

	}
}
