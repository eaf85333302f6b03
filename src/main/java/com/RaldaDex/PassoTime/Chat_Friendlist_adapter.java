/*
 * List adapter for the chat friend list that binds parallel lists of names, photo URLs, locations
 * and professions by position, with fast-scroll letter sections. The constructor builds the
 * section index once from the names, and getView fills recycled rows through a ViewHolder. All
 * lists must stay aligned by index and be at least as long as the name list, because getCount uses
 * the names' size.
 */
package com.RaldaDex.PassoTime;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class Chat_Friendlist_adapter extends ArrayAdapter<String> implements
		SectionIndexer {
	String TAG = "ListSearch_Adapter";
	private Context mContext;
	private LayoutInflater mLayoutInfalter;
	ArrayList<String> useridarray;
	ArrayList<String> unfolowlist;
	ArrayList<String> usernamearray;
	ArrayList<String> userphotoarray;
	ArrayList<String> myfriendlist;
	HashMap<String, Integer> mapIndex;
	/**
	 * Sorted first letters of the names, built once in the constructor and not rebuilt when the
	 * lists change.
	 */
	String[] sections;
	ConnectionDetector cd;
	ViewHolder holder = null;
	/**
	 * Overwritten with the position on every getView call.
	 */
	int pos = 0;
	ArrayList<String> profession;ArrayList<String> location;
    Boolean isInternetPresent = false;
    
   
	public Chat_Friendlist_adapter(Context c, ArrayList<String> useridarray,
			ArrayList<String> usernamearray, ArrayList<String> userphotoarray,
			ArrayList<String> myfriendlist,ArrayList<String> location,ArrayList<String> profession) {
		super(c, R.layout.chat_friendlist_adapter, useridarray);
		this.mContext = c;
		mLayoutInfalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.useridarray = useridarray;
		this.usernamearray = usernamearray;
		this.userphotoarray = userphotoarray;
		this.myfriendlist = myfriendlist;
		this.profession=profession;this.location=location;
		// LinkedHashMap keeps the letters in first-seen order; sorting happens later on a copy of
		// the keys.
		mapIndex = new LinkedHashMap<String, Integer>();
		for (int x = 0; x < usernamearray.size(); x++) {
			// An empty or null name throws here and is skipped, so it gets no section.
			try {
				// For the names Bob, alice, Ann the map becomes B->0, A->1, and sections becomes
				// [A, B], so getPositionForSection(0) returns 1.
				String ch = usernamearray.get(x).substring(0, 1);
				ch = ch.toUpperCase(Locale.US);
				// keep only the first position for each letter
				if (!mapIndex.containsKey(ch)) {
					mapIndex.put(ch, x);
				}
			} catch (Exception e) {
			}
		}
		Set<String> sectionLetters = mapIndex.keySet();
		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Log.d("sectionList", sectionList.toString());
		// Plain string sort, so initials such as digits come before A.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		pos = position;
		// A fresh holder is made on every call but is replaced by the tagged one when a row is
		// recycled.
		holder = new ViewHolder();
		
		
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.chat_friendlist_adapter,
					null);
			holder._txtuserName = (TextView) convertView
					.findViewById(R.id.txtname);
			holder._txtlastmsg = (TextView) convertView
					.findViewById(R.id.txtlastmsg);
			
			holder._txtlocation = (TextView) convertView
					.findViewById(R.id.textView2);
			holder._txt_profession = (TextView) convertView
					.findViewById(R.id.textView3);
			holder._imgpro = (CircleImageView) convertView
					.findViewById(R.id.imgprofile);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The last-message line is always hidden in this list.
		holder._txtlastmsg.setVisibility(View.GONE);
		// A name over 25 characters shows its first 25 plus "...", so a 30-character name is shown
		// as 28 characters.
		if (usernamearray.get(position).length() > 25)
			holder._txtuserName.setText(usernamearray.get(position)
					.subSequence(0, 25)
					+ "...");
		else
			holder._txtuserName.setText(usernamearray.get(position));
		// An empty photo URL shows the default icon; otherwise Picasso shows userfoto until the
		// image loads.
		if (userphotoarray.get(position).equalsIgnoreCase("")) {
			holder._imgpro.setImageResource(R.drawable.ic_user);
		} else {
			Picasso.with(mContext)
					.load(userphotoarray.get(position))
					.placeholder(
							R.drawable.userfoto)
					.into(holder._imgpro);

		}
		// Profession and location are hidden when null or empty, which also clears them on
		// recycled rows that showed them before.
		if(profession.get(position)!=null && !profession.get(position).equalsIgnoreCase("")){
			holder._txt_profession.setText(profession.get(position));
			holder._txt_profession.setVisibility(View.VISIBLE);
		}else{
			holder._txt_profession.setVisibility(View.GONE);
		}
		if(location.get(position)!=null && !location.get(position).equalsIgnoreCase("")){
			holder._txtlocation.setText(location.get(position));
			holder._txtlocation.setVisibility(View.VISIBLE);
		}else{
			holder._txtlocation.setVisibility(View.GONE);
		}
		return convertView;

	}

	static class ViewHolder {
		TextView _txtuserName;
		TextView _txtlastmsg;

		LinearLayout _addlayout;
		ImageView _ic_add;
		CircleImageView _imgpro;
		TextView _txt_profession,_txtlocation;
	}

	@Override
	public int getCount() {
		// The count comes from the name list, not from the id list passed to the superclass.
		return usernamearray.size();
	}

	@Override
	public String getItem(int position) {
		return usernamearray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first list position for that letter; sectionIndex must lie within sections.
		return mapIndex.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

}
