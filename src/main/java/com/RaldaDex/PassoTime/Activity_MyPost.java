/*
 * Shows a scrolling list of posts for one user id: the signed-in user's own id, read from
 * preferences, or the id passed in the "MAA" extra. For own posts the list is first filled from a
 * local database table and then refreshed from Parse; for other users it loads only from Parse. A
 * remote load runs a background task that queries "FMessageData" and fills parallel String arrays,
 * one index per post. It then runs a paged user lookup that fills names, profile pictures,
 * locations and jobs, and finally copies every array into static lists that back one adapter.
 * Reaching the list bottom, or a pull-down when the static maa is 0, reruns the chain with a page
 * five posts larger. The static lists and adapter are shared with the static broadcast receiver,
 * which refreshes one post's message by status id.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.ListsAdapters.Imagefor_MyPost;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_details)
public class Activity_MyPost extends Activity {

	/**
	 * Parallel arrays holding one entry per post at the same index. The background tasks fill most
	 * of them, and the user lookups fill names, profilepics, locations and profetions at the
	 * matching indexes.
	 */
	String[] imageurl, names, statusid, likes, commentid, puserids, times,
			profilepics, message, mytime1, mysize1, groupid, phcount,
			locations, profetions;
	@ViewById
	TextView textView1, textView_photos, textView_videos, textView_audios,
			textView_context, txtinternet, txtnopost;
	@ViewById
	ListView mypostlist;
	/**
	 * Static so that the static receiver and getdataforstatus can call notifyDataSetChanged
	 * without an activity instance.
	 */
	static Imagefor_MyPost adapter;
	ParseQuery<ParseUser> query;
	List<ParseObject> ob;
	ParseQuery<ParseObject> group_query, query1;
	@ViewById
	ProgressBar progressBar1, top_progressBar1;
	@ViewById
	RelativeLayout context_bar;
	@ViewById
	LinearLayout gototop;
	@ViewById
	LinearLayout prog;
	@ViewById
	ImageView imgclosepost;
	public static Activity mainrahul;
	/**
	 * Maps a status id to at most two group photo URLs. getgroupphotos replaces it with a new
	 * empty map on each call.
	 */
	public static HashMap<String, ArrayList<String>> group_hash;
	/**
	 * Scratch lists that a background task fills before converting them into the parallel arrays.
	 */
	public static ArrayList<String> imageurl_list, friendlist, likes_list,
			comments_list, message_list, name_list, statusid_list, puserid_list,
			time_list, profilepic_list, maingroupid, photocount, mytime,
			mysize, myfriends;
	ConnectionDetector cd;
	Database_Adapter db;
	Boolean isInternetPresent = false;
	String rahul_id = "";
	/**
	 * Set to "1" in getuserinfo when the signed-in user is in the poster's FollowerList, otherwise
	 * "0". A single static value, so the last matched user decides it.
	 */
	public static String How = "";
	/**
	 * Makes sure the "You are blocked!" toast and finish happen only once, even though several
	 * posts can match a blocking user.
	 */
	boolean tm = false;
	Animation slAnimation, slAnimation2, slideUp, slideDown, slidedownlist;
	AnimationDrawable frameAnimation;
	SharedPreferences preferences;
	/**
	 * limit is the post count for each FMessageData query and grows by 5 on every load-more (50,
	 * 55, 60...). Being static, it keeps its value for later instances of this activity. The
	 * pull-down refresh fires only while maa is 0, and firing sets it to 110.
	 */
	public static int limit = 50, maa = 98;
	/**
	 * Window for the paged ParseUser lookup. After a full page, skiplimit takes the old limit and
	 * limit1 grows by 1000. These fields are not reset between loads.
	 */
	int limit1 = 1000, skiplimit = 0;
	/**
	 * Users gathered by the paged lookups. It is only appended to, so later loads also match
	 * against users found by earlier ones.
	 */
	ArrayList<ParseUser> ALLLUSERS = new ArrayList<ParseUser>();
	/**
	 * Set to 1 by a pull-down load so that setloadapter leaves the list at the top instead of
	 * restoring the old scroll position.
	 */
	int fromtop = 0;
	int currentpage = 0;
	int group_skipcount = 0;
	int group_limitcount = 1000;
	public static String changestatusid;
	private static final int PAGE_SIZE = 100;
	/**
	 * Sent as the "Change" extra to the wall's receiver whenever this screen is left.
	 */
	public static String change = "No";
	static AbsListView absview;
	/**
	 * Contest media tallies, plus the page size and offset for the paged "Contest" query. The
	 * tallies are fields and are not reset between queries.
	 */
	int photo_count = 0, video_count = 0, audio_count = 0, limit_contest = 1000,
			skip_l_contest = 0;
	SharedPreferences contest_preferences;
	boolean contest_running;
	/**
	 * Contest records accumulated across pages; they are counted only once a page shorter than
	 * 1000 arrives.
	 */
	List<ParseObject> all_obj = new ArrayList<ParseObject>();

	ArrayList<String> g_photo;

	// When use wants to go back to top
	@Click(R.id.gototop)
	public void gobacktotop() {
		// Relies on absview, which the scroll listener installed by refresh sets on its first
		// scroll-state change.
		smoothScrollToPositionFromTop(absview, 0);
		gototop.setVisibility(View.GONE);
	}

	/**
	 * Converts an adapter position to a child index by subtracting the first visible position.
	 * Example: with first visible 10, position 12 gives child 2, while position 0 gives -10 and so
	 * null. Any exception also yields null, so callers must handle null.
	 */
	public static View getChildAtPosition(final AdapterView view,
			final int position) {
		int firstVisiblePosition = -1;
		View returnView = null;
		try {
			firstVisiblePosition = view.getFirstVisiblePosition();
			int childIndex = position - firstVisiblePosition;
			if (childIndex >= 0 && childIndex < view.getChildCount()) {
				returnView = view.getChildAt(childIndex);
			}
		} catch (Exception e) {

		}
		return returnView;
	}

	// When used needs to go top view
	@SuppressLint("NewApi")
	public static void smoothScrollToPositionFromTop(
			final AbsListView absListView, final int position) {
		// When the list has been scrolled away from the top, position 0 is off-screen, so child is
		// null and the scroll branch runs.
		View child = getChildAtPosition(absListView, position);
		// Skip when the item is already at the top or cannot be scrolled up any further
		if (child == null
				|| (child.getTop() != 0 && (child.getTop() <= 0 || absListView
						.canScrollVertically(1)))) {
			// Replaces the list's current scroll listener. When the smooth scroll goes idle, the
			// listener removes itself and posts setSelection, so the list lands on the exact
			// position.
			absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(final AbsListView _view,
						final int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						_view.setOnScrollListener(null);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								_view.setSelection(position);
							}
						});
					}
				}

				@Override
				public void onScroll(final AbsListView view,
						final int firstVisibleItem,
						final int visibleItemCount, final int totalItemCount) {
				}
			});
			// Posted to the main looper so the smooth scroll starts on a later message, after the
			// idle listener above is already installed.
			new Handler().post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					absListView.smoothScrollToPositionFromTop(position, 0);
				}
			});
		}
	}

	// When click on cross i.e. back button
	@Click(R.id.imgclosepost)
	public void closeme() {
		// Tells the wall's UpdateListView receiver, through the "Change" extra, whether anything
		// changed here. The home button and back press send the same broadcast before finishing.
		Intent i = new Intent(getApplicationContext(),
				Wall.UpdateListView.class);
		i.putExtra("Change", change);
		i.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
		sendBroadcast(i);
		finish();
	}

	// When click on home button
	@Click(R.id.imgView_home)
	public void callhome() {
		Intent i = new Intent(getApplicationContext(),
				Wall.UpdateListView.class);
		i.putExtra("Change", change);
		i.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
		sendBroadcast(i);
		finish();
	}

	// When click back button
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(),
				Wall.UpdateListView.class);
		i.putExtra("Change", change);
		i.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
		sendBroadcast(i);
		finish();
		super.onBackPressed();
	}

	// fetch easily accessed variables
	String Passo_Name, Passo_Userid;

	/**
	 * Missing preferences give empty strings. This must run before any comparison of rahul_id with
	 * Passo_Userid.
	 */
	public void my_dtails() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
	}

	public static String[] friends, myfriend;

	// AfterViews
	@AfterViews
	public void calledafterviews() {
		// Must be created before any background task calls get_Difference_time, because that
		// method formats with this static instance.
		sdf = new SimpleDateFormat("d MMM, yyyy hh:mm a");
		slidedownlist = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_open);
		slAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_bottop);
		// Exposes this instance through a static field to other classes.
		mainrahul = Activity_MyPost.this;
		Bundle b = getIntent().getExtras();
		my_dtails();
		// An extras bundle means another user's posts are shown. Without extras the signed-in
		// user's own id is used, and the title becomes "My Post".
		if (b != null) {
			rahul_id = b.getString("MAA");
			Log.e("My id", rahul_id);
		} else {
			rahul_id = Passo_Userid;
			textView1.setText("My Post");
		}
		// Installs the scroll and touch listeners before any data arrives, so load-more and
		// pull-down work on whichever list is set later.
		refresh();
		db = new Database_Adapter(this);
		db.open();
		// The user is treated as blocked if found in the local block table or in Activity_Main's
		// in-memory block_list. Either case only shows a toast; loading still goes on.
		Cursor cr = db.getAlldatafromblockforuser(rahul_id);
		if (cr.getCount() != 0) {
			Toast.makeText(getApplicationContext(), "You have blocked this user", Toast.LENGTH_SHORT)
					.show();
		}
		else if (Activity_Main.block_list != null
				&& Activity_Main.block_list.size() != 0
				&& Activity_Main.block_list.contains(rahul_id))
			Toast.makeText(getApplicationContext(), "You have blocked this user!",
					Toast.LENGTH_SHORT).show();
		db.close();
		// Own posts load from the local cache first, and the contest tallies are loaded too. Other
		// users load only from Parse, and with no connection the "no internet" text is shown
		// instead of a list.
		if (rahul_id.equalsIgnoreCase(Passo_Userid)) {
			getdatalocally();
			check_contest();
		} else {

			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				prog.setVisibility(View.VISIBLE);
				// get data for remotely
				new RemoteDataTask().execute();
			} else
				txtinternet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static lists handed to the adapter. getdataforstatus edits arr_message at the index of a
	 * status id in arr_statusid, so every list must keep the same post order.
	 */
	public static ArrayList<String> arr_likes, arr_location, arr_profetion;

	static ArrayList<String> arr_photocount,
			arr_maingroupid, arr_mysize1, arr_mytime1, arr_imageurl,
			arr_names, arr_statusid,
			arr_commentid, arr_puserids, arr_times, arr_profilepics,
			arr_message, arr_mahesh2;

	// FOR GETTING DATA LOCALLY
	public void getdatalocally() {
		// New lists on every call, so cached rows are never appended to an earlier list.
		arr_imageurl = new ArrayList<String>();
		arr_names = new ArrayList<String>();
		arr_statusid = new ArrayList<String>();
		arr_likes = new ArrayList<String>();
		arr_commentid = new ArrayList<String>();
		arr_puserids = new ArrayList<String>();
		arr_times = new ArrayList<String>();
		arr_profilepics = new ArrayList<String>();
		arr_message = new ArrayList<String>();
		arr_mahesh2 = new ArrayList<String>();
		arr_mytime1 = new ArrayList<String>();
		arr_mysize1 = new ArrayList<String>();
		arr_maingroupid = new ArrayList<String>();
		arr_photocount = new ArrayList<String>();
		arr_location = new ArrayList<String>();
		arr_profetion = new ArrayList<String>();
		Database_Adapter db = new Database_Adapter(this);
		db.open();

		Cursor crpostsdata = db.getAllmyposts();

		// Check if table is not empty
		if (crpostsdata.getCount() != 0) {

			// Each row adds exactly one entry to every list, keeping them parallel. An empty
			// location or profession is stored as "Unknown".
			while (crpostsdata.moveToNext()) {
				arr_imageurl.add(crpostsdata.getString(5));
				arr_names.add(crpostsdata.getString(2));
				arr_statusid.add(crpostsdata.getString(0));
				arr_likes.add(crpostsdata.getString(6));
				arr_commentid.add(crpostsdata.getString(7));
				arr_puserids.add(crpostsdata.getString(1));
				arr_times.add(crpostsdata.getString(8));
				arr_profilepics.add(crpostsdata.getString(3));
				arr_message.add(crpostsdata.getString(4));
				arr_mytime1.add(crpostsdata.getString(10));
				arr_mysize1.add(crpostsdata.getString(9));
				arr_maingroupid.add(crpostsdata.getString(12));
				arr_photocount.add(crpostsdata.getString(11));
				// Empty location or profession falls back to "Unknown"
				if (!crpostsdata.getString(13).equalsIgnoreCase(""))
					arr_location.add(crpostsdata.getString(13));
				else
					arr_location.add("Unknown");
				if (!crpostsdata.getString(14).equalsIgnoreCase(""))
					arr_profetion.add(crpostsdata.getString(14));
				else
					arr_profetion.add("Unknown");

				// check if image is group if then get groupid photos
				try {
					// Column 11 holds the photo count. A count above 1 starts an async group photo
					// lookup for this status id. A non-numeric count throws, gets logged, and the
					// row still stays in the list.
					if (Integer.parseInt(crpostsdata.getString(11)) > 1) {
						getgroupphotos(crpostsdata.getString(0));
					}
				} catch (Exception e) {
					Log.e("Local database", "" + e);
				}

			}
			// Cached posts are shown right away without the full-screen spinner. A remote load, if
			// connected, later replaces this adapter with fresh data.
			adapter = new Imagefor_MyPost(getApplicationContext(),
					arr_imageurl, arr_names, arr_statusid, arr_likes,
					arr_commentid, arr_puserids, arr_times, arr_profilepics,
					arr_message, arr_mytime1, arr_mysize1, arr_photocount,
					arr_maingroupid, arr_profetion, arr_location);
			mypostlist.setAdapter(adapter);

			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				// get data for remotely
				new RemoteDataTask().execute();
			} else

				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_SHORT).show();

		} else {

			Log.e("Local Storage", "Null");
			// check Internet connection
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			// With an empty cache there is nothing to show, so the full-screen spinner stays up
			// until the remote chain hides it in stermoteadapter.
			if (isInternetPresent) {
				prog.setVisibility(View.VISIBLE);
				// get data for remotely
				new RemoteDataTask().execute();
			} else
				Toast.makeText(getApplicationContext(),
						"No internet connection", Toast.LENGTH_SHORT).show();

		}
		db.close();
	}

	// Insert the data to local database
	public void inserttolocal() {

		Database_Adapter db = new Database_Adapter(this);
		db.open();
		// Clears the old cached posts before writing, so the table holds only the latest load.
		db.deleteoldermyposts();
		// The cache keeps at most the first 40 posts, which are the newest because the remote
		// query sorts by createdAt descending. Example: 55 fetched posts store indexes 0 to 39; 12
		// posts store all 12.
		if (arr_imageurl.size() < 40) {
			if (arr_imageurl != null && arr_imageurl.size() > 0) {
				for (int i = 0; i < arr_imageurl.size(); i++) {
					// Arguments follow the order insertvaluestomyposts expects, all taken from the
					// same index i of the parallel lists.
					db.insertvaluestomyposts(arr_statusid.get(i),
							arr_puserids.get(i), arr_names.get(i),
							arr_profilepics.get(i), arr_message.get(i),
							arr_imageurl.get(i), arr_likes.get(i),
							arr_commentid.get(i), arr_times.get(i),
							arr_mysize1.get(i), arr_mytime1.get(i),
							arr_photocount.get(i), arr_maingroupid.get(i),
							arr_profetion.get(i), arr_location.get(i));
				}
			}
		} else if (arr_imageurl != null && arr_imageurl.size() >= 40) {
			for (int i = 0; i < 40; i++) {
				db.insertvaluestomyposts(arr_statusid.get(i),
						arr_puserids.get(i), arr_names.get(i),
						arr_profilepics.get(i), arr_message.get(i),
						arr_imageurl.get(i), arr_likes.get(i),
						arr_commentid.get(i), arr_times.get(i),
						arr_mysize1.get(i), arr_mytime1.get(i),
						arr_photocount.get(i), arr_maingroupid.get(i),
						arr_profetion.get(i), arr_location.get(i));

			}
		}
		db.close();
	}

	// fetch required values
	public void fetchusers() {
		// The arrays are sized to the post count so each user result lands at its post's index. If
		// the background query never set puserids, the exception here finishes the activity with a
		// toast.
		try {
			isInternetPresent = cd.isConnectingToInternet();
			names = new String[puserids.length];
			locations = new String[puserids.length];
			profetions = new String[puserids.length];
			profilepics = new String[puserids.length];
			ArrayList<String> checku = new ArrayList<String>();
			// All posts come from one UserId, so this list usually repeats the same username;
			// whereContainedIn only needs the distinct values.
			checku = new ArrayList<>(Arrays.asList(puserids));
			query = ParseUser.getQuery();
			query.setLimit(limit1);
			query.whereContainedIn("username", checku);
			query.setSkip(skiplimit);
			getuserinfo();
		} catch (Exception e) {
			finish();
			Toast.makeText(getApplicationContext(), "try after sometime", 1000)
					.show();
		}
	}

	// fetch details regarding the user post
	public void getuserinfo() {
		// Paged lookup: each page is appended to ALLLUSERS. When the total differs from limit1 the
		// lookup ends; otherwise the window moves and the query repeats. Example: a full page of
		// 1000 sets skip 1000 and limit 2000, then 300 more give a total of 1300, which is not
		// 2000, so matching begins.
		query.findInBackground(new FindCallback<ParseUser>() {
			@Override
			public void done(List<ParseUser> currentdatalist, ParseException ex) {
				if (ex == null) {
					ALLLUSERS.addAll(currentdatalist);
					if (ALLLUSERS.size() != limit1) {
						int i;
						for (ParseObject cuser : ALLLUSERS) {
							// Every user is compared with every post, case-insensitively, so every
							// post by that user gets the same name, picture, location and job.
							for (i = 0; i < puserids.length; i++) {
								if (puserids[i].equalsIgnoreCase(cuser
										.getString("username"))) {
									if (rahul_id
											.equalsIgnoreCase(Passo_Userid))
										How = "0";
									else if (cuser.getList("FollowerList") != null) {
										if (cuser.getList("FollowerList")
												.contains(Passo_Userid))
											How = "1";
										else
											How = "0";
									} else
										How = "0";
									names[i] = cuser.getString("Name");
									// A user without a ProfilePicture leaves that index null in
									// profilepics.
									if (cuser.getParseFile("ProfilePicture") != null)
										profilepics[i] = cuser.getParseFile(
												"ProfilePicture").getUrl();
									if (cuser.getString("Location") != null
											&& !cuser.getString("Location")
													.trim()
													.equalsIgnoreCase(""))
										locations[i] = cuser.getString(
												"Location").trim();
									else
										locations[i] = "Unknown";
									if (cuser.getString("Job") != null
											&& !cuser.getString("Job").trim()
													.equalsIgnoreCase(""))
										profetions[i] = cuser.getString("Job")
												.trim();
									else
										profetions[i] = "Unknown";
									// When the poster's BlockUser list contains the signed-in
									// user, the activity shows a toast and finishes. tm keeps this
									// to once per lookup, even across several matching posts.
									if (cuser.getList("BlockUser") != null
											&& cuser.getList("BlockUser")
													.size() != 0
											&& cuser.getList("BlockUser")
													.contains(Passo_Userid) == true) {
										if (tm != true) {
											Toast.makeText(
													getApplicationContext(),
													"You are blocked!", 1000)
													.show();
											finish();
											tm = true;
										}
									}

								}
							}
						}
						// Runs only after every page has been fetched and matched, so the adapter
						// is built with complete arrays.
						stermoteadapter();
						return;
					}
					skiplimit = limit1;
					limit1 = limit1 + 1000;
					query.setLimit(limit1);
					query.setSkip(skiplimit);
					getuserinfo();
				} else {
					// A failed page stops the lookup. Only progressBar1 is hidden here; the prog
					// layout keeps its current visibility.
					Toast.makeText(getApplicationContext(),
							"Oops Network error!", Toast.LENGTH_SHORT).show();
					progressBar1.setVisibility(View.GONE);
				}
			}
		});
	}

	// Function for setting the adapter
	private void stermoteadapter() {
		try {
			// An empty result shows a toast. For another user it also opens that user's profile
			// through the generated activity class and finishes; for own posts it goes on with an
			// empty list.
			if (imageurl == null || imageurl.length == 0) {
				Toast.makeText(getApplicationContext(), "No Post!",
						Toast.LENGTH_LONG).show();
				if (!rahul_id.equalsIgnoreCase(Passo_Userid)) {
					Bundle b = new Bundle();
					b.putString("MAA", rahul_id);
					Intent i = new Intent(getApplicationContext(),
							Activity_View_Profile_.class);
					i.putExtras(b);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					finish();
				}
			} else
				txtnopost.setVisibility(View.GONE);
			// Arrays.asList throws on a null array, for example when the background query failed.
			// The catch below then hides the spinner and shows "No Post!".
			arr_imageurl = new ArrayList<String>(Arrays.asList(imageurl));
			arr_names = new ArrayList<String>(Arrays.asList(names));
			arr_statusid = new ArrayList<String>(Arrays.asList(statusid));
			arr_likes = new ArrayList<String>(Arrays.asList(likes));
			arr_commentid = new ArrayList<String>(Arrays.asList(commentid));
			arr_puserids = new ArrayList<String>(Arrays.asList(puserids));
			arr_times = new ArrayList<String>(Arrays.asList(times));
			arr_profilepics = new ArrayList<String>(Arrays.asList(profilepics));
			arr_message = new ArrayList<String>(Arrays.asList(message));

			arr_mytime1 = new ArrayList<String>(Arrays.asList(mytime1));
			arr_mysize1 = new ArrayList<String>(Arrays.asList(mysize1));
			arr_maingroupid = new ArrayList<String>(Arrays.asList(groupid));
			arr_photocount = new ArrayList<String>(Arrays.asList(phcount));
			arr_location = new ArrayList<String>(Arrays.asList(locations));
			arr_profetion = new ArrayList<String>(Arrays.asList(profetions));

			adapter = new Imagefor_MyPost(getApplicationContext(),
					arr_imageurl, arr_names, arr_statusid, arr_likes,
					arr_commentid, arr_puserids, arr_times, arr_profilepics,
					arr_message, arr_mytime1, arr_mysize1, arr_photocount,
					arr_maingroupid, arr_profetion, arr_location);
			mypostlist.setAdapter(adapter);
			// Only the signed-in user's own posts are written to the local cache.
			if (Passo_Userid != null
					&& rahul_id.equalsIgnoreCase(Passo_Userid)) {
				inserttolocal();
			}
			prog.setVisibility(View.GONE);
		} catch (Exception e) {
			prog.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "No Post!",
					Toast.LENGTH_LONG).show();

		}
	}

	// Refresh the list view
	public void refresh() {
		// When scrolling goes idle with the last row visible, the next larger page loads. Example:
		// 50 rows with last visible position 49 satisfies 49 >= 50 - 1. Every state change also
		// hides the go-to-top button after 1.5 seconds.
		mypostlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int threshold = 1;
				int count = mypostlist.getCount();
				// Stored so gobacktotop has a list to scroll.
				absview = view;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gototop.setVisibility(View.GONE);
					}
				}, 1500);

				if (scrollState == SCROLL_STATE_IDLE) {
					if (mypostlist.getLastVisiblePosition() >= count
							- threshold) {
						new LoadMoreDataTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
		// Down and up events store the reference point, and move events compare against it.
		// Returning false leaves normal list scrolling in place.
		mypostlist.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gototop.setVisibility(View.GONE);
					}
				}, 1500);
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: {
					x1 = event.getX();
					y1 = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					x1 = event.getX();
					y1 = event.getY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					x2 = event.getX();
					y2 = event.getY();
					// A downward drag of more than 100 pixels from the reference point triggers a
					// reload from the top, only while maa is 0. Example: y1 = 200 and y2 = 350
					// gives 150, which triggers. Setting maa to 110 stops later move events from
					// repeating it.
					if (y1 < y2 && (y2 - y1) > 100 && maa == 0) {
						if (maa == 0) {
							maa = 110;
							top_progressBar1.setVisibility(View.VISIBLE);
							fromtop = 1;
							new LoadMoreDataTask().execute();
							mypostlist.startAnimation(slidedownlist);
							mypostlist.startAnimation(slAnimation);
							progressBar1.setVisibility(View.GONE);
						} else {
							Log.e("sfs", "Not First");
							maa = 110;
						}
					}

					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * Touch coordinates kept between events: x1 and y1 from the last down or up event, x2 and y2
	 * from the latest move.
	 */
	float x1, x2;
	float y1, y2;

	// Fetch user details for the loaded posts
	public void fetchusers2() {
		isInternetPresent = cd.isConnectingToInternet();
		names = new String[puserids.length];
		profilepics = new String[puserids.length];
		locations = new String[puserids.length];
		profetions = new String[puserids.length];
		ArrayList<String> checku = new ArrayList<String>();
		checku = new ArrayList<>(Arrays.asList(puserids));
		query = ParseUser.getQuery();
		query.setLimit(limit1);
		query.setSkip(skiplimit);
		query.whereContainedIn("username", checku);
		getuserinfo2();
	}

	// To get userInformation
	public void getuserinfo2() {
		// Same paging as getuserinfo, ending in setloadapter. Unlike getuserinfo it does not check
		// followers or BlockUser.
		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> currentdatalist, ParseException ex) {
				if (ex == null) {
					ALLLUSERS.addAll(currentdatalist);
					if (ALLLUSERS.size() != limit1) {
						int i;

						for (ParseObject cuser : ALLLUSERS) {

							for (i = 0; i < puserids.length; i++) {
								if (puserids[i].equalsIgnoreCase(cuser
										.getString("username"))) {
									names[i] = cuser.getString("Name");
									if (cuser.getParseFile("ProfilePicture") != null)
										profilepics[i] = cuser.getParseFile(
												"ProfilePicture").getUrl();
								}

								if (cuser.getString("Location") != null
										&& !cuser.getString("Location").trim()
												.equalsIgnoreCase(""))
									locations[i] = cuser.getString("Location")
											.trim();
								else
									locations[i] = "Unknown";
								if (cuser.getString("Job") != null
										&& !cuser.getString("Job").trim()
												.equalsIgnoreCase(""))
									profetions[i] = cuser.getString("Job")
											.trim();
								else
									profetions[i] = "Unknown";
							}

						}
						setloadapter();
						return;

					}
					skiplimit = limit1;
					limit1 = limit1 + 1000;
					query.setLimit(limit1);
					query.setSkip(skiplimit);
					getuserinfo2();// recursivo
				} else {
					Toast.makeText(getApplicationContext(),
							"Oops Network error!", Toast.LENGTH_SHORT).show();
					progressBar1.setVisibility(View.GONE);
				}
			}
		});

	}

	// Set the adapter on scrolling
	private void setloadapter() {
		// Saves the last visible row before the adapter is swapped, because a new adapter resets
		// the scroll position.
		int position = mypostlist.getLastVisiblePosition();
		// An empty result only shows a toast; the adapter is still rebuilt from the arrays.
		if (imageurl == null || imageurl.length == 0)
			Toast.makeText(getApplicationContext(), "No Post!",
					Toast.LENGTH_LONG).show();
		arr_imageurl = new ArrayList<String>(Arrays.asList(imageurl));
		arr_names = new ArrayList<String>(Arrays.asList(names));
		arr_statusid = new ArrayList<String>(Arrays.asList(statusid));
		arr_likes = new ArrayList<String>(Arrays.asList(likes));
		arr_commentid = new ArrayList<String>(Arrays.asList(commentid));
		arr_puserids = new ArrayList<String>(Arrays.asList(puserids));
		arr_times = new ArrayList<String>(Arrays.asList(times));
		arr_profilepics = new ArrayList<String>(Arrays.asList(profilepics));
		arr_message = new ArrayList<String>(Arrays.asList(message));
		arr_mytime1 = new ArrayList<String>(Arrays.asList(mytime1));
		arr_mysize1 = new ArrayList<String>(Arrays.asList(mysize1));
		arr_location = new ArrayList<String>(Arrays.asList(locations));
		arr_profetion = new ArrayList<String>(Arrays.asList(profetions));
		arr_maingroupid = new ArrayList<String>(Arrays.asList(groupid));
		arr_photocount = new ArrayList<String>(Arrays.asList(phcount));

		adapter = new Imagefor_MyPost(getApplicationContext(), arr_imageurl,
				arr_names, arr_statusid, arr_likes, arr_commentid,
				arr_puserids, arr_times, arr_profilepics, arr_message,
				arr_mytime1, arr_mysize1, arr_photocount, arr_maingroupid,
				arr_profetion, arr_location);
		mypostlist.setAdapter(adapter);
		// A pull-down load clears the flag and leaves the list at the top. A bottom load restores
		// the saved row to the top edge. Example: saved position 49 in a new 55-row list puts row
		// 49 at the top.
		if (fromtop != 0)
			fromtop = 0;
		else
			mypostlist.setSelectionFromTop(position, 0);
		progressBar1.setVisibility(ProgressBar.INVISIBLE);
		top_progressBar1.setVisibility(View.GONE);

	}

	// receive broadcast when append the message
	public static class UpdateListView2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				changestatusid = intent.getStringExtra("StatusId");

				changedornot = intent.getStringExtra("Change");
				Log.e("FRiend Broad cast", "Called");
				if (changedornot.equalsIgnoreCase("Yes"))
					adapter.notifyDataSetChanged();

				if (changestatusid != null
						&& !changestatusid.equalsIgnoreCase(""))
					getdataforstatus(changestatusid);

			} catch (Exception e) {
				changedornot = intent.getStringExtra("Change");
				Log.e("FRiend Broad cast", "Called");
				if (changedornot.equalsIgnoreCase("Yes"))
					adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Last "Change" extra seen by the receiver.
	 */
	static String changedornot = "";

	// This Function id Used for getting StatusId
	public static void getdataforstatus(String status) {
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
				"FMessageData");
		query.whereEqualTo("StatusId", status);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> messdata, ParseException e) {
				if (e == null) {
					if (messdata != null) {
						try {
							for (ParseObject obf : messdata) {

								if (arr_statusid.contains(obf
										.getString("StatusId"))) {

									if (obf.getString("Message") != null) {
										arr_message
												.set(arr_statusid
														.indexOf(obf
																.getString("StatusId")),
														obf.getString("Message"));
									} else {
										arr_message
												.set(arr_statusid
														.indexOf(obf
																.getString("StatusId")),
														"");
									}
									if (adapter != null)
										adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e1) {

						}
					} else
						Log.e("Broadcast", "No such post");

				} else {
					Log.e("Broadcast", "Problem to load data" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Media rows are matched by setting GroupId equal to the status id. Skip and limit come from
	 * the shared window fields. The lookup runs asynchronously, so its result is not ready when
	 * this method returns.
	 */
	public void getgroupphotos(String StatusId) {
		group_query = ParseQuery.getQuery("Media");
		group_query.setSkip(group_skipcount);
		group_query.setLimit(group_limitcount);
		group_query.whereEqualTo("GroupId", StatusId);
		group_hash = new HashMap<String, ArrayList<String>>();
		g_photo = new ArrayList<String>();
		/** parsequery to get data */

		getdatafromparse(StatusId);
	}

	public void getdatafromparse(final String StatusId) {

		group_query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> messages, ParseException e) {
				if (e == null) {
					// An empty result ends the lookup and resets the window. A non-empty one
					// stores at most the first two photo URLs for this status.
					if (messages != null && messages.size() != 0) {
						g_photo = new ArrayList<String>();
						for (ParseObject obj : messages) {
							// Only the first two rows contribute URLs; the loop still visits the
							// rest.
							if (g_photo.size() < 2)
								g_photo.add(obj.getParseFile("Photo").getUrl()
										.toString());
						}
						group_hash.put(StatusId, g_photo);
					} else {
						group_skipcount = 0;
						group_limitcount = 1000;
					}
				} else
					Log.e("Error to fetch data : ", "" + e);
			}
		});
	}

	// Contest part
	@Click(R.id.imgcont_close)
	public void close_contest() {
		// Hides the contest summary bar until the next load shows it again.
		context_bar.setVisibility(View.GONE);
	}

	/**
	 * Tallies load only when the "Check" preference is true. This runs only for the signed-in
	 * user's own posts.
	 */
	public void check_contest() {
		contest_preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		contest_running = contest_preferences.getBoolean("Check", false);
		if (contest_running)
			fetch_my_records_contest();
	}

	// fetch values
	public void fetch_n() {
		// Collects Contest records page by page, then counts them by Media_Type,
		// case-insensitively; other or missing types are ignored. Example: pages of 1000 and then
		// 250 hold 1250 records, and the counts are made once after the second page. A query error
		// hides the bar.
		query1.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> obj, ParseException e) {
				if (e == null) {
					if (obj != null && obj.size() != 0) {
						all_obj.addAll(obj);
						// A full page of 1000 contest records means more may exist. The query is
						// rebuilt to skip the records already fetched, and counting waits until a
						// short page comes back.
						if (obj.size() == 1000) {
							skip_l_contest = skip_l_contest + obj.size();
							query1 = ParseQuery.getQuery("Contest");
							query1.whereEqualTo("UserId", Passo_Userid);
							query1.setLimit(limit_contest);
							query1.setSkip(skip_l_contest);
							fetch_n();
							return;
						}
						for (ParseObject individual_object : all_obj) {
							if (individual_object.getString("Media_Type") != null) {
								if (individual_object.getString("Media_Type")
										.equalsIgnoreCase("photo"))
									photo_count++;
								else if (individual_object
										.getString("Media_Type")
										.equalsIgnoreCase("video"))
									video_count++;
								else if (individual_object
										.getString("Media_Type")
										.equalsIgnoreCase("audio"))
									audio_count++;
							}
						}
						textView_photos.setText("Photo\n" + photo_count);
						textView_videos.setText("Video\n" + video_count);
						textView_audios.setText("Audio\n" + audio_count);
						// The total is the sum of the three tallies, not the number of records,
						// because records with other media types are not counted.
						textView_context.setText("Total Posts "
								+ (photo_count + video_count + audio_count));
						context_bar.setVisibility(View.VISIBLE);
					} else {
						textView_photos.setText("Photo\n" + photo_count);
						textView_videos.setText("Video\n" + video_count);
						textView_audios.setText("Audio\n" + audio_count);
						textView_context.setText("Total Posts "
								+ (photo_count + video_count + audio_count));
						context_bar.setVisibility(View.VISIBLE);
					}
				} else {
					context_bar.setVisibility(View.GONE);
				}
			}
		});
	}

	// Fetch all records for contest
	public void fetch_my_records_contest() {
		// The first page uses the default skip of 0. Passo_Userid must already be read by
		// my_dtails.
		query1 = ParseQuery.getQuery("Contest");
		query1.whereEqualTo("UserId", Passo_Userid);
		query1.setLimit(limit_contest);
		fetch_n();
	}

	static SimpleDateFormat sdf;

	/**
	 * Formats a date with the shared sdf as an absolute time string: day, short month, year and
	 * 12-hour time with an AM/PM marker.
	 */
	public String get_Difference_time(Date date) {
		String date_s = sdf.format(date);
		return date_s;
	}

	// Fetch All the required detail on remot data
	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			imageurl_list = new ArrayList<String>();
			message_list = new ArrayList<String>();
			name_list = new ArrayList<String>();
			time_list = new ArrayList<String>();
			profilepic_list = new ArrayList<String>();
			statusid_list = new ArrayList<String>();
			puserid_list = new ArrayList<String>();
			likes_list = new ArrayList<String>();
			comments_list = new ArrayList<String>();
			mytime = new ArrayList<String>();
			mysize = new ArrayList<String>();
			maingroupid = new ArrayList<String>();
			photocount = new ArrayList<String>();

			try {
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"FMessageData");
				query.orderByDescending("createdAt");
				ArrayList<String> te = new ArrayList<String>();
				te.add(Passo_Userid);
				query.whereNotContainedIn("BlockUserId", te);
				query.whereEqualTo("UserId", rahul_id);
				query.whereDoesNotExist("Page_Id");// for my post
				// Newest first, only rahul_id's posts, leaving out posts whose BlockUserId
				// contains the signed-in user and any with a Page_Id, capped at the current limit.
				query.setLimit(limit);

				// A blocking call, allowed because this runs on the task's worker thread.
				ob = query.find();
				for (ParseObject msg : ob) {
					name_list.add(msg.getString("Name"));
					statusid_list.add(msg.getString("StatusId"));
					puserid_list.add(msg.getString("UserId"));
					if (msg.getString("UserId").equalsIgnoreCase(Passo_Userid))
						time_list.add(get_Difference_time(msg.getCreatedAt()));
					else
						time_list.add(get_Difference_time(msg.getCreatedAt()));

					// Every branch adds exactly one entry to imageurl_list, mysize and mytime,
					// keeping them aligned with the other lists.
					if (msg.getParseFile("Photo") != null) {
						imageurl_list.add(msg.getParseFile("Photo").getUrl());
						// Duration and size are kept only when the photo URL contains "Thumb" or
						// "Audio"; any other photo gets empty strings.
						if (msg.getParseFile("Photo").getUrl()
								.contains("Thumb")
								|| msg.getParseFile("Photo").getUrl()
										.contains("Audio")) {
							if (msg.getString("Duration") == null)
								mytime.add("");
							else
								mytime.add(msg.getString("Duration"));
							if (msg.getString("size") == null)
								mysize.add("");
							else
								mysize.add(msg.getString("size"));
						} else {
							mysize.add("");
							mytime.add("");
						}
					} else {

						imageurl_list.add("");
						mysize.add("");
						mytime.add("");

					}

					// Posts without Count get a photo count of "0" and an empty group id. A count
					// above 1 starts the async group photo lookup.
					if (msg.getString("Count") != null) {
						photocount.add(msg.getString("Count"));
						maingroupid.add(msg.getString("GroupId"));
						// check if image is group if then get group photos
						try {
							if (Integer.parseInt(msg.getString("Count")) > 1) {
								getgroupphotos(msg.getString("StatusId"));
							}
						} catch (Exception e) {
							Log.e("Local database", "" + e);
						}
					} else {
						photocount.add("0");
						maingroupid.add("");
					}

					if (msg.getParseFile("Profile_Photo") != null)
						profilepic_list.add(msg.getParseFile("Profile_Photo")
								.getUrl());
					else
						profilepic_list.add("");

					if (msg.getString("Message") != null)
						message_list.add(msg.getString("Message"));
					else
						message_list.add("");

					// Entries are "Likes N" when the signed-in user is among the likers, a bare
					// "N" otherwise, and "0" when there is no Likes list. Example: three likes
					// including the signed-in user give "Likes 3".
					if (msg.getList("Likes") != null) {
						if (msg.getList("Likes").contains(Passo_Userid))
							likes_list.add("Likes "
									+ msg.getList("Likes").size());
						else
							likes_list.add(""
									+ (msg.getList("Likes").size()));
					} else
						likes_list.add("0");

					// The comment count is the size of the New_CommentId list, or "0" when the
					// list is missing.
					if (msg.getList("New_CommentId") != null)
						comments_list.add(""
								+ msg.getList("New_CommentId").size());
					else
						comments_list.add("0");
				}
				imageurl = imageurl_list.toArray(new String[imageurl_list
						.size()]);

				statusid = statusid_list.toArray(new String[statusid_list
						.size()]);
				likes = likes_list.toArray(new String[likes_list.size()]);
				commentid = comments_list.toArray(new String[comments_list
						.size()]);
				puserids = puserid_list.toArray(new String[puserid_list.size()]);
				times = time_list.toArray(new String[time_list.size()]);
				message = message_list.toArray(new String[message_list.size()]);

				mysize1 = mysize.toArray(new String[mysize.size()]);
				mytime1 = mytime.toArray(new String[mytime.size()]);

				phcount = photocount.toArray(new String[photocount.size()]);
				groupid = maingroupid.toArray(new String[maingroupid.size()]);

			} catch (ParseException e) {
				// On failure the arrays keep their previous values, or stay null, and
				// onPostExecute still starts the user lookup.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread and starts the paged user lookup that ends by
			// building the adapter.
			fetchusers();

		}
	}

	// Get more data on bottom
	private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set progress visible
			progressBar1.setVisibility(ProgressBar.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			imageurl_list = new ArrayList<String>();
			message_list = new ArrayList<String>();
			name_list = new ArrayList<String>();
			time_list = new ArrayList<String>();
			profilepic_list = new ArrayList<String>();
			statusid_list = new ArrayList<String>();
			puserid_list = new ArrayList<String>();
			likes_list = new ArrayList<String>();
			comments_list = new ArrayList<String>();
			maingroupid = new ArrayList<String>();
			photocount = new ArrayList<String>();
			mytime = new ArrayList<String>();
			mysize = new ArrayList<String>();
			try {
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"FMessageData");
				query.whereEqualTo("UserId", rahul_id);
				query.orderByDescending("createdAt");
				ArrayList<String> te = new ArrayList<String>();
				te.add(Passo_Userid);
				query.whereNotContainedIn("BlockUserId", te);
				// The limit grows even if the query then fails, so the next load asks for five
				// more again.
				query.setLimit(limit += 5);
				query.whereDoesNotExist("Page_Id");// for my post

				ob = query.find();
				for (ParseObject msg : ob) {
					// Also skips posts whose BlockUserId contains the viewed user's own id, a
					// filter the first load does not apply.
					if (msg.getList("BlockUserId") != null
							&& msg.getList("BlockUserId").contains(rahul_id) == true) {
						continue;
					} else {
						name_list.add(msg.getString("Name"));
						statusid_list.add(msg.getString("StatusId"));
						puserid_list.add(msg.getString("UserId"));
						if (msg.getString("UserId").equalsIgnoreCase(
								Passo_Userid))
							time_list.add(get_Difference_time(msg
									.getCreatedAt()));
						else
							time_list.add(get_Difference_time(msg
									.getCreatedAt()));

						if (msg.getParseFile("Photo") != null) {
							imageurl_list.add(msg.getParseFile("Photo")
									.getUrl());
							if (msg.getParseFile("Photo").getUrl()
									.contains("Thumb")
									|| msg.getParseFile("Photo").getUrl()
											.contains("Audio")) {
								if (msg.getString("Duration") == null)
									mytime.add("");
								else
									mytime.add(msg.getString("Duration"));
								if (msg.getString("size") == null)
									mysize.add("");
								else
									mysize.add(msg.getString("size"));
							} else {
								mysize.add("");
								mytime.add("");
							}
						} else {

							imageurl_list.add("");
							mysize.add("");
							mytime.add("");

						}
						if (msg.getString("Count") != null) {
							photocount.add(msg.getString("Count"));
							maingroupid.add(msg.getString("GroupId"));
							// check if image is group if then get group photos
							try {
								if (Integer.parseInt(msg.getString("Count")) > 1) {
									getgroupphotos(msg.getString("StatusId"));
								}
							} catch (Exception e) {
								Log.e("Local database", "" + e);
							}
						} else {
							photocount.add("0");
							maingroupid.add("");
						}
						if (msg.getParseFile("Profile_Photo") != null)
							profilepic_list.add(msg
									.getParseFile("Profile_Photo").getUrl());
						else
							profilepic_list.add("");

						if (msg.getString("Message") != null)
							message_list.add(msg.getString("Message"));
						else
							message_list.add("");

						if (msg.getList("Likes") != null) {
							if (msg.getList("Likes").contains(Passo_Userid))
								likes_list.add("Likes "
										+ msg.getList("Likes").size());

							else
								likes_list.add(""
										+ (msg.getList("Likes").size()));

						} else
							likes_list.add("0");

						if (msg.getList("New_CommentId") != null)
							comments_list.add(""
									+ msg.getList("New_CommentId").size());
						else
							comments_list.add("0");

					}
				}

				imageurl = imageurl_list.toArray(new String[imageurl_list
						.size()]);
				// Names and pictures are converted here as well, but fetchusers2 replaces both
				// arrays with new ones before matching.
				names = name_list.toArray(new String[name_list.size()]);

				statusid = statusid_list.toArray(new String[statusid_list
						.size()]);
				likes = likes_list.toArray(new String[likes_list.size()]);
				commentid = comments_list.toArray(new String[comments_list
						.size()]);
				puserids = puserid_list.toArray(new String[puserid_list.size()]);
				times = time_list.toArray(new String[time_list.size()]);

				profilepics = profilepic_list
						.toArray(new String[profilepic_list.size()]);
				message = message_list.toArray(new String[message_list.size()]);

				mysize1 = mysize.toArray(new String[mysize.size()]);
				mytime1 = mytime.toArray(new String[mytime.size()]);

				phcount = photocount.toArray(new String[photocount.size()]);
				groupid = maingroupid.toArray(new String[maingroupid.size()]);

			} catch (ParseException e) {
				// On failure the previous arrays stay in place and onPostExecute still runs the
				// lookup on them.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Chains to the user lookup for the reloaded posts on the main thread.
			fetchusers2();

		}
	}
}
