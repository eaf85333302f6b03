/*
 * Subclass of Custom_Progress_Dialog with no behaviour of its own, built with the same activity
 * and text.
 */
package com.RaldaDex.PassoTime.Chat.Widget;

import android.app.Activity;

import com.RaldaDex.PassoTime.Custom_Progress_Dialog;

/**
 * Borderless progress spinner of the chat screens; the text is shown only when it is not empty.
 */
public class Progress_Dialog extends Custom_Progress_Dialog {

	public Progress_Dialog(Activity context, String text) {
		super(context, text);
	}
}
