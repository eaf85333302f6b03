/*
 * Shows and manages the comments of one post, identified by the StatusId extra that starts this
 * screen. Setup in afterviewatt reads the current user, builds the emoji input and, when online,
 * loads the "FMessageData" records for that status: parallel server arrays New_Comment,
 * New_CommentId and New_Commenttime, plus Likes. Each comment id's part before "_" is the author's
 * username, which getAllObjects resolves to a display name and picture URL through paged ParseUser
 * queries before settingcommentadapter fills the list. Sending appends to the local lists at once
 * and then to the server arrays, while deleting removes one entry by id and reruns afterviewatt to
 * reload everything. The static lists carray, cidarray, ppics and ctime back the adapter and are
 * shared with the static RecieveEdited_comment receiver, and on leaving a broadcast tells the
 * screen named by From whether anything changed.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.ListsAdapters.ListComment_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_comment)
public class Activity_Comments extends Activity {
	/**
	 * Static so the static RecieveEdited_comment receiver can refresh the visible list; it is
	 * rebuilt whenever the backing lists are replaced.
	 */
	public static ListComment_Adapter adapter;
	String Passo_Name, Passo_Userid;
	String pro;
	String statusid = "";
	@ViewById
	ListView commentlist;
	@ViewById
	EmojiconEditText edtcomment;
	/**
	 * Parallel arrays indexed by comment position as loaded from the server: texts, full ids,
	 * authors (usernames, later overwritten with display names in commentsidarray), picture URLs,
	 * author usernames kept unchanged in Commentuser, like entries and times.
	 */
	public static String[] commentsarray, usernames, profilepics,
			commentsidarray, actualid, Commentuser, Likearray, commenttime;
	ArrayList<String> Profilepics_List,
			UserName_List, actualcmsid, cmstime;
	ArrayList<String> cmsss;// string array list
	ArrayList<String> updatecms;
	AlertDialog alertDialog;
	SharedPreferences preferences;
	@ViewById
	ProgressBar progress_status;
	ViewGroup footer;
	TextView title;
	@ViewById
	ImageView imgsend, smileyico;
	@ViewById
	ProgressBar progressBar2;
	@ViewById
	TextView textView1, txtlikes, txtinternet;
	@ViewById
	LinearLayout smileylayout, progress_layout;
	ConnectionDetector cd;
	public static Activity mainact;
	public static Boolean isInternetPresent = false;
	Custom_Progress_Dialog cpd;
	/**
	 * Users from every page of the username query are added here, then matched by username against
	 * commentsidarray in getAllObjects.
	 */
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
	ParseQuery<ParseUser> newquery;
	/**
	 * Millisecond value used as the suffix of a new comment's id, "userid_time".
	 */
	long time;
	/**
	 * change stays "No" until a comment is sent or deleted; its value is passed to the origin
	 * screen's receiver on exit.
	 */
	String hr, dte, likesidarr = "", Corspondinguserid = "",
			userid = "", username = "", change = "No",
			uday_comment = "", M_Photo = "", M_Message = "";
	int count = 0;
	/**
	 * Skip offset of the paged user query; it grows by 1000 for each full page.
	 */
	int pageSkip = 0;
	ArrayList<String> arryArrayList;
	/**
	 * Adapter backing lists holding text, display name, picture URL and time at the same index;
	 * RecieveEdited_comment writes into carray by position.
	 */
	public static ArrayList<String> carray, cidarray, ppics,
			ctime;
	String From="";

	/**
	 * Wires the emoji popup to the comment field and the smiley button; it needs root_view and
	 * edtcomment bound, so it runs from afterviewatt.
	 */
	public void settingsmiley() {

		final View rootView = findViewById(R.id.root_view);
		final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
		// Will automatically set size according to the soft keyboard size
		popup.setSizeForSoftKeyboard();
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
			
			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
			     // Inserts the emoji at the cursor and moves the cursor past it: with text "ab",
			     // cursor at 1 and a two-char emoji, the result is "a", emoji, "b" with the cursor
			     // at 3.
			     int t=edtcomment.getSelectionStart();
                 int nt=emojicon.getEmoji().length();
                 String s=edtcomment.getText().toString();
                 String n=s.substring(0,edtcomment.getSelectionStart())+emojicon.getEmoji()+s.substring(edtcomment.getSelectionStart(),s.length());
                 edtcomment.setText(n);
                 edtcomment.setSelection(t+nt);
			}
		});
		
	      popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

	  	 @Override
	  		public void onEmojiconBackspaceClicked(View v) {
	  		 // A key-down DEL event sent to the field removes the character before the cursor just
	  		 // as the keyboard's backspace would.
	  		 KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0,0, KeyEvent.KEYCODE_ENDCALL);
	  			edtcomment.dispatchKeyEvent(event);
	  		    }
	  	    });
	  	    

		// If the emoji popup is dismissed, change emojiButton to smiley icon
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);

			}
		});

		// set on keyboard open close listener
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

			}

			@Override
			public void onKeyboardClose() {
				// The popup sits where the soft keyboard was, so it is closed whenever the
				// keyboard closes.
				if (popup.isShowing())
					popup.dismiss();
			}
		});

		// On emoji clicked, add it to edittext
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				  int t=edtcomment.getSelectionStart();
                  int nt=emojicon.getEmoji().length();
                  String s=edtcomment.getText().toString();
                  String n=s.substring(0,edtcomment.getSelectionStart())+emojicon.getEmoji()+s.substring(edtcomment.getSelectionStart(),s.length());
                  edtcomment.setText(n);
                  edtcomment.setSelection(t+nt);
			}
		});

		// On backspace clicked, emulate the KEYCODE_DEL key event
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				   KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0,0, KeyEvent.KEYCODE_ENDCALL);
					edtcomment.dispatchKeyEvent(event);
			}
		});

		smileylayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If popup is not showing => emoji keyboard is not visible, we
				// need to show it
				if (!popup.isShowing()) {

					// If keyboard is visible, simply show the emoji popup
					if (popup.isKeyBoardOpen()) {
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					}

					// else, open the text keyboard first and immediately after
					// that show the emoji popup
					else {
						// Focus is needed before the keyboard can be requested; the popup is asked
						// to appear once the keyboard has opened, and then the keyboard is shown.
						edtcomment.setFocusableInTouchMode(true);
						edtcomment.requestFocus();
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

						inputMethodManager.showSoftInput(edtcomment,
								InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);

					}
				}

				// If popup is showing, simply dismiss it to show the undelying
				// text keyboard
				else {
					popup.dismiss();
				}
			}
		});

	}

	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);

	}

	/**
	 * Tells the origin screen's receiver whether comments changed so it can refresh its counts;
	 * any From value other than Home, Page or Notification goes to the MyPost receiver.
	 */
	@Override
	public void onBackPressed() {
		if(From.equalsIgnoreCase("Home")){		
		Intent in = new Intent(getApplicationContext(), Wall.UpdateListView.class);
		in.putExtra("Change", change);
		in.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
		sendBroadcast(in);
		}else if(From.equalsIgnoreCase("Page")){
			Intent in = new Intent(getApplicationContext(),Activity_Display_Page_Content.UpdateListView_Page.class);
			in.putExtra("Change", change);
			in.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend_Page");
			sendBroadcast(in);
		}else if (From.equalsIgnoreCase("Notification")) {
			finish();
		} else {
			Intent in = new Intent(getApplicationContext(),Activity_MyPost.UpdateListView2.class);
			in.putExtra("Change", change);
			in.setAction("com.RaldaDex.PassoTime.Activity_MyPost.RECEIVE_LIST_Friend");
			sendBroadcast(in);
		}
		finish();
	}

	/**
	 * count is the Likes list size read in getcommentsofstatus, so tapping does nothing while the
	 * post has no likes.
	 */
	@Click(R.id.txtlikes)
	public void lik() {
		if (count != 0) {
			Bundle b = new Bundle();
			b.putString("StatusId", statusid);
			Intent i = new Intent(getApplicationContext(),
					Activity_View_Likes_.class);
			i.putExtras(b);
			startActivity(i);
			overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Close button; follows the same broadcast-then-finish steps as the back key.
	 */
	@Click(R.id.imgclose)
	public void closewid() {
		if(From.equalsIgnoreCase("Home")){		
			Intent in = new Intent(getApplicationContext(), Wall.UpdateListView.class);
			in.putExtra("Change", change);
			in.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
			sendBroadcast(in);
			}else if(From.equalsIgnoreCase("Page")){
				Intent in = new Intent(getApplicationContext(),Activity_Display_Page_Content.UpdateListView_Page.class);
				in.putExtra("Change", change);
				in.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend_Page");
				sendBroadcast(in);
			}else if (From.equalsIgnoreCase("Notification")) {
				finish();
			} else {
				Intent in = new Intent(getApplicationContext(),Activity_MyPost.UpdateListView2.class);
				in.putExtra("Change", change);
				in.setAction("com.RaldaDex.PassoTime.Activity_MyPost.RECEIVE_LIST_Friend");
				sendBroadcast(in);
			}
		finish();
	}

	/**
	 * Rejects an empty comment; otherwise it shows the comment locally, bumps the origin screen's
	 * count, then appends the comment to the server record and notifies the post owner.
	 */
	@Click(R.id.imgsend)
	public void commentstatus() {
		uday_comment = edtcomment.getText().toString();
		if (uday_comment.equalsIgnoreCase("")) {
			edtcomment.setError("Please Add comment first!");
		} else {
			edtcomment.setText("");
			progress_status.setVisibility(View.VISIBLE);
			Random r = new Random();
			int Low = 65;
			int High = 80000;
			// nextInt(80000) gives 0 to 79999, so the offset added to the clock ranges from 65 to
			// 80064 ms.
			int R = r.nextInt(High) + Low;
			time = System.currentTimeMillis() + R;
			Calendar cal = Calendar.getInstance();
			// Day, full month name, year, then 24-hour time followed by an AM/PM marker; this
			// string is stored as the comment time.
			SimpleDateFormat sdf = new SimpleDateFormat("dd:MMMM:yyyy HH:mm a");
			hr = sdf.format(cal.getTime());
			// Calendar.MONTH counts from 0, so January appears as 0 here.
			dte = (cal.get(Calendar.DAY_OF_MONTH)) + "/"
					+ cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR);

			// The comment is added to the visible list before the server save, so it appears even
			// while the request is pending.
			afterviewattattach();

			change = "Yes";

			// Counts are stored as strings in the origin screen's static lists at the index of
			// this status; e.g. "4" becomes "5".
			if(From.equalsIgnoreCase("Home")){
			int previouscount = Integer.parseInt(Wall._post_comment_count
					.get(Wall._post_status_id.indexOf(statusid)));
			previouscount += 1;
			Wall._post_comment_count.set(
					Wall._post_status_id.indexOf(statusid), "" + previouscount);
			}else if(From.equalsIgnoreCase("Page")){
				int previouscount = Integer
						.parseInt(Activity_Display_Page_Content.arr_commentid
								.get(Activity_Display_Page_Content.arr_statusid.indexOf(statusid)));
				previouscount += 1;
				Activity_Display_Page_Content.arr_commentid.set(
						Activity_Display_Page_Content.arr_statusid.indexOf(statusid),
						"" + previouscount);
            Activity_Display_Page_Content.adapter.notifyDataSetChanged();

			}else if(From.equalsIgnoreCase("Notification")){
				Detail_Status.commentCount++;
			}else{
				// The MyPost lists may be null when this screen was opened from elsewhere, so the
				// count update is skipped then.
				if(Activity_MyPost.arr_statusid!=null){
				int previouscount = Integer
						.parseInt(Activity_MyPost.arr_commentid
								.get(Activity_MyPost.arr_statusid.indexOf(statusid)));
				previouscount += 1;
				Activity_MyPost.arr_commentid.set(
						Activity_MyPost.arr_statusid.indexOf(statusid),
						"" + previouscount);
				}
			}
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (this.getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Copies taken now so the callbacks use this send's values even if another send
			// changes the fields first.
			final String sentComment = uday_comment;
			final long sentTime = time;
			final String sentHr = hr;
			ParseQuery<ParseObject> query = ParseQuery
					.getQuery("FMessageData");
			query.whereEqualTo("StatusId", statusid);
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> clist, ParseException e) {
					if (e == null) {
						for (final ParseObject cobject : clist) {

							// add appends to each server array, keeping text, id and time at the
							// same index in every matching record.
							cobject.add("New_Comment", sentComment);
							cobject.add("New_CommentId", Passo_Userid + "_"
									+ sentTime);
							cobject.add("New_Commenttime", sentHr);
							cobject.saveInBackground(new SaveCallback() {
								public void done(ParseException es) {
									if (es == null) {
										progress_status
												.setVisibility(View.GONE);
										edtcomment.setError(null);
										edtcomment.setText("");
										// The part of the status id before "_" is the post owner's
										// id; the owner is notified only when someone else
										// commented.
										String[] tnm = statusid.split("_");
										if (!tnm[0].equalsIgnoreCase(Passo_Userid))
										{
											PushNotification pn=new PushNotification();
											pn.sendnotification(tnm[0], statusid, "commented",sentComment,M_Photo,Passo_Userid, Passo_Name);
										if (!tnm[0].equalsIgnoreCase(Passo_Userid)){
										
										pushnotiMessage(tnm[0],Passo_Name
												+ " commented on your post",statusid);
										}
										}

									} else {
										showtoast("Oops Network error!");
										progress_status.setVisibility(View.GONE);
										edtcomment.setError(null);
										edtcomment.setText("");
									}
								}
							});
						}

					} else {
						showtoast("Oops Network error!");
						progress_status.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Inflated with the list as parent but not attached, so set_footer can add or remove the same
	 * footer view later.
	 */
	public void initialise_footer() {
		LayoutInflater inflater = getLayoutInflater();
		footer = (ViewGroup) inflater
				.inflate(R.layout.no_data, commentlist, false);
		title = (TextView) footer.findViewById(R.id.textView9);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setText("No comment!");

	}

	/**
	 * Posted to the UI thread because it is called from query callbacks; it also rebuilds the
	 * adapter, creating empty lists first when carray is null.
	 */
	public void set_footer(final boolean check) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (check) {
					commentlist.addFooterView(footer);
				} else {
					commentlist.removeFooterView(footer);
				}

				if (carray != null) {
					adapter = new ListComment_Adapter(getApplicationContext(),
							carray, cidarray, ppics, ctime);
					commentlist.setAdapter(adapter);
				} else {
					carray = new ArrayList<String>();
					cidarray = new ArrayList<String>();
					ppics = new ArrayList<String>();

					ctime = new ArrayList<String>();

					adapter = new ListComment_Adapter(getApplicationContext(),
							carray, cidarray, ppics, ctime);
					commentlist.setAdapter(adapter);

				}
			}
		});

	}

	/**
	 * Appends the just-sent comment to the backing lists; when carray is null the lists are only
	 * created and nothing is added.
	 */
	public void afterviewattattach() {

		if (carray == null) {
			carray = new ArrayList<String>();
			cidarray = new ArrayList<String>();
			ppics = new ArrayList<String>();

			ctime = new ArrayList<String>();
		} else {
			carray.add(uday_comment);
			cidarray.add(Passo_Name);
			ppics.add(pro);
			ctime.add(hr);
			
			// A size of 1 means this is the first comment, so a fresh adapter is set; otherwise
			// the existing adapter is refreshed.
			if (carray.size() == 1) {
				adapter = new ListComment_Adapter(this, carray, cidarray, ppics,
		            	ctime);
				commentlist.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			if (carray.size() > 0) {
				// Removes the "No comment!" footer now that at least one comment exists.
				commentlist.removeFooterView(footer);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@AfterViews
	public void afterviewatt() {
		mainact = this;

		// Falls back to saved preferences when the main screen's static user fields are null; the
		// picture is then empty.
		if (Activity_Main.Passo_Userid == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			Passo_Name = preferences.getString("Name", "");
			Passo_Userid = preferences.getString("UserId", "");
			pro = "";
		} else {
			Passo_Name = Activity_Main.Passo_Name;
			Passo_Userid = Activity_Main.Passo_Userid;
			if (Activity_Main.profile_pic != null) {
				pro = Activity_Main.profile_pic;
			} else {
				pro = Activity_Main.profile_pic;
			}
		}
		initialise_footer();
		commentlist.setLongClickable(true);

		settingsmiley();
		// Fresh lists replace any left from an earlier load; actualcmsid must start empty because
		// getcommentsofstatus appends to it.
		carray = new ArrayList<String>();
		cidarray = new ArrayList<String>();
		ppics = new ArrayList<String>();

		ctime = new ArrayList<String>();

		actualcmsid = new ArrayList<String>();
		try {
			carray.clear();
			cidarray.clear();
			ppics.clear();

			ctime.clear();
		} catch (Exception e) {
		}

		alertDialog = new AlertDialog.Builder(this).create();
		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"fonts/NewsCycle-Regular.ttf");


		edtcomment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edtcomment.setError(null);
				return false;
			}
		});

		cd = new ConnectionDetector(getApplicationContext());
		// Connectivity is checked once here; the delete dialog later reads this stored result.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			Bundle b = getIntent().getExtras();
			statusid = b.getString("StatusId");
			M_Message=b.getString("Message");
			M_Photo=b.getString("Photo");
			// The post owner's id is the part of StatusId before "_" and decides who may delete
			// others' comments.
			String[] temp=statusid.split("_");
			Corspondinguserid=temp[0];
			txtinternet.setVisibility(View.GONE);
			// A missing From extra is treated as a MyPost origin.
			if(b.getString("From")==null){
				From="MyPost";
			}else{
			From=b.getString("From");
			}
			
			getcommentsofstatus();
		} else {
			txtinternet.setVisibility(View.VISIBLE);
		}

	}

	

	// ..............Updated UI for Comment........................
	public static class RecieveEdited_comment extends BroadcastReceiver {
		/**
		 * Replaces the text at Position (default 0) in both carray and commentsarray and refreshes
		 * the list; any exception while doing so finishes the comments screen through mainact.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (carray != null) {
					String newcom = intent.getStringExtra("Comment");
					String newcomtime = intent.getStringExtra("Newtime");
					int position = intent.getIntExtra("Position", 0);
					carray.set(position, newcom);
					commentsarray[position] = newcom;
					adapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				mainact.finish();
			}
		}

	}

	
	// Sending Push Message to particluar user
	public void pushnotiMessage(String NotiUserid, String NotiMessage, String statusidss) {
		// Targets installations whose Device_Id equals the given user id and sends an action
		// string, the alert text and the status id as NewsId.
		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		pushQuery.whereEqualTo("Device_Id", NotiUserid);
		ParsePush push = new ParsePush();
		String yourMessage = NotiMessage;
		push.setQuery(pushQuery);
		JSONObject json = new JSONObject();
		try {
			json.put(
					"action",
					"com.RaldaDex.PassoTime.Reciever.RECEIVE_PUSH");
			json.put("alert", yourMessage);
			json.put("NewsId", statusidss);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		push.setData(json);
		push.sendInBackground();
	}

	private void getcommentsofstatus() {
		// Loads likes and comments for the status; when several records match, the last record's
		// arrays are the ones kept.
		progress_status.setVisibility(View.VISIBLE);
		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> commentdata, ParseException e) {

				if (e == null) {

					for (ParseObject commobject : commentdata) {
						if ((List) commobject.getList("Likes") != null) {
							// Picks the plural: 3 entries give "3 likes", while 0 or 1 give "0
							// like" or "1 like".
							if (commobject.getList("Likes").size() > 1) {
								count = commobject.getList("Likes").size();
								txtlikes.setText(""
										+ commobject.getList("Likes").size()
										+ " likes");
								try {
									Likearray = commobject
											.getList("Likes")
											.toArray(
													new String[commobject.getList(
															"Likes").size()]);
								} catch (ArrayStoreException f) {
								}
							} else {
								count = commobject.getList("Likes").size();
								txtlikes.setText(""
										+ commobject.getList("Likes").size()
										+ " like");
								Likearray = commobject
										.getList("Likes")
										.toArray(
												new String[commobject.getList(
														"Likes").size()]);
							}
						} else {
							txtlikes.setText("0 like");
						}
						// Without a New_CommentId array the status has no comments, commentsarray
						// is nulled and the footer is shown below.
						if ((List) commobject.getList("New_CommentId") != null) {
							commentsarray = commobject
									.getList("New_Comment")
									.toArray(
											new String[commobject.getList(
													"New_Comment").size()]);
							actualid = commobject
									.getList("New_CommentId")
									.toArray(
											new String[commobject.getList(
													"New_CommentId").size()]);
							for (int i = 0; i < commobject
									.getList("New_CommentId").size(); i++) {
								// Each id has the form "username_time", so "abc_123" yields the
								// author "abc".
								String[] temp = commobject
										.getList("New_CommentId").get(i)
										.toString().split("_");
								actualcmsid.add(temp[0]);
							}

							commentsidarray = actualcmsid
									.toArray(new String[actualcmsid.size()]);
							Commentuser = actualcmsid
									.toArray(new String[actualcmsid.size()]);
							commenttime = commobject
									.getList("New_Commenttime")
									.toArray(
											new String[commobject
													.getList("New_Commenttime")
													.size()]);
						} else {

							progress_status.setVisibility(View.GONE);
							commentsarray = null;

						}
					}
					if (commentsarray != null) {
						getuserdatilsinfo();
					} else {
						set_footer(true);
						progress_status.setVisibility(View.GONE);
					}

				} else {
					set_footer(true);
					progress_status.setVisibility(View.GONE);

					showtoast("try after sometime");
				}
			}
		});
	}

	/**
	 * Starts resolving author usernames; profilepics is sized to match commentsidarray so URLs
	 * land at the same index, and the paging offset is reset.
	 */
	public void getuserdatilsinfo() {

		arryArrayList = new ArrayList<String>(Arrays.asList(commentsidarray));
		profilepics = new String[commentsidarray.length];
		newquery = ParseUser.getQuery();
		newquery.whereContainedIn("username", arryArrayList);
		newquery.setLimit(1000);
		pageSkip = 0;
		getAllObjects();

	}

	/**
	 * Pages through users 1000 at a time: a full page of 1000 raises the skip and reruns the same
	 * query, and a shorter page ends paging and starts matching. For example 1000 then 200 results
	 * means two calls, the second with skip 1000.
	 */
	public void getAllObjects() {
		newquery.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> objects, ParseException e) {
				if (e == null) {
					allObjects.addAll(objects);
					int skip = pageSkip;
					int limit = 1000;

					if (objects.size() != limit) {
						for (ParseObject cuser : allObjects) {

							for (int i = 0; i < commentsidarray.length; i++) {
								if (commentsidarray[i]
										.equalsIgnoreCase(cuser
												.getString("username"))) {
									// Each matching position has its username replaced by the
									// user's Name; positions without a picture file keep a null
									// URL.
									commentsidarray[i] = cuser.getString("Name");
									if (cuser.getParseFile("ProfilePicture") != null) {
										profilepics[i] = cuser.getParseFile(
												"ProfilePicture").getUrl();
									}
								}

							}
						}
						settingcommentadapter();
					} else {
						skip += limit;
						pageSkip = skip;
						ParseQuery<ParseUser> query = ParseUser.getQuery();
						query.setSkip(skip);
						query.setLimit(limit);
						newquery.setSkip(skip);
						getAllObjects();
					}

				} else {
					showtoast("Oops Network error!");

					set_footer(true);
					progress_status.setVisibility(View.GONE);

				}

			}
		});

	}

	/**
	 * Turns the loaded arrays into the adapter lists, or shows the footer when there are no
	 * comments, then installs the long-press rules.
	 */
	public void settingcommentadapter() {

		if (commentsarray == null) {

			set_footer(true);
		} else {

			carray = new ArrayList<String>(Arrays.asList(commentsarray));
			cidarray = new ArrayList<String>(Arrays.asList(commentsidarray));
			ppics = new ArrayList<String>(Arrays.asList(profilepics));

			ctime = new ArrayList<String>(Arrays.asList(commenttime));
			adapter = new ListComment_Adapter(this, carray, cidarray, ppics,
	            	ctime);
			commentlist.setAdapter(adapter);

			set_footer(false);
		}

		progress_status.setVisibility(View.GONE);

		commentlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					int pos = position;
					// The post owner gets the edit/delete menu on their own comments and a delete
					// prompt on others'; other users only get the menu on their own comments.
					// Commentuser holds usernames taken from the comment ids, compared with the
					// current user id.
					if (Corspondinguserid.equalsIgnoreCase(Passo_Userid)) {
						if (Passo_Userid.equalsIgnoreCase(Commentuser[pos])) {
							AskOption cdd = new AskOption(Activity_Comments.this,
									pos);
							cdd.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							cdd.show();
						} else {
							CustomDG cdd = new CustomDG(Activity_Comments.this,
									"Do you want to remove this comment!", pos);
							cdd.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							cdd.show();

						}
					} else {
						if (Passo_Userid.equalsIgnoreCase(Commentuser[pos])) {
							AskOption cdd = new AskOption(Activity_Comments.this,
									pos);
							cdd.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							cdd.show();
						}

					}
				} catch (Exception e) {
				}

				return false;
			}
		});

	}

	public class AskOption extends Dialog {
		ArrayList<String> menu;
		ListView lst;
		ListAdapter adapter;
		Activity act;
		int pos;

		/**
		 * Menu dialog for one comment position, offering Delete and Edit.
		 */
		public AskOption(Activity context, int pos) {
			super(context);
			this.act = context;
			this.pos = pos;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.user_action_dialog);
			menu = new ArrayList<String>();
			menu.add("Delete");
			menu.add("Edit");

			lst = (ListView) findViewById(R.id.listView1);
			adapter = new ListAdapter(act.getApplicationContext(), menu);
			lst.setAdapter(adapter);

			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Delete hands the same position to the confirmation dialog and closes this
					// menu.
					if (menu.get(position).equalsIgnoreCase("Delete")) {
						CustomDG cdd = new CustomDG(Activity_Comments.this,
								"Do you want to this remove comment!", pos);
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						cdd.show();
						AskOption.this.dismiss();
					} else if (menu.get(position).equalsIgnoreCase("Edit")) {
						try {
							// Passes the comment's full id, time, current text, status id and
							// position to the editor screen.
							Bundle bn = new Bundle();
							bn.putString("actualid", actualid[pos]);
							bn.putString("commenttime", commenttime[pos]);
							bn.putString("commentsarray", carray.get(pos));
							bn.putString("statusid", statusid);
							bn.putInt("pos", pos);
							Intent i = new Intent(getApplicationContext(),
									EditComment.class);
							i.putExtras(bn);
							startActivity(i);
							AskOption.this.dismiss();
						} catch (Exception e) {

							// If the arrays no longer cover this position, the whole comments
							// screen is closed.
							showtoast("try after sometime!");
							finish();
							AskOption.this.dismiss();

						}
					} else {
						AskOption.this.dismiss();
					}
				}
			});

		}

	}

	public class CustomDG extends Dialog implements android.view.View.OnClickListener {
		Activity act;
		public Button yes;
		public Button no;
		public String message;
		int pos;
		TextView txtmsg;

		/**
		 * Yes/no confirmation; only the yes button starts a delete, after checking again that the
		 * user may delete at this position.
		 */
		public CustomDG(Activity context, String message, int pos) {
			super(context);
			this.message = message;
			this.act = context;
			this.pos = pos;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.passotime_alert);
			txtmsg = (TextView) findViewById(R.id.textView1);
			txtmsg.setText(message);
			yes = (Button) findViewById(R.id.button1);
			no = (Button) findViewById(R.id.button2);

			yes.setOnClickListener(this);
			no.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				// the comment counts are only lowered once a delete was started
				boolean deleting = false;
				try {
					progress_status.setVisibility(View.VISIBLE);
					// The post owner may delete any comment; others only comments whose author
					// username equals their id.
					if (Corspondinguserid.equalsIgnoreCase(Passo_Userid)) {
						if (isInternetPresent) {
							cpd = new Custom_Progress_Dialog(act,
									"Deleting comment...");
							cpd.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							cpd.setCancelable(false);
							cpd.show();
							deletecomment(pos);
							deleting = true;
						} else {
							txtinternet.setVisibility(View.VISIBLE);
							progress_status.setVisibility(View.GONE);
						}
					} else {
						if (Passo_Userid.equalsIgnoreCase(Commentuser[pos])) {
							if (isInternetPresent) {
								cpd = new Custom_Progress_Dialog(act,
										"Deleting comment...");
								cpd.getWindow().setBackgroundDrawable(
										new ColorDrawable(Color.TRANSPARENT));
								cpd.setCancelable(false);
								cpd.show();
								deletecomment(pos);
								deleting = true;
							} else {
								txtinternet.setVisibility(View.VISIBLE);
								progress_status.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"You can not delete this comment!",
									Toast.LENGTH_SHORT).show();
							progress_status.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					act.finish();
				}

				if (deleting) {
				// Both origin lists are lowered in one try block, so a status missing from the
				// Wall list (indexOf -1) leaves the Page count unchanged.
				try {
					int previouscount = Integer
							.parseInt(Wall._post_comment_count
									.get(Wall._post_status_id
											.indexOf(statusid)));
					previouscount -= 1;
					change = "Yes";
					Wall._post_comment_count.set(
							Wall._post_status_id.indexOf(statusid), ""
									+ previouscount);
					int previouscount1 = Integer
							.parseInt(Activity_Display_Page_Content.arr_commentid
									.get(Activity_Display_Page_Content.arr_statusid
											.indexOf(statusid)));
					previouscount1 -= 1;
					Activity_Display_Page_Content.arr_commentid.set(
							Activity_Display_Page_Content.arr_statusid
									.indexOf(statusid), "" + previouscount1);
					Activity_Display_Page_Content.adapter.notifyDataSetChanged();
				
				} catch (Exception e) {
				}
				}
				dismiss();
				break;
			case R.id.button2:
				dismiss();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Removes one comment from every record of this status, then reloads the screen; cpd must
	 * already be showing, because every outcome dismisses it.
	 */
	public void deletecomment(final int pos) {
		try {
			updatecms = new ArrayList<String>();
			// Snapshot of the comment being deleted, taken before the async query so later list
			// changes do not affect it.
			updatecms.add(actualid[pos]);
			cmstime = new ArrayList<String>();
			cmstime.add(commenttime[pos]);
			cmsss = new ArrayList<String>();
			cmsss.add(commentsarray[pos]);
			ParseQuery querys = ParseQuery.getQuery("FMessageData");
			querys.whereEqualTo("StatusId", statusid);
			querys.findInBackground(new FindCallback<ParseObject>() {
				
				@Override
				public void done(List<ParseObject> commentObjects, ParseException e) {
					if (e == null) {
						for (ParseObject cms : commentObjects) {
						if ((List) cms.getList("New_CommentId") != null) {
							// The id's index locates the matching text and time, e.g. ids [a_1,
							// b_2, c_3] deleting b_2 gives 1, and index 1 is dropped from copies
							// of both lists.
							int at = cms.getList("New_CommentId").indexOf(actualid[pos]);
							List<Object> texts = new ArrayList<Object>(cms.getList("New_Comment")), times = new ArrayList<Object>(cms.getList("New_Commenttime"));
							if (at >= 0) { texts.remove(at); times.remove(at); }
							// The id is removed by value while texts and times are rewritten
							// whole, so the three arrays stay aligned; if the id is absent (index
							// -1) texts and times are saved unchanged.
							cms.removeAll("New_CommentId", updatecms);
							cms.put("New_Comment", texts);
							cms.put("New_Commenttime", times);
							// saveEventually lets the server update run later if it cannot run
							// now; the callback reports the result.
							cms.saveEventually(new SaveCallback() {
								
								@Override
								public void done(ParseException e) {
									if (e == null) {

										showtoast("Comment deleted.");
										if (isInternetPresent) {
											
										// Reloading through afterviewatt rebuilds all lists from
										// the server, so positions match the new arrays.
										afterviewatt();
										cpd.dismiss();
										}else{
											txtinternet.setVisibility(View.VISIBLE);
											progress_status.setVisibility(View.GONE);
									cpd.dismiss();
										}
									} else {

										showtoast("Oops! Please try after sometime.");
										progress_status.setVisibility(View.GONE);
										cpd.dismiss();
									}
								}
							});

					} else {
						showtoast("No Such comment!");
						progress_status.setVisibility(View.GONE);
						cpd.dismiss();
					}
				}

			} else {
				showtoast("Oops! Please try after sometime");
				progress_status.setVisibility(View.GONE);
				cpd.dismiss();
			}
			}
					});
		} catch (Exception f) {
			showtoast("Please try after sometime");
			cpd.dismiss();
		}
	}

	/**
	 * Adapter for the dialog menu: one text row per entry with the row's icon hidden.
	 */
	public class ListAdapter extends ArrayAdapter<String> {

		Context c;
		ArrayList<String> menus;
		LayoutInflater mLayoutInfalter;
		ViewHolder holder;

		public ListAdapter(Context context, ArrayList<String> menus) {
			super(context, R.layout.menu_user_items, menus);
			this.c = context;
			this.menus = menus;
			mLayoutInfalter = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			holder = new ViewHolder();
			// Reuses the holder stored in the view's tag when the row is recycled, avoiding
			// repeated lookups.
			if (convertView == null) {

				convertView = mLayoutInfalter.inflate(R.layout.menu_user_items,
						null);
				holder.txtmenu = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.imgicon = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtmenu.setText(menus.get(position));
			holder.imgicon.setVisibility(View.GONE);

			return convertView;
		}

		public class ViewHolder {
			TextView txtmenu;
			ImageView imgicon;
		}
	}
	
	/**
	 * Uses the application context so it can be called from the callbacks and from the nested
	 * dialogs.
	 */
	public void showtoast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
				.show();
	}

}
