/*
 * Shows blocked users, one row per entry of the user-id list, with the name and photo taken from
 * the name and photo lists at the same index. A row whose photo string is empty gets the default
 * picture directly; otherwise Picasso loads the photo, with that picture as placeholder.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListBlock_Adapter extends ArrayAdapter<String> {

	String TAG = "ListSearch_Adapter";
	Context mContext;
	private LayoutInflater mLayoutInfalter;
	ViewHolder holder = null;
	int pos=0;
	/**
	 * Parallel lists: the row count comes from useridarray, so the other two must hold at least as
	 * many entries.
	 */
	ArrayList<String> useridarray,usernamearray,userphotoarray;
	Boolean isInternetPresent=false;
	ConnectionDetector cd;

	public ListBlock_Adapter(Context c,ArrayList<String> useridarray,ArrayList<String> usernamearray,ArrayList<String> userphotoarray) {
		super(c, R.layout.blocklist_items, useridarray);
		mContext = c;
		mLayoutInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.useridarray=useridarray;
		this.usernamearray=usernamearray;
		this.userphotoarray=userphotoarray;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		pos = position;
		// The fresh holder is kept only when a view is inflated; recycled views bring their own
		// from the tag.
		holder = new ViewHolder();

		if (convertView == null) {

			convertView = mLayoutInfalter.inflate(R.layout.blocklist_items,null);
			holder._txtuserName = (TextView) convertView.findViewById(R.id.txtusername);
			holder._imgpro=(ImageView) convertView.findViewById(R.id.imgprofile);
			holder._imgremoveblock=(ImageView) convertView.findViewById(R.id.removeblock);
			holder._closelay=(LinearLayout) convertView.findViewById(R.id.closelay);
			convertView.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder._txtuserName.setText(usernamearray.get(position));

		 // Each photo entry must be non-null. The empty case is handled here because Picasso
		 // rejects an empty path; setting the resource explicitly also clears an image left on a
		 // recycled row.
		 if(userphotoarray.get(position).equalsIgnoreCase(""))
	 		{
				holder._imgpro.setImageResource(R.drawable.userfoto);
	      
	 		}else
	 		{
	 			Picasso.with(mContext)
				.load(userphotoarray.get(position))
				.placeholder(R.drawable.userfoto)
				.into(holder._imgpro,new Callback() {

					// Both callbacks are empty, so a finished or failed load has no further
					// effect.
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError() {

					}
				});

	 		}



		return convertView;

	}

	static class ViewHolder {

		ImageView _imgpro,_imgremoveblock;
		TextView _txtuserName;
		LinearLayout _closelay;

	}
	
	

}
