/*
 * ViewPager that never starts a drag itself, so the page changes only when code calls
 * setCurrentItem.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores touch drags; pages change only through setCurrentItem.
 */
public class Non_Swipable_Pager extends ViewPager {

	public Non_Swipable_Pager(Context context) {
		super(context);
	}

	public Non_Swipable_Pager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves touches to the pages' own views, so buttons and lists inside a
		// page still work.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Never consumes a touch, so the pager never scrolls by dragging.
		return false;
	}
}
