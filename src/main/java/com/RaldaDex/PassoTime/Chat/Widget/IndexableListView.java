/*
 * Paints an index strip over the right edge of a ListView and turns touches on it into
 * setSelection calls. setFastScrollEnabled switches the strip on or off, sections() supplies the
 * labels from the adapter's SectionIndexer, dispatchDraw paints it over the rows, and the two
 * touch methods claim gestures that start inside it. indexTouched carries the decision made on
 * ACTION_DOWN through the rest of the gesture.
 */
package com.RaldaDex.PassoTime.Chat.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar on its right edge, shown while fast scroll is enabled. The bar lists
 * the sections of the adapter's SectionIndexer; touching a letter scrolls to its section.
 */
public class IndexableListView extends ListView {

	private boolean indexEnabled; // no initializer: the super constructor may already set it
	/**
	 * Set on ACTION_DOWN and cleared on UP or CANCEL, so a drag that leaves the strip keeps
	 * scrolling by section.
	 */
	private boolean indexTouched;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does not call super, so the platform fast scroller stays off and this strip takes its place.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		indexEnabled = enabled;
		invalidate();
	}

	private SectionIndexer indexer() {
		ListAdapter adapter = getAdapter();
		// A list with header or footer views wraps the real adapter, so the indexer is looked for
		// inside the wrapper.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private Object[] sections() {
		SectionIndexer indexer = indexer();
		return indexEnabled && indexer != null ? indexer.getSections() : null;
	}

	private float barWidth() {
		// The strip is 24 dp wide, for example 48 px at density 2.
		return 24 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The strip is drawn after the rows so it lies on top of them.
		super.dispatchDraw(canvas);
		Object[] sections = sections();
		if (sections == null || sections.length == 0) {
			return;
		}
		float width = barWidth(), left = getWidth() - width;
		// With height 1200 and 26 sections each label gets a band of about 46 px.
		float step = (float) getHeight() / sections.length;
		paint.setColor(0x22000000);
		canvas.drawRect(left, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text fits the smaller of band height and strip width, for example min(46.15, 48) * 0.7 ≈
		// 32 px.
		paint.setTextSize(Math.min(step, width) * 0.7f);
		// ascent is negative and descent positive, so subtracting their mean from the band centre
		// centres the glyphs vertically.
		float middle = (paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), left + width / 2,
					step * i + step / 2 - middle, paint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the touch here keeps list rows under the strip from reacting to it.
		if (sections() != null && ev.getX() >= getWidth() - barWidth()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = sections();
		if (sections != null && sections.length > 0) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				indexTouched = ev.getX() >= getWidth() - barWidth();
			}
			if (indexTouched) {
				// y 600 of height 1200 with 26 sections gives 13.
				int section = (int) (ev.getY() / getHeight() * sections.length);
				// Clamped because a drag can go above the view or to its bottom edge, where the
				// raw index would be negative or equal to the section count.
				section = Math.max(0, Math.min(sections.length - 1, section));
				setSelection(indexer().getPositionForSection(section));
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					indexTouched = false;
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
