/*
 * Clips the ImageView's normal drawing to a circle that is rebuilt on every draw from the current
 * width and height.
 */
package com.RaldaDex.PassoTime.Chat.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture clipped to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused across draws so onDraw allocates no Path; its contents are replaced each time.
	 */
	private final Path circle = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reset first so the circle from an earlier, differently sized draw does not stay in the
		// path.
		circle.reset();
		// For a 200 x 100 view the circle is centred at (100, 50) with radius 50, so the corners
		// and the side strips are cut away.
		circle.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore bracket the clip so it reaches only the image's drawing and not later
		// drawing on the same canvas.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
