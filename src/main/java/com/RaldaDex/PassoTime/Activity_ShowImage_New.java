/*
 * Pager viewer for the image files in Passotime/Passotime_Chat/photo on external storage, opened
 * at the file given in the "FileUri" extra. noOfFiles scans the folder and numbers each file from
 * 1 in the static fileMap. onCreate copies the map's Uris into pics and records the number of the
 * requested file. The pager then starts on that file, and the text shows "position/total".
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Activity_ShowImage_New extends Activity {
	Bundle extras;
	/**
	 * Static 1-based number of the opened file, taken from its fileMap key.
	 */
	public static int currentFilePos;
	TextView text;
	ImageView view;
	ArrayList<Uri>pics = new ArrayList<Uri>();
	/**
	 * Static map from 1-based file number to Uri. noOfFiles refills it and onCreate reads it.
	 */
	public static HashMap<Integer, Uri> fileMap = new HashMap<Integer, Uri>();
	DisplayImageOptions options;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * Static page count, set from the folder's file count before the adapter is created.
	 */
	private static int NUM_VIEWS = 0;
	public int totalFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_new);
		view = new ImageView(this);
        
		extras=getIntent().getExtras();
		
		String fileUri = getIntent().getStringExtra("FileUri");
		Uri uri = Uri.parse(fileUri);
		text = (TextView) findViewById(R.id.text);
		totalFiles=noOfFiles("photo");
		NUM_VIEWS=totalFiles;
		// Only if the requested Uri is among the scanned files are pics filled and currentFilePos
		// set. pics follows the map's iteration order.
		if(fileMap.containsValue(uri)){
			Set<Map.Entry<Integer, Uri>> entrySet = fileMap.entrySet();
			for(Map.Entry<Integer, Uri> entry:entrySet){
				pics.add(entry.getValue());
				if(entry.getValue().equals(uri)){
					System.out.println("current file position is:="+	entry.getKey()+"/"+totalFiles);
					currentFilePos = entry.getKey();
				}
			}
		}
		// For example, the third file in a folder of five shows "3/5".
		text.setText(String.valueOf(currentFilePos)+"/"+String.valueOf(totalFiles));

		adapter = new MyPagerAdapter();
		pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(adapter);
		
		// indexOf gives the 0-based index of the requested Uri within pics.
		pager.setCurrentItem(pics.indexOf(uri));
		
	}
	
	/**
	 * Creates the folder if it is missing, then numbers the files from 1 in listFiles order, which
	 * File does not guarantee. Returns the file count, or 0 if the listing is null. Below API 19
	 * it returns inside the first branch; otherwise it falls through to the same loop below.
	 */
	public int noOfFiles(String type) {
		File wallpaperFolder=null;
		int currentPos = 0;
		if (Build.VERSION.SDK_INT < 19) {
			wallpaperFolder = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/" + type);

			if (wallpaperFolder.exists()) {

			} else {
				wallpaperFolder.mkdirs();
			}
			File [] files =  wallpaperFolder.listFiles();
			if (files == null) {
				return 0;
			}
			for(File f:files){
				currentPos++;
				fileMap.put(currentPos, FileUtils.getUri(f));
				
			}
			return files.length;
		} else {
			 wallpaperFolder = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+type);
			 if (wallpaperFolder.exists()) {
			
		     } else {   
	        wallpaperFolder.mkdirs();
		}
		}
		File [] files =  wallpaperFolder.listFiles();
		if (files == null) {
			return 0;
		}
		for(File f:files){
			currentPos++;
			fileMap.put(currentPos, FileUtils.getUri(f));
			
		}
		 return files.length;
	}

	private class MyPagerAdapter extends PagerAdapter {

		public int getCount() {
			return NUM_VIEWS;
		}

		/**
		 * Builds a fresh ImageView for this 0-based position from pics, inserts it into the pager
		 * at child index 0, and uses the view itself as the page key.
		 */
		public Object instantiateItem(View collection, int position) {
			ImageView view = new ImageView(collection.getContext());
			view.setImageURI(pics.get(position));
			
			text.setText(String.valueOf(position)+
	                 "/"+
	                 String.valueOf(totalFiles));

			((ViewPager) collection).addView(view, 0);
			
			return view;
		}

		

		/**
		 * Removes the same ImageView that instantiateItem returned for this page.
		 */
		public void destroyItem(View collection, int position, Object o) {
			((ViewPager) collection).removeView((ImageView) o);

		}

		



		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageView) object);
		}

	

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returns null, so the adapter keeps no state across saves.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}
}
