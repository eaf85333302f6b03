/*
 * Shows a list of image rows: each row loads the image at the adapter's URI list entry into an
 * ImageView with a placeholder, and hides the album-name and message fields. The rows also write
 * into shared static state on Compression_Image. Touching a row copies its message text into
 * Compression_Image.message at the row's index. The close control removes that index from both
 * Compression_Image.photourl and Compression_Image.message, refreshes the list, and finishes
 * Compression_Image.act once no photo URLs remain.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Compression_Image;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Chat_Comprestion_Adapter extends ArrayAdapter<String> {

	Context mContext;
	private LayoutInflater mLayoutInfalter;
	/**
	 * Overwritten on each getView call, so it only holds the holder of the row currently being
	 * bound.
	 */
	ViewHolder holder = null;
	ArrayList<String> url;
	
	public Chat_Comprestion_Adapter(Context c, ArrayList<String> url) {
		super(c, R.layout.mutipleatcadapter, url);
		mContext = c;
		mLayoutInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.url=url;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on every call, but a recycled view replaces it with the one in
		// its tag, so only the inflation branch fills it.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.mutipleatcadapter,parent, false);
			
			holder.completelayout=(RelativeLayout) convertView.findViewById(R.id.completelayout);
			holder.closeimage=(LinearLayout) convertView.findViewById(R.id.cancleimage);
			holder.rlcontent=(RelativeLayout) convertView.findViewById(R.id.content);
			holder.albumlayout=(LinearLayout) convertView.findViewById(R.id.estalbum);
			holder.albumname=(EditText) convertView.findViewById(R.id.edtalbum);
			holder.edtmessage=(EditText) convertView.findViewById(R.id.editText1);
			holder.photoview=(ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// The listener looks up editText1 inside the touched view and stores its text at this
			// row's index, so Compression_Image.message must already hold at least position+1
			// entries. Returning false leaves the touch unconsumed, so normal handling of the
			// event still runs.
			holder.completelayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					EditText edt=(EditText) v.findViewById(R.id.editText1);
					Compression_Image.message.set(position,edt.getText().toString());

					return false;
				}

			});
			// Set on every bind, not only on inflation, because a recycled view could otherwise
			// keep earlier visibility.
			holder.albumlayout.setVisibility(View.GONE);
			holder.edtmessage.setVisibility(View.GONE);
			Picasso.with(mContext)
			.load(Uri.parse(url.get(position)))
			.placeholder(R.drawable.userfoto)
			.into(holder.photoview);
			
			holder.closeimage.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
													// Both lists lose the same index, so each message
													// stays aligned with its photo; every later entry
													// shifts down one place.
													Compression_Image.photourl.remove(position);
													Compression_Image.message.remove(position);
													notifyDataSetChanged();
													
													// Removing the last photo closes the hosting
													// activity.
													if(Compression_Image.photourl.size()==0)
													{
														Compression_Image.act.finish();
													}
													
												}
											});
			

		} catch (Exception e) {
			// Any failure while binding is logged, and the view is returned as far as it was
			// bound.
			Log.e("Multi adapter error : ","" + e);
		}
		return convertView;

	}

	static class ViewHolder {
		RelativeLayout completelayout;
		LinearLayout closeimage;
		LinearLayout albumlayout;
		EditText edtmessage;
		RelativeLayout rlcontent;
		TextView txtmessage;
		EditText albumname;
		ImageView photoview;
	}
}
