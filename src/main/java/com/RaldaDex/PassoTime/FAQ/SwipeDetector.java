/*
 * A touch listener that remembers the last horizontal swipe. Callers read swipeDetected and
 * getAction after the touch, usually in an item click handler.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a list: records a horizontal swipe (left to right or right to left) and
 * lets the touch through, so the item click that follows can ask what happened.
 */
public class SwipeDetector implements View.OnTouchListener {

	public static enum Action {
		LR, // left to right
		RL, // right to left
		None
	}

	/**
	 * Raw pixels taken from MotionEvent.getX, not scaled by screen density.
	 */
	private static final int MIN_DISTANCE = 100;
	private float downX;
	/**
	 * Cleared only on ACTION_DOWN, so a result stays readable after the gesture until the next one
	 * starts.
	 */
	private Action mSwipeDetected = Action.None;

	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			mSwipeDetected = Action.None;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Measured from the down point, for example down at 50 and up at 200 gives +150, which
			// is LR.
			float deltaX = event.getX() - downX;
			// Once a move crosses 100 px the result sticks for the rest of the gesture, even if
			// the finger comes back.
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				mSwipeDetected = deltaX > 0 ? Action.LR : Action.RL;
			}
			break;
		}
		// Never consumes the event, so the list still scrolls and delivers its click.
		return false;
	}
}
