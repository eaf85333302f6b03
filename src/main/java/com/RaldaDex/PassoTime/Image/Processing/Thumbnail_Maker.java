/*
 * Subclass that adds nothing, so it shares the same loader singleton and caching options as its
 * parent.
 */
package com.RaldaDex.PassoTime.Image.Processing;

import android.content.Context;

/**
 * The loader the chat dialog list keeps for its thumbnails; it works as ImageLoader does.
 */
public class Thumbnail_Maker extends ImageLoader {

	public Thumbnail_Maker(Context context) {
		super(context);
	}
}
