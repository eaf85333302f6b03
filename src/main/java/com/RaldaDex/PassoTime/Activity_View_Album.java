/*
 * Lists the photos of one album. The album is the group named by the "StatusId" extra, and its
 * photos are read from the Parse "Media" class. Each result adds its photo file URL and message to
 * two static lists at the same index. The inner lisadapter then draws those lists in listView1.
 * Tapping a photo opens View_Album_ with that position and every URL. progresslayout is shown
 * while a query runs, and the album name header is hidden when the "Message" extra is empty.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_view_album)
public class Activity_View_Album extends Activity {

	@ViewById
	LinearLayout progresslayout;
	@ViewById
	ListView listView1;
	@ViewById
	TextView alname;

	String PhotoCount, StatusId;
	String albumna = "";
	float x1 = 0;
	float y1 = 0;
	float x2, y2;
	LayoutInflater inflater;

	/**
	 * Recreated in onCreate; photourls backs the adapter's row count and messages must stay
	 * index-aligned with it.
	 */
	public static ArrayList<String> photourls, messages;
	/**
	 * Paging window for the Media query: the first request skips 0 and takes up to 1000 rows.
	 */
	int skipcount = 0, limitcount = 1000;

	ParseQuery<ParseObject> query;
	lisadapter adapter;

	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}

	@AfterViews
	public void onCreate() {
		photourls = new ArrayList<String>();
		messages = new ArrayList<String>();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			PhotoCount = b.getString("Count");
			StatusId = b.getString("StatusId");

			albumna = b.getString("Message");

			// The album name is placed inside the HTML as given, grey label followed by black
			// name.
			String text = "<font color=#777777>Album : </font> <font color=#000000>"
					+ albumna + "</font>";
			alname.setText(Html.fromHtml(text));

			if (albumna.equalsIgnoreCase("")) {
				alname.setVisibility(View.GONE);
			} else {
				alname.setVisibility(View.VISIBLE);
			}

			getgroupphotos();

		} else {
			finish();
		}

	}

	/**
	 * Builds a fresh query from the current window and GroupId, then runs it through
	 * getdatafromparse.
	 */
	public void getgroupphotos() {
		progresslayout.setVisibility(View.VISIBLE);
		query = ParseQuery.getQuery("Media");
		query.setSkip(skipcount);
		query.setLimit(limitcount);
		query.whereEqualTo("GroupId", StatusId);
		getdatafromparse();
	}

	public void getdatafromparse() {
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> arg0, ParseException e) {
				if (e == null) {
					// Each object's Photo URL and Message are appended in result order, then the
					// adapter is rebuilt over the full lists.
					if (arg0 != null && arg0.size() != 0) {
						for (ParseObject obj : arg0) {

							photourls.add(obj.getParseFile("Photo").getUrl()
									.toString());
							messages.add(obj.getString("Message"));

						}

						setadaptertopager();

					}

					else {
						// On an empty result the window moves forward, e.g. skip 0/limit 1000
						// becomes skip 1000/limit 2000, but no new fetch is issued; the lists are
						// shown as they are.
						skipcount = limitcount;
						limitcount = limitcount + 1000;
						query.setSkip(skipcount);
						query.setLimit(limitcount);
						query.whereEqualTo("GroupId", StatusId);
						setadaptertopager();
					}
				} else {
					// A failed query shows a toast, logs the exception and closes the screen.
					Toast.makeText(getApplicationContext(), "Error ",
							1000).show();
					Log.e("Error to fetch data : ", "" + e);
					finish();
				}
			}
		});

	}

	/**
	 * A new adapter is made on every call over the same shared lists, and the progress layout is
	 * hidden.
	 */
	public void setadaptertopager() {
		adapter = new lisadapter(getApplicationContext(), photourls, messages);
		listView1.setAdapter(adapter);
		progresslayout.setVisibility(View.GONE);
	}
	
	/**
	 * Rows come from uris through ArrayAdapter, while message is read at the same position, so
	 * both lists must be the same length.
	 */
	public class lisadapter extends ArrayAdapter<String> {

		ArrayList<String> uris, message;
		Context c;
		LayoutInflater inflater;
		/**
		 * Overwritten on every getView, so each row keeps its own copy in rowHolder.
		 */
		ViewHolder holder = null;

		public lisadapter(Context context, ArrayList<String> uris,
				ArrayList<String> message) {
			super(context, R.layout.display_multi_adapter, uris);
			this.c = context;
			this.uris = uris;
			this.message = message;

			inflater = (LayoutInflater) this.c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

	

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is filled only for new views; recycled views reuse the holder stored
			// in their tag.
			holder = new ViewHolder();
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.display_multi_adapter,
						null);
				holder.txt = (EmojiconTextView) convertView
						.findViewById(R.id.textView1);
				holder.img = (ImageView) convertView
						.findViewById(R.id.customImageVIew1);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.imagelayout);
				holder.pgbar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The load finishes later, so keep this row's holder for the callback
			final ViewHolder rowHolder = holder;
			// On both success and failure the row's progress bar is hidden and the image shown, so
			// a broken URL still leaves an empty image visible.
			Picasso.with(getApplicationContext()).load(uris.get(position)).noFade()
					.into(holder.img, new Callback() {

						@Override
						public void onSuccess() {
							rowHolder.pgbar.setVisibility(View.GONE);
							rowHolder.img.setVisibility(View.VISIBLE);

						}

						@Override
						public void onError() {
							rowHolder.pgbar.setVisibility(View.GONE);
							rowHolder.img.setVisibility(View.VISIBLE);

						}
					});
			// Reattached on every bind so a recycled view opens the position it now shows.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),
							View_Album_.class);
					i.putExtra("position", position);
					// Sends all URLs as an array so the next screen can page through the whole
					// album from the tapped position.
					i.putExtra("Urls", uris.toArray(new String[uris.size()]));
					startActivity(i);

				}
			});

			holder.txt.setText(message.get(position));
			// Blank or whitespace-only messages hide the caption instead of showing an empty line.
			if (message.get(position).trim().equalsIgnoreCase("")) {
				holder.txt.setVisibility(View.GONE);
			} else {
				holder.txt.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		public class ViewHolder {
			ImageView img;
			EmojiconTextView txt;
			LinearLayout layout;
			ProgressBar pgbar;

		}

	}

}
