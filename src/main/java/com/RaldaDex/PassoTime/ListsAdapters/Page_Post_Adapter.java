/*
 * Binds each post of a page feed to a row of the mainlist_items layout and wires the row's buttons
 * to other screens of the app. The adapter is handed many parallel string lists and reads all of
 * them at the same row index, so one post is spread across every list at one position. Each
 * getView call fills the row's views from those lists and then attaches fresh listeners that
 * capture the row position. Several handlers first check whether the poster is blocked, then check
 * connectivity, then start an activity or a background query for the post's media file.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.RaldaDex.PassoTime.Activity_Display_Page_Content;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_MyPost_;
import com.RaldaDex.PassoTime.Activity_Player_;
import com.RaldaDex.PassoTime.Activity_VideoPlayer_;
import com.RaldaDex.PassoTime.Activity_View_Album_;
import com.RaldaDex.PassoTime.Activity_View_Likes_;
import com.RaldaDex.PassoTime.Activity_View_Page_Details_;
import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Chat.Widget.File_Down_Load_Dialog;
import com.RaldaDex.PassoTime.FullScreen_View_;
import com.RaldaDex.PassoTime.Menu_Dialog_Page;
import com.RaldaDex.PassoTime.Parse.Parse;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.Share_Int_;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ArrayAdapter over the status id list whose other data comes from parallel lists held in
 * fields. For any position that getView reaches, every list must have an entry, because each one
 * is read with get(position) with no bounds check.
 */
public class Page_Post_Adapter extends ArrayAdapter<String> {

	/**
	 * This field is static, so every instance shares it and each constructor call overwrites it
	 * with its own context. All intents and toasts in this adapter are built from it, and the
	 * intents add FLAG_ACTIVITY_NEW_TASK because it may not be an Activity.
	 */
	public static Context mContext;
	private LayoutInflater mLayoutInfalter;
	/**
	 * These fields keep the lists passed to the constructor by reference, so any removal or change
	 * here changes the caller's lists too. Entry i of each list describes the same post; for
	 * example statusid.get(2), likes.get(2) and message.get(2) all belong to the third row.
	 */
	ArrayList<String> imageurl, names, statusid, likes, commentid, puserids,times,
			profilepics, message, myfriend, QB, mysize, mytime,groupids, photocount,profetion,location;
	String TAG = "Page_Post_Adapter";
	boolean isInternetPresent = false;
	ConnectionDetector cd;
	/**
	 * holder is overwritten on every getView call, so after binding it points at the row bound
	 * most recently; handlers that fall back to it act on that row. holder123 is read as the first
	 * choice in several handlers.
	 */
	ViewHolder holder,holder123;
	Database_Adapter db;
	Bundle b;
	/**
	 * Holds the Thumbnail file from the most recent media query callback; each callback reads it
	 * right after setting it.
	 */
	ParseFile dfile;
	

	public Page_Post_Adapter(Context c, ArrayList<String> mainimagearray,
			ArrayList<String> mainnamearray,
			ArrayList<String> mainstatusarray,
			ArrayList<String> mainlikeearray,
			ArrayList<String> maincommentarray,
			ArrayList<String> mainpuseridarray,
			ArrayList<String> maintimearray,
			ArrayList<String> mainprofilepicsarray,
			ArrayList<String> mainmessagearray,
			ArrayList<String> mainmyfriendarray,
			ArrayList<String> mainmytimearray,
			ArrayList<String> mainmysizearray,
			ArrayList<String> mainquickblxuserarray,
			ArrayList<String> maincountphotos,
			ArrayList<String> arr_grpids,ArrayList<String> arr_profetion,ArrayList<String> arr_location) {
		// The status id list is the adapter's backing list, so getCount follows its size and the
		// other lists must be at least that long.
		super(c, R.layout.mainlist_items, mainstatusarray);
		mContext = c;
		mLayoutInfalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageurl = mainimagearray;
		this.names = mainnamearray;
		this.QB = mainquickblxuserarray;
		this.statusid = mainstatusarray;
		this.likes = mainlikeearray;
		this.commentid = maincommentarray;
		this.puserids = mainpuseridarray;
		this.times = maintimearray;
		this.profilepics = mainprofilepicsarray;
		this.message = mainmessagearray;
		this.myfriend = mainmyfriendarray;
		this.mytime = mainmytimearray;
		this.mysize = mainmysizearray;
		this.groupids=arr_grpids;
		this.photocount=maincountphotos;
		this.profetion=arr_profetion;
		this.location=arr_location;
		db = new Database_Adapter(mContext);
	}

	/**
	 * Builds or reuses a row view, fills it from the lists at this position and attaches every
	 * click listener anew. Because the listeners are replaced on each bind, a recycled view always
	 * acts on the position it currently shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Reset first so that a failed tag lookup cannot leave the previous row's holder in place.
		holder = null;
		// A new view is inflated and its child views looked up only once; recycled views get their
		// holder back from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInfalter.inflate(R.layout.mainlist_items, null);
			holder.grid=(GridView)convertView.findViewById(R.id.gridView1);
			holder.txt_location=(TextView)convertView.findViewById(R.id.txtlocation);
			holder.txt_profetion=(TextView)convertView.findViewById(R.id.txtprofession);
			holder.rk_btnnewchat = (LinearLayout) convertView.findViewById(R.id.btnnewchat);
			holder.rk_multidisplay = (LinearLayout) convertView.findViewById(R.id.multidisplay);
			holder.rk_ina = (LinearLayout) convertView.findViewById(R.id.ina);
			holder.rk_inb = (LinearLayout) convertView.findViewById(R.id.inb);
			holder.rk_inc = (LinearLayout) convertView.findViewById(R.id.inc);
			holder.rk_ind = (LinearLayout) convertView.findViewById(R.id.ind);
			holder.rk_ine = (LinearLayout) convertView.findViewById(R.id.ine);
			holder.rk_al = (ImageView) convertView.findViewById(R.id.alsys);
			holder._tp = (LinearLayout) convertView.findViewById(R.id.tp);
			holder.rk_name = (TextView) convertView.findViewById(R.id.txtusername);
			holder.rk_time = (TextView) convertView.findViewById(R.id.txttime);
			holder._rk_length = (TextView) convertView.findViewById(R.id.txtlength);
			holder.rk_likes = (TextView) convertView.findViewById(R.id.txtlk);
			holder.rk_comments = (TextView) convertView.findViewById(R.id.txtcm);
			holder.rk_message = (EmojiconTextView) convertView.findViewById(R.id.txtmessage);
			holder.rk_photo = (ImageView) convertView.findViewById(R.id.imgmessagephot);
			holder.rk_profile = (CircleImageView) convertView.findViewById(R.id.imgprofilepic);
			holder.rk_txtcountphoto = (TextView) convertView.findViewById(R.id.txtphcount);
			holder._user_layout = (LinearLayout) convertView.findViewById(R.id.useraction);
			holder._rk_likelayout = (LinearLayout) convertView.findViewById(R.id.btnlikeads);
			holder._rk_commentlayout = (LinearLayout) convertView.findViewById(R.id.btncomment);
			holder.rk_listlay = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			holder.rk_mainlayout = (LinearLayout) convertView.findViewById(R.id.listlay);
			holder.rk_mainimage = (RelativeLayout) convertView.findViewById(R.id.mainimage);
			holder.rk_progress = (ProgressBar) convertView.findViewById(R.id.messageprogress);
			holder.rk_user_block = (LinearLayout) convertView.findViewById(R.id.lblock);
			holder.rk_user_folow = (LinearLayout) convertView.findViewById(R.id.lfolow);
			holder.rk_user_folows = (TextView) convertView.findViewById(R.id.txtfolow);
			holder.rk_txtchat = (TextView) convertView.findViewById(R.id.txtchat);
			holder.rk_user_idonot = (LinearLayout) convertView.findViewById(R.id.lidont);
			holder.rk_user_delete = (LinearLayout) convertView.findViewById(R.id.ldelete);
			holder.rk_user_save = (LinearLayout) convertView.findViewById(R.id.ldownload);
			holder.rk_playbutton = (LinearLayout) convertView.findViewById(R.id.plbt);
			holder.rk_txtshare = (LinearLayout) convertView.findViewById(R.id.btnshare);
			holder.rk_rough_actionslayout=(LinearLayout) convertView.findViewById(R.id.rough_actionslayout);
			holder.rk_star = (ImageView) convertView.findViewById(R.id.imageView1a);
			holder.rk_img = (ImageView) convertView.findViewById(R.id.imageView2);
			
			// Storing the holder on the view is what lets the recycled branch below skip every
			// findViewById call.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Touching a row remembers its position and hides the user action layout
		holder.rk_listlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				    // Records the touched position in static fields of
				    // Activity_Display_Page_Content so that screen knows which row was used last.
				    Activity_Display_Page_Content.maa = position;
					Activity_Display_Page_Content.shiv = 0;
					// Uses holder123 when it is set, otherwise the adapter's holder field, which
					// is the row bound last rather than the one touched.
					if (holder123 != null) {
						holder123._user_layout.setVisibility(View.GONE);
					} else {
						holder._user_layout.setVisibility(View.GONE);
					}
				
				
				// Returning false leaves the touch unconsumed, so the click listeners on the row's
				// children still get the event.
				return false;
			}
		});

		
		// Display data into respective listrow of list.
		holder.txt_location.setText(location.get(position));
		holder.txt_profetion.setText(profetion.get(position));
		// The name is trimmed for display; the blank check below uses the same trimmed value.
		holder.rk_name.setText(names.get(position).trim());
		
		// The chat button and its label are hidden on every bind, so they never appear in this
		// feed.
		holder.rk_btnnewchat.setVisibility(View.GONE);
		holder.rk_txtchat.setVisibility(View.GONE);
		holder.rk_time.setText(times.get(position).toUpperCase());
       
		// A row whose name is blank is dropped from every list that is read by row at this index
		// and the list is redrawn.
		if(names.get(position).trim().equalsIgnoreCase("")){
			imageurl.remove(position);
			names.remove(position);
			statusid.remove(position);
			likes.remove(position);
			commentid.remove(position);
			puserids.remove(position);
			times.remove(position);
			profilepics.remove(position);
			message.remove(position);
			myfriend.remove(position);
			mytime.remove(position);
			mysize.remove(position);
			profetion.remove(position);
			location.remove(position);
			groupids.remove(position);
			photocount.remove(position);
			notifyDataSetChanged();
			// Returns before any listener is attached; notifyDataSetChanged makes the list redraw,
			// and the row that shifted into this index is bound by a later getView call.
			return convertView;
		}
		
		// Tapping the profession opens the poster's own post list with the poster id under "MAA",
		// then finishes the page content activity so this screen is not kept underneath.
		holder.txt_profetion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("MAA", puserids.get(position));
				Intent i = new Intent(mContext,Activity_MyPost_.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(b);
				mContext.startActivity(i);
				Activity_Display_Page_Content.activity_context.finish();	
			}
		});
		 
		holder.rk_rough_actionslayout.setVisibility(View.VISIBLE);
		// The overflow action is shown on every row and opens a menu dialog with the page admin
		// value, the current user id and this post's status id.
		holder.rk_rough_actionslayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Menu_Dialog_Page cdd=new Menu_Dialog_Page(Activity_Display_Page_Content.activity_context,Activity_Display_Page_Content.page_admin,Activity_Display_Page_Content.Passo_Userid,statusid.get(position));
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    cdd.show();
			}
		});
		
		holder.rk_mainimage.setBackgroundResource(R.drawable.btnclickeffect);
		// The action layout starts hidden on every bind so a recycled view never shows the
		// previous row's open menu.
		holder._user_layout.setVisibility(View.GONE);

		// The media kind is taken from a substring of the image url: "Thumb" means video and
		// "Audio" means audio, and both show the play button; any other non-empty url is a plain
		// image.
		if (imageurl.get(position) != null
				&& !imageurl.get(position).equalsIgnoreCase("")) {
			if (imageurl.get(position).contains("Thumb")) {

				try {
					holder.rk_playbutton.setVisibility(View.VISIBLE);
					// When the length shows, it is written as time then size, for example mytime
					// "0:45" and mysize "2 MB" give "0:45 / 2 MB". Any exception while reading
					// these lists is swallowed and the row keeps whatever length state it had.
					if (mysize.get(position) != null
							&& (!mysize.get(position).equalsIgnoreCase("")
							|| mytime.get(position) != null)
							&& (!mytime.get(position).equalsIgnoreCase(""))) {
						holder._rk_length.setVisibility(View.VISIBLE);
						holder._rk_length.setText(mytime.get(position) + " / "
								+ mysize.get(position));
					} else {
						holder._rk_length.setVisibility(View.GONE);
					}

				} catch (Exception e) {

				}

			} else if (imageurl.get(position).contains("Audio")) {
				
				try {
					holder.rk_playbutton.setVisibility(View.VISIBLE);
					if (mysize.get(position) != null
							&& (!mysize.get(position).equalsIgnoreCase("")
							|| mytime.get(position) != null)
							&& (!mytime.get(position).equalsIgnoreCase(""))) {
						holder._rk_length.setVisibility(View.VISIBLE);
						holder._rk_length.setText(mytime.get(position) + " / "
								+ mysize.get(position));
					} else {
						holder._rk_length.setVisibility(View.GONE);
					}

				} catch (Exception e) {

				}
				
			} else {
				holder.rk_playbutton.setVisibility(View.GONE);
				holder._rk_length.setVisibility(View.GONE);
			}
			
			// The save button only appears for a post with media and a photo count of "0" or "1";
			// albums with more photos get no save button.
			if(photocount.get(position).equalsIgnoreCase("0") || photocount.get(position).equalsIgnoreCase("1")){
				holder.rk_user_save.setVisibility(View.VISIBLE);
			}else{
				holder.rk_user_save.setVisibility(View.GONE);
			}
			
		}
	
		else{
			// With no media url, play, length and save are all hidden so a recycled row cannot
			// keep them.
			holder.rk_user_save.setVisibility(View.GONE);
			holder.rk_playbutton.setVisibility(View.GONE);
			holder._rk_length.setVisibility(View.GONE);
		}

		// A null or empty url hides the image area.
		if (imageurl.get(position) == null || imageurl.get(position).equalsIgnoreCase("")) {

			holder.rk_mainimage.setVisibility(View.GONE);
		}  else {
			// Audio posts load their url through Picasso with the audio placeholder and get a
			// fixed 200 by 250 pixel image area.
			if (imageurl.get(position).contains("Audio")) {
				Picasso.with(mContext)
				.load(imageurl.get(position))
				.placeholder(R.drawable.audio_file).into(holder.rk_photo);
			
			holder.rk_mainimage.setVisibility(View.VISIBLE);
			holder.rk_photo.setLayoutParams(new RelativeLayout.LayoutParams(
					(200), (250)));
			
				
			} else {
				// Other images fill the row's width and keep their own height, and the progress
				// bar is shown while Picasso loads.
				holder.rk_photo.setLayoutParams(new RelativeLayout.LayoutParams(
						(RelativeLayout.LayoutParams.FILL_PARENT),
						(RelativeLayout.LayoutParams.WRAP_CONTENT)));
				// The message section further down sets this progress bar to GONE on every bind,
				// so it stays visible only until then.
				holder.rk_progress.setVisibility(View.VISIBLE);
				Picasso.with(mContext)
				.load(imageurl.get(position)).into(holder.rk_photo);
				holder.rk_mainimage.setVisibility(View.VISIBLE);
			}
		}
		
		// "0" and "1" both show one picture with no counter. Any other count shows "+ N more" only
		// when Activity_Display_Page_Content.group_hash has an entry for this status id; for
		// example count "4" gives "+ 4 more".
		if(!photocount.get(position).equalsIgnoreCase("0")){
			holder.rk_multidisplay.setVisibility(View.VISIBLE);
			
			if(photocount.get(position).equalsIgnoreCase("1")){
				holder.rk_txtcountphoto.setVisibility(View.GONE);
				holder.rk_al.setVisibility(View.GONE);
				holder.rk_photo.setVisibility(View.VISIBLE);
				
			}else{
				if(Activity_Display_Page_Content.group_hash.get(statusid.get(position))!=null){
					holder.rk_photo.setVisibility(View.VISIBLE);
					holder.rk_txtcountphoto.setVisibility(View.VISIBLE);
					holder.rk_txtcountphoto.setText("+ "+photocount.get(position)+" more");
				} else{
					holder.rk_txtcountphoto.setVisibility(View.GONE);
					holder.rk_photo.setVisibility(View.VISIBLE);
				}
				
			}
		} else{
			holder.rk_txtcountphoto.setVisibility(View.GONE);
			holder.rk_al.setVisibility(View.GONE);
			holder.rk_photo.setVisibility(View.VISIBLE);
			
		}

		// A likes value with the "Likes " prefix marks a post the user has liked: "Likes 3"
		// becomes "3 LIKES" with the filled icon, and "Likes 1" becomes "1 LIKE".
		if (likes.get(position).contains("Likes")) {
			String rk = likes.get(position).replace("Likes ", "");
			if (rk.equalsIgnoreCase("1")) {
				holder.rk_likes.setText((rk + " like").toUpperCase());
			} else {
				holder.rk_likes.setText((rk + " likes").toUpperCase());
			}

			holder.rk_star.setImageResource(R.drawable.likeicon);
		} else {
			// A plain count uses the singular for "1", "0" and the empty string, so "" shows "
			// LIKE" and "5" shows "5 LIKES", in grey with the outline icon.
			if (likes.get(position).equalsIgnoreCase("1")
					|| likes.get(position).equalsIgnoreCase("")
					|| likes.get(position).equalsIgnoreCase("0")) {

				holder.rk_likes.setText((likes.get(position) + " like").toUpperCase());

			} else {

				holder.rk_likes.setText((likes.get(position) + " likes").toUpperCase());
			}
			holder.rk_likes.setTextColor(Color.parseColor("#666666"));

			holder.rk_star.setImageResource(R.drawable.lk);
		
		}

		// Only "1" and "0" get the singular, so a post with no comments shows "0 COMMENT".
		if (commentid.get(position).equalsIgnoreCase("1") || commentid.get(position).equalsIgnoreCase("0")) {

			holder.rk_comments.setText((commentid.get(position) + " comment").toUpperCase());
		} else {

			holder.rk_comments.setText((commentid.get(position) + " comments").toUpperCase());
		}
        
		holder.rk_message.setText(message.get(position));
		/**
		 * Here we are displaying the message of every row. If the message is empty it is hidden;
		 * messages longer than 400 characters are cut with a "Read more" link.
		 */
		if (message.get(position).equalsIgnoreCase("")) {
			holder.rk_message.setVisibility(View.GONE);
			holder.rk_progress.setVisibility(View.GONE);
		} else {
			holder.rk_message.setVisibility(View.VISIBLE);
			holder.rk_progress.setVisibility(View.GONE);
			
			holder.rk_message.setText(message.get(position));
			// Long messages are cut at the first 400 characters, and the tap handler below opens
			// the full text for those same messages.
			if(message.get(position).length()>400){
				// Html.fromHtml parses the whole cut text as HTML, not just the added link, so
				// tags or angle brackets inside the message are interpreted rather than shown.
				String new_message=message.get(position).substring(0,400)+"\n\n<font color='blue'>Read more...</font>";
				holder.rk_message.setText(Html.fromHtml(new_message));
			}else{
				holder.rk_message.setText(message.get(position));
			}
			
	
		}
		
		// A missing or empty profile url shows the default user picture directly, without a
		// Picasso request.
		if (profilepics.get(position) != null && !profilepics.get(position).equalsIgnoreCase("")) {

			   Picasso.with(mContext)
				.load(profilepics.get(position))
				.placeholder(R.drawable.userfoto).into(holder.rk_profile);
			
		} else {
			holder.rk_profile.setImageResource(R.drawable.userfoto);
		}
		
	

		// The holder is attached to the like views so the like handler can find the right row from
		// the clicked view rather than from the shared field.
		holder.rk_likes.setTag(holder);
		holder._rk_likelayout.setTag(holder);
		
	
		// Liking runs three gates in order: the poster must not be in the blocked cursor, must not
		// be in Activity_Main.block_list, and the device must be online. Only then is the count
		// read from the visible label and a like sent, and only for a post that is not already
		// marked liked.
		holder._rk_likelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					
					boolean scheck = false;

					// The db.open call is paired with the db.close after the block checks; an
					// exception between them skips that close, because the catch below is empty.
					db.open();
					
					
					// A cursor with any row for this poster id counts as blocked, and no like is
					// sent.
					Cursor cr=db.getAlldatafromblockforuser(puserids.get(position));
					if(cr.getCount()!=0){

						Toast.makeText(mContext,"You have blocked this user", Toast.LENGTH_SHORT)
						.show();

					}else{

					// A null or empty block list counts as "not blocked", so scheck becomes true
					// in that case as well.
					if (Activity_Main.block_list != null
							&& Activity_Main.block_list.size() != 0) {

						if (Activity_Main.block_list.contains(puserids.get(position))) {

							Toast.makeText(mContext,
									"You have blocked this user!", Toast.LENGTH_SHORT)
									.show();

						} else {
							scheck = true;
						}

					} else {
						scheck = true;
					}
					}

					db.close();
					if (scheck) {
						// This local holder, taken from the clicked view's tag, shadows the field
						// for the rest of the block, so the label and icon changed below belong to
						// the tapped row.
						ViewHolder holder = (ViewHolder) v.getTag();
						if (holder != null) {
							holder._user_layout.setVisibility(View.GONE);
						} else {
							Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
							
						}
						cd = new ConnectionDetector(mContext);
						isInternetPresent = cd.isConnectingToInternet();

						if (isInternetPresent) {
							
							// The count is parsed from the label text, for example "3 LIKES" gives
							// 3; an empty count gives 0, and any other label that does not start
							// with a number throws and the outer catch silently ends the click.
							String[] klf = holder.rk_likes.getText().toString().split(" ");
							int rk = klf[0].equals("") ? 0 : Integer.parseInt(klf[0]);
							// Posts already carrying the "Likes " prefix are left alone, so a
							// second tap neither adds a like nor sends one.
							if (!likes.get(position).contains("Likes")) {
								
								rk = rk + 1;
								
								holder.rk_star.setImageResource(R.drawable.likeicon);
								
								// The new value gets the prefix so the next bind shows the filled
								// icon; for example a label of "2 LIKES" gives "Likes 3", which is
								// shown as "3 LIKES".
								Activity_Display_Page_Content.arr_likes.set(position, "Likes "
										+ rk);
								notifyDataSetChanged();
								Parse pr=new Parse();
								// The like is sent with the post's status id, message and media
								// url after the screen has already been updated.
								pr.hitlike(statusid.get(position), message.get(position),imageurl.get(position));
							}

						} else {

							Toast.makeText(mContext, "No internet connection!", Toast.LENGTH_SHORT)
									.show();

						}
					}

				} catch (Exception e) {

				}

			}
		});

		// Tapping the like count opens the list of likers, but only when the count is non-zero; a
		// liked post always counts as 1 here, whatever its real number is.
		holder.rk_likes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder123 != null) {
					holder123._user_layout.setVisibility(View.GONE);
				} else {
				    Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
				}

				int count = 0;

				if (likes.get(position).contains("Likes")) {
					count = 1;
				} else {
					// An empty count is zero; a count that is not numeric throws here, since this
					// handler has no catch.
					count = likes.get(position).equalsIgnoreCase("") ? 0 : Integer.parseInt(likes.get(position));
				}
				// A zero or empty count does nothing, not even a toast.
				if (count != 0) {
					cd = new ConnectionDetector(mContext);
					isInternetPresent = cd.isConnectingToInternet();

					if (isInternetPresent) {
						Bundle b = new Bundle();
						b.putString("UserId", puserids.get(position));
						b.putString("StatusId", statusid.get(position));
						Intent i = new Intent(mContext,Activity_View_Likes_.class);
						i.putExtras(b);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);

					} else {

						Toast.makeText(mContext, "No internet connection!", 1000)
								.show();

					}

				}

			}
		});

		// Opens the comments screen for this post, passing its status id, message, media url and
		// "From" set to "Page". The blocked checks match the like handler, and both "not blocked"
		// branches below run the same steps.
		holder._rk_commentlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				db.open();
				Cursor cr=db.getAlldatafromblockforuser(puserids.get(position));
				if(cr.getCount()!=0){

					Toast.makeText(mContext,"You have blocked this user", Toast.LENGTH_SHORT)
					.show();

				}else{

				// The block list branch and the else branch differ only in whether the list had to
				// be searched; a null or empty list goes straight to opening comments.
				if (Activity_Main.block_list != null
						&& Activity_Main.block_list.size() != 0) {

					if (Activity_Main.block_list.contains(puserids.get(position))) {

						Toast.makeText(mContext,
								"You have blocked this user!", Toast.LENGTH_SHORT)
								.show();

					} else {
						// The action layout is hidden before the connectivity check, so it closes
						// even when the device is offline.
						if (holder123 != null) {
						holder123._user_layout.setVisibility(View.GONE);
						} else {
							Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
						}
						cd = new ConnectionDetector(mContext);
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							Bundle b = new Bundle();
							b.putString("StatusId", statusid.get(position));
							b.putString("Message", message.get(position));
							b.putString("Photo", imageurl.get(position));
							b.putString("From", "Page");
							
							Intent i = new Intent(mContext,
									Activity_Comments_.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtras(b);
							mContext.startActivity(i);

						} else {

							Toast.makeText(mContext, "No internet connection!",
									1000).show();

						}
					}

				}  else {
					if (holder123 != null) {
					holder123._user_layout.setVisibility(View.GONE);
					} else {
						Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
					}
					cd = new ConnectionDetector(mContext);
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						Bundle b = new Bundle();
						b.putString("StatusId", statusid.get(position));
						b.putString("Message", message.get(position));
						b.putString("Photo", imageurl.get(position));
						b.putString("From", "Page");
						
						Intent i = new Intent(mContext,
								Activity_Comments_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(b);
						mContext.startActivity(i);

					} else {

						Toast.makeText(mContext, "No internet connection!",
								1000).show();

					}
				}
				}

				// Closed after every branch, including the blocked ones; the cursor itself is not
				// closed here.
				db.close();

			}
		});

		// The comment count label does exactly what the comment button does, so a tap on either
		// opens the same comments screen with the same extras.
		holder.rk_comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				db.open();
				Cursor cr=db.getAlldatafromblockforuser(puserids.get(position));
				if(cr.getCount()!=0){

					Toast.makeText(mContext,"You have blocked this user", Toast.LENGTH_SHORT)
					.show();

				}else{

				if (Activity_Main.block_list != null
						&& Activity_Main.block_list.size() != 0) {

					if (Activity_Main.block_list.contains(puserids.get(position))) {

						Toast.makeText(mContext,
								"You have blocked this user!", Toast.LENGTH_SHORT)
								.show();

					} else {
						if (holder123 != null) {
						holder123._user_layout.setVisibility(View.GONE);
						} else {
							Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
						}
						cd = new ConnectionDetector(mContext);
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							Bundle b = new Bundle();
							b.putString("StatusId", statusid.get(position));
							b.putString("Message", message.get(position));
							b.putString("Photo", imageurl.get(position));
							b.putString("From", "Page");
							
							Intent i = new Intent(mContext,
									Activity_Comments_.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtras(b);
							mContext.startActivity(i);

						} else {

							Toast.makeText(mContext, "No internet connection!",
									1000).show();

						}
					}

				}  else {
					if (holder123 != null) {
					holder123._user_layout.setVisibility(View.GONE);
					} else {
						Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
					}
					cd = new ConnectionDetector(mContext);
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						Bundle b = new Bundle();
						b.putString("StatusId", statusid.get(position));
						b.putString("Message", message.get(position));
						b.putString("Photo", imageurl.get(position));
						b.putString("From", "Page");
						
						Intent i = new Intent(mContext,
								Activity_Comments_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(b);
						mContext.startActivity(i);

					} else {

						Toast.makeText(mContext, "No internet connection!",
								1000).show();

					}
				}
				}
			
				db.close();
			}
		});

		// Sharing opens Share_Int_ after the same two blocked checks. Video and audio posts first
		// fetch their media file from the FMessageData query and share that file's url as the
		// message with an empty photo; every other post shares its own image url and message.
		holder.rk_txtshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
                db.open();
				
				
				Cursor cr=db.getAlldatafromblockforuser(puserids.get(position));
				if(cr.getCount()!=0){

					Toast.makeText(mContext,"You have blocked this user", Toast.LENGTH_SHORT)
					.show();

				}else{

				if (Activity_Main.block_list != null
						&& Activity_Main.block_list.size() != 0) {

					if (Activity_Main.block_list.contains(puserids.get(position))) {

						Toast.makeText(mContext,
								"You have blocked this user!", Toast.LENGTH_SHORT)
								.show();

					} else {

						// A fresh bundle goes into the shared field, and the background callback
						// fills it later, after this handler has returned.
						b = new Bundle();
						if (holder123 != null) {
							holder123._user_layout.setVisibility(View.GONE);
						} else {
						     Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
						}

						// Because the check is on substrings, a url holding either "Thumb" or
						// "Audio" takes the query path.
						if (imageurl.get(position).contains("Thumb")
								|| imageurl.get(position).contains("Audio")) {
							
							ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
									"FMessageData");
							query.whereEqualTo("StatusId",
									statusid.get(position));
							// The callback runs after the query completes and reads the lists at
							// the captured position, so it relies on that position still pointing
							// at the same post.
							query.findInBackground(new FindCallback<ParseObject>() {
								public void done(List<ParseObject> parselist,
										ParseException e) {
									if (e == null) {
										// No matching FMessageData row ends the share quietly,
										// without a toast.
										if (parselist.isEmpty()) { return; }
										if (imageurl.get(position).contains(
												"Audio")) {

											dfile = parselist.get(0)
													.getParseFile(
															"Thumbnail");
											
											cd = new ConnectionDetector(mContext);
											isInternetPresent = cd.isConnectingToInternet();
											if(isInternetPresent){
												// The audio and video branches put the same extras,
												// so both share only the Thumbnail file's url.
												b.putString("Photo", "");
												b.putString("Message", ""
														+ dfile.getUrl());
												Intent i = new Intent(mContext,Share_Int_.class);
												i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												i.putExtras(b);
												mContext.startActivity(i);
												
											}else{

												Toast.makeText(mContext, "No internet connection!", 1000)
														.show();

											
											}
											
										} else {

											dfile = parselist.get(0)
													.getParseFile(
															"Thumbnail");
											
											cd = new ConnectionDetector(mContext);
											isInternetPresent = cd.isConnectingToInternet();
											if(isInternetPresent){
												b.putString("Photo", "");
												b.putString("Message", ""
														+ dfile.getUrl());
												Intent i = new Intent(mContext,Share_Int_.class);
												i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												i.putExtras(b);
												mContext.startActivity(i);
												
											}else{

												Toast.makeText(mContext, "No internet connection!", 1000)
														.show();

											
											}
											
											
										}

									} else {

										Toast.makeText(mContext,"Error" + e.getMessage(),2000).show();

									}
								}
							});

						} else {
							
							// Plain image or text posts need no query and share their own url and
							// message at once.
							cd = new ConnectionDetector(mContext);
							isInternetPresent = cd.isConnectingToInternet();
							if(isInternetPresent){
								b.putString("Photo", imageurl.get(position));
								b.putString("Message", message.get(position));
								Intent i = new Intent(mContext,Share_Int_.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtras(b);
								mContext.startActivity(i);
							}else{
								Toast.makeText(mContext, "No internet connection!", 1000)
								.show();
							
							}
							
						}

					}

				}  else {
					// Same flow as the block list branch above, taken when the block list is null
					// or empty.
					b = new Bundle();
					if (holder123 != null) {
						holder123._user_layout.setVisibility(View.GONE);
					} else {
						Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
					}

					if (imageurl.get(position).contains("Thumb")
							|| imageurl.get(position).contains("Audio")) {
						
						ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
								"FMessageData");
						query.whereEqualTo("StatusId",
								statusid.get(position));
						query.findInBackground(new FindCallback<ParseObject>() {
							public void done(List<ParseObject> parselist,
									ParseException e) {
								
								if (e == null) {
									if (parselist.isEmpty()) { return; }
									if (imageurl.get(position).contains(
											"Audio")) {

										dfile = parselist.get(0)
												.getParseFile(
														"Thumbnail");
										
										cd = new ConnectionDetector(mContext);
										isInternetPresent = cd.isConnectingToInternet();
										if(isInternetPresent){
											b.putString("Photo", "");
											b.putString("Message", ""
													+ dfile.getUrl());
											Intent i = new Intent(mContext,Share_Int_.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i.putExtras(b);
											mContext.startActivity(i);
											
										}else{

											Toast.makeText(mContext, "No internet connection!", 1000)
													.show();

										
										}
										
										
										
									} else {

										dfile = parselist.get(0)
												.getParseFile(
														"Thumbnail");
										
										cd = new ConnectionDetector(mContext);
										isInternetPresent = cd.isConnectingToInternet();
										if(isInternetPresent){
											b.putString("Photo", "");
											b.putString("Message", ""
													+ dfile.getUrl());
											Intent i = new Intent(mContext,Share_Int_.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i.putExtras(b);
											mContext.startActivity(i);
											
										}else{

											Toast.makeText(mContext, "No internet connection!", 1000)
													.show();

										
										}
										
									}

								} else {

									Toast.makeText(
											mContext,"Error" + e.getMessage(),2000).show();

								}
							}
						});

					} else {
						
						cd = new ConnectionDetector(mContext);
						isInternetPresent = cd.isConnectingToInternet();
						if(isInternetPresent){
							b.putString("Photo", imageurl.get(position));
							b.putString("Message", message.get(position));
							Intent i = new Intent(mContext,Share_Int_.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtras(b);
							mContext.startActivity(i);
						}else{

							Toast.makeText(mContext, "No internet connection!", 1000)
									.show();

						
						}
						
					}
				}
				}

				// This runs before the background query returns; the callbacks do not use the
				// object it closes.
				db.close();
			
			}
		});

		// A tap on a long message opens the full text in a dialog. A tap on a short one opens
		// every url found in it, and any exception from that step is swallowed.
		holder.rk_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				if(message.get(position).length()>400){
					Activity_Display_LongMessage cdd=new Activity_Display_LongMessage(Activity_Display_Page_Content.activity_context,message.get(position));
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    	cdd.show();
		
				}else{
				
				  try{
					List<String> extractedUrls = extractUrls(message.get(position));  
				
					  // open every extracted url  
					  for(String url : extractedUrls)  
					  {
					  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					  browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  mContext.startActivity(browserIntent);
					  }
					
				}catch(Exception e){
					
				}
				
			   }
			}
		});

		// Picks the viewer by checking, in this order: "Thumb" in the url for video, "Audio" for
		// audio, "File" for a download dialog, a photo count other than "0" and "1" for an album,
		// and everything else for full screen. A url that holds more than one marker takes the
		// first match.
		holder.rk_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (holder123 != null) {
					holder123._user_layout.setVisibility(View.GONE);
				} else {
					Page_Post_Adapter.this.holder._user_layout.setVisibility(View.GONE);
				}

				// Video playback needs the Thumbnail file url from FMessageData, passed as "Url"
				// together with the row's own url as "Photo".
				if (imageurl.get(position).contains("Thumb")) {
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
							"FMessageData");
					query.whereEqualTo("StatusId", statusid.get(position));
					query.findInBackground(new FindCallback<ParseObject>() {
						public void done(List<ParseObject> parselist,
								ParseException e) {
							if (e == null) {
								if (parselist.isEmpty()) { return; }
								// An exception while building or starting the intent is swallowed,
								// so a missing file ends the tap silently.
								dfile = parselist.get(0).getParseFile(
										"Thumbnail");
								try {
									Bundle bv = new Bundle();
									bv.putString("Photo",imageurl.get(position));
									bv.putString("Url", dfile.getUrl()
											.toString());
									Intent i = new Intent(mContext,Activity_VideoPlayer_.class);
									i.putExtras(bv);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(i);
								} catch (Exception e1) {

								}

							} else {

								Toast.makeText(mContext, "Error" + e.getMessage(), 2000).show();

							}
						}
					});

				} else if (imageurl.get(position).contains("Audio")) {
					// Audio asks the same query for the Thumbnail file and opens the player only
					// if the device is still online when the callback runs.
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
							"FMessageData");
					query.whereEqualTo("StatusId", statusid.get(position));
					query.findInBackground(new FindCallback<ParseObject>() {
						public void done(List<ParseObject> parselist,
								ParseException e) {
							if (e == null) {
								if (parselist.isEmpty()) { return; }
								dfile = parselist.get(0).getParseFile("Thumbnail");
								cd = new ConnectionDetector(mContext);
								isInternetPresent = cd.isConnectingToInternet();
								if(isInternetPresent){
									Bundle bn=new Bundle();
									bn.putString("Url", dfile.getUrl().toString());
									Intent i = new Intent(mContext,Activity_Player_.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtras(bn);
									mContext.startActivity(i);
								}else{
									
									Toast.makeText(mContext, "No internet connection!", 1000)
									.show();
									
								}

							} else {

								Toast.makeText(mContext, "Error" + e.getMessage(), 2000).show();

							}
						}
					});
				} else if (imageurl.get(position).contains("File")) {
					
			    	   // File posts open the download dialog with an empty string and the status
			    	   // id; no connectivity check is made first.
			    	   File_Down_Load_Dialog fvd=new File_Down_Load_Dialog(Activity_Display_Page_Content.activity_context,"",statusid.get(position));
			    	   fvd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    	   fvd.show();
				} else if (!photocount.get(position).equalsIgnoreCase("0")
						&& !photocount.get(position).equalsIgnoreCase("1")) {
					// Albums open with the group id, status id, photo count, first image url and
					// message, so the album screen can load the rest.
					cd = new ConnectionDetector(mContext);
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
					
						Bundle bl = new Bundle();
						bl.putString("GroupId", groupids.get(position));
						bl.putString("StatusId", statusid.get(position));
						bl.putString("Count", photocount.get(position));
						bl.putString("Image", imageurl.get(position));
						bl.putString("Message", message.get(position));
						Intent i = new Intent(mContext, Activity_View_Album_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(bl);
						mContext.startActivity(i);
					} else {
						Toast.makeText(mContext, "No internet connection",
								1000).show();
					}
				} else {

					// Opening full screen code
					ApplicationHelper.kalamkar=position;
					// The full screen view gets a copy of each list as a string array plus
					// "LastPosition", so it can page through all posts starting from the tapped
					// one. Only ten of the lists are passed this way, along with the current url
					// and two fixed tags.
					Bundle b = new Bundle();
					b.putInt("LastPosition", position);
					b.putStringArray("imageurl",
							imageurl.toArray(new String[imageurl.size()]));
					b.putStringArray("names",
							names.toArray(new String[names.size()]));
					b.putStringArray("statusid",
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
							profilepics.toArray(new String[profilepics.size()]));
					b.putStringArray("message",
							message.toArray(new String[message.size()]));
					b.putStringArray("myfriend",
							myfriend.toArray(new String[myfriend.size()]));
					b.putString("ImageUrl", imageurl.get(position));
					b.putString("Which", "Photo");
					b.putString("From", "From");
					b.putStringArray("mytime",mytime.toArray(new String[mytime.size()]));
					b.putStringArray("mysize",mysize.toArray(new String[mysize.size()]));
					Intent i = new Intent(mContext, FullScreen_View_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);
				}
			}
		});

		// Tapping the profile picture does nothing when the post has no picture or when the poster
		// is the current user; otherwise, when online, it opens the page details screen.
		holder.rk_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				if (profilepics.get(position) != null && !profilepics.get(position).equalsIgnoreCase("")) {

					if (puserids.get(position).equalsIgnoreCase(Activity_Display_Page_Content.Passo_Userid)) {

					} else{

						cd = new ConnectionDetector(mContext);
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							
							Bundle b = new Bundle();
							// The id passed is the page id from Activity_Display_Page_Content, not
							// the poster's id, so every row opens the same page.
							b.putString("PageID", Activity_Display_Page_Content.ID);
							Intent i = new Intent(mContext,Activity_View_Page_Details_.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtras(b);
							mContext.startActivity(i);
							
						} else {
							Toast.makeText(mContext, "No internet connection",
									1000).show();
						}
				

					}
				}

			}
			
		});
	
		  
	// Tapping the name opens the same page details screen, but only after the two blocked checks
	// and with no connectivity check; all exceptions are swallowed.
	holder.rk_name.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				boolean scheck = false;
				
				db.open();
				Cursor cr=db.getAlldatafromblockforuser(puserids.get(position));
				if(cr.getCount()!=0){

					Toast.makeText(mContext,"You have blocked this user", Toast.LENGTH_SHORT)
					.show();

				}else{
				if (Activity_Main.block_list != null
						&& Activity_Main.block_list.size() != 0) {

					if (Activity_Main.block_list.contains(puserids.get(position))) {

						Toast.makeText(mContext,
								"You have blocked this user!", Toast.LENGTH_SHORT)
								.show();

					} else {
						scheck = true;
					}

				} else {
					scheck = true;
				}
				}
				
				db.close();
				if (scheck) {

					Bundle b = new Bundle();
					b.putString("PageID", Activity_Display_Page_Content.ID);
					Intent i = new Intent(mContext,Activity_View_Page_Details_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);
				}

			} catch (Exception e) {

			}
		}

	});

		// Every non-blank row returns the same view it was given or inflated, with all listeners
		// now bound to this position.
		return convertView;
	}

	/**
	 * Caches the row's child views so that a recycled row is filled without looking its children
	 * up again. Only the fields assigned in getView are set; the rest stay null.
	 */
	static class ViewHolder {
		TextView txt_profetion,txt_location,rk_likes, rk_comments, rk_name,
				rk_time, _rk_length;
		TextView rk_user_folows,rk_txtcountphoto,rk_txtchat;
		ImageView rk_star;
		ImageView rk_img, rk_al;
		ImageView rk_rough_actions,rk_photo;
		EmojiconTextView rk_message;
		CircleImageView rk_profile;
		LinearLayout rk_rough_actionslayout,_tp,rk_ina, rk_inb, rk_inc, rk_ind, rk_ine, rk_user_delete,
		rk_user_idonot,rk_txtshare,_linearproLayout,rk_user_folow,rk_user_block,rk_user_save,
		rk_playbutton,rk_btnnewchat,rk_multidisplay,_user_layout,
		_rk_likelayout,_rk_commentlayout;
		LinearLayout rk_mainlayout;
        RelativeLayout rk_listlay,rk_mainimage;
        VideoView rk_video;
        ProgressBar rk_progress,rk_messageprogress,rk_Progress_Large;
        GridView grid;
        
        
    }
	
	/**
	 * A two-button dialog for a file post: download hands the status id to File_Down_Load_Dialog
	 * and then dismisses itself, and cancel just dismisses.
	 */
	public  class File_View_Dialog extends Dialog {
	      
		Activity context;
		String _Status_Id;
		
	    public File_View_Dialog(Activity context,String status_Id) {
	         super(context);
	         
	         this.context=context;
	        this._Status_Id=status_Id;

	   }
	    
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	       
	         setContentView(R.layout.file_display_option);
	         Button btndownload=(Button)findViewById(R.id.button1);
	         Button btncancle=(Button)findViewById(R.id.button2);
	         btncancle.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	         
	         btndownload.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
		    	   // The download dialog is shown before this one is dismissed, so it opens on top
		    	   // of the page content activity, not on this dialog.
		    	   File_Down_Load_Dialog fvd=new File_Down_Load_Dialog(Activity_Display_Page_Content.activity_context,"",_Status_Id);
		    	   fvd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    	   fvd.show();
		    	   dismiss();
				}
			});
	         
	   
	   }
	   
	}
	
	/**
	 * Returns every url-like substring of the text in the order found, or an empty list when none
	 * match; a null text throws from the matcher.
	 */
	public static List<String> extractUrls(String text)  
    {  
        List<String> containedUrls = new ArrayList<String>();  
        String urlRegex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";  
        Pattern pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);  
        Matcher urlMatcher = pattern.matcher(text);  
  
        // Each find continues after the end of the previous match, so matches never overlap and
        // each is copied out in turn.
        while (urlMatcher.find())  
        {  
            containedUrls.add(text.substring(urlMatcher.start(0),  
                    urlMatcher.end(0)));  
        }  
  
        return containedUrls;  
    }  

}
