/*
 * Binds each picked photo to a row and writes edits straight into Multiplephotoatc's static
 * fields. Caption and album watchers are attached once per inflated row; the holder's position is
 * updated on every bind, so a recycled row writes to the entry it currently shows. The close
 * control removes the photo and its caption at one index and finishes the screen when none are
 * left. Multiplephotoatc.message must hold an entry for every position bound here.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.RaldaDex.PassoTime.Multiplephotoatc;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Row adapter for the photos picked in Multiplephotoatc: each row shows one image URI, a caption
 * written into Multiplephotoatc.message at the row's position, and a close control that removes
 * the photo. With more than one photo the first row also takes the album name (albumnm).
 */
public class MutipleAtcAdapter extends ArrayAdapter<String> {

	Context mContext;
	private LayoutInflater mLayoutInfalter;
	/**
	 * The list this adapter shows, indexed by the same positions as Multiplephotoatc.message.
	 */
	ArrayList<String> url;

	public MutipleAtcAdapter(Context c, ArrayList<String> url) {
		super(c, R.layout.mutipleatcadapter, url);
		mContext = c;
		mLayoutInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.url = url;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.mutipleatcadapter, parent, false);
			holder = new ViewHolder();
			holder.closeimage = (LinearLayout) convertView.findViewById(R.id.cancleimage);
			holder.albumlayout = (LinearLayout) convertView.findViewById(R.id.estalbum);
			holder.albumname = (EditText) convertView.findViewById(R.id.edtalbum);
			holder.edtmessage = (EditText) convertView.findViewById(R.id.editText1);
			holder.photoview = (ImageView) convertView.findViewById(R.id.photo);
			// Attached only when the row is first inflated; holder.position makes the single
			// watcher follow row reuse.
			holder.edtmessage.addTextChangedListener(new Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// The bound checks guard against a position that is no longer in the list
					// after photos were removed.
					if (holder.position < Multiplephotoatc.message.size()) {
						Multiplephotoatc.message.set(holder.position, s.toString());
					}
				}
			});
			holder.albumname.addTextChangedListener(new Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// One shared album name, whichever row's field is edited.
					Multiplephotoatc.albumnm = s.toString();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set before setText below, because setText fires the caption watcher, which writes back
		// to this position.
		holder.position = position;
		holder.edtmessage.setText(Multiplephotoatc.message.get(position));
		// The album field appears only on the first row and only when more than one photo is
		// picked.
		if (position == 0 && url.size() > 1) {
			holder.albumlayout.setVisibility(View.VISIBLE);
			holder.albumname.setVisibility(View.VISIBLE);
			holder.albumname.setText(Multiplephotoatc.albumnm);
		} else {
			// Hidden on every other row, so a recycled first row does not keep showing it.
			holder.albumlayout.setVisibility(View.GONE);
			holder.albumname.setVisibility(View.GONE);
		}
		// The placeholder shows until Picasso has loaded the URI.
		Picasso.with(mContext)
				.load(Uri.parse(url.get(position)))
				.placeholder(R.drawable.userfoto)
				.into(holder.photoview);

		// Set again on every bind, so the click removes the position this row shows now, not the
		// one it was inflated for.
		holder.closeimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Photo and caption are removed at the same index to keep them aligned.
				Multiplephotoatc.photourl.remove(position);
				Multiplephotoatc.message.remove(position);
				notifyDataSetChanged();

				// Removing the last photo ends the screen.
				if (Multiplephotoatc.photourl.size() == 0) {
					Multiplephotoatc.act.finish();
				}
			}
		});
		return convertView;
	}

	/**
	 * Base with empty before and on-change methods, so each watcher overrides only
	 * afterTextChanged.
	 */
	abstract static class Watcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * Cached per row view and stored as its tag; position tells the watchers which entry the row
	 * shows now.
	 */
	static class ViewHolder {
		int position;
		LinearLayout closeimage;
		LinearLayout albumlayout;
		EditText edtmessage;
		EditText albumname;
		ImageView photoview;
	}
}
