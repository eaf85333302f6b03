/*
 * Backs a contact list with six parallel lists read at the same position, and supplies an
 * alphabetical fast-scroll index. The constructor scans the names once, maps each first letter
 * (upper-cased in the US locale) to the first position where it appears, and sorts those letters
 * into the sections array; getPositionForSection looks the chosen letter up in that map. getView
 * fills each row from the same position in every list, so all six lists need at least as many
 * entries as Cont_Name. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.RaldaDex.PassoTime;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class ContactList_Adapter extends ArrayAdapter<String> implements
		SectionIndexer {

	private LayoutInflater mLayoutInfalter;
	ArrayList<String> Cont_Name;
	ArrayList<String> Cont_QBID;
	ArrayList<String> Cont_PassoName;
	ArrayList<String> Cont_Number;
	ArrayList<String> Cont_Using;
	ArrayList<String> Cont_Photo;
	Context mContext;
	ViewHolder holder = null;
	/**
	 * Maps each letter to its first row position. The section order comes from the sort below, not
	 * from this map's insertion order.
	 */
	HashMap<String, Integer> mapIndex;
	String[] sections;

	public ContactList_Adapter(Context base, ArrayList<String> Cont_Name,
			ArrayList<String> Cont_QBID, ArrayList<String> Cont_PassoName,
			ArrayList<String> Cont_Number, ArrayList<String> Cont_Using,
			ArrayList<String> Cont_Photo) {
		super(base, R.layout.chat_friendlist_adapter, Cont_Name);
		mLayoutInfalter = (LayoutInflater) base
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = base;
		this.Cont_Name = Cont_Name;
		this.Cont_QBID = Cont_QBID;
		this.Cont_PassoName = Cont_PassoName;
		this.Cont_Number = Cont_Number;
		this.Cont_Using = Cont_Using;
		this.Cont_Photo = Cont_Photo;
		mapIndex = new LinkedHashMap<String, Integer>();
		for (int x = 0; x < Cont_Name.size(); x++) {
			// Empty names are skipped because substring(0, 1) would throw on them, so such rows
			// start no section.
			if (this.Cont_Name.get(x).isEmpty()) {
				continue;
			}
			String ch = this.Cont_Name.get(x).substring(0, 1);
			ch = ch.toUpperCase(Locale.US);

			// only the first position of each letter is kept
			if (!mapIndex.containsKey(ch)) {
				mapIndex.put(ch, x);
			}
		}

		Set<String> sectionLetters = mapIndex.keySet();

		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Log.d("sectionList", sectionList.toString());

		// Sorting makes the sections alphabetical even when the names are not. For example, names
		// Bob, Al, Bea give the map {B=0, A=1} and the sections [A, B], so section 0 jumps to
		// position 1.
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

	}

	@Override
	public int getCount() {
		return Cont_Name.size();
	}

	@Override
	public String getItem(int position) {
		return Cont_Name.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		holder = new ViewHolder();
		if (view == null) {
			view = mLayoutInfalter.inflate(R.layout.chat_friendlist_adapter,
					null);
			holder._txtuserName = (TextView) view.findViewById(R.id.txtname);
			holder._txtusing = (TextView) view.findViewById(R.id.txtlastmsg);
			holder._imgpro = (CircleImageView) view
					.findViewById(R.id.imgprofile);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder._txtusing.setText("Hey I am using Passotime!");
		// The status line is shown only when this contact's Cont_Using entry equals "Yes" in any
		// letter case; otherwise it is hidden.
		if (Cont_Using.get(position).equalsIgnoreCase("Yes")) {
			holder._txtusing.setVisibility(View.VISIBLE);
			holder._txtusing.setTextColor(Color.parseColor("#ff0000"));
		} else {
			holder._txtusing.setVisibility(View.GONE);
			holder._txtusing.setTextColor(Color.parseColor("#777777"));
		}
		// With no photo URL, any pending Picasso load on this reused image view is cancelled, so
		// an earlier row's photo cannot replace the default icon once it finishes.
		if (Cont_Photo.get(position).equalsIgnoreCase("")) {
			holder._txtuserName.setText(Cont_Name.get(position));
			Picasso.with(mContext).cancelRequest(holder._imgpro);
			holder._imgpro.setImageResource(R.drawable.ic_user);
		} else {
			// Only contacts with a photo also show their PassoName in brackets after the name.
			holder._txtuserName.setText(Cont_Name.get(position) + "("
					+ Cont_PassoName.get(position) + ")");
			Picasso.with(mContext).load(Cont_Photo.get(position))
					.placeholder(R.drawable.userfoto).into(holder._imgpro);
		}
		return view;
	}

	static class ViewHolder {
		TextView _txtuserName;
		TextView _txtusing;
		CircleImageView _imgpro;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first row whose name starts with that letter. It throws if sectionIndex is
		// outside the sections array.
		return mapIndex.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int sectionIndex) {
		return 0;
	}

}
