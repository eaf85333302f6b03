/*
 * Binds a feed of posts to list rows, where each post is held across parallel string lists indexed
 * by the row position, and wires each row's controls to profiles, chat, comments, likers, sharing,
 * media players, albums and full-screen viewers. getView fills a ViewHolder cached in the row's
 * tag, then attaches listeners that capture the position and read the lists again when tapped, so
 * all lists must keep the same length and order. Likes and hide requests are written to the Parse
 * "FMessageData" object whose StatusId matches the row, and a new like also pushes a notification
 * to the post owner. Several fields (holder, b, dfile, pos, rk, count) are shared by all rows and
 * by the background callbacks, and static fields of Activity_MyPost, Activity_Main and
 * ApplicationHelper carry state to and from the hosting screens.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.RaldaDex.PassoTime.Activity_Comments_;
import com.RaldaDex.PassoTime.Activity_Display_LongMessage;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_MyPost;
import com.RaldaDex.PassoTime.Activity_Player_;
import com.RaldaDex.PassoTime.Activity_Profile_;
import com.RaldaDex.PassoTime.Activity_VideoPlayer_;
import com.RaldaDex.PassoTime.Activity_View_Album_;
import com.RaldaDex.PassoTime.Activity_View_Likes_;
import com.RaldaDex.PassoTime.Activity_View_Profile_;
import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Application_Services.DownloadServiceV;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Chat.Widget.File_Down_Load_Dialog;
import com.RaldaDex.PassoTime.FullScreen_View_;
import com.RaldaDex.PassoTime.Menu_for_MyPost;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.QuickBlox_ChatActivity_;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.Share_Int_;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArrayAdapter over the status id list, so the row count follows statusid, and every other list is
 * read at the same index and must be at least as long.
 */
public class Imagefor_MyPost extends ArrayAdapter<String> {
	

	String TAG = "ListImage_Adapter";
	// Adapter's Context
	private Context mContext;
	/**
	 * All three preference fields point at the same default SharedPreferences file, so "lastitem"
	 * and "StatusId", written through different fields, land in one store.
	 */
	SharedPreferences preferences;
	SharedPreferences lastInstanceforimage;
	SharedPreferences downloadPreferences;

	/**
	 * Overwritten by each connectivity check in the chat and like handlers; it holds only the
	 * result of the latest check.
	 */
	Boolean isInternetPresent = false;
	// Inflate layout file
	private LayoutInflater mLayoutInfalter;
	/**
	 * Reassigned at the start of every getView, so callbacks that read this field instead of a
	 * captured local get whichever holder was bound most recently.
	 */
	ViewHolder holder = null;
	ViewHolder holder123 = null;

	// ArrayLists holding the values shown for each post
	ArrayList<String> imageurl;
	ArrayList<String> names;
	ArrayList<String> statusid;
	ArrayList<String> likes;
	ArrayList<String> commentid;
	ArrayList<String> puserids;
	ArrayList<String> times;
	ArrayList<String> profilepics;
	ArrayList<String> message;
	ArrayList<String> mytime;
	ArrayList<String> mysize;
	ArrayList<String> groupid;
	ArrayList<String> photocount;
	ArrayList<String> profetion;
	ArrayList<String> location;
	ArrayList<String> group_photourls;
	ArrayList<String> removal;
	ArrayList<String> unfolowlist;

	// ParseFile
	ParseFile dfile;
	ParseFile videofile;
	ConnectionDetector cd;
	Bundle b;
	/**
	 * Static and overwritten with the position of every row as it is bound, so after a scroll it
	 * holds the last bound row, not a selected one.
	 */
	public static int rkposition = 1020;
	/**
	 * Position handed to the latest hitlike call; the save callbacks read this field rather than a
	 * captured value, so they use whichever position hitlike saw last.
	 */
	int pos = 0;
	String tmpid = "";
	/**
	 * Set by hitlike's background callbacks (true after a saved like, false if already liked or
	 * the save failed); hitlike returns whatever value it holds when called.
	 */
	boolean rk = false;
	String rahulid = "";
	/**
	 * Like count parsed in the likes-text click handler; zero means the likers screen is not
	 * opened.
	 */
	int count = 0;
	String ajinkya = "No";
	String pro;
	String Passo_Name, Passo_Userid;
	String fuserid, fusername;
	Database_Adapter db;

	// Constructor for the post list adapter
	public Imagefor_MyPost(Context c, ArrayList<String> imageurl2,
			ArrayList<String> names2, ArrayList<String> statusid2,
			ArrayList<String> likes2, ArrayList<String> commentid2,
			ArrayList<String> puserids2, ArrayList<String> times2,
			ArrayList<String> profilepics2, ArrayList<String> message2,
			ArrayList<String> mytime2, ArrayList<String> mysize2,
			ArrayList<String> photocount2, ArrayList<String> groupid2,
			ArrayList<String> profetion2, ArrayList<String> location2) {
		// The parent adapter gets statusid2, so getCount and getItem come from the status id list
		// alone.
		super(c, R.layout.mainlist_items, statusid2);

		mContext = c;
		downloadPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		// Layout iflater implemented
		mLayoutInfalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The lists are kept by reference, so rows removed in the hide handler also disappear from
		// the caller's lists, and the caller's changes show up here after notifyDataSetChanged.
		imageurl = imageurl2;
		names = names2;
		statusid = statusid2;
		likes = likes2;
		commentid = commentid2;
		puserids = puserids2;
		times = times2;
		profilepics = profilepics2;
		message = message2;
		mytime = mytime2;
		mysize = mysize2;
		groupid = groupid2;
		photocount = photocount2;
		profetion = profetion2;
		location = location2;

		// Using shared preference to get data while notify data set changed
		lastInstanceforimage = PreferenceManager.getDefaultSharedPreferences(c);
		preferences = PreferenceManager.getDefaultSharedPreferences(c);
		// Name and user id of the signed-in user are read once here; later changes to the
		// preferences are not seen by this adapter.
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		db = new Database_Adapter(mContext);

	}

	/**
	 * Position last passed to getvideo, used to build the file name and the download key.
	 */
	int p = 0;
	String fromWhere = "";

	// Collects all URLs contained in the text
	public static List<String> extractUrls(String input) {
		List<String> result = new ArrayList<String>();
		// A match needs one of the five schemes, a colon and one or more "//" or "\\" pairs; the
		// character class includes the range from '+' to '=', which also admits digits, commas,
		// dots, slashes and '<', and the match ends at the first whitespace.
		String REGEX = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
		Pattern p = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		while (m.find()) {
			result.add(input.substring(m.start(0), m.end(0)));
		}

		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but is only kept for newly inflated rows; for a
		// recycled row it is replaced by the tagged holder below.
		holder = new ViewHolder();
		rkposition = position;

		if (convertView == null) {

			// Inflated without a parent, so layout_* attributes on the root of mainlist_items are
			// not applied to the row.
			convertView = mLayoutInfalter.inflate(R.layout.mainlist_items, null);
		

			holder.rk_multidisplay = (LinearLayout) convertView
					.findViewById(R.id.multidisplay);

			holder.txt_location = (TextView) convertView
					.findViewById(R.id.txtlocation);
			holder.txt_profetion = (TextView) convertView
					.findViewById(R.id.txtprofession);

			holder.rk_btnnewchat = (LinearLayout) convertView
					.findViewById(R.id.btnnewchat);

			holder.rk_ina = (LinearLayout) convertView.findViewById(R.id.ina);
			holder.rk_inb = (LinearLayout) convertView.findViewById(R.id.inb);
			holder.rk_inc = (LinearLayout) convertView.findViewById(R.id.inc);
			holder.rk_ind = (LinearLayout) convertView.findViewById(R.id.ind);
			holder.rk_ine = (LinearLayout) convertView.findViewById(R.id.ine);
			holder.rk_al = (ImageView) convertView.findViewById(R.id.alsys);
			holder.rk_txtcountphoto = (TextView) convertView
					.findViewById(R.id.txtphcount);
			holder.grid = (GridView) convertView.findViewById(R.id.gridView1);

			holder.rk_name = (TextView) convertView
					.findViewById(R.id.txtusername);
			holder.rk_time = (TextView) convertView.findViewById(R.id.txttime);
			holder.rk_likes = (TextView) convertView.findViewById(R.id.txtlk);

			holder.rk_comments = (TextView) convertView
					.findViewById(R.id.txtcm);

			holder.rk_message = (EmojiconTextView) convertView
					.findViewById(R.id.txtmessage);
			holder.rk_photo = (ImageView) convertView
					.findViewById(R.id.imgmessagephot);

			holder.rk_profile = (CircleImageView) convertView
					.findViewById(R.id.imgprofilepic);

			holder._user_layout = (LinearLayout) convertView
					.findViewById(R.id.useraction);

			holder._rk_likelayout = (LinearLayout) convertView
					.findViewById(R.id.btnlikeads);
			holder._rk_commentlayout = (LinearLayout) convertView
					.findViewById(R.id.btncomment);

			holder._rk_length = (TextView) convertView
					.findViewById(R.id.txtlength);
			holder.rk_listlay = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);
			holder.rk_mainlayout = (LinearLayout) convertView
					.findViewById(R.id.listlay);
			holder.rk_progress = (ProgressBar) convertView
					.findViewById(R.id.messageprogress);
			holder.rk_mainimage = (RelativeLayout) convertView
					.findViewById(R.id.mainimage);
			holder.rk_user_block = (LinearLayout) convertView
					.findViewById(R.id.lblock);
			holder.rk_user_folow = (LinearLayout) convertView
					.findViewById(R.id.lfolow);
			holder.rk_img = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.rk_user_folows = (TextView) convertView
					.findViewById(R.id.txtfolow);
			holder.rk_user_idonot = (LinearLayout) convertView
					.findViewById(R.id.lidont);
			holder.rk_user_delete = (LinearLayout) convertView
					.findViewById(R.id.ldelete);
			holder.rk_user_save = (LinearLayout) convertView
					.findViewById(R.id.ldownload);
			holder.rk_playbutton = (LinearLayout) convertView
					.findViewById(R.id.plbt);
			holder.rk_txtshare = (LinearLayout) convertView
					.findViewById(R.id.btnshare);
			holder.rk_rough_actionslayout = (LinearLayout) convertView
					.findViewById(R.id.rough_actionslayout);
			holder.rk_star = (ImageView) convertView
					.findViewById(R.id.imageView1a);
			holder.rk_txtchat = (TextView) convertView
					.findViewById(R.id.txtchat);

			// Storing the holder in the tag lets recycled rows skip all the findViewById lookups
			// above.
			convertView.setTag(holder);
		}
		else{
			// Recycled rows record their position in the host activity's static maa, the same
			// field the row touch handler sets.
			Activity_MyPost.maa=position;
		}
		// From here on holder is the tagged one for both new and recycled rows, so all binding
		// below resets views that may still show an earlier post.
		holder = (ViewHolder) convertView.getTag();
		// The location is shown only when it is non-null, non-empty and not "Unknown" in any case;
		// INVISIBLE keeps the space it takes, so rows keep the same layout.
		if ((location.get(position) != null)
				&& !(location.get(position).equalsIgnoreCase(""))
				&& !(location.get(position).equalsIgnoreCase("Unknown"))) {
			holder.txt_location.setText(location.get(position));
			holder.txt_location.setVisibility(View.VISIBLE);
		} else {
			holder.txt_location.setText("");
			holder.txt_location.setVisibility(View.INVISIBLE);
		}
		// The new-chat button is hidden on every row, while its listener is still attached below.
		holder.rk_btnnewchat.setVisibility(View.GONE);
		holder.rk_btnnewchat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("Name", names.get(position));
				b.putString("Number", puserids.get(position));
				b.putString("Photo", profilepics.get(position));
				b.putString("QBid", "123123");
				b.putString("Type", "Private");
				b.putString("From", "New");
				Intent i = new Intent(mContext, QuickBlox_ChatActivity_.class);
				i.putExtras(b);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});

		// Same rule as for location: null, empty or "Unknown" hides the profession text but keeps
		// its space.
		if ((profetion.get(position) != null)
				&& !(profetion.get(position).equalsIgnoreCase(""))
				&& !(profetion.get(position).equalsIgnoreCase("Unknown"))) {
			holder.txt_profetion.setText(profetion.get(position));
			holder.txt_profetion.setVisibility(View.VISIBLE);
		} else {
			holder.txt_profetion.setText("");
			holder.txt_profetion.setVisibility(View.INVISIBLE);
		}

		holder.rk_txtchat.setVisibility(View.GONE);

		// photocount is a string: "0" and "1" show a single photo with no counter; any other value
		// shows "+ N more" only when Activity_MyPost.group_hash has an entry for this status id,
		// e.g. "4" gives "+ 4 more".
		if (!(photocount.get(position).equalsIgnoreCase("0"))) {
			holder.rk_multidisplay.setVisibility(View.VISIBLE);
			if (photocount.get(position).equalsIgnoreCase("1")) {
				holder.rk_txtcountphoto.setVisibility(View.GONE);
				holder.rk_al.setVisibility(View.GONE);
				holder.rk_photo.setVisibility(View.VISIBLE);

			
			} else {
				if (Activity_MyPost.group_hash.get(statusid.get(
						position)) != null) {
					if (Activity_MyPost.group_hash
							.containsKey(statusid.get(position))) {
						holder.rk_photo.setVisibility(View.VISIBLE);
						holder.rk_txtcountphoto.setVisibility(View.VISIBLE);
						holder.rk_txtcountphoto.setText(("+ ")
								+ photocount.get(position) + " more");
					}
				} else {
					holder.rk_txtcountphoto.setVisibility(View.GONE);
					holder.rk_photo.setVisibility(View.VISIBLE);

					
				}

			}
		} else {
			holder.rk_txtcountphoto.setVisibility(View.GONE);
			holder.rk_al.setVisibility(View.GONE);
			holder.rk_photo.setVisibility(View.VISIBLE);

		}

		holder.rk_al.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "Photo album", Toast.LENGTH_SHORT)
						.show();
			}
		});
		// Checks connectivity on tap and only shows a toast when offline; the text itself is
		// hidden for every row above.
		holder.rk_txtchat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cd = new ConnectionDetector(mContext);
				isInternetPresent = cd.isConnectingToInternet();

				// Check for Internet Connection

				if (isInternetPresent) {
				} else {
					Toast.makeText(mContext, "No internet connection!",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		holder.rk_time.setText(times.get(position));
		holder.rk_name.setText(names.get(position));

		if (!puserids.get(position).equalsIgnoreCase(Passo_Userid)) {
			if ((Activity_Main.friend_list != null)
					&& (Activity_Main.friend_list
							.contains(puserids.get(position)))) {
				if (Activity_MyPost.How.equalsIgnoreCase("1")) {

				}
			} else {
				if (Activity_MyPost.How.equalsIgnoreCase("1")) {
				}

			}
		}
		// Tapping the author's name opens the user's own profile when the post is theirs,
		// otherwise the other user's profile with their id under "MAA"; either way the host
		// activity is finished.
		holder.rk_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against Activity_Main.Passo_Userid, not the id this adapter read from
				// preferences.
				if (puserids.get(position).equalsIgnoreCase(
						Activity_Main.Passo_Userid)) {
					Intent i = new Intent(mContext, Activity_Profile_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
					Activity_MyPost.mainrahul.finish();
				} else {
					Bundle b = new Bundle();
					b.putString("MAA", puserids.get(position));
					Intent i = new Intent(mContext,
							Activity_View_Profile_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);
					Activity_MyPost.mainrahul.finish();
				}
			}
		});

		// For video ("Thumb") and audio ("Audio") posts the Thumbnail file URL of the matching
		// Parse record is shared as the message text with an empty photo; other posts share their
		// image URL and message as they are.
		holder.rk_txtshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bundle is the shared field b, not a local, and the background callback fills
				// it later, so a second share tap before the query returns replaces it.
				b = new Bundle();
				if (imageurl.get(position).contains("Thumb")
						|| imageurl.get(position).contains("Audio")) {
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
							"FMessageData");
					query.whereEqualTo("StatusId", statusid.get(position));
					query.findInBackground(new FindCallback<ParseObject>() {

						@Override
						public void done(List<ParseObject> parselist,
								ParseException e) {
							if (e == null) {
								// No Parse record for this status id ends the tap silently, with
								// no toast.
								if (parselist.isEmpty()) { return; }
								// Both branches build the same bundle and start the same share
								// screen.
								if (imageurl.get(position).contains("Audio")) {

									dfile = parselist.get(0).getParseFile(
											"Thumbnail");
									b.putString("Photo", "");
									b.putString("Message", "" + dfile.getUrl());

									Intent i = new Intent(mContext,
											Share_Int_.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtras(b);
									mContext.startActivity(i);
								} else {
									dfile = parselist.get(0).getParseFile(
											"Thumbnail");
									b.putString("Photo", "");
									b.putString("Message", "" + dfile.getUrl());

									Intent i = new Intent(mContext,
											Share_Int_.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtras(b);
									mContext.startActivity(i);
								}

							} else {
								Toast.makeText(mContext,
										"Error" + e.getMessage(), 2000).show();
							}
						}
					});

				} else {
					b.putString("Photo", imageurl.get(position));
					b.putString("Message", message.get(position));

					Intent i = new Intent(mContext, Share_Int_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);

				}
			}
		});
		// Touching the row body records its position in Activity_MyPost.maa; returning false
		// leaves the event for the child views' own listeners.
		holder.rk_listlay.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Activity_MyPost.maa=position;
				if (holder123 != null) {
					holder123._user_layout.setVisibility(View.GONE);
				}
                return false;
			}
		});

		// The per-row action layout is hidden each time the row is bound, so a recycled row never
		// shows it open.
		holder._user_layout.setVisibility(View.GONE);

		// The media kind is read from the image URL text: "Thumb" marks a video thumbnail and
		// "Audio" an audio post; only those two get the play button and the duration/size label.
		if (imageurl.get(position) != null
				&& !imageurl.get(position).equalsIgnoreCase("")) {
			if (imageurl.get(position).contains("Thumb")
					|| imageurl.get(position).contains("Audio")) {
				holder.rk_playbutton.setVisibility(View.VISIBLE);
				// The label shows when mysize is non-empty and any of the other three clauses
				// holds; with mysize "2 MB" and mytime "" the label reads " / 2 MB".
				if (!mysize.get(position).equalsIgnoreCase("")
						&& ((mysize.get(position) != null)
						|| !mytime.get(position).equalsIgnoreCase("")
						|| (mytime.get(position) != null))) {
					holder._rk_length.setVisibility(View.VISIBLE);
					holder._rk_length.setText(mytime.get(position) + " / "
							+ mysize.get(position));
				} else {
					holder._rk_length.setVisibility(View.GONE);
				}

			} else {
				holder.rk_playbutton.setVisibility(View.GONE);
				holder._rk_length.setVisibility(View.GONE);
			}

			// The save option is shown only for posts with "0" or "1" photos; multi-photo posts
			// and posts without an image URL hide it.
			if (photocount.get(position).equalsIgnoreCase("0")
					|| photocount.get(position).equalsIgnoreCase("1")) {
				holder.rk_user_save.setVisibility(View.VISIBLE);
			} else {
				holder.rk_user_save.setVisibility(View.GONE);
			}

		} else {
			holder.rk_user_save.setVisibility(View.GONE);
			holder.rk_playbutton.setVisibility(View.GONE);
			holder._rk_length.setVisibility(View.GONE);
		}

		holder.rk_playbutton.setTag(holder);
		holder.rk_playbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The play button shows only for "Thumb" and "Audio" posts; the Thumbnail file of
				// the matching Parse record is the media itself, passed as "Url" to the audio
				// player, or with the thumbnail image as "Photo" to the video player.
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"FMessageData");
				query.whereEqualTo("StatusId", statusid.get(position));
				query.findInBackground(new FindCallback<ParseObject>() {

					@Override
					public void done(List<ParseObject> parselist,
							ParseException e) {
						if (e == null) {
							if (parselist.isEmpty()) { return; }
							if (imageurl.get(position).contains("Audio")) {
								dfile = parselist.get(0).getParseFile(
										"Thumbnail");
								Bundle bn = new Bundle();
								bn.putString("Url", dfile.getUrl().toString());
								Intent i = new Intent(mContext,
										Activity_Player_.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtras(bn);
								mContext.startActivity(i);
							} else {
								dfile = parselist.get(0).getParseFile(
										"Thumbnail");

								Bundle bv = new Bundle();
								bv.putString("Photo", imageurl.get(position));
								bv.putString("Url", dfile.getUrl().toString());

								Intent i = new Intent(mContext,
										Activity_VideoPlayer_.class);
								i.putExtras(bv);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(i);
							}
						} else {
							Toast.makeText(mContext, "Error" + e.getMessage(),
									2000).show();

						}
					}
				});

			}
		});
		// A "Likes " prefix marks a post the current user has liked (the like handler writes
		// "Likes N"); "Likes 1" becomes "1 Like" with the filled icon, "Likes 3" becomes "3
		// Likes", while plain "0" or "1" give "0 Like" or "1 Like" and "5" gives "5 Likes" with
		// the outline icon.
		if (likes.get(position).contains("Likes")) {
			if (likes.get(position).replace("Likes ", "").equalsIgnoreCase("1")) {
				holder.rk_likes.setText(likes.get(position).replace("Likes ",
						"") + " Like");

			} else {
				holder.rk_likes.setText(likes.get(position).replace("Likes ",
						"") + " Likes");
			}
			holder.rk_star.setImageResource(R.drawable.likeicon);

		} else {
			if (likes.get(position).equalsIgnoreCase("1")
					|| likes.get(position).equalsIgnoreCase("0")) {
				holder.rk_likes.setText(likes.get(position) + " Like");
			} else {
				holder.rk_likes.setText(likes.get(position) + " Likes");
			}

			holder.rk_star.setImageResource(R.drawable.lk);
		}
		// Comment counts "0" and "1" take the singular word; any other string, such as "12", gets
		// "Comments".
		if (commentid.get(position).equalsIgnoreCase("1")
				|| commentid.get(position).equalsIgnoreCase("0")) {
			holder.rk_comments.setText(commentid.get(position) + " Comment");
		} else {
			holder.rk_comments.setText(commentid.get(position) + " Comments");
		}
		holder.rk_message.setText(message.get(position));
		// An empty message hides the text; a message over 400 characters shows its first 400 plus
		// a blue "Read more..." rendered through Html.fromHtml, and shorter ones are shown as
		// plain text.
		if (message.get(position).equalsIgnoreCase("")) {
			holder.rk_message.setVisibility(View.GONE);
			holder.rk_progress.setVisibility(View.GONE);
		} else {
			holder.rk_message.setVisibility(View.VISIBLE);
			holder.rk_progress.setVisibility(View.GONE);
			holder.rk_message.setText(message.get(position));
			if (message.get(position).length() > 400) {
				String new_message = message.get(position).substring(0, 400);
				String tmp = new_message + "\n\n"
						+ "<font color='blue'>Read more...</font>";
				holder.rk_message.setText(Html.fromHtml(tmp));
			} else {
				holder.rk_message.setText(message.get(position));
			}
		}

		// A long message opens the full text in a dialog on the host activity; a short one opens
		// one browser view per URL found in it, in order, and does nothing when there is none.
		holder.rk_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "";
				if (message.get(position).length() > 400) {
					Activity_Display_LongMessage cdd = new Activity_Display_LongMessage(
							Activity_MyPost.mainrahul, message.get(position));
					cdd.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					cdd.show();
				} else {

					try {
						List<String> extractedUrls = extractUrls(message
								.get(position));
						for (String cururl : extractedUrls) {
							url = cururl;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(browserIntent);
						}

					} catch (Exception e) {

					}

				}

			}
		});
		// Profile pictures load only for non-null, non-empty URLs not containing "nopic.png";
		// others get the default icon, and the profile click handler is attached only in this
		// branch.
		if ((profilepics.get(position) != null)
				&& !(profilepics.get(position).equalsIgnoreCase(""))
				&& !(profilepics.get(position).contains("nopic.png"))) {
			Picasso.with(mContext).load(profilepics.get(position))
					.placeholder(R.drawable.userfoto)
					.into(holder.rk_profile, new Callback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError() {

						}
					});
			holder.rk_profile.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (puserids.get(position).equalsIgnoreCase(
							Activity_Main.Passo_Userid)) {
						Intent i = new Intent(mContext, Activity_Profile_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
						Activity_MyPost.mainrahul.finish();
					} else {
						Bundle b = new Bundle();
						b.putString("MAA", puserids.get(position));
						Intent i = new Intent(mContext,
								Activity_View_Profile_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(b);
						mContext.startActivity(i);
						Activity_MyPost.mainrahul.finish();
					}
				}
			});
		} else {

			holder.rk_profile.setImageResource(R.drawable.ic_user);
		}
		// An empty image URL hides the whole media block; audio posts use a placeholder and a
		// fixed 200 by 250 pixel size, other posts stretch to full width and keep the progress bar
		// up until the load ends.
		if (imageurl.get(position).equalsIgnoreCase("")) {
			holder.rk_mainimage.setVisibility(View.GONE);
		} else {
			if (imageurl.get(position).contains("Audio")) {

				Picasso.with(mContext).load(imageurl.get(position))
						.placeholder(R.drawable.audio_file)
						.into(holder.rk_photo);
				holder.rk_mainimage.setVisibility(View.VISIBLE);
				holder.rk_photo.setLayoutParams(new RelativeLayout.LayoutParams(
						200, 250));
			} else {

				holder.rk_photo
						.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));

				holder.rk_progress.setVisibility(View.VISIBLE);
				// Captured in a final local so the callback hides this row's bar, not the bar of
				// whatever holder the shared field points at when the load ends.
				final ProgressBar rowProgress = holder.rk_progress;

				Picasso.with(mContext).load(imageurl.get(position))
						.into(holder.rk_photo, new Callback() {
							@Override
							public void onSuccess() {
								rowProgress.setVisibility(View.GONE);
							}

							@Override
							public void onError() {
								rowProgress.setVisibility(View.GONE);

							}
						});
				holder.rk_mainimage.setVisibility(View.VISIBLE);
			}

		}
		// Hiding a post adds the current user to BlockUserId on every matching Parse record, then
		// drops the row from all fifteen parallel lists at the same index so they stay aligned and
		// the adapter count (from statusid) shrinks.
		holder.rk_user_idonot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder123 != null)
					holder123._user_layout.setVisibility(View.GONE);
				ParseQuery<ParseObject> query = ParseQuery.getQuery
				("FMessageData");
				query.whereEqualTo("StatusId", statusid.get(position));
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> userlist,
							ParseException e) {
						if (e == null) {
							if (!userlist.isEmpty()) {
								for (ParseObject b : userlist) {

									b.add("BlockUserId", Passo_Userid);
									// Each save runs in the background and its result is not
									// awaited; the row is removed locally before the saves finish.
									b.saveInBackground();
									Log.e("Good", "Done");
								}
									holder._user_layout
											.setVisibility(View.GONE);
									
									
									// Removal happens only when the query returned at least one
									// record; an empty result leaves the row in place with no
									// message.
									imageurl.remove(position);
									names.remove(position);
									statusid.remove(position);
									likes.remove(position);
									commentid.remove(position);
									puserids.remove(position);
									times.remove(position);
									profilepics.remove(position);
									message.remove(position);
									mytime.remove(position);
									mysize.remove(position);
									location.remove(position);
									profetion.remove(position);
									photocount.remove(position);
									groupid.remove(position);
									notifyDataSetChanged();
							}
						} else {
							Log.e("Good", "Error");

							Toast.makeText(mContext,
									("Oops! Please try after sometime..."),
									Toast.LENGTH_SHORT).show();
							holder._user_layout.setVisibility(View.GONE);

						}
					}
				});
			}
		});

		// Touching the media block stores this row's position as "lastitem"; returning false lets
		// the click handler below still run.
		holder.rk_mainimage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inserttosharepref(position);

                return false;
			}
		});

		// The tap is routed by the image URL text, checked in this order: "Thumb" opens the video
		// player, "Audio" the audio player, "File" the download dialog, else an album for
		// multi-photo posts or the full-screen viewer; a URL containing both "Thumb" and "Audio"
		// is treated as video.
		holder.rk_mainimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageurl.get(position).contains("Thumb")) {
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
							"FMessageData");
					query.whereEqualTo("StatusId", statusid.get(position));
					query.findInBackground(new FindCallback<ParseObject>() {

						@Override
						public void done(List<ParseObject> parselist,
								ParseException e) {
							if (e == null) {
								if (parselist.isEmpty()) { return; }
								dfile = parselist.get(0).getParseFile(
										"Thumbnail");

								Bundle bv = new Bundle();
								bv.putString("Photo", imageurl.get(position));
								bv.putString("Url", dfile.getUrl().toString());

								Intent i = new Intent(mContext,
										Activity_VideoPlayer_.class);
								i.putExtras(bv);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(i);

							} else {
								Toast.makeText(mContext,
										"Error" + e.getMessage(), 2000).show();
							}
						}
					});
				} else if (imageurl.get(position).contains("Audio")) {
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
							"FMessageData");
					query.whereEqualTo("StatusId", statusid.get(position));
					query.findInBackground(new FindCallback<ParseObject>() {

						@Override
						public void done(List<ParseObject> parselist,
								ParseException e) {
							if (e == null) {
								if (parselist.isEmpty()) { return; }
								dfile = parselist.get(0).getParseFile(
										"Thumbnail");
								Bundle bn = new Bundle();
								bn.putString("Url", dfile.getUrl().toString());
								Intent i = new Intent(mContext,
										Activity_Player_.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtras(bn);
								mContext.startActivity(i);

							} else {
								Toast.makeText(mContext,
										"Error" + e.getMessage(), 2000).show();
							}
						}
					});
				} else if (imageurl.get(position).contains("File")) {
					File_Down_Load_Dialog fvd = new File_Down_Load_Dialog(
							Activity_MyPost.mainrahul, "",
							statusid.get(position));
					fvd.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					fvd.show();

				} else {
					if (!photocount.get(position).equalsIgnoreCase("0")
							&& !photocount.get(position).equalsIgnoreCase("1")) {
						Bundle bl = new Bundle();
						bl.putString("GroupId", groupid.get(position));
						bl.putString("StatusId", statusid.get(position));
						bl.putString("Count", photocount.get(position));
						bl.putString("Image", imageurl.get(position));
						bl.putString("Message", message.get(position));
						Intent i = new Intent(mContext,
								Activity_View_Album_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(bl);
						mContext.startActivity(i);

					} else {
						// The full-screen viewer gets snapshots of the lists as arrays plus the
						// tapped index as "LastPosition", and the same index is also left in
						// ApplicationHelper.kalamkar.
						ApplicationHelper.kalamkar = position;
						Bundle b = new Bundle();
						b.putInt("LastPosition", position);
						b.putStringArray("imageurl",
								imageurl.toArray(new String[imageurl.size()]));
						b.putStringArray("names",
								names.toArray(new String[names.size()]));
						b.putStringArray(
								"statusid",
								statusid.toArray(new String[statusid.size()]));
						b.putStringArray("likes",
								likes.toArray(new String[likes.size()]));
						b.putStringArray("commentid",
								commentid.toArray(new String[commentid.size()]));
						b.putStringArray("puserids",
								puserids.toArray(new String[puserids.size()]));
						b.putStringArray("times",
								times.toArray(new String[times.size()]));
						b.putStringArray("profilepics",
								profilepics.toArray(new String[profilepics
										.size()]));
						b.putStringArray("message",
								message.toArray(new String[message.size()]));

						b.putString("ImageUrl", imageurl.get(position));

						b.putString("Which", "Photo");
						b.putString("From", "Friends");
						Intent i = new Intent(mContext, FullScreen_View_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(b);
						mContext.startActivity(i);
					}
				}
			}
		});
		// Inside this handler position is the grid cell's index, which shadows the row position,
		// so tapping the third cell reads index 2 of groupid, statusid and the other lists.
		holder.grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bl = new Bundle();
				bl.putString("GroupId", groupid.get(position));
				bl.putString("StatusId", statusid.get(position));
				bl.putString("Count", photocount.get(position));
				bl.putString("Image", imageurl.get(position));
				bl.putString("Message", message.get(position));
				Intent i = new Intent(mContext, Activity_View_Album_.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(bl);
				mContext.startActivity(i);
			}
		});
		

		holder.rk_rough_actionslayout.setTag(holder);
		holder._user_layout.setTag(holder);

		// The overflow menu gets a download flag that is true only for video ("Thumb") or audio
		// posts, plus the owner id, status id and the "Individual" mode.
		holder.rk_rough_actionslayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean Download = false;
						if ((imageurl.get(position) != null)
								&& imageurl.get(position).contains("Thumb")) {
							Download = true;
						} else if (imageurl.get(position).contains("Audio")) {
							Download = true;
						}
						Menu_for_MyPost cdd = new Menu_for_MyPost(
								Activity_MyPost.mainrahul, Download,
								puserids.get(position), statusid.get(position),
								"Individual");
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						cdd.show();
					}
				});

		// The comments count and the comment button (below) open the same comments screen with the
		// status id, message and image URL.
		holder.rk_comments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("StatusId", statusid.get(position));
				b.putString("Message", message.get(position));

				b.putString("Photo", imageurl.get(position));

				Intent i = new Intent(mContext, Activity_Comments_.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
		holder.rk_comments.setTag(holder);
		holder._rk_commentlayout.setTag(holder);
		holder._rk_commentlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				b.putString("StatusId", statusid.get(position));
				b.putString("Message", message.get(position));

				b.putString("Photo", imageurl.get(position));

				Intent i = new Intent(mContext, Activity_Comments_.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
		// Recreated empty on every bind.
		unfolowlist = new ArrayList<String>();

		// A liked post ("Likes N") is treated as having at least one like, so the likers screen
		// opens; otherwise the number is parsed and a count of 0 opens nothing.
		holder.rk_likes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (likes.get(position).contains("Likes")) {
					count = 1;
				} else {
					count = Integer.parseInt(likes.get(position));
				}

				if (count != 0) {
					Bundle b = new Bundle();
					b.putString("StatusId", statusid.get(position));
					Intent i = new Intent(mContext, Activity_View_Likes_.class);
					i.putExtras(b);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			}
		});

		holder.rk_likes.setTag(holder);
		holder._rk_likelayout.setTag(holder);
		// Liking needs a connection; the current count is parsed from the first word of the shown
		// text, e.g. "3 Likes" gives 3, and a post already marked liked only shows a toast.
		holder._rk_likelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ViewHolder holder1 = (ViewHolder) v.getTag();

					cd = new ConnectionDetector(mContext);
					isInternetPresent = cd.isConnectingToInternet();

					// Check for Internet Connection
					if (isInternetPresent) {
						int rk = Integer.parseInt(holder1.rk_likes.getText()
								.toString().split(" ")[0]);

						if (likes.get(position).contains("Likes")) {
                           	Toast.makeText(mContext,
                                    "You already like this post",
                                    Toast.LENGTH_SHORT).show();
						} else {
							rk++;
							// The new count is written as "Likes 4" into Activity_MyPost.arr_likes
							// at this position before the server call, so the row shows as liked
							// at once.
							Activity_MyPost.arr_likes.set(position, "Likes "
									+ (rk));
							notifyDataSetChanged();
							holder1.rk_star.setImageResource(R.drawable.likeicon);
							// hitlike returns rk as it stands when called, before its background
							// query completes, so this check sees the result left by an earlier
							// like.
							if (hitlike(position)) {
								holder1.rk_likes.setClickable(false);
							}
						}

					} else {
						Toast.makeText(mContext, "No internet connection!",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
				}
			}
		});
		return convertView;
	}

	/**
	 * Adds the current user to the Likes array of every Parse record with this row's status id,
	 * unless it is already there; after a successful save the post owner, when it is not the
	 * current user, gets both a Parse push and a PushNotification. Returns the shared rk flag at
	 * call time, before the background work ends.
	 */
	public boolean hitlike(int positionoflike) {
		pos = positionoflike;

		// Keeps the part before the first underscore, e.g. "abc_12" gives "abc".
		tmpid = statusid.get(positionoflike).split("_")[0].trim();
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
				"FMessageData");
		query.whereEqualTo("StatusId", statusid.get(positionoflike));
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> hitlist, ParseException e) {
				if (e == null) {

					for (ParseObject post : hitlist) {
						// A record with no Likes array is handled like one that lacks the user:
						// add creates the array with the user id as its first element.
						if (post.getList("Likes") != null) {
							if (post.getList("Likes").contains(Passo_Userid)) {
								rk = false;
							} else if (Passo_Userid != null) {
								post.add("Likes", Passo_Userid);
								post.saveInBackground(new SaveCallback() {

									@Override
									public void done(ParseException arg0) {
										if (arg0 == null) {
											rk = true;
											// The owner check skips notifying users who like their
											// own post; pos is read here, after the save, not when
											// the like was tapped.
											if (!puserids.get(pos)
													.equalsIgnoreCase(
															Passo_Userid)) {

												pushnotiMessage(
														puserids.get(pos),
														Passo_Name
																+ " liked your post",
														statusid.get(pos));

												PushNotification pn = new PushNotification();
												pn.sendnotification(
														puserids.get(pos),
														statusid.get(pos),
														"liked",
														message.get(pos),
														imageurl.get(pos),
														Passo_Userid, Passo_Name);

											}

										} else {
											Toast.makeText(mContext, "Failed",
													Toast.LENGTH_SHORT).show();
											rk = false;
										}
									}
								});
							}

						} else if (Passo_Userid != null) {
							post.add("Likes", Passo_Userid);
							post.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException arg0) {
									if (arg0 == null) {
										rk = true;
										if (!puserids.get(pos).equalsIgnoreCase(
												Passo_Userid)) {

											pushnotiMessage(puserids.get(pos),
													Passo_Name
															+ " liked your post",
													statusid.get(pos));

											PushNotification pn = new PushNotification();
											pn.sendnotification(
													puserids.get(pos),
													statusid.get(pos), "liked",
													message.get(pos),
													imageurl.get(pos),
													Passo_Userid, Passo_Name);

										}

									} else {
										Toast.makeText(mContext, "Failed",
												Toast.LENGTH_SHORT).show();
										rk = false;
									}
								}
							});
						}
					}

				} else {
					Toast.makeText(mContext, "Try after sometime...",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rk;
	}

	/**
	 * Sends a push to installations whose Device_Id equals NotiUserid; the payload carries the
	 * receive action, the alert text and the status id as "NewsId", and it is sent in the
	 * background with no callback.
	 */
	public void pushnotiMessage(String NotiUserid, String NotiMessage,
			String statusidsss) {
		// Push notification
		ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		query.whereEqualTo("Device_Id", NotiUserid);
		ParsePush push = new ParsePush();

		String yourMessage = NotiMessage;
		push.setQuery(query);

		// For Android
		JSONObject json = new JSONObject();
		try {
			json.put("action",
					"com.RaldaDex.PassoTime.Reciever.RECEIVE_PUSH");
			json.put("alert", yourMessage);
			json.put("NewsId", statusidsss);
		} catch (JSONException e) {
			// A JSON error only prints a stack trace; the push is still sent with whatever fields
			// were put before it.
			e.printStackTrace();
		}
		push.setData(json);

		// Send the notification.
		push.sendInBackground();
	}

	/**
	 * Stores the position as a string, e.g. 7 becomes "7", under "lastitem"; commit writes
	 * synchronously on the calling thread.
	 */
	public void inserttosharepref(int posri) {
		SharedPreferences.Editor editor = lastInstanceforimage.edit();
		editor.putString("lastitem", "" + posri);
		editor.commit();
	}

	/**
	 * Looks for <external storage>/Passotime/<statusid>.mp4; if it exists it is played at once,
	 * otherwise the status id is committed under "StatusId" before DownloadServiceV is started and
	 * the user is told to check the notification.
	 */
	public void getvideo(int position) {
		p = position;
		String newFolder = "/Passotime";

		File folder = new File(Environment
				.getExternalStorageDirectory()
				+ newFolder);

		File file = new File(folder + "/" + statusid.get(p) + ".mp4");

		if (!file.exists()) {

			SharedPreferences.Editor editor1 = downloadPreferences.edit();
			editor1.putString("StatusId", statusid.get(p));
			editor1.commit();
			mContext.startService(new Intent(mContext, DownloadServiceV.class));
			Toast.makeText(mContext, "Check Notification", Toast.LENGTH_SHORT)
					.show();
		} else {
			playvideo(file);
		}
	}

	public void playvideo(File file) {

		Uri fure = FileUtils.getUri(file);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(fure, "video/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	int kposition = 0;

	/**
	 * Fetches the Thumbnail file of the matching Parse record and downloads its bytes, then opens
	 * the full-screen viewer in video mode with the file URL as "ImageUrl" and the post's image
	 * URL as "ImageUrl2"; the bytes are not passed on, only the success of the download decides
	 * whether the viewer opens.
	 */
	public void callfu(int position) {
		// Kept in a field because the nested callbacks read kposition, so a second call before the
		// first finishes changes the index both use.
		kposition = position;
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
				"FMessageData");
		query.whereEqualTo("StatusId", statusid.get(position));
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> parselist, ParseException e) {
				if (e == null) {
					if (parselist.isEmpty()) { return; }
					dfile = parselist.get(0).getParseFile("Thumbnail");
					dfile.getDataInBackground(new GetDataCallback() {

						@Override
						public void done(byte[] file, ParseException eb) {
							if (eb == null) {
								ApplicationHelper.kalamkar = kposition;

								Bundle b = new Bundle();
								b.putInt("LastPosition", kposition);
								b.putStringArray(
										"imageurl",
										imageurl.toArray(new String[imageurl
												.size()]));
								b.putStringArray("names",
										names.toArray(new String[names.size()]));
								b.putStringArray(
										"statusid",
										statusid.toArray(new String[statusid
												.size()]));
								b.putStringArray("likes",
										likes.toArray(new String[likes.size()]));
								b.putStringArray(
										"commentid",
										commentid.toArray(new String[commentid
												.size()]));
								b.putStringArray(
										"puserids",
										puserids.toArray(new String[puserids
												.size()]));
								b.putStringArray("times",
										times.toArray(new String[times.size()]));
								b.putStringArray(
										"profilepics",
										profilepics.toArray(new String[profilepics
												.size()]));
								b.putStringArray("message",
										message.toArray(new String[message
												.size()]));

								// Unlike the photo path in getView, this bundle also carries the
								// duration and size lists.
								b.putStringArray(
										"mytime",
										mytime.toArray(new String[mytime.size()]));
								b.putStringArray(
										"mysize",
										mysize.toArray(new String[mysize.size()]));

								b.putString("ImageUrl", dfile.getUrl() + "");
								b.putString("ImageUrl2",
										imageurl.get(kposition));
								b.putString("Which", "Video");
								b.putString("From", "From");

								Intent i = new Intent(mContext,
										FullScreen_View_.class);

								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtras(b);
								mContext.startActivity(i);

							} else {
								Toast.makeText(mContext,
										"Error" + eb.getMessage(), 2000).show();
							}
						}
					});

				} else {
					Toast.makeText(mContext, "Error" + e.getMessage(), 2000)
							.show();

				}
			}
		});

	}

	/**
	 * Two-button dialog for a file post: cancel just closes it, download opens
	 * File_Down_Load_Dialog on the host activity for the stored status id and then closes itself.
	 */
	public class File_View_Dialog extends Dialog {
		Activity context;
		Button btndownload, btncancle;
		String _Status_Id;

		public File_View_Dialog(Activity context, String statusid) {
			super(context);
			this.context = context;
			this._Status_Id = statusid;
		}

	

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The buttons exist only after the layout is set, so the lookups below must follow
			// this call.
			setContentView(R.layout.file_display_option);
			btndownload = (Button) findViewById(R.id.button1);
			btncancle = (Button) findViewById(R.id.button2);

			btncancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					File_View_Dialog.this.dismiss();
				}
			});

			btndownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					File_Down_Load_Dialog fvd = new File_Down_Load_Dialog(
							Activity_MyPost.mainrahul, "", _Status_Id);
					fvd.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					fvd.show();
					File_View_Dialog.this.dismiss();

				}
			});

		}

	}

	// Holds the views of one list row
	static class ViewHolder {
		ImageView rk_al;
		LinearLayout rk_btnnewchat;
		LinearLayout rk_ina;
		LinearLayout rk_inb;
		LinearLayout rk_inc;
		LinearLayout rk_ind;
		LinearLayout rk_ine;
		ImageView rk_img;
		LinearLayout _tp;
		TextView txt_location;
		TextView txt_profetion;
		LinearLayout rk_multidisplay;

		ImageView rk_star;
		TextView rk_txtcountphoto;
		GridView grid;
		TextView rk_name;
		TextView rk_time;
		TextView rk_likes;
		TextView rk_comments;
		EmojiconTextView rk_message;
		ImageView rk_photo;
		CircleImageView rk_profile;
		LinearLayout _linearproLayout;
		LinearLayout _user_layout;
		TextView rk_txtchat;
		LinearLayout _rk_likelayout;
		LinearLayout _rk_commentlayout;
		TextView _rk_length;
		RelativeLayout rk_listlay;
		LinearLayout rk_mainlayout;
		ProgressBar rk_progress;
		RelativeLayout rk_mainimage;
		LinearLayout rk_user_folow;
		LinearLayout rk_user_block;
		TextView rk_user_folows;
		LinearLayout rk_user_idonot;
		LinearLayout rk_user_delete;
		LinearLayout rk_playbutton;
		LinearLayout rk_user_save;
		VideoView rk_video;
		ImageView rk_rough_actions;
		LinearLayout rk_rough_actionslayout;
		LinearLayout rk_txtshare;
		ProgressBar rk_messageprogress;

	}

}
