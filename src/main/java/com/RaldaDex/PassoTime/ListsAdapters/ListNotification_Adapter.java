/*
 * Renders notification rows from seven parallel string lists, where the same index in each list
 * describes one notification. The base ArrayAdapter is given only the username list, so its size
 * sets the row count, and every other list must have at least that many entries. getView reuses
 * rows through the ViewHolder stored as the view tag. It then fills in the user name, an optional
 * attached photo, a notice text built from the regarding and message lists, the time, a background
 * chosen by the status flag, and a profile image loaded with Picasso.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListNotification_Adapter extends ArrayAdapter<String>
{
	private Context mContext;
	private LayoutInflater mLayoutInfalter;
	
	String TAG="ListSearch_Adapter";
	
	ViewHolder holder = null;
	
	/**
	 * Filled from the constructor arguments; each list is read with get(position), so a shorter
	 * list throws for the last rows.
	 */
	ArrayList<String> regarding,noticetime,check,username,profilepics,photo,message;
	
	int pos=0;
	
	Boolean isInternetPresent = false;
	// Connection detector
	ConnectionDetector cd;
	static class ViewHolder
	{
		TextView _txtuserName,_txttime,_txtregarding;

		RelativeLayout _RelativeLayout;
		CircleImageView _imgpro;
		ImageView _imgphoto;

	}

	public ListNotification_Adapter(Context c,ArrayList<String> news,ArrayList<String> datearray,ArrayList<String> statusarray,ArrayList<String> zodiacarray,ArrayList<String> nameasrray,ArrayList<String> regarinphoto,ArrayList<String> messsage)
	{
		// The row count comes from zodiacarray, which is also stored as username.
		super(c, R.layout.notificationlist_items,zodiacarray);
		mContext=c;
		mLayoutInfalter=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		regarding=news;
		noticetime=datearray;
		check=statusarray;
		username=zodiacarray;
	
		profilepics=nameasrray;
		photo=regarinphoto;
		message=messsage;
	}


	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		pos=position;
		// A fresh holder is kept only when a new row is inflated; for a recycled row it is
		// replaced by the one found in the view's tag.
		holder = new ViewHolder();
	
		if (convertView == null)
		{

			convertView = mLayoutInfalter.inflate(R.layout.notificationlist_items, null);

			holder._txtuserName=(TextView)convertView.findViewById(R.id.txtusername);
			holder._txttime=(TextView)convertView.findViewById(R.id.txttime);
			holder._txtregarding=(TextView)convertView.findViewById(R.id.txtnotice);
			holder._RelativeLayout=(RelativeLayout)convertView.findViewById(R.id.noticelayout);
			holder._imgpro=(CircleImageView)convertView.findViewById(R.id.imgprofile);
			holder._imgphoto=(ImageView)convertView.findViewById(R.id.ImageView01);
			

			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
			
			
		}

		
		holder._txtuserName.setText(username.get(position));
		
		// An empty photo string hides the attachment image, and visibility is set in both branches
		// so a recycled row never keeps the previous row's state; any other value is loaded by
		// Picasso, with the user placeholder shown while it loads.
		if(photo.get(position).equalsIgnoreCase(""))
		{
			holder._imgphoto.setVisibility(View.GONE);
		}
		else
		{
			holder._imgphoto.setVisibility(View.VISIBLE);
			
			Picasso.with(mContext).load(photo.get(position)).placeholder(R.drawable.userfoto).into(holder._imgphoto,new com.squareup.picasso.Callback()
			{
				@Override
				public void onSuccess() {

				}


				@Override
				public void onError() {

				}
			});
			
		}
		// When the message is empty, the text is the regarding value plus a fixed suffix, for
		// example "Liked your post" or "Commented on your post".
		if(message.get(position).equalsIgnoreCase(""))
		{
			if(regarding.get(position).equalsIgnoreCase("Liked"))
			{
				holder._txtregarding.setText(regarding.get(position)+" your post");
			}
			else
			{
				
				holder._txtregarding.setText(regarding.get(position)+" on your post");
			}
			
			
			
		}
		else
		{
			if(regarding.get(position).equalsIgnoreCase("Liked"))
			{
				// A message longer than 30 characters is cut to its first 30 characters. Example:
				// "Commented" with a 40-character message gives "Commented on your post " plus 30
				// characters and "...". Shorter messages are shown whole, still followed by "...".
				if(message.get(position).length()>30)
				{
			holder._txtregarding.setText(regarding.get(position)+" your post "+message.get(position).substring(0, 30)+"...");
				}
				else
				{
					holder._txtregarding.setText(regarding.get(position)+" your post "+message.get(position)+"...");
				}
			}
			else if(regarding.get(position).equalsIgnoreCase("Following"))
			{
				holder._txtregarding.setText("started following you");
			}
			else
			{
			if(message.get(position).length()>30)
			{
			holder._txtregarding.setText(regarding.get(position)+" on your post "+message.get(position).substring(0, 30)+"...");
			}
			else
			{
				holder._txtregarding.setText(regarding.get(position)+" on your post "+message.get(position)+"...");
			}
			}
		}
		
		// This check runs after the text built above and overrides it: an admin-post or
		// page-follow notice shows the regarding value alone, while page-creation notices show
		// only the message.
		if(regarding.get(position).contains("Admin posted")||regarding.get(position).contains("following your page"))
		{
			holder._txtregarding.setText(regarding.get(position));
		}
		else if(regarding.get(position).startsWith("Created page")||regarding.get(position).startsWith("Page"))
		{
			holder._txtregarding.setText(message.get(position));
		}
		
		
		
		
		
		holder._txttime.setText(noticetime.get(position));

		
		// A status of "Yes" (in any case) gives a white background; any other value gives a light
		// grey one.
		if(check.get(position).equalsIgnoreCase("Yes"))
		{
			holder._RelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
		{
			holder._RelativeLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}

	// A null or empty profile picture sets the placeholder drawable directly, which replaces
	// whatever image a recycled row still shows.
	if(profilepics.get(position)!=null&&!profilepics.get(position).equalsIgnoreCase(""))
	{
		
		Picasso.with(mContext).load(profilepics.get(position)).placeholder(R.drawable.userfoto).into(holder._imgpro,new com.squareup.picasso.Callback()
		{
			@Override
			public void onSuccess() {

			}


			@Override
			public void onError() {

			}
		});
		
			
	}
	else
	{
				
		holder._imgpro.setImageResource(R.drawable.userfoto);
				
		
	}
		return convertView;
	}

}
