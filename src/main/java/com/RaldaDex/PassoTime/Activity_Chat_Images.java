/*
 * Shows the photos from a chat as swipeable full-screen pages. It reads parallel lists of content
 * ids, senders and content types from the intent and keeps only the photo entries. Each photo is
 * matched to a local PNG in a sent or received folder, and the resulting URI strings feed a
 * ViewPager adapter. A counter above the pager shows the current page against the total.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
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

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.FAQ.Folder_Setup;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The class <code>Activity_Chat_Images</code> Handles the shared and received images preview operations and actions.
 * You can see the images sent and received in the chat.
 */
@EActivity(R.layout.activity_chat_images)
public class Activity_Chat_Images extends Activity {
	/**
	 * Position counter such as "3/5". It is shown only when more than one image was resolved.
	 */
	@ViewById public static TextView textView1 ;
	@ViewById ViewPager myviewpager;
	ArrayList<String> files ;
	String currenturi; 
	ArrayList<String> contentid,sender,contenttype;
	String currentid ;
	LayoutInflater inflater;
	MyPagerAdapter adapter;
	
	@Override
	public void onBackPressed() {
	
		finish();
		super.onBackPressed();
	}
	@AfterViews 
	/**
	 * initializes all view elements of the activity and sets onclicklisteners over them.
	 * Initiates the ViewPager and the adapter to display the images which you clicked.
	 * 
	 */
	public void onCreate() {
		files = new ArrayList<>();
		Bundle b = getIntent().getExtras();
		// The pager opens on this image only if this string equals one of the URI strings built
		// below from FileUtils.getUri.
		currenturi = b.getString("Uri");
		currentid = b.getString("Fileid");
		contentid = b.getStringArrayList("Contentid");
		sender = b.getStringArrayList("Sender");
		contenttype = b.getStringArrayList("Contenttype");
		// contentid, sender and contenttype are read by the same index, so all three lists must be
		// at least as long as contentid.
		for(int i =0;i<contentid.size();i++ ){
			if(!contentid.get(i).equalsIgnoreCase("") && contenttype.get(i).equalsIgnoreCase("photo")){
				File fch;
				// A sender equal to the current user's id means the photo was sent, so it is
				// looked up under Sent. A non-null sender other than the text "null" means it was
				// received. Anything else falls back to Sent.
				if(sender.get(i) != null && sender.get(i).equalsIgnoreCase(ApplicationHelper.USERID)){
					 fch = new Folder_Setup().fileCheck(contentid.get(i)+".png",
								"Passotime Photo/Sent");
				}else if(sender.get(i) != null && !sender.get(i).equalsIgnoreCase("null")){
					fch = new Folder_Setup().fileCheck(contentid.get(i)+".png",
							"Passotime Photo");
				}else{
					fch = new Folder_Setup().fileCheck(contentid.get(i)+".png",
							"Passotime Photo/Sent");
				}
				// Photos whose file is not found are skipped, so pager positions count only
				// resolved images, not chat positions.
				if(fch != null ){
					files.add(FileUtils.getUri(fch)+"");

				}
			}
		}

		adapter = new MyPagerAdapter(getApplicationContext(),files);
		myviewpager.setAdapter(adapter);
		if(files.size()>1){
			textView1.setVisibility(View.VISIBLE);
		}else{
			textView1.setVisibility(View.GONE);
		}
		// The start page is looked up by string equality within files.
		myviewpager.setCurrentItem(files.indexOf(currenturi));
		myviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The counter is 1-based: with 5 files, current item index 2 shows "3/5". All
				// three callbacks refresh it the same way.
				textView1.setText((myviewpager.getCurrentItem()+1)+"/"+files.size());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				textView1.setText((myviewpager.getCurrentItem()+1)+"/"+files.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				textView1.setText((myviewpager.getCurrentItem()+1)+"/"+files.size());
			}
		});



	}
	/**
	 * It is part of View Pager. Adapter class and it displays the images which you clicked.
	 *
	 */
	private class MyPagerAdapter extends PagerAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<String> uris ;
		LinearLayout playout ;
		public MyPagerAdapter(Context context, ArrayList<String> icons) {
			this.context = context;
			this.uris = icons ;
		}


		@Override
		public int getCount() {
			return uris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This cast and the one in destroyItem require the root of view_item_pager to be a
			// RelativeLayout.
			return view == ((RelativeLayout) object); 
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated without being attached and then added to the container by hand.
			// That same view is returned as the page's key object.
			View itemView = inflater.inflate(R.layout.view_item_pager, container, false);
			GestureImageView customImageVIew = (GestureImageView) itemView.findViewById(R.id.customImageVIew1);
			ImageView imageView1j = (ImageView) itemView.findViewById(R.id.imageView1j);
				imageView1j.setVisibility(View.GONE);
				Picasso.with(getApplicationContext()).load(uris.get(position)).noFade().into(customImageVIew);
			((ViewPager) container).addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}

}
