/*
 * Reads the path of every image in the device's external media store, newest first, shows them in
 * a grid, and lets the user pick up to a limit passed in by the caller. The picked paths live in
 * the static list allchecked, which each grid cell's click listener edits and reads. After each
 * tap the listener redraws the cell's background and updates the static counter text and upload
 * bar. btnChoosePhotosClick then returns the picks to the caller as a String array, or closes with
 * no result when nothing is picked.
 */
package com.RaldaDex.PassoTime.Chat.Attachment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MultiPhotoSelectActivity extends BaseActivity{

	/**
	 * Holds the paths picked so far, in tap order; it is reset to empty in onCreate, and each path
	 * appears at most once because a tap on a picked path removes it.
	 */
	public static ArrayList<String> allchecked;
	public static TextView txt;
	public static LinearLayout upload ;
	private ArrayList<String> imageUrls;
	private DisplayImageOptions options;
	private ImageAdapter imageAdapter;

	/**
	 * The 10 is only a starting value; onCreate replaces it with the caller's "Number" extra, and
	 * Bundle.getInt gives 0 when that key is absent.
	 */
	int maxphoto=10;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);
		allchecked = new ArrayList<String>();

		txt=(TextView)findViewById(R.id.textView2);
		maxphoto=getIntent().getExtras().getInt("Number");
		txt.setText("0/"+maxphoto);
		String[] projection = { MediaStore.MediaColumns.DATA,MediaStore.MediaColumns._ID };
		// Only the file path column is read below; the sort on date taken puts the newest photos
		// at the top of the grid.
		Cursor imagecursor= managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
		upload=(LinearLayout)findViewById(R.id.uploadlay);
		this.imageUrls = new ArrayList<String>();
		// Each cursor row yields one path, so index i of imageUrls matches grid position i.
		for(int i=0;i<imagecursor.getCount();i++){
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			imageUrls.add(imagecursor.getString(dataColumnIndex));
			System.out.println("=====> Array path => "+imageUrls.get(i));
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub_image)
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		// The adapter keeps a reference to this same imageUrls list, so mList and imageUrls name
		// one list.
		imageAdapter = new ImageAdapter(this,imageUrls);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(imageAdapter);
	}

	@Override
	protected void onStop() {
		// Stops the image loader's pending work while the activity is off screen.
		imageLoader.stop();
		super.onStop();
	}

	/**
	 * Builds one grid cell per image path and ties each cell's tap to the shared selection list.
	 */
	public class ImageAdapter extends BaseAdapter {

		ArrayList<String> mList;
		LayoutInflater mInflater;
		Context mContext;
		SparseBooleanArray mSparseBooleanArray;

		public ImageAdapter(Context context, ArrayList<String> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			this.mList = imageList;

		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.row_multiphoto_item, null);
			}
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			final RelativeLayout mnlayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
			imageLoader.displayImage("file://" + imageUrls.get(position), imageView,options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Animation anim = AnimationUtils.loadAnimation(MultiPhotoSelectActivity.this, R.anim.fade_in);
					imageView.setAnimation(anim); 
					anim.start();

					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
			mnlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Below the limit a tap toggles the path; at the limit a tap can only remove a
					// picked path. For example, with a limit of 3 and three picked, tapping a
					// fourth cell shows the toast, while tapping a picked cell removes it and the
					// counter reads 2/3.
					if(allchecked.size()<maxphoto){
						if(allchecked.contains(mList.get(position))){
							allchecked.remove(allchecked.indexOf(mList.get(position)));
							mnlayout.setBackgroundColor(Color.parseColor("#000000"));
						}else{
							allchecked.add(mList.get(position));
							mnlayout.setBackgroundColor(Color.parseColor("#E36B25"));
						}

					}else{
						if(allchecked.contains(mList.get(position))){
							allchecked.remove(allchecked.indexOf(mList.get(position)));
							mnlayout.setBackgroundColor(Color.parseColor("#000000"));
						}else{
							Toast.makeText(getApplicationContext(), "You can select only "+maxphoto+" photos", 1000).show();
						}
					}
					// The upload bar shows only while at least one photo is picked; the counter is
					// refreshed either way.
					if(allchecked.size()!=0){
						upload.setVisibility(View.VISIBLE);
						txt.setText(allchecked.size()+"/"+maxphoto);
					}else{
						upload.setVisibility(View.INVISIBLE);
						txt.setText(allchecked.size()+"/"+maxphoto);
					}

				}
			});
			// Cells are recycled, so the background must be set again from allchecked on every
			// bind, or a reused cell would keep the previous image's highlight.
			if(allchecked.contains(mList.get(position))){
				mnlayout.setBackgroundColor(Color.parseColor("#E36B25"));
			}else{
				mnlayout.setBackgroundColor(Color.parseColor("#000000"));
			}
			return convertView;
		}
	}
	class ReadingImages extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	@SuppressLint("NewApi")
	public void btnChoosePhotosClick(View v) {
		// Copies the shared list so the array handed back is fixed at this moment.
		ArrayList<String> selectedItems = new ArrayList<String>();
		selectedItems.addAll(allchecked);

		if(selectedItems.size()!=0){
			if(selectedItems.size()>maxphoto){
				Toast.makeText(this, "Maximum ten Can Be Selected", Toast.LENGTH_SHORT).show();
			}else{
			Intent intent = new Intent();
			String[] arr = selectedItems.toArray(new String[selectedItems.size()]);
			intent.putExtra("ArrImagePath", arr);
			// The caller receives result code 10 and the paths under "ArrImagePath"; an empty pick
			// finishes with no result set.
			setResult(10, intent);
			finish();
			}
		}else{
			finish();
		}

		Log.d(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: " + selectedItems.toString());
	}


	@Override
	public void onBackPressed() {
		// Closing with no result set leaves the caller with the default cancelled result.
		finish();
	}

}
