/*
 * TextView that measures normally and then widens or heightens itself to a square.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView kept square (for count badges): both sides take the larger measured side.
 */
public class Square_TextView extends TextView {

	public Square_TextView(Context context) {
		super(context);
	}

	public Square_TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Square_TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A measure of 30 wide by 50 high becomes 50 x 50, so a one-digit badge is not narrower
		// than it is tall.
		int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(side, side);
	}
}
