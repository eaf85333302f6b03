/*
 * Shows comments, one row per entry of the comment list, binding user name, comment text, time and
 * picture from parallel lists at the same index. Tapping the name opens Activity_MyPost_ for the
 * id at that index in Activity_Comments.Commentuser. Tapping the comment text opens every
 * web-style address that extractUrls finds in it, each in its own ACTION_VIEW activity. An empty
 * picture string shows the app logo instead of starting a download.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Activity_Comments;
import com.RaldaDex.PassoTime.Activity_MyPost_;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

	public class ListComment_Adapter extends ArrayAdapter<String> {

		String TAG = "CommentListAdapter";
		Context mContext;
		private LayoutInflater mLayoutInfalter;
		ViewHolder holder = null;
		ArrayList<String> CommentArray,userIdArray, profilepics,commenttime;
		int pos=0;


		/**
		 * All four lists are read at the same position, so each must be at least as long as
		 * CommentArray, which sets the row count.
		 */
		public ListComment_Adapter(Context c, ArrayList<String> CommentArray, ArrayList<String> userIdArray, ArrayList<String> profilepics, ArrayList<String> commenttime) {
			super(c, R.layout.commentlist_ltems, CommentArray);
			mContext = c;
			mLayoutInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.CommentArray = CommentArray;
			this.userIdArray = userIdArray;
			this.profilepics = profilepics;
			this.commenttime = commenttime;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{

			pos = position;
			holder = new ViewHolder();

			if (convertView == null) {

				convertView = mLayoutInfalter.inflate(R.layout.commentlist_ltems,null);

				holder._txtuserName = (EmojiconTextView) convertView.findViewById(R.id.txtuserid);
				holder._txtcomment=(EmojiconTextView) convertView.findViewById(R.id.txtcomment);
				holder._imgpro = (CircleImageView) convertView.findViewById(R.id.imageView1);
		        holder._txttime=(TextView) convertView.findViewById(R.id.txttime);

				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			// Any exception while binding, such as an index past the end of a shorter list, is
			// dropped, and the row is returned as far as it got.
			try
			{   
				holder._txtuserName.setText(userIdArray.get(position));
				
				holder._txtcomment.setText(CommentArray.get(position));
				
				holder._txtuserName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						

						Bundle b = new Bundle();
			    		
			    		// The profile id comes from Activity_Comments.Commentuser, not from
			    		// userIdArray, so that array must line up with the list positions.
			    		b.putString("MAA",Activity_Comments.Commentuser[position]);
			    		Intent i = new Intent(mContext,Activity_MyPost_.class);
			            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            i.putExtras(b);
			            mContext.startActivity(i);
						
					}
				});

				holder._txttime.setText(commenttime.get(position));

				// An empty string skips Picasso, which rejects an empty path, and sets the logo so
				// a recycled row does not keep an old picture.
				if(profilepics.get(position).equalsIgnoreCase(""))
				{
					holder._imgpro.setImageResource(R.drawable.logo);
				}
				else
				{
		 			Picasso.with(mContext)
					.load(profilepics.get(position))
					.placeholder(R.drawable.userfoto)
					.into(holder._imgpro,new Callback() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {

						}
					});

				}
				
				holder._txtcomment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try
						{
							// One activity is started for each address in the comment; with none,
							// the tap does nothing. Failures, such as no app able to handle an
							// address, are caught and ignored.
							List<String> extractedUrls = extractUrls(CommentArray.get(position));
							for(String url : extractedUrls)
							{
								Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
								browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(browserIntent);
							}
						}
						catch(Exception e) {}
						
					}
				});

			}
			catch(Exception e) {}

			return convertView;

		}

		// checking url hyperlink
			public static List<String> extractUrls(String input)
			{
			   // Collects every non-overlapping match in order, ignoring case. A match needs one
			   // of the listed schemes and a colon, then one or more "//" or single backslashes,
			   // then any run of allowed characters. The +-= inside the class is a range from + to
			   // =, so digits, commas, hyphens, dots, slashes, colons, semicolons, < and = also
			   // match. A space ends a match, so a comment holding one such address followed by a
			   // space gives a single entry ending just before the space.
			   List<String> result = new ArrayList<String>();
			   String regex ="((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
			Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			   Matcher m = p.matcher(input);
			    while (m.find())
			   {
			      result.add(input.substring(m.start(0),m.end(0)));
			   }

			    return result;
			 }


	static class ViewHolder { 
		CircleImageView _imgpro;
		EmojiconTextView _txtuserName,_txtcomment;
		TextView _txttime;

	}


}
