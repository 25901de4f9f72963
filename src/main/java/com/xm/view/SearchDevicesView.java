/*
 * Draws a radar in the largest centred square: the background always, the rotating sweep while
 * searching, and the device icon when it is shown. setSearching starts or stops a self-reposting
 * step that turns the sweep. Touches are claimed, and an up event on the shown icon goes to the
 * listener.
 */
package com.xm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A radar: a sweep turns over the background while searching, and a found device shows as an
 * icon a quarter of the radar's side up and right of its centre, where a tap reports it.
 * res: 0 the background, 1 the sweep, 2 the device icon.
 */
public class SearchDevicesView extends View {
	private static final int SWEEP_STEP_DEGREES = 6;
	private static final int SWEEP_PERIOD_MS = 40;

	private Drawable mBackground;
	private Drawable mSweep;
	private Drawable mDev;
	private boolean mbSearching = false;
	private boolean mbShowDev = false;
	private float mAngle = 0;
	private OnDevClickListener mDevClickLs;

	private final Runnable mSweepStep = new Runnable() {
		@Override
		public void run() {
			// Six degrees every 40 ms makes a full turn in 60 steps, or 2.4 seconds; the angle is
			// kept when searching stops.
			mAngle = (mAngle + SWEEP_STEP_DEGREES) % 360;
			invalidate();
			if (mbSearching) {
				postDelayed(this, SWEEP_PERIOD_MS);
			}
		}
	};

	public SearchDevicesView(Context context, int[] res) {
		super(context);
		mBackground = context.getDrawable(res[0]);
		mSweep = context.getDrawable(res[1]);
		mDev = context.getDrawable(res[2]);
	}

	public interface OnDevClickListener {
		public void onClick(float x, float y);
	}

	public void setOnDevClickListener(OnDevClickListener ls) {
		mDevClickLs = ls;
	}

	public void setSearching(boolean bSearching) {
		mbSearching = bSearching;
		// Removing any pending step first keeps repeated true calls from running two loops at
		// double speed.
		removeCallbacks(mSweepStep);
		if (bSearching) {
			post(mSweepStep);
		}
		invalidate();
	}

	public void setShowDev(boolean bShowDev) {
		mbShowDev = bShowDev;
		invalidate();
	}

	private Rect getRadarBounds() {
		// A 300 x 200 view gives side 200 and the square 50,0 to 250,200.
		int side = Math.min(getWidth(), getHeight());
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	private Rect getDevBounds() {
		Rect radar = getRadarBounds();
		// For that square the icon centre is 200,50, so a 40-pixel icon spans 180,30 to 220,70.
		int x = radar.centerX() + radar.width() / 4;
		int y = radar.centerY() - radar.height() / 4;
		int w = mDev.getIntrinsicWidth() / 2;
		int h = mDev.getIntrinsicHeight() / 2;
		return new Rect(x - w, y - h, x + w, y + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect radar = getRadarBounds();
		mBackground.setBounds(radar);
		mBackground.draw(canvas);
		if (mbSearching) {
			canvas.save();
			canvas.rotate(mAngle, radar.exactCenterX(), radar.exactCenterY());
			mSweep.setBounds(radar);
			mSweep.draw(canvas);
			canvas.restore();
		}
		if (mbShowDev) {
			mDev.setBounds(getDevBounds());
			mDev.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mbShowDev && mDevClickLs != null
				&& getDevBounds().contains((int) event.getX(), (int) event.getY())) {
			mDevClickLs.onClick(event.getX(), event.getY());
		}
		// Returning true keeps the whole gesture here, so the up event arrives.
		return true;
	}
}
