/*
 * Shows a swipeable gallery of image URLs passed in the "Urls" extra, opening at the index in the
 * "position" extra. If there are no extras at all, the activity finishes. Each page inflates
 * view_item_pager, and Picasso loads that page's URL into a gesture image view. A page listener
 * keeps a one-based "n/total" counter in textView1 and records the selected page in vpos. Tapping
 * imageView1 opens a MenuDialog for the URL at vpos.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.view_album)
public class View_Album extends Activity {

	@ViewById
	public static TextView textView1;
	@ViewById
	ViewPager myviewpager;

	/**
	 * pos holds the starting index, and vpos tracks the selected page that down() uses.
	 */
	int pos = 0, vpos = 0;
	MyPagerAdapter adapter;
	LayoutInflater inflater;
	String[] uris;

	public void onBackPressed() {

		finish();
		super.onBackPressed();
	}

	@AfterViews
	public void onCreate() {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uris = extras.getStringArray("Urls");
			// vpos starts at the given position, so before any swipe down() uses the URL of the
			// starting page.
			vpos = pos = extras.getInt("position");
			adapter = new MyPagerAdapter(getApplicationContext(), uris);
			myviewpager.setAdapter(adapter);
			myviewpager.setCurrentItem(pos);
			myviewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {

							// getCurrentItem is zero-based, so on the second of five pages the
							// counter reads "2/5".
							textView1.setText((myviewpager.getCurrentItem() + 1)
									+ "/" + uris.length);
							vpos = position;
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
							// The counter is also refreshed while dragging and on scroll state
							// changes, not only when a page is selected.
							textView1.setText((myviewpager.getCurrentItem() + 1)
									+ "/" + uris.length);

						}

						@Override
						public void onPageScrollStateChanged(int state) {
							textView1.setText((myviewpager.getCurrentItem() + 1)
									+ "/" + uris.length);
						}
					});
		} else {
			finish();
		}
	}

	@Click(R.id.imageView1)
	public void down() {
		MenuDialog cdd = new MenuDialog(View_Album.this,"Photo",uris[vpos]);

		// A ColorDrawable of 0 is fully transparent, so only the dialog's own layout is drawn.
		cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		cdd.show();

	}

	private class MyPagerAdapter extends PagerAdapter {
		Context context;
		String[] uris;
		LayoutInflater inflater;
		LinearLayout playout;

		public MyPagerAdapter(Context context, String[] uris) {
			this.context = context;
			this.uris = uris;

		}

		@Override
		public int getCount() {

			return uris.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// The cast means the root of view_item_pager must be a RelativeLayout; any other root
			// throws a ClassCastException.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View itemView = inflater.inflate(R.layout.view_item_pager,
					container, false);

			GestureImageView customImageVIew = (GestureImageView) itemView
					.findViewById(R.id.customImageVIew1);

			ImageView photo1 = (ImageView) itemView
					.findViewById(R.id.imageView1j);

			// Picasso loads the image asynchronously, and noFade makes it appear without a
			// fade-in.
			Picasso.with(getApplicationContext())
					.load(uris[position]).noFade().into(customImageVIew);

			((ViewPager) container).addView(itemView);
			// The inflated root is the key object that the pager later passes to isViewFromObject
			// and destroyItem.
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView((RelativeLayout) object);

		}

	}

}
