/*
 * Abstract activity base that hands subclasses the shared ImageLoader singleton through a
 * protected field.
 */
package com.RaldaDex.PassoTime.Chat.Attachment;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity{
	

	   protected ImageLoader imageLoader=ImageLoader.getInstance();

}
