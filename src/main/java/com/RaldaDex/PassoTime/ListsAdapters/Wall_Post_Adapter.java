/*
 * Binds a social wall of posts to a list, drawing every row from parallel string lists that share
 * one row index, and sends taps on a row to profile, page, media, comment, like and share screens.
 * The getView method fills a reused row holder, formats the message, like, comment and media
 * labels, and sets listeners that capture the row position and call the show_ helper methods.
 * Those helpers pass row data to activities or dialogs in bundles, usually only after a
 * connectivity check. Besides these lists, the code reads static fields on Activity_Main and
 * ApplicationHelper and the user id that the constructor reads from shared preferences. A like tap
 * rewrites the like list in place and redraws the list.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_Comments_;
import com.RaldaDex.PassoTime.Activity_Display_LongMessage;
import com.RaldaDex.PassoTime.Activity_Display_Page_Content_;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_MyPost_;
import com.RaldaDex.PassoTime.Activity_Player_;
import com.RaldaDex.PassoTime.Activity_VideoPlayer_;
import com.RaldaDex.PassoTime.Activity_View_Album_;
import com.RaldaDex.PassoTime.Activity_View_Likes_;
import com.RaldaDex.PassoTime.Activity_View_Page_Details_;
import com.RaldaDex.PassoTime.Activity_View_Profile_;
import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Chat.Widget.File_Down_Load_Dialog;
import com.RaldaDex.PassoTime.FullScreen_View_;
import com.RaldaDex.PassoTime.Menu_User_Action;
import com.RaldaDex.PassoTime.Parse.Parse;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.Share_to_friend;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The row count comes from the status id list given to the superclass, and every other list is
 * read at the same position, so each one must hold at least as many entries or get(position)
 * throws IndexOutOfBoundsException.
 */
public class Wall_Post_Adapter extends ArrayAdapter<String> {
	
	LayoutInflater 					mLayout_Inflater;
	/**
	 * Shared by all rows and replaced on every getView call, so it only points at the row that is
	 * being bound at that moment.
	 */
	ViewHolder 						holder;
	SharedPreferences 				preferences, user_register_preference;
	/**
	 * Passo_Userid is compared with each post's sender id in show_profile_view to tell the user's
	 * own posts from those of others.
	 */
	String 							Passo_Name,Passo_Userid;
	
	Context context;
	
	/**
	 * These lists are held by reference, not copied, so the like click that writes into
	 * _post_like_count also changes the list the caller passed in.
	 */
	ArrayList<String> _post_sender_location, _post_sender_name, _post_sender_profession, _post_sender_photo, _post_sender_id, 
					  _post_date, _post_media_group_id, _post_media_count, _post_like_count, _post_media_size, _post_thumbnail_url,
					  _post_media_url, _post_comment_count, _post_page_id, _post_status_id, _post_message;
    
	public Wall_Post_Adapter(Context context, ArrayList<String> PostStatusId, ArrayList<String> PostDate, ArrayList<String> PostMessage,
			ArrayList<String> PostMediaCount, ArrayList<String> PostLikeCount,ArrayList<String> PostCommentCount,
			ArrayList<String> PostMediaSize, ArrayList<String> PostThumbnailUrl,ArrayList<String> PostMediaUrl,
			ArrayList<String> PostMediaGroupId,ArrayList<String> PostSenderName, ArrayList<String> PostSenderLocation, 
			ArrayList<String> PostSenderProfession,ArrayList<String> PostSenderPhoto, ArrayList<String> PostSenderId,
			ArrayList<String> PostPageId) {
		
		// ArrayAdapter takes its item count from PostStatusId, so that list sets how many rows
		// exist even though getView reads all the other lists too.
		super(context, R.layout.wall_post_items, PostStatusId);
		
		this.context 			= context;
		_post_sender_location	= PostSenderLocation;
		_post_sender_name		= PostSenderName;
		_post_sender_profession	= PostSenderProfession;
		_post_sender_photo		= PostSenderPhoto;
		
		_post_status_id			= PostStatusId;
		_post_date				= PostDate;
		_post_message			= PostMessage;
		_post_media_count		= PostMediaCount;
		_post_like_count		= PostLikeCount;
		_post_comment_count		= PostCommentCount;
		
		_post_media_size		= PostMediaSize;
		_post_thumbnail_url		= PostThumbnailUrl;
		_post_media_url			= PostMediaUrl;
		_post_media_group_id	= PostMediaGroupId;
		_post_sender_id			= PostSenderId;
		_post_page_id			= PostPageId;
		
		// Runs after this.context is assigned, because my_details reads preferences through that
		// context.
		my_details();
		
		mLayout_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// This new holder is used only when a row is inflated; for a reused row the holder stored
		// in the view's tag replaces it.
		holder = new ViewHolder();
		
		if (convertView == null) {
			
			// Inflated with a null parent, so the framework gives the row root no parent layout
			// parameters from the list.
			convertView = mLayout_Inflater.inflate(R.layout.wall_post_items, null);
			
			holder._main_layout    		 = (LinearLayout) convertView.findViewById(R.id.full_layout);
			holder._image_photo 		 = (CircleImageView) convertView.findViewById(R.id.wall_list_user_imageview);
			holder._text_name 			 = (EmojiconTextView) convertView.findViewById(R.id.textview_user_name);				
			holder._text_location		 = (TextView) convertView.findViewById(R.id.textview_user_location);			
			holder._text_profession		 = (TextView) convertView.findViewById(R.id.textview_user_profession);			
			holder._text_date			 = (TextView) convertView.findViewById(R.id.post_text_view_date);
			holder._text_message		 = (EmojiconTextView) convertView.findViewById(R.id.post_text_view_message);
			holder._text_media_count	 = (TextView) convertView.findViewById(R.id.post_multi_media_count);			
			
			holder._text_like_count		 = (TextView) convertView.findViewById(R.id.post_text_view_display_like_count);
			holder._text_comment_count	 = (TextView) convertView.findViewById(R.id.post_text_view_display_comment_count);
			
			holder._text_media_data		 = (TextView) convertView.findViewById(R.id.post_text_view_display_size);
			
			holder._image_thumbnail	 	 = (ImageView) convertView.findViewById(R.id.post_image_view_thumbnail);
			holder._image_play_button	 = (ImageView) convertView.findViewById(R.id.post_multi_media_play_button);
			
			holder._image_like			 = (ImageView) convertView.findViewById(R.id.post_image_view_like_button);
			holder._image_like_button	 = (LinearLayout) convertView.findViewById(R.id.post_view_like_button);
			holder._image_comment 		 = (LinearLayout) convertView.findViewById(R.id.post_image_view_comment_button);
			holder._image_share 		 = (LinearLayout) convertView.findViewById(R.id.post_image_view_share_button);
			holder._image_options 		 = (LinearLayout) convertView.findViewById(R.id.post_image_view_option_button);
			
			// Storing the holder as the tag lets later reuse of this view skip the findViewById
			// lookups.
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// The date is shown in upper case; a null date entry would throw here.
		holder._text_date.setText(_post_date.get(position).toUpperCase());
		holder._text_name.setText(_post_sender_name.get(position));
		holder._text_location.setText(_post_sender_location.get(position));
		// The profession line is hidden on every row, although a click listener is still set on it
		// further down.
		holder._text_profession.setVisibility(View.GONE);
		
		// A row with no photo URL skips the load. On a recycled row any pending load is cancelled
		// and the default user image is shown instead.
		if(_post_sender_photo.get(position) != null && !_post_sender_photo.get(position).equalsIgnoreCase("")) {
			
			Picasso.with(context).load(_post_sender_photo.get(position)).placeholder(R.drawable.ic_user)
					  		  .error(R.drawable.ic_user).into(holder._image_photo);
			
		} else {
			
			Picasso.with(context).cancelRequest(holder._image_photo);
			holder._image_photo.setImageResource(R.drawable.ic_user);
			
		}
		
		// An empty message hides the message view, and a null entry throws before this test
		// completes. The three tests below run in the same order as in show_message, so a tap
		// opens the screen that matches what the row shows.
		if(!_post_message.get(position).equalsIgnoreCase("")) {
			
			// Messages over 400 characters are cut to their first 400 and shown with a blue "Read
			// more..." link. The whole string, message text included, passes through
			// Html.fromHtml, so tags and entities in the message are interpreted.
			if(_post_message.get(position).length() > 400) {
				
				String newWord = _post_message.get(position).substring(0, 400) + "\n\n<font color='blue'>Read more...</font>"; 
				holder._text_message.setText(Html.fromHtml(newWord));
				
			}
			else if(_post_message.get(position).startsWith(_post_sender_name.get(position)+ " posted on page")) {
				
				// The underline runs from message length minus page-name length plus 1 up to
				// message length plus 1, and the +1 steps past the opening quote entity. For name
				// "Ann" and message "Ann posted on page Cats" (23 characters), fas1 is "Cats", so
				// the span is 20 to 24: exactly "Cats" in "Ann posted on page “Cats”".
				int asdf1        = _post_message.get(position).length() + 1;
				String fas1      = (_post_message.get(position)).replace(_post_sender_name.get(position)+ " posted on page ", "");
				int asdf		 = fas1.length() + 1 ;
				
				Spanned sp      = Html.fromHtml(_post_sender_name.get(position)+ " posted on page &ldquo;" +fas1+ "&rdquo;");
				SpannableString ss = new SpannableString(sp);
		        ss.setSpan(new UnderlineSpan(), asdf1 - asdf + 1, _post_message.get(position).length() + 1, 0);
				SpannableString redSpannable = new SpannableString("Follow the above page to get latest updates");
				
				holder._text_message.setText(TextUtils.concat(ss,"\n",redSpannable));
				
			}
			else if(_post_message.get(position).startsWith(_post_sender_id.get(position) + " created a page ")) {
				
				// This notice starts with the sender id, which is swapped for the sender name;
				// String.replace swaps every occurrence of the id in the message.
				String one       = (_post_message.get(position)).replace(_post_sender_id.get(position), _post_sender_name.get(position));
				
				// The span arithmetic is the same as in the branch above. For id "u7", name "Ann"
				// and message "u7 created a page Cats", one is "Ann created a page Cats" (23
				// characters) and the underline covers 20 to 24, the word "Cats" inside the
				// quotes.
				int asdf1        = one.length() + 1;
				String fas1      = one.replace(_post_sender_name.get(position)+ " created a page ", "");
				int asdf		 = fas1.length() + 1 ;
				
				Spanned sp      = Html.fromHtml(_post_sender_name.get(position)+ " created a page &ldquo;" +fas1+ "&rdquo;");
				SpannableString ss = new SpannableString(sp);
		        ss.setSpan(new UnderlineSpan(), asdf1 - asdf + 1, one.length() + 1, 0);
				SpannableString redSpannable = new SpannableString("Follow the above page to get latest updates");
				
				holder._text_message.setText(TextUtils.concat(ss,"\n",redSpannable));
				
			}
			else {
				holder._text_message.setText(_post_message.get(position));
			}
			
			holder._text_message.setVisibility(View.VISIBLE);
			
		} else {
			
			holder._text_message.setVisibility(View.GONE);
			
		}
		
		// An empty count, "0" and "1" get the singular word, so "" shows as " Comment" and "5"
		// shows as "5 Comments".
		if (_post_comment_count.get(position).equalsIgnoreCase("") || _post_comment_count.get(position).equalsIgnoreCase("0") || _post_comment_count.get(position).equalsIgnoreCase("1")) {
			
			holder._text_comment_count.setText(_post_comment_count.get(position)  + " Comment");
			
		} else {
			
			holder._text_comment_count.setText(_post_comment_count.get(position)  + " Comments");
			
		}
		
		/* LIKE */
		
		if (_post_like_count.get(position).equalsIgnoreCase("0") || _post_like_count.get(position).equalsIgnoreCase("1")) {
			
			holder._text_like_count.setText(_post_like_count.get(position) + " Like");
			holder._text_like_count.setTextColor(Color.parseColor("#666666"));
			holder._image_like.setImageResource(R.drawable.lk);
			
		} else  {
			
			// A "LIKE n" value shows n in orange with the likeicon image: "LIKE 1" gives "1 Like"
			// and "LIKE 7" gives "7 Likes".
			if(_post_like_count.get(position).toUpperCase().contains("LIKE")) {
				
				if(_post_like_count.get(position).toUpperCase().equalsIgnoreCase("LIKE 0") || _post_like_count.get(position).toUpperCase().equalsIgnoreCase("LIKE 1")) {
					
					holder._text_like_count.setText((_post_like_count.get(position).toUpperCase().replace("LIKE ", ""))  + " Like");
					
				} else {
					
					holder._text_like_count.setText((_post_like_count.get(position).toUpperCase().replace("LIKE ", ""))  + " Likes");
					
				}
				
				holder._text_like_count.setTextColor(context.getResources().getColor(R.color.color_E36B25));
				holder._image_like.setImageResource(R.drawable.likeicon);
				
			} else {
				
				// A plain number above 1, for example "12", shows as "12 Likes" in grey.
				holder._text_like_count.setText(_post_like_count.get(position)  + " Likes");
				holder._text_like_count.setTextColor(Color.parseColor("#666666"));
				holder._image_like.setImageResource(R.drawable.lk);
				
			}
			
		}
		
		// An empty thumbnail URL hides the thumbnail, count badge, play button and size label; a
		// null entry would throw here.
		if(!_post_thumbnail_url.get(position).equalsIgnoreCase("")) {
			
			String myurl = _post_thumbnail_url.get(position);
			
			// Document types are found by substring, so ".../File.docx" matches the "File.doc"
			// test and ".../File.xlsx" matches "File.xls" and gets the spreadsheet icon.
			if (myurl.contains("File.txt") || myurl.contains("File.text") || myurl.contains("File.docx") || myurl.contains("File.doc") || myurl.contains("File.txt")) {
				
				holder._image_thumbnail.setImageResource(R.drawable.word_icon);
				
			} else if (myurl.contains("File.pptx")) {
				
				holder._image_thumbnail.setImageResource(R.drawable.ppt_icon);
				
			} else if (myurl.contains("File.xls")) {
				
				holder._image_thumbnail.setImageResource(R.drawable.excel_icon);
				
			} else if (myurl.contains("File.pdf")) {
				
				holder._image_thumbnail.setImageResource(R.drawable.pdf_icon);
				
			} else {
				
				Picasso.with(context).load(_post_thumbnail_url.get(position)).placeholder(R.drawable.loading_media).into(holder._image_thumbnail);
				// Only image thumbnails have their layout parameters replaced, giving them full
				// width and a height set by the loaded image.
				holder._image_thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
			}
			
			// URLs containing "Fasbain" get no play button and no size label, and show a count
			// badge only when the media count is above 1: a count of "3" shows "+3 more".
			if (_post_thumbnail_url.get(position).contains("Fasbain")) {
				
				holder._image_play_button.setVisibility(View.GONE);
				holder._text_media_data.setVisibility(View.GONE);
				
				if (_post_media_count.get(position).equalsIgnoreCase("") || _post_media_count.get(position).equalsIgnoreCase("0") || _post_media_count.get(position).equalsIgnoreCase("1")) {
					
					holder._text_media_count.setVisibility(View.GONE);
					
				} else {
					
					holder._text_media_count.setVisibility(View.VISIBLE);
					holder._text_media_count.setText("+" + _post_media_count.get(position) + " more");
					
				}
				
			} else {
				
				// Every other thumbnail shows its media size. URLs without "File." also get a play
				// button, while file URLs show a type label in place of the size.
				holder._text_media_data.setVisibility(View.VISIBLE);
				holder._text_media_data.setText(_post_media_size.get(position));
				holder._text_media_count.setVisibility(View.GONE);
				
				if (!_post_thumbnail_url.get(position).contains("File.")) {
					
					holder._image_play_button.setVisibility(View.VISIBLE);
					
				} else {
					
					holder._image_play_button.setVisibility(View.GONE);
					
					if (myurl.contains("File.txt") || myurl.contains("File.text") || myurl.contains("File.docx") || myurl.contains("File.doc") || myurl.contains("File.txt")) {
						
						holder._text_media_data.setText("DOCS");
						holder._text_media_data.setVisibility(View.VISIBLE);
						
					} else if (myurl.contains("File.pptx")) {
						
						holder._text_media_data.setText("PPTX");
						holder._text_media_data.setVisibility(View.VISIBLE);
						
					} else if (myurl.contains("File.xls")) {
						
						holder._text_media_data.setText("XLS");
						holder._text_media_data.setVisibility(View.VISIBLE);
						
					} else if (myurl.contains("File.pdf")) {
						
						holder._text_media_data.setText("PDF");
						holder._text_media_data.setVisibility(View.VISIBLE);
						
					} else {
						
						// A "File." URL that matches none of the four document types is loaded as
						// an image into the thumbnail.
						Picasso.with(context).load(_post_thumbnail_url.get(position)).placeholder(R.drawable.loading_media).into(holder._image_thumbnail);
						
					}
					
				}
				
			}
			
			holder._image_thumbnail.setVisibility(View.VISIBLE);
			
		} else {
			
			holder._image_thumbnail.setVisibility(View.GONE);
			holder._text_media_count.setVisibility(View.GONE);
			holder._image_play_button.setVisibility(View.GONE);
			holder._text_media_data.setVisibility(View.GONE);
			
		}
		
		// Each touch listener records the touched row in Activity_Main.maa and sets
		// Activity_Main.shiv to 0. Returning false leaves the touch unconsumed, so the click
		// listeners on the same views still fire.
		holder._text_date.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Activity_Main.maa = position;
				Activity_Main.shiv = 0;
				
				return false;
			}
		});
		
		holder._main_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Activity_Main.maa = position;
				Activity_Main.shiv = 0;
				
				return false;
			}
		});
		
		holder._text_name.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Activity_Main.maa = position;
				Activity_Main.shiv = 0;
				
				return false;
			}
		});
		
		holder._text_location.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Activity_Main.maa = position;
				Activity_Main.shiv = 0;
				
				return false;
			}
		});
		
		holder._text_date.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Activity_Main.maa = position;
				Activity_Main.shiv = 0;
				
				return false;
			}
		});
		
		// Listeners are set again on every bind, so a reused row always captures its current
		// position and not the one it showed before.
		holder._image_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				show_profile_view(position);
				
			}
		});
		
		// The name, location and profession all open the sender's post list through show_profile,
		// which ignores posts that belong to a page.
		holder._text_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				show_profile(_post_sender_id.get(position), _post_page_id.get(position));
				
			}
		});
		
		holder._text_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				show_profile(_post_sender_id.get(position), _post_page_id.get(position));
				
			}
		});
		
		holder._text_profession.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				show_profile(_post_sender_id.get(position), _post_page_id.get(position));
				
			}
		});
		
		holder._text_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				show_message(position);
			}
		});
		
		// A like is sent only from the plain-number state; once the value holds "LIKE", further
		// taps do nothing.
		holder._image_like_button.setOnClickListener(new View.OnClickListener() {				
			
			@Override
			public void onClick(View v) {
				
				if(!_post_like_count.get(position).toUpperCase().contains("LIKE")) {
					
					// Spaces are removed and the rest parsed, so "4" becomes "LIKE 5" and "0"
					// becomes "LIKE 1". An empty or non-numeric count makes Integer.parseInt throw
					// NumberFormatException, which is not caught here.
					String im = _post_like_count.get(position).toUpperCase().replace(" ","");
					int i = Integer.parseInt(im);
					
					if((i + 1) > 1) {
						_post_like_count.set(position, "LIKE " + (i + 1));
					} else {
						_post_like_count.set(position, "LIKE " + (i + 1));
					}
					
					// The list is redrawn with the new count before the request is made, so the
					// row changes even if the call to Parse.hitlike that follows fails.
					notifyDataSetChanged();
					
					Parse pr = new Parse();
					pr.hitlike(_post_status_id.get(position), _post_message.get(position), _post_thumbnail_url.get(position));
					
				}
				
			}
		});
		
		holder._image_thumbnail.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				show_media(position);
				
			}
		});
		
		holder._image_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				show_comment(position);
				
			}
		});
		
		holder._text_like_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A "LIKE n" value is taken as nonzero without parsing it; a plain count is
				// parsed, and a count of 0 makes the tap do nothing.
				int newLikecount;
				if(_post_like_count.get(position).toUpperCase().contains("LIKE"))
					newLikecount = 1;
				else
					newLikecount	= Integer.parseInt(_post_like_count.get(position));
				
				if(newLikecount != 0) {
				
					 	ConnectionDetector 	cd 					= new ConnectionDetector(context);
					    boolean 			isInternetPresent 	= cd.isConnectingToInternet();
					    
					    if(isInternetPresent) {
							
					    	 Bundle b=new Bundle();
							 b.putString("UserId", _post_sender_id.get(position));
							 b.putString("StatusId", _post_status_id.get(position));
							 Intent in=new Intent(context, Activity_View_Likes_.class);
							 in.putExtras(b);
							 in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 context.startActivity(in);
							 
					    	 
					    } else {
					    	
					    	 Toast.makeText(context, "No internet connection!", 1000).show();
					    	 
					    }
									
				}
				
			}
		});
		
		holder._text_comment_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				show_comment(position);
				
			}
		});
		
		holder._image_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Hands the status id, media URL, thumbnail URL and message to the share screen.
				// The first key contains a space, and the receiving screen must use the same
				// spelling.
				Bundle b=new Bundle();
				
				b.putString("Status Id", _post_status_id.get(position));
				b.putString("Media", _post_media_url.get(position));
				b.putString("Thumbnail", _post_thumbnail_url.get(position));
				b.putString("Message", _post_message.get(position));
				
				Intent i=new Intent(context,Share_to_friend.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(b);
				context.startActivity(i);
				
			}
		});
		
		holder._image_options.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The options menu offers a download when the thumbnail URL contains "Thumb" or
				// "Audio", the same markers show_media uses to open the video and audio players.
				boolean Download = false;
				
				if(_post_thumbnail_url.get(position) != null && _post_thumbnail_url.get(position).contains("Thumb")) {
					Download = true;
				} else if(_post_thumbnail_url.get(position) != null && _post_thumbnail_url.get(position).contains("Audio")) {
					Download = true;
				}
				
				// The dialog is built on the static Activity_Main.activity and not on this
				// adapter's context, so that field must be set before the options button is
				// tapped.
				Menu_User_Action	cdd_uc	= new Menu_User_Action(Activity_Main.activity, Download, _post_sender_id.get(position), _post_status_id.get(position), "Main");
				
				cdd_uc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cdd_uc.show();
				 
			}
		});
		
		return convertView;
		
	}
	
	/**
	 * Reads the stored name and user id from the default shared preferences, using "" when a key
	 * is absent. It runs once from the constructor, so a later change to the stored user is not
	 * seen by this adapter.
	 */
	public void my_details() {
		
		preferences 	= PreferenceManager.getDefaultSharedPreferences(context);
		Passo_Name  	= preferences.getString("Name", "");
		Passo_Userid	= preferences.getString("UserId", "");
		
	}
	
	/**
	 * Rows with an empty photo URL do nothing on a photo tap. For the user's own post only a page
	 * post opens anything, with no connectivity check. Other senders need a connection and open
	 * the page details for page posts or the profile screen for personal ones.
	 */
	public void show_profile_view(int position) {
		
		Bundle b;
		Intent i;
		
		if(!_post_sender_photo.get(position).equalsIgnoreCase("")) {
			
			if(_post_sender_id.get(position).equalsIgnoreCase(Passo_Userid)) {
				
				if(!_post_page_id.get(position).equalsIgnoreCase("")) {
					
					b    = new Bundle();
					b.putString("PageID", _post_page_id.get(position));
					i = new Intent(context, Activity_View_Page_Details_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					
					context.startActivity(i);
					
				}
				
			} else {
				
				ConnectionDetector 	cd 					= new ConnectionDetector(context);
		        boolean 			isInternetPresent 	= cd.isConnectingToInternet();
		        
		        if(isInternetPresent) {
		        	
		        	if(!_post_page_id.get(position).equalsIgnoreCase("")) {
		        		
		        		b    = new Bundle();
		        		b.putString("PageID", _post_page_id.get(position));
		        		i = new Intent(context, Activity_View_Page_Details_.class);
		        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		i.putExtras(b);
		        		
		        		context.startActivity(i);
		        		
		        	}
		        	else {
		        		
		        		b    = new Bundle();
		        		b.putString("MAA", _post_sender_id.get(position));
		        		b.putString("Name", _post_sender_name.get(position));
		        		b.putString("Profile", _post_sender_photo.get(position));
		        		i = new Intent(context, Activity_View_Profile_.class);
		        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		i.putExtras(b);
		        		
		        		context.startActivity(i);
		        		
		        	}
		        	
		        } else {
		        	
		        	Toast.makeText(context, "No internet connection", 1000).show();
		        	
		        }
				
			}				
		}
		
	}
	
	/**
	 * Only personal posts, those whose page id is empty, open the sender's post list under the key
	 * "MAA"; page posts are ignored and no connectivity check is made.
	 */
	public void show_profile( String user_id, String page_id) {
		
		Bundle b;
		Intent i;
		if(page_id.equalsIgnoreCase("")) {
			
			b    = new Bundle();
		    b.putString("MAA", user_id);
		    i = new Intent(context, Activity_MyPost_.class);
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    i.putExtras(b);
		    
		    context.startActivity(i);				
		    
		}
		
	}
	
	/**
	 * A message over 400 characters opens the full-text dialog first, even if it also starts like
	 * a page notice. Page notices open the page content or page details screen.
	 */
	public void show_message(int position) {
		
		Bundle b;
		Intent i;		
		
		if(_post_message.get(position).length() > 400) {
			Activity_Display_LongMessage cdd_dis_long = new Activity_Display_LongMessage(Activity_Main.activity, _post_message.get(position)); 
		    cdd_dis_long.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    cdd_dis_long.show();
		    
		}
		else if(_post_message.get(position).startsWith(_post_sender_name.get(position)+ " posted on page")) {
			b    = new Bundle();
			b.putString("ID", _post_page_id.get(position));
			b.putString("name", "");
			b.putInt("which", 1);
			i = new Intent(context, Activity_Display_Page_Content_.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(b);
			
			context.startActivity(i);
			
		}
		else if(_post_message.get(position).startsWith(_post_sender_id.get(position)+ " created a page ")) {
			b    = new Bundle();
			b.putString("PageID", _post_page_id.get(position));
			i = new Intent(context, Activity_View_Page_Details_.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(b);
			
			context.startActivity(i);
			
		} else {
			
			// In other cases one browser view is started for each URL found, so a message with two
			// links starts two activities and a message without links does nothing. Any exception,
			// such as no app able to open a link, is swallowed silently.
			try {
				List<String> URL_LIST;
				URL_LIST = extractUrls(_post_message.get(position));
				for(String x: URL_LIST) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(x));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(browserIntent);
				}
			} catch (Exception e) {
				
			}
			
		}
		
	}
	
	public static List<String> extractUrls(String input)
    {
		List<String> containedUrls = new ArrayList<String>();
        // A match needs one of the listed schemes, a colon and one or more "//" or "\\" pairs.
        // Inside the character class, "\+-=" is a range from + to =, which also admits commas, "<"
        // and digits.
        String urlRegex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
        Matcher urlMatcher = pattern.matcher(input);

        while (urlMatcher.find())
        {
            containedUrls.add(input.substring(urlMatcher.start(0),
                    urlMatcher.end(0)));
           
        }

        return containedUrls;
    }
	
	/**
	 * An empty media URL marks a photo post. A photo count of 0, 1 or "" opens the full-screen
	 * viewer, and a larger count opens the album screen when online. A non-empty media URL goes to
	 * the audio player, the video player or the file download dialog, chosen by markers in the
	 * thumbnail URL.
	 */
	public void show_media(int position) {
		
		Bundle b, bn, bv, bl;
		Intent i;
		
		if(_post_media_url.get(position).equalsIgnoreCase("")) {
			
			if(_post_media_count.get(position).equalsIgnoreCase("0") || _post_media_count.get(position).equalsIgnoreCase("1") || _post_media_count.get(position).equalsIgnoreCase("")) {
				
				 // The tapped row is stored in ApplicationHelper.kalamkar as well as in the
				 // "LastPosition" extra.
				 ApplicationHelper.kalamkar=position;
				 b    = new Bundle();
				 b.putInt("LastPosition", position);
				 // Each toArray call copies the list as it stands at the time of the tap, so the
				 // viewer gets whole-feed arrays that later list changes do not affect.
				 b.putStringArray("imageurl", _post_thumbnail_url.toArray(new String[_post_thumbnail_url.size()]));
				 b.putStringArray("names",_post_sender_name.toArray(new String[_post_sender_name.size()]));
				 b.putStringArray("statusid", _post_status_id.toArray(new String[_post_status_id.size()]));
				 b.putStringArray("likes", _post_like_count.toArray(new String[_post_like_count.size()]));
				 b.putStringArray("commentid",_post_comment_count.toArray(new String[_post_comment_count.size() ]));
				 b.putStringArray("puserids", _post_sender_id.toArray(new String[_post_sender_id.size() ]));
				 b.putStringArray("times", _post_date.toArray(new String[_post_date.size()]));
				 b.putStringArray("profilepics", _post_sender_photo.toArray(new String[_post_sender_photo.size()]));
				 b.putStringArray("message", _post_message.toArray(new String[_post_message.size() ]));
				 b.putStringArray("myfriend",_post_message.toArray(new String[_post_message.size() ]));
				 b.putString("ImageUrl", _post_thumbnail_url.get(position));
				 b.putString("Which", "Photo");
				 b.putString("From", "From");
				 b.putStringArray("mytime",_post_message.toArray(new String[_post_message.size() ]));
				 b.putStringArray("mysize",_post_message.toArray(new String[_post_message.size() ]));
				 i = new Intent(context, FullScreen_View_.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 i.putExtras(b);
				 
				 context.startActivity(i);
				 
			}
			else {
				
				ConnectionDetector 	cd					= new ConnectionDetector(context);
			    boolean 			isInternetPresent	= cd.isConnectingToInternet();
			    
			    if(isInternetPresent) {
			    	
			    	bl    = new Bundle();
					bl.putString("GroupId", _post_media_group_id.get(position));
					bl.putString("StatusId", _post_status_id.get(position));
					bl.putString("Count", _post_media_count.get(position));
					bl.putString("Image", _post_thumbnail_url.get(position));
					bl.putString("Message", _post_message.get(position));
					i = new Intent(context, Activity_View_Album_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(bl);
					
					context.startActivity(i);
			    	
			    } else {
			    	
			    	Toast.makeText(context, "No internet connection", 1000).show();
			    	
			    }
				
			}			
			
		}
		else {
			
			// "Audio" is tested before "Thumb", so a thumbnail URL containing both opens the audio
			// player. A media URL matching none of the three tests does nothing.
			if(_post_thumbnail_url.get(position).contains("Audio")) {
				
				bn    = new Bundle();
				bn.putString("Url", _post_media_url.get(position));
				i = new Intent(context, Activity_Player_.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(bn);
				
				context.startActivity(i);
				
			} else if(_post_thumbnail_url.get(position).contains("Thumb")) {
				
				bv    = new Bundle();
				bv.putString("Photo", _post_thumbnail_url.get(position));
				bv.putString("Url", _post_media_url.get(position));
				i = new Intent(context, Activity_VideoPlayer_.class);
				i.putExtras(bv);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
			} else if(_post_thumbnail_url.get(position).contains("File") && _post_media_url.get(position).contains("File")) {
				
				File_Down_Load_Dialog	fvd	= new File_Down_Load_Dialog(Activity_Main.activity , "", _post_status_id.get(position));
				fvd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				fvd.show();
				
			}
			
		}
	}
	
	/**
	 * A sender found in Activity_Main.block_list gets a toast and no comment screen. A null or
	 * empty block list skips that lookup, and both paths then need a connection before opening the
	 * comments screen with the "Home" source tag.
	 */
	public void show_comment(int position) {
		
		Bundle b;
    	Intent i;
    	
		if(Activity_Main.block_list != null && Activity_Main.block_list.size() != 0) {
			
			if(Activity_Main.block_list.contains(_post_sender_id.get(position))) {
				
				Toast.makeText(context, "You have blocked this user!", Toast.LENGTH_SHORT).show();
				
			} else {
				
				ConnectionDetector 	cd 					= new ConnectionDetector(context);
		        boolean 			isInternetPresent 	= cd.isConnectingToInternet();
		        
		        if(isInternetPresent) {
		        	
		        	b    = new Bundle();
		        	b.putString("StatusId", _post_status_id.get(position));
		        	b.putString("Message", _post_message.get(position));
		        	b.putString("Photo", _post_thumbnail_url.get(position));
		        	b.putString("From", "Home");
		        	i = new Intent(context, Activity_Comments_.class);
		        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	i.putExtras(b);
		        	context.startActivity(i);
		        	
		        } else {
		        	
		        	Toast.makeText(context, "No internet connection!", 1000).show();
		        	
		        }
				
			}
			
		} else {
		
	        ConnectionDetector 	cd 					= new ConnectionDetector(context);
	        boolean 			isInternetPresent 	= cd.isConnectingToInternet();
	        
	        if(isInternetPresent) {
	        	
	        	b    = new Bundle();
	        	b.putString("StatusId", _post_status_id.get(position));
	        	b.putString("Message", _post_message.get(position));
	        	b.putString("Photo", _post_thumbnail_url.get(position));
	        	b.putString("From", "Home");
	        	i = new Intent(context, Activity_Comments_.class);
	        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	i.putExtras(b);
	        	context.startActivity(i);
	        	
	        } else {
	        	
	        	Toast.makeText(context, "No internet connection!", 1000).show();
	        	
	        }
	        
		}
        
	}
	
	/**
	 * Caches one row's views and is stored as the row's tag. The like, comment, share and options
	 * slots hold LinearLayout containers that act as tap targets, not images.
	 */
	class ViewHolder {
		
		CircleImageView _image_photo;
		TextView 		_text_location, _text_profession, _text_date, _text_media_count, _text_like_count, _text_comment_count, _text_media_data;
		ImageView 		_image_thumbnail, _image_play_button, _image_like;
		LinearLayout 	_image_comment, _image_share, _image_options, _main_layout, _image_like_button;
		EmojiconTextView 		_text_name, _text_message;
		
	}
	
}
