/*
 * ImageView whose measured height is forced to equal its measured width after normal measuring.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that is always as tall as it is wide (chat thumbnails).
 */
public class Square_Imageview extends ImageView {

	public Square_Imageview(Context context) {
		super(context);
	}

	public Square_Imageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Square_Imageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height spec is ignored: a view measured at 120 px wide becomes 120 x 120.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
