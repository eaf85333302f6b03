/*
 * Shows a yes/no confirmation dialog whose yes button runs one social action, picked by the
 * operation key given to the constructor: follow, unfollow, block, ignore or delete a post, or
 * clear notifications. The chosen action queries the Parse backend in the background and changes
 * the current user's FollowerList or BlockUser array, the FMessageData rows or the NotifyUser
 * rows. It mirrors the change in the local Database_Adapter tables and in static parallel lists
 * held by Wall, Activity_MyPost, Activity_Friends, Activity_Search and Activity_View_Likes, then
 * refreshes their adapters. The constructor loads the signed-in user's name and id, onCreate wires
 * the buttons, and onClick dispatches. Most actions first show a progress dialog in cpd, and the
 * later callback dismisses it.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Dialog that handles its own button clicks; the caller passes the host activity, an operation
 * key, and the ids and labels that the chosen action needs.
 */
public class Simple_Alert_Dialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Written unchanged into the local friend table when following from a profile, from search or
	 * from the likes list.
	 */
	String location, profession;
	/**
	 * Host activity, used as the context for toasts, intents and database adapters; it must stay
	 * alive until the background callbacks finish.
	 */
	public Activity c;
	public Button yes, no;
	/**
	 * Compared case-insensitively in onClick to choose the action; a key that matches no branch
	 * only closes the dialog.
	 */
	String operation;
	/**
	 * Question text shown in textView1.
	 */
	String statement;
	/**
	 * userid is the other user being followed, blocked or unfollowed. statusid is a post id for
	 * the post actions; generalblock, unfrienduser, makefriend_serach and generalmakefriend use it
	 * as a display name, and makefriend_like parses it as an integer row position.
	 */
	String userid, statusid;
	TextView txtmsg;
	/**
	 * Built in clscall and holds only the current user's id.
	 */
	ArrayList<String> clearlist;
	/**
	 * Progress dialog created in onClick before most actions; their callbacks call cpd.dismiss(),
	 * so it has to be set before those actions start.
	 */
	Custom_Progress_Dialog cpd;
	String from;
	/**
	 * Created in the constructor; ignorepost, deletepost and unfrienduser replace it with a fresh
	 * adapter before use.
	 */
	Database_Adapter db;
	SharedPreferences preferences;
	/**
	 * Current user's name and id, read once from default shared preferences under "Name" and
	 * "UserId", with "" as the default. They filter the user query and give the sender of pushes;
	 * some methods use Activity_Main.Passo_Userid instead.
	 */
	String Passo_Name, Passo_Userid;

	/**
	 * Only stores the arguments and reads preferences; the views do not exist until onCreate runs,
	 * when the dialog is first shown.
	 */
	public Simple_Alert_Dialog(Activity a, String operation, String userid,
			String statement, String statusid, String location,
			String profession) {
		super(a);
		this.c = a;
		this.operation = operation;
		this.statement = statement;
		this.userid = userid;
		this.statusid = statusid;
		this.location = location;
		this.profession = profession;
		// Adapter bound to the host activity; each method calls open() itself before it reads or
		// writes.
		this.db = new Database_Adapter(a);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(c);
		this.Passo_Name = preferences.getString("Name", "");
		this.Passo_Userid = preferences.getString("UserId", "");
	}

	/**
	 * Inflates passotime_alert with no title bar; requestWindowFeature has to run before
	 * setContentView or Android rejects it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passotime_alert);
		txtmsg = (TextView) findViewById(R.id.textView1);
		// The caller's question goes into the layout's single message view.
		txtmsg.setText(statement);
		yes = (Button) findViewById(R.id.button1);
		no = (Button) findViewById(R.id.button2);
		// Both buttons report to onClick through this listener; button1 is yes and button2 is no.
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	/**
	 * On yes, shows a progress dialog where needed and starts the action matching operation; on
	 * no, only closes. The dismiss after the switch closes this dialog on every path, right after
	 * the action starts, while its callbacks still run; later dismiss calls on the closed dialog
	 * have no effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:

			// equalsIgnoreCase means "wall_friend" and "WALL_FRIEND" pick this branch too.
			if (operation.equalsIgnoreCase("Wall_Friend")) {

				cpd = new Custom_Progress_Dialog(c, "Adding in following list...");
				// ColorDrawable(0) is fully transparent, so the window around the progress
				// dialog's own layout draws nothing.
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();
				makeafriends();
			}
			else if (operation.equalsIgnoreCase("Wall_Ignore")) {

				// The ignore and delete actions show no progress dialog; they change Wall's lists
				// at once, without waiting for the server.
				ignorepost();
			} else if (operation.equalsIgnoreCase("Wall_Delete")) {

				deletepost();
			} else if (operation.equalsIgnoreCase("Wall_Block")) {

				cpd = new Custom_Progress_Dialog(c, "Updating block list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();
				blockuser();
			} else if (operation.equalsIgnoreCase("MyPost_Ignore")) {

				// ignore post
				mypost_ignorepost();

			} else if (operation.equalsIgnoreCase("MyPost_Friend")) {

				cpd = new Custom_Progress_Dialog(c, "Adding in following list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// make a friend
				makeafriends_mypost();

			} else if (operation.equalsIgnoreCase("MyPost_Block")) {

				cpd = new Custom_Progress_Dialog(c, "Updating block list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// block user
				blockuser_mypost();

			} else if (operation.equalsIgnoreCase("Profile_Friend")) {

				cpd = new Custom_Progress_Dialog(c, "Adding in following list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// add user from profile
				generalmakefriend();

			} else if (operation.equalsIgnoreCase("Profile_Block")) {

				cpd = new Custom_Progress_Dialog(c, "Updating block list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// block user from profile
				generalblock();

			} else if (operation.equalsIgnoreCase("Search_Friend")) {

				cpd = new Custom_Progress_Dialog(c, "Adding in following list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// add user from search
				makefriend_serach();

			} else if (operation.equalsIgnoreCase("Like_Friend")) {

				cpd = new Custom_Progress_Dialog(c, "Adding in following list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// add user from like
				makefriend_like();

			} else if (operation.equalsIgnoreCase("Friend_Unfriend")) {

				cpd = new Custom_Progress_Dialog(c, "Removing from following list...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// friend unfriend
				unfrienduser();

			} else if (operation.equalsIgnoreCase("Notification")) {

				cpd = new Custom_Progress_Dialog(c, "Deleting...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				cpd.show();

				// Notification clear
				clscall();
			}else{
				
				// An unknown operation key does nothing but close the dialog.
				dismiss();
			}
			break;
		case R.id.button2:

			dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Finds the FMessageData rows for statusid and appends the current user's id to each row's
	 * BlockUserId array. It then drops that post from every parallel list of Activity_MyPost and
	 * refreshes its adapter.
	 */
	public void mypost_ignorepost() {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> userlist, ParseException e) {
				if (e == null) {
					// Both loops walk userlist, so with n matching rows the body runs n×n times;
					// the usual single row gives one pass.
					for (int i = 0; i < userlist.size(); i++) {
						for (ParseObject comment : userlist) {
							comment.add("BlockUserId", Passo_Userid);
							comment.saveInBackground();

							// The guard matters on repeated passes: after the first one the status
							// id is gone from arr_statusid, so later passes skip the removals.
							if (Activity_MyPost.arr_statusid.contains(statusid)) {
							// Each list looks its position up again in arr_statusid. That list is
							// removed from last, so every earlier lookup still finds the same
							// slot, for example slot 3 in all fifteen lists.
							Activity_MyPost.arr_imageurl
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_names
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_likes
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_commentid
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_puserids
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_times
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_profilepics
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_message
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_mytime1
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_mysize1
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							Activity_MyPost.arr_location.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
							Activity_MyPost.arr_profetion.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
							Activity_MyPost.arr_photocount.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
							Activity_MyPost.arr_maingroupid.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
							// Has to stay last; removing the status id earlier would make the
							// following indexOf calls return -1.
							Activity_MyPost.arr_statusid
									.remove(Activity_MyPost.arr_statusid
											.indexOf(statusid));
							// Refreshed only after all lists have shrunk by one, so the rows stay
							// aligned.
							Activity_MyPost.adapter.notifyDataSetChanged();
							}

							Toast.makeText(c, "Post deleted", Toast.LENGTH_SHORT)
									.show();

							dismiss();
						}
					}
				} else {
					// On a query error the lists stay as they were and the user only gets a retry
					// toast.
					Log.e("Good", "Error");
					Toast.makeText(c, "Oops! Please try after sometime...", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Removes the post from the local table, tags its server rows with the current user in
	 * BlockUserId, and takes it off Wall's sixteen parallel lists straight away.
	 */
	public void ignorepost() {

		// Errors from the local delete are swallowed, so the server and list steps still run.
		try {
			db = new Database_Adapter(c);
			db.open();
			db.deletepost(statusid);
		} catch (Exception e) {

		}

		// The query runs in the background; the list removals below happen before its callback
		// fires.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> userlist, ParseException e) {
				if (e == null) {
					for (int i = 0; i < userlist.size(); i++) {
						for (ParseObject comment : userlist) {
							// Uses Activity_Main.Passo_Userid rather than the id loaded from
							// preferences in the constructor.
							comment.add("BlockUserId", Activity_Main.Passo_Userid);
							comment.saveInBackground();
						}
					}
				}
			}
		});

		// The row is found by the tapped post's status id. If it is not listed, indexOf gives -1
		// and the remove calls throw.
		int index = Wall._post_status_id.indexOf(statusid);

		// All sixteen lists must lose the same position, or each Wall row would mix fields from
		// different posts.
		Wall._post_status_id.remove(index);
		Wall._post_date.remove(index);
		Wall._post_message.remove(index);
		Wall._post_media_count.remove(index);
		Wall._post_like_count.remove(index);
		Wall._post_comment_count.remove(index);
		Wall._post_media_size.remove(index);
		Wall._post_thumbnail_url.remove(index);
		Wall._post_media_url.remove(index);
		Wall._post_media_group_id.remove(index);
		Wall._post_sender_name.remove(index);
		Wall._post_sender_location.remove(index);
		Wall._post_sender_profession.remove(index);
		Wall._post_sender_photo.remove(index);
		Wall._post_sender_id.remove(index);
		Wall._post_page_id.remove(index);
		Wall.wall_post_adapter.notifyDataSetChanged();
		Toast.makeText(c, "Post ignored", Toast.LENGTH_SHORT).show();
		dismiss();
	}

	/**
	 * Deletes the current user's NotifyUser rows on the server, clears older local notifications,
	 * and reopens the notifications screen so that it reloads.
	 */
	public void clscall() {
		clearlist = new ArrayList<String>();
		clearlist.add(Passo_Userid);
		final ParseQuery<ParseObject> query = ParseQuery.getQuery("NotifyUser");
		query.whereEqualTo("CUserId", Passo_Userid);
		// At most 1000 rows come back; any beyond that stay on the server.
		query.setLimit(1000);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> arg0, ParseException arg1) {
				if (arg1 == null) {
					try {
						// deleteAll blocks until the server answers; a failure is only printed.
						// Each row is then also queued with deleteEventually, so a failed batch is
						// retried later.
						ParseObject.deleteAll(arg0);
					} catch (ParseException f) {
						f.printStackTrace();
					}
					for (ParseObject noti : arg0) {

						noti.deleteEventually();
					}
					db.open();
					db.deleteolder();
					cpd.dismiss();
					// Finishes the open notifications screen through its static reference, then
					// starts Activity_Notifications_ anew so it lists what is left.
					Activity_Notifications.noti_activity.finish();

					Intent i = new Intent(c, Activity_Notifications_.class);
					c.startActivity(i);
					dismiss();
				} else {

					// On a query error nothing is deleted and both dialogs close.
					cpd.dismiss();
					dismiss();
				}
			}
		});
	}

	/**
	 * Loads the current user's record and handles three states of FollowerList. When it is null,
	 * the method only closes. When userid is absent, it only clears local copies. When userid is
	 * present, it removes userid on the server and clears local copies once the save succeeds.
	 */
	public void unfrienduser() {
		final ParseQuery<ParseUser> query = ParseUser.getQuery();

		query.whereEqualTo("username", Passo_Userid);
		
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> userlist, ParseException e) {
				if (e == null) {

					for (ParseObject userobject : userlist) {
						// The raw List cast lets getList's result be compared with null whatever
						// its element type.
						if ((List) userobject.getList("FollowerList") == null) {

							cpd.dismiss();
							dismiss();
						} else {
							// The server no longer lists this user, so only the local table,
							// friend_list and the Activity_Friends lists are brought in line.
							if (!userobject.getList("FollowerList").contains(userid)) {

								db = new Database_Adapter(c);
								db.open();
								boolean s = db.deletefriend(userid);
								Log.e("deelte ", "" + s);
								db.close();
								Activity_Main.friend_list.remove(userid);
								// Activity_Friends keeps two sets of parallel lists, new_* and
								// friends_*. When userid is in new_useridlist1 both sets are
								// trimmed; otherwise only friends_* are trimmed, and only if it
								// holds the id.
								if (Activity_Friends.new_useridlist1 != null && Activity_Friends.new_useridlist1.contains(userid)) {

									try {
										// Each list gets its index from the matching id list,
										// which is removed last, so all lists lose the same
										// position.
										Activity_Friends.new_usernamelist1.remove(Activity_Friends.new_useridlist1
												.indexOf(userid));
										Activity_Friends.new_userphotolist1.remove(Activity_Friends.new_useridlist1
												.indexOf(userid));
										Activity_Friends.new_localmyfriends
												.remove(Activity_Friends.new_useridlist1
														.indexOf(userid));
										Activity_Friends.new_location
												.remove(Activity_Friends.new_useridlist1
														.indexOf(userid));
										Activity_Friends.new_profession
												.remove(Activity_Friends.new_useridlist1
														.indexOf(userid));
										Activity_Friends.new_useridlist1
												.remove(Activity_Friends.new_useridlist1
														.indexOf(userid));
										Log.e("before count",
												""
														+ Activity_Friends.friends_useridarray
																.size());
										Activity_Friends.friends_usernamearray
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_userphotoarray
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_myfriendlist
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_location
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_profession
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_useridarray
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Log.e("after count",
												""
														+ Activity_Friends.friends_useridarray
																.size());
										// the count is only updated when every removal succeeded
										try{
										// The front count receives the friends list's new size;
										// its own errors are ignored so they never reach the outer
										// log.
										Activity_Friends
												.setcount_on_front(Activity_Friends.friends_useridarray
														.size());
										}catch(Exception e1){
											
										}
									} catch (Exception es) {
										Log.e("remove error", "" + es);
									}
								} else if (Activity_Friends.friends_useridarray != null && Activity_Friends.friends_useridarray.contains(userid)) {
									
									try {
										Log.e("before count","" + Activity_Friends.friends_useridarray.size());
												
										Activity_Friends.friends_usernamearray
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_userphotoarray
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_myfriendlist
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_location
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_profession
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Activity_Friends.friends_useridarray
												.remove(Activity_Friends.friends_useridarray
														.indexOf(userid));
										Log.e("after count",
												""
														+ Activity_Friends.friends_useridarray
																.size());
										try{
										Activity_Friends
												.setcount_on_front(Activity_Friends.friends_useridarray
														.size());
										
										}catch(Exception e1){
											
										}
									} catch (Exception es) {
										Log.e("remove error", "" + es);
									}
								}
								
									// Runs whichever branch ran above, including when neither list
									// held the id.
									Activity_Friends.adapter
											.notifyDataSetChanged();
								cpd.dismiss();
								dismiss();

							} else {
								// removeAll takes a collection, so the single id is wrapped in a
								// one-element list.
								ArrayList<String> unfolowlist = new ArrayList<String>();
								unfolowlist.add(userid);
								// Set before the save starts, so it stays "Yes" even when the save
								// fails.
								Activity_Friends.change = "Yes";
								userobject.removeAll("FollowerList",
										unfolowlist);
								userobject
										.saveInBackground(new SaveCallback() {

											public void done(ParseException arg0) {

												if (arg0 == null) {

													// The toast shows statusid, which carries the user's
													// display name for this operation.
													Toast.makeText(
															c,
															statusid
																	+ " is removed from your following list.",
															Toast.LENGTH_SHORT)
															.show();
													// Same local cleanup as the branch above, done only
													// after the server accepted the removal.
													db = new Database_Adapter(
															c);
													db.open();
													boolean s = db.deletefriend(userid);
													Log.e("deelte ", ""+ s);
													db.close();

													Activity_Main.friend_list
															.remove(userid);

													if (Activity_Friends.new_useridlist1 != null
															&& Activity_Friends.new_useridlist1
																	.contains(userid)) {

														try {
															Activity_Friends.new_usernamelist1
																	.remove(Activity_Friends.new_useridlist1
																			.indexOf(userid));
															Activity_Friends.new_userphotolist1
																	.remove(Activity_Friends.new_useridlist1
																			.indexOf(userid));
															Activity_Friends.new_localmyfriends
																	.remove(Activity_Friends.new_useridlist1
																			.indexOf(userid));
															Activity_Friends.new_location
																	.remove(Activity_Friends.new_useridlist1
																			.indexOf(userid));
															Activity_Friends.new_profession
																	.remove(Activity_Friends.new_useridlist1
																			.indexOf(userid));
															Activity_Friends.new_useridlist1
																	.remove(Activity_Friends.new_useridlist1
																			.indexOf(userid));
															Log.e("before count",""+ Activity_Friends.friends_useridarray.size());
															Activity_Friends.friends_usernamearray
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_userphotoarray
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_myfriendlist
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_location
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_profession
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_useridarray
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Log.e("after count",""+ Activity_Friends.friends_useridarray.size());
															try {
																Activity_Friends.setcount_on_front(Activity_Friends.friends_useridarray.size());

															} catch (Exception e) {

															}
														} catch (Exception es) {
															Log.e("remove error","" + es);
														}
													} else if (Activity_Friends.friends_useridarray != null
															&& Activity_Friends.friends_useridarray.contains(userid)) {

														try {
															Log.e("before count","" + Activity_Friends.friends_useridarray.size());
															Activity_Friends.friends_usernamearray
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_userphotoarray
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_myfriendlist
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_location
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_profession
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Activity_Friends.friends_useridarray
																	.remove(Activity_Friends.friends_useridarray
																			.indexOf(userid));
															Log.e("after count",""+ Activity_Friends.friends_useridarray.size());
															try {
																Activity_Friends.setcount_on_front(Activity_Friends.friends_useridarray.size());

															} catch (Exception e) {

															}
														} catch (Exception es) {
															Log.e("remove error","" + es);
														}
													}
													Activity_Friends.adapter.notifyDataSetChanged();
													cpd.dismiss();
													dismiss();

												} else {

													// On a save error the local table and lists stay
													// unchanged, and the user is asked to retry.
													Toast.makeText(c, "try after sometime!", Toast.LENGTH_SHORT).show();
													cpd.dismiss();
													dismiss();
												}
											}

										});

							}

						}

					}
				}

				else {
					// A query error closes both dialogs without changing anything.
					Toast.makeText(c, "Try after sometime!", Toast.LENGTH_SHORT)
							.show();
					cpd.dismiss();
					dismiss();
				}

			}
		});
	}

	/**
	 * Follows userid from the profile screen: appends the id to the current user's FollowerList,
	 * writes a local friend row from Activity_View_Profile's name and photo, tells Wall to reload,
	 * and closes the profile screen.
	 */
	public void generalmakefriend() {

		final ParseQuery<ParseUser> query = ParseUser.getQuery();
		// The username filter already narrows the result; the limit only caps how many rows can
		// return.
		query.setLimit(1000);
		query.whereEqualTo("username", Passo_Userid);

		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(List<ParseUser> arg0, ParseException arg1) {

				if (arg1 == null) {
					for (ParseObject pobj : arg0) {

						// Username is compared again case-insensitively before the record is
						// changed.
						if (pobj
								.getString("username")
								.equalsIgnoreCase(
										Passo_Userid)) {
							// add appends userid without first reading the existing list, and the
							// save runs without a callback.
							pobj.add("FollowerList", userid);
							pobj.saveInBackground();

							db.open();
							db.insertValuestofriendlist(
									Activity_View_Profile.pname, userid,
									Activity_View_Profile.pphoto, "123123",
									"Yes", "", location, profession);

							// Updating Friend Array With Manual
							// Insertion...
							if (Activity_Main.friend_list == null) {
								// friend_list may not exist yet, so it is created before the id is
								// added.
								Activity_Main.friend_list = new ArrayList<String>();
							}
							Activity_Main.friend_list.add(userid);

							Toast.makeText(c,
									"You started following " + statusid,
									Toast.LENGTH_SHORT).show();
							// Broadcast with action RECEIVE_LIST_Friend and extra Change=Yes,
							// aimed at Wall.UpdateListView so the wall can refresh for the new
							// follow.
							Intent intent = new Intent(c,
									Wall.UpdateListView.class);
							intent.putExtra("Change", "Yes");
							intent.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
							c.sendBroadcast(intent);
							dismiss();
							cpd.dismiss();
							// Closes the profile screen through its static reference so the user
							// returns to the previous screen.
							Activity_View_Profile.profile_activity.finish();

						}
					}

				} else {
					// The profile screen stays open on a query error; only the progress dialog
					// closes.
					Toast.makeText(c, "Something went wrong!",
							Toast.LENGTH_SHORT).show();
					cpd.dismiss();
				}
			}

		});
	}

	/**
	 * Blocks userid from the profile screen: writes the local block row first, then appends userid
	 * to the server BlockUser array when it is missing, and closes the profile screen.
	 */
	public void generalblock() {

		// The local row is written before the query, so it exists even if the server step fails.
		db.open();
		db.insertValuestoblocklist(statusid, userid,
				Activity_View_Profile.pphoto, "123123");
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Activity_Main.Passo_Userid);

		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(List<ParseUser> uslist, ParseException e) {

				if (e == null) {
					if (uslist != null) {

						for (ParseObject obj : uslist) {

							// Three cases follow: no BlockUser array, which add creates; an array
							// already holding userid, where nothing is done; and an array without
							// it, where the id is appended.
							if ((List) obj.getList("BlockUser") == null) {
								if (Activity_Main.block_list != null) {
									Activity_Main.block_list.add(userid);
								}
								obj.add("BlockUser", userid);
								// Saved without a callback, so the toast and screen close do not
								// wait for the server.
								obj.saveInBackground();
								Toast.makeText(c,
										"You have blocked " + statusid,
										Toast.LENGTH_SHORT).show();
								cpd.dismiss();
								Activity_View_Profile.profile_activity.finish();

							} else if ((List) obj
									.getList("BlockUser") != null
									&& obj.getList("BlockUser").contains(userid)) {

							} else {
								if (Activity_Main.block_list != null) {
									Activity_Main.block_list.add(userid);
								}
								obj.add("BlockUser", userid);
								obj.saveInBackground();
								Toast.makeText(c,
										"You have blocked " + statusid,
										Toast.LENGTH_SHORT).show();

								cpd.dismiss();
								Activity_View_Profile.profile_activity.finish();

							}
						}

					} else {
						// A null result list closes the screens without a toast.
						cpd.dismiss();
						Activity_View_Profile.profile_activity.finish();
					}
				} else {
					Toast.makeText(c, "Error " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					cpd.dismiss();
					Activity_View_Profile.profile_activity.finish();
				}
			}
		});

	}

	/**
	 * Follows the sender of a Wall post. With no FollowerList, the local row, toast and pushes
	 * wait for a successful save; with a list lacking userid, they run right after the save
	 * starts. A list that already holds userid changes nothing.
	 */
	public void makeafriends() {

		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Activity_Main.Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(final List<ParseUser> userlist, ParseException e) {
				if (e == null) {
					for (int i = 0; i < userlist.size(); i++) {
						if ((List) userlist.get(i).getList(
								"FollowerList") == null) {
							for (ParseObject comment : userlist) {

								comment.add("FollowerList", userid);
								comment.saveInBackground(new SaveCallback() {

									public void done(ParseException arg0) {

										if (arg0 == null) {
											db.open();
											// The first Wall post by this sender supplies the
											// name, photo, location and profession for the local
											// friend row.
											int index = Wall._post_sender_id
													.indexOf(userid);

											db.insertValuestofriendlist(
													Wall._post_sender_name
															.get(index),
													Wall._post_sender_id
															.get(index),
													Wall._post_sender_photo
															.get(index),
													"123123",
													"Yes",
													"",
													Wall._post_sender_location
															.get(index),
													Wall._post_sender_profession
															.get(index));
											Toast.makeText(
													c,
													"You started following "
															+ Wall._post_sender_name
																	.get(index),
													Toast.LENGTH_SHORT)
													.show();
											// Two notices go out:
											// PushNotification.sendnotification, then a Parse push
											// to the followed user's installations through
											// pushnotiMessage.
											PushNotification pn = new PushNotification();
											pn.sendnotification(userid,
													statusid, "Following",
													"added you as a friend",
													"", Passo_Userid,
													Passo_Name);
											pushnotiMessage(userid, Passo_Name
													+ " added you as a friend",
													statusid);
											Wall.wall_post_adapter
													.notifyDataSetChanged();

										} else {

											Toast.makeText(
													c,
													"Error"
															+ arg0.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
									}

								});
							}
						} else if (!userlist.get(i).getList("FollowerList")
								.contains(userid)) {

							for (ParseObject comment : userlist) {

								comment.add("FollowerList", userid);
								comment.saveInBackground();

								db.open();
								int index = Wall._post_sender_id.indexOf(userid);

								db.insertValuestofriendlist(
										Wall._post_sender_name.get(index),
										Wall._post_sender_id.get(index),
										Wall._post_sender_photo.get(index),
										"123123", "Yes", "",
										Wall._post_sender_location.get(index),
										Wall._post_sender_profession
												.get(index));
								Toast.makeText(
										c,
										"You started following "
												+ Wall._post_sender_name
														.get(index),
										Toast.LENGTH_SHORT).show();
								PushNotification pn = new PushNotification();
								pn.sendnotification(userid, statusid,
										"Following",
										"added you as a friend", "",
										Passo_Userid, Passo_Name);
								pushnotiMessage(userid, Passo_Name
										+ " added you as a friend", statusid);
								Wall.wall_post_adapter.notifyDataSetChanged();
								
							}
						}
					}
				}
			} // done method
		});// FindCallBack

		// Runs right after the query starts, so both dialogs close before any callback result.
		dismiss();
		cpd.dismiss();
	}

	/**
	 * Blocks the sender of a Wall post: updates the server BlockUser array when needed, adds one
	 * local block row, updates block_list, and removes every Wall post from that sender.
	 */
	public void blockuser() {

		final ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(final List<ParseUser> userlist, ParseException e) {
				if (e == null) {
					for (int i = 0; i < userlist.size(); i++) {
						// Three cases follow: the array exists without userid, the array already
						// holds userid, or there is no array yet (the final else).
						if ((List) userlist.get(i).getList("BlockUser") != null
								&& !userlist.get(i).getList("BlockUser")
										.contains(userid)) {

							for (ParseObject comment : userlist) {

								comment.add("BlockUser", userid);
								comment.saveInBackground();
								// The first Wall post by the user supplies the name and photo for
								// the local block row.
								int index = Wall._post_sender_id.indexOf(userid);

								db.open();
								Cursor cr = db
										.getAlldatafromblockforuser(userid);
								// A local row is inserted only when none exists for this user, so
								// the table keeps one row per blocked user.
								if (cr.getCount() == 0) {

									db.insertValuestoblocklist(
											Wall._post_sender_name.get(index),
											Wall._post_sender_id.get(index),
											Wall._post_sender_photo.get(index),
											"123123");
								}
								// block_list is updated only when it already exists; it is not
								// created here.
								if (Activity_Main.block_list != null) {
									Activity_Main.block_list.add(userid);
								}
								db.close();
								
								// The name is read before the loop below removes this sender's
								// rows, while index still points at a valid post.
								Toast.makeText(
										c,
										"You have blocked "
												+ Wall._post_sender_name
														.get(index),
										Toast.LENGTH_SHORT).show();

								// Removes every post from userid. With sender ids [a,b,b,c] and
								// userid b, h=1 matches and leaves [a,b,c]; h steps back and
								// forward to 1, matches again and leaves [a,c]; then c does not
								// match.
								for (int h = 0; h < Wall._post_sender_id
										.size(); h++) {
									if (Wall._post_sender_id.get(h)
											.equalsIgnoreCase(userid)) {

										Wall._post_status_id.remove(h);
										Wall._post_date.remove(h);
										Wall._post_message.remove(h);
										Wall._post_media_count.remove(h);
										Wall._post_like_count.remove(h);
										Wall._post_comment_count.remove(h);
										Wall._post_media_size.remove(h);
										Wall._post_thumbnail_url.remove(h);
										Wall._post_media_url.remove(h);
										Wall._post_media_group_id.remove(h);
										Wall._post_sender_name.remove(h);
										Wall._post_sender_location.remove(h);
										Wall._post_sender_profession.remove(h);
										Wall._post_sender_photo.remove(h);
										Wall._post_sender_id.remove(h);
										Wall._post_page_id.remove(h);
										Wall.wall_post_adapter.notifyDataSetChanged();
										// the next post has shifted into slot h
										h--;
									}
								}
							}
						} else if ((List) userlist.get(i).getList(
								"BlockUser") != null
								&& userlist.get(i).getList("BlockUser")
										.contains(userid)) {
							
							// Already blocked on the server, so there is no write; the user's
							// posts are still hidden from the wall.
							Toast.makeText(c, "You have already blocked this user", Toast.LENGTH_SHORT).show();
							
							for (int h = 0; h < Wall._post_sender_id.size(); h++) {
								if (Wall._post_sender_id.get(h)
										.equalsIgnoreCase(userid)) {

									Wall._post_status_id.remove(h);
									Wall._post_date.remove(h);
									Wall._post_message.remove(h);
									Wall._post_media_count.remove(h);
									Wall._post_like_count.remove(h);
									Wall._post_comment_count.remove(h);
									Wall._post_media_size.remove(h);
									Wall._post_thumbnail_url.remove(h);
									Wall._post_media_url.remove(h);
									Wall._post_media_group_id.remove(h);
									Wall._post_sender_name.remove(h);
									Wall._post_sender_location.remove(h);
									Wall._post_sender_profession.remove(h);
									Wall._post_sender_photo.remove(h);
									Wall._post_sender_id.remove(h);
									Wall._post_page_id.remove(h);
									Wall.wall_post_adapter.notifyDataSetChanged();
									h--;
								}
							}
						} else {
							// No BlockUser array yet; add creates it, and the rest matches the
							// first branch.
							for (ParseObject comment : userlist) {

								comment.add("BlockUser", userid);
								comment.saveInBackground();
								int index = Wall._post_sender_id.indexOf(userid);

								db.open();
								Cursor cr = db
										.getAlldatafromblockforuser(userid);
								if (cr.getCount() == 0) {

									db.insertValuestoblocklist(
											Wall._post_sender_name.get(index),
											Wall._post_sender_id.get(index),
											Wall._post_sender_photo.get(index),
											"123123");
								}
								if (Activity_Main.block_list != null) {
									Activity_Main.block_list.add(userid);
								}
								db.close();
								
								Toast.makeText(
										c,
										"You have blocked "
												+ Wall._post_sender_name
														.get(index),
										Toast.LENGTH_SHORT).show();

								for (int h = 0; h < Wall._post_sender_id
										.size(); h++) {
									if (Wall._post_sender_id.get(h)
											.equalsIgnoreCase(userid)) {

										Wall._post_status_id.remove(h);
										Wall._post_date.remove(h);
										Wall._post_message.remove(h);
										Wall._post_media_count.remove(h);
										Wall._post_like_count.remove(h);
										Wall._post_comment_count.remove(h);
										Wall._post_media_size.remove(h);
										Wall._post_thumbnail_url.remove(h);
										Wall._post_media_url.remove(h);
										Wall._post_media_group_id.remove(h);
										Wall._post_sender_name.remove(h);
										Wall._post_sender_location.remove(h);
										Wall._post_sender_profession.remove(h);
										Wall._post_sender_photo.remove(h);
										Wall._post_sender_id.remove(h);
										Wall._post_page_id.remove(h);
										Wall.wall_post_adapter.notifyDataSetChanged();
										h--;
									}
								}
							}
						}
					}
					
				}
			} // done method
		});// FindCallBack

		// The posts are removed from Wall in the callback; no "new post" broadcast for the status
		// id, which would fetch the blocked user's post again.
		Wall.wall_post_adapter.notifyDataSetChanged();

		// Like makeafriends, both dialogs close before the background callback runs.
		dismiss();
		cpd.dismiss();

	}

	/**
	 * Follows the author of an Activity_MyPost entry: appends userid to FollowerList, marks
	 * Activity_MyPost as changed, writes a local friend row and sends both notices. A list that
	 * already holds userid only closes the dialogs.
	 */
	public void makeafriends_mypost() {

		final ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(List<ParseUser> userlist, ParseException e) {
				if (e == null) {

					for (int i = 0; i < userlist.size(); i++) {
						if ((List) userlist.get(i).getList(
								"FollowerList") == null) {

							for (ParseObject comment : userlist) {

								Activity_Main.friend_list.add(userid);
								// Tells Activity_MyPost that the follow list changed.
								Activity_MyPost.change = "Yes";
								comment.add("FollowerList", userid);
								comment.saveInBackground();

								db.open();
								
								// Every field comes from the first MyPost entry whose author is
								// userid, found through arr_puserids.
								db.insertValuestofriendlist(
										Activity_MyPost.arr_names
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										Activity_MyPost.arr_puserids
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										Activity_MyPost.arr_profilepics
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										"123123",
										"Yes",
										"",
										Activity_MyPost.arr_location
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										Activity_MyPost.arr_profetion
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)));
								// The toast finds the name through statusid's position instead,
								// which is the entry the dialog was opened from.
								Toast.makeText(
										c,
										"You started following "
												+ Activity_MyPost.arr_names
														.get(Activity_MyPost.arr_statusid
																.indexOf(statusid)),
										Toast.LENGTH_SHORT).show();
								PushNotification pn = new PushNotification();
								pn.sendnotification(userid, statusid,
										"Following",
										"added you as a friend", "",
										Passo_Userid, Passo_Name);
								pushnotiMessage(userid, Passo_Name
										+ " added you as a friend", statusid);

							}
							dismiss();
							cpd.dismiss();
						} else if (!userlist.get(i).getList("FollowerList")
								.contains(userid)) {
							for (ParseObject comment : userlist) {

								Activity_Main.friend_list.add(userid);
								Activity_MyPost.change = "Yes";
								comment.add("FollowerList", userid);
								comment.saveInBackground();

								
								db.open();
								db.insertValuestofriendlist(
										Activity_MyPost.arr_names
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										Activity_MyPost.arr_puserids
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										Activity_MyPost.arr_profilepics
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										"123123",
										"Yes",
										"",
										Activity_MyPost.arr_location
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)),
										Activity_MyPost.arr_profetion
												.get(Activity_MyPost.arr_puserids
														.indexOf(userid)));
								Toast.makeText(
										c,
										"You started following "
												+ Activity_MyPost.arr_names
														.get(Activity_MyPost.arr_statusid
																.indexOf(statusid)),
										Toast.LENGTH_SHORT).show();
								PushNotification pn = new PushNotification();
								pn.sendnotification(userid, statusid,
										"Following",
										"added you as a friend", "",
										Passo_Userid, Passo_Name);
								pushnotiMessage(userid, Passo_Name
										+ " added you as a friend", statusid);
							}
							// In this branch the same push is sent once more after the loop.
							pushnotiMessage(userid, Passo_Name
									+ " added you as a friend", statusid);
						}
						// Closes both dialogs once per user record, whichever branch ran.
						dismiss();
						cpd.dismiss();
						

					}

				} else {

					// A query error closes both dialogs without changes.
					dismiss();

					cpd.dismiss();
				}
			}

		});

	}

	/**
	 * Sends a Parse push to every installation whose Device_Id equals NotiUserid. The JSON payload
	 * carries an action that the receiving app broadcasts, the alert text, and NewsId set to the
	 * given status id.
	 */
	public void pushnotiMessage(String NotiUserid, String NotiMessage,
			String statusidsss) {
		ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		query.whereEqualTo("Device_Id", NotiUserid);

		ParsePush push = new ParsePush();

		String yourMessage = NotiMessage;
		push.setQuery(query); // Set our Installation query
		JSONObject json = new JSONObject();
		try {
			// Parse Android broadcasts an intent with this action when the push arrives, which
			// lets the app's receiver handle it.
			json.put("action",
					"com.RaldaDex.PassoTime.Reciever.RECEIVE_PUSH");
			json.put("alert", yourMessage);
			json.put("NewsId", statusidsss);
		} catch (JSONException e) {

			// A failed put is only printed; the push still goes out with the keys set so far.
			e.printStackTrace();
		}
		push.setData(json);
		push.sendInBackground();

	}

	/**
	 * Simpler push that matches installations on the Userid column instead of Device_Id and sends
	 * only plain message text, with no action or NewsId.
	 */
	public void pushnotiMessage2(String NotiUserid, String NotiMessage) {
		ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		query.whereEqualTo("Userid", NotiUserid);

		// Send push notification to query
		ParsePush push = new ParsePush();

		String yourMessage = NotiMessage;
		push.setQuery(query); // Set our Installation query
		push.setMessage(yourMessage);
		push.sendInBackground();
	}

	/**
	 * Blocks the author of an Activity_MyPost entry: appends userid to BlockUser when absent, adds
	 * one local block row, updates block_list, and closes the MyPost screen.
	 */
	public void blockuser_mypost() {

		final ParseQuery<ParseUser> query = ParseUser.getQuery();

		query.whereEqualTo("username", Passo_Userid);
		
		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(List<ParseUser> userlist, ParseException e) {
				if (e == null) {

					for (int i = 0; i < userlist.size(); i++) {
						// An empty array is handled the same as a missing one.
						if ((List) userlist.get(i).getList("BlockUser") == null
								|| userlist.get(i).getList("BlockUser").size() == 0) {
							for (ParseObject comment : userlist) {

								comment.add("BlockUser", userid);
								comment.saveInBackground();

								Toast.makeText(c, "You blocked this user!", Toast.LENGTH_SHORT).show();
								db.open();
								Cursor cr = db
										.getAlldatafromblockforuser(userid);
								// Inserts only when no local block row for this user exists yet;
								// name and picture come from the user's first MyPost entry.
								if (cr.getCount() == 0) {
									db.insertValuestoblocklist(
											Activity_MyPost.arr_names
													.get(Activity_MyPost.arr_puserids
															.indexOf(userid)),
											userid,
											Activity_MyPost.arr_profilepics
													.get(Activity_MyPost.arr_puserids
															.indexOf(userid)),
											"123123");
								}
								if (Activity_Main.block_list != null) {
									Activity_Main.block_list.add(userid);
								}
								db.close();
								

							}
							// Finishes the MyPost activity through its static reference mainrahul,
							// so the user leaves the list that showed the blocked author.
							Activity_MyPost.mainrahul.finish();
							
							dismiss();
							cpd.dismiss();
						} else if (!userlist.get(i).getList("BlockUser").contains(userid)) {

							for (ParseObject comment : userlist) {

								comment.add("BlockUser", userid);
								comment.saveInBackground();

								Toast.makeText(c, "You blocked this user!", Toast.LENGTH_SHORT).show();
								db.open();
								Cursor cr = db
										.getAlldatafromblockforuser(userid);
								if (cr.getCount() == 0) {
									db.insertValuestoblocklist(
											Activity_MyPost.arr_names
													.get(Activity_MyPost.arr_puserids
															.indexOf(userid)),
											userid,
											Activity_MyPost.arr_profilepics
													.get(Activity_MyPost.arr_puserids
															.indexOf(userid)),
											"123123");
								}
								if (Activity_Main.block_list != null) {
									Activity_Main.block_list.add(userid);
								}
								db.close();
								

							}
							Activity_MyPost.mainrahul.finish();
							dismiss();
							cpd.dismiss();
						}
					}
				}

				else {

					// On a query error the MyPost screen is closed all the same.
					Activity_MyPost.mainrahul.finish();
					dismiss();
					cpd.dismiss();

				}

			}

		});

	}

	/**
	 * Follows a user found through search: writes a local friend row, appends userid to
	 * FollowerList, sends a plain push through pushnotiMessage2, and refreshes the search list. A
	 * list that already holds userid only closes.
	 */
	public void makefriend_serach() {

		final ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);

		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(List<ParseUser> userlist, ParseException e) {
				if (e == null) {

					for (ParseObject userobject : userlist) {

						if ((List) userobject.getList("FollowerList") == null) {
							Activity_Main.friend_list.add(userid);

							// Marks the search screen as changed.
							Activity_Search.change = "Yes";

							// A failed local insert is logged and does not stop the server update.
							// The photo is found by userid's position in
							// Activity_Search.arr_useridarray1, and statusid serves as the name.
							try {
								db.open();
								db.insertValuestofriendlist(
										statusid,
										userid,
										Activity_Search.arr_userphotoarray1
												.get(Activity_Search.arr_useridarray1
														.indexOf(userid)),
										"123123",
										"Yes",
										"",
										location,
										profession);
							} catch (Exception e1) {
								Log.e("Error to insert ", "" + e1);
							}
							userobject.add("FollowerList", userid);
							userobject.saveInBackground();
							// Uses pushnotiMessage2, which targets the Userid column, not
							// Device_Id.
							pushnotiMessage2(
									userid,
									Passo_Name + " added you as a friend");
							Activity_Main.friend_list.add(userid);
							Activity_Search.adapter.notifyDataSetChanged();
							Toast.makeText(c,
									statusid + " is now your friend.",
									Toast.LENGTH_SHORT).show();
							cpd.dismiss();
							dismiss();
						} else if (!userobject.getList("FollowerList")
								.contains(userid)) {

							try {
								db.open();
								db.insertValuestofriendlist(
										statusid,
										userid,
										Activity_Search.arr_userphotoarray1
												.get(Activity_Search.arr_useridarray1
														.indexOf(userid)),
										"123123",
										"Yes",
										"",
										location,
										profession);
							} catch (Exception e1) {
								Log.e("Error to insert ", "" + e1);
							}
							userobject.add("FollowerList", userid);
							userobject.saveInBackground();
							pushnotiMessage2(
									userid,
									Passo_Name + " added you as a friend");
							Toast.makeText(c,
									statusid + " is now your friend.",
									Toast.LENGTH_SHORT).show();

							Activity_Main.friend_list.add(userid);
							Activity_Search.adapter.notifyDataSetChanged();
							cpd.dismiss();
							dismiss();
						} else {
							cpd.dismiss();
							dismiss();
						}

					}

				} else {
					Toast.makeText(c, "Try after sometime!", Toast.LENGTH_SHORT)
							.show();
					cpd.dismiss();
					dismiss();
				}
			}
		});

	}

	/**
	 * Follows a user from the likes list. statusid is a decimal row position into
	 * Activity_View_Likes.Names and profilepics, so "2" picks the third entry; a non-numeric value
	 * makes parseInt throw NumberFormatException.
	 */
	public void makefriend_like() {

		final ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);
		query.whereEqualTo("username", Passo_Userid);

		query.findInBackground(new FindCallback<ParseUser>() {

			public void done(List<ParseUser> arg0, ParseException arg1) {

				if (arg1 == null) {
					for (ParseObject pobj : arg0) {

						// Checks the record's username case-insensitively before changing
						// FollowerList.
						if (pobj
								.getString("username")
								.equalsIgnoreCase(
										Passo_Userid)) {

							if ((List) pobj.getList("FollowerList") == null) {
								pobj.add("FollowerList", userid);
								pobj.saveInBackground();

								db.open();
								db.insertValuestofriendlist(
										Activity_View_Likes.Names[Integer
												.parseInt(statusid)],
										userid,
										Activity_View_Likes.profilepics[Integer
												.parseInt(statusid)],
										"123123", "Yes", "", location,
										profession);

								// Updating Friend Array With Manual
								// Insertion...
								if (Activity_Main.friend_list == null) {
									// friend_list is created on first use before the id is added.
									Activity_Main.friend_list = new ArrayList<String>();
								}
								Activity_Main.friend_list.add(userid);

								Toast.makeText(
										c,
										"You started following "
												+ Activity_View_Likes.Names[Integer
														.parseInt(statusid)],
										Toast.LENGTH_SHORT).show();
								Activity_View_Likes.adapter
										.notifyDataSetChanged();
								dismiss();
								cpd.dismiss();
							} else if (!pobj.getList("FollowerList").contains(
									userid)) {
								// The list exists without userid, so the id is appended and saved
								// without a callback.
								pobj.add("FollowerList", userid);
								pobj.saveInBackground();

								db.open();
								db.insertValuestofriendlist(
										Activity_View_Likes.Names[Integer
												.parseInt(statusid)],
										userid,
										Activity_View_Likes.profilepics[Integer
												.parseInt(statusid)],
										"123123", "Yes", "", location,
										profession);

								Activity_Main.friend_list.add(userid);
								Toast.makeText(
										c,
										"You started following "
												+ Activity_View_Likes.Names[Integer
														.parseInt(statusid)],
										Toast.LENGTH_SHORT).show();

								Activity_View_Likes.adapter
										.notifyDataSetChanged();
								dismiss();
								cpd.dismiss();
							} else {
								// Already following: only the dialogs close.
								dismiss();
								cpd.dismiss();
							}

						}
					}

				} else {
					// On a query error only the progress dialog is closed here.
					Toast.makeText(c, "Something went wrong!",
							Toast.LENGTH_SHORT).show();
					cpd.dismiss();
				}
			}
		});
	}

	/**
	 * Deletes a post: removes it from the local table, deletes its FMessageData rows on the
	 * server, and removes it from Wall's sixteen parallel lists.
	 */
	public void deletepost() {

		// Errors from the local delete are swallowed, so the server and list steps still run.
		try {
			db = new Database_Adapter(c);
			db.open();
			db.deletepost(statusid);
		} catch (Exception e) {

		}

		// Runs in the background; the Wall list removals below happen before this callback fires.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);

		query.findInBackground(new FindCallback<ParseObject>() {

			public void done(final List<ParseObject> userlist, ParseException e) {
				if (e == null) {

					// deleteAllInBackground runs off the main thread. Each message is also
					// queued with deleteEventually, whether or not that delete succeeds.
					ParseObject.deleteAllInBackground(userlist);
					for (ParseObject message : userlist) {
						message.deleteEventually();
					}

				} else {
					// On a query error the server rows stay and only a log line is written.
					Log.e("Good", "Error");
				}

			}
		});

		// If statusid is not in the Wall lists, the first remove(-1) throws, so no list is touched
		// and the catch skips the refresh.
		try {
			int index = Wall._post_status_id.indexOf(statusid);

			Wall._post_status_id.remove(index);
			Wall._post_date.remove(index);
			Wall._post_message.remove(index);
			Wall._post_media_count.remove(index);
			Wall._post_like_count.remove(index);
			Wall._post_comment_count.remove(index);
			Wall._post_media_size.remove(index);
			Wall._post_thumbnail_url.remove(index);
			Wall._post_media_url.remove(index);
			Wall._post_media_group_id.remove(index);
			Wall._post_sender_name.remove(index);
			Wall._post_sender_location.remove(index);
			Wall._post_sender_profession.remove(index);
			Wall._post_sender_photo.remove(index);
			Wall._post_sender_id.remove(index);
			Wall._post_page_id.remove(index);
			Wall.wall_post_adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}

		// Closes the dialog whether or not the Wall lists changed.
		dismiss();
	}
}
