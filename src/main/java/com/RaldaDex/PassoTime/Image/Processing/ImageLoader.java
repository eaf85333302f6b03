/*
 * Wraps the Universal Image Loader singleton. Each instance makes sure the singleton is
 * initialised and applies one set of display options with memory and disk caching.
 */
package com.RaldaDex.PassoTime.Image.Processing;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The project's loader for chat thumbnails: shows a local file path or an http URL in an
 * ImageView, off the main thread and cached, by handing on to Universal Image Loader.
 */
public class ImageLoader {

	com.nostra13.universalimageloader.core.ImageLoader loader;
	/**
	 * Shared by every DisplayImage call of this instance.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public ImageLoader(Context context) {
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The singleton is initialised only once per process; later instances reuse it as it is.
		if (!loader.isInited()) {
			// The application context is passed, so the singleton does not keep the calling
			// Activity.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * A path without a scheme is taken as a file on this device.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		if (url != null && !url.equals("") && !url.contains("://")) {
			url = "file://" + url;
		}
		loader.displayImage(url, imageView, options);
	}
}
