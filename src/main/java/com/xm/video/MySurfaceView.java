/*
 * Routes touches through a GestureDetector and splits the results. A confirmed single tap goes to
 * the add listener when it lands on the shown add icon, and to the one-tap callback otherwise. A
 * double tap goes to the two-tap callback. Every callback gets the window's position.
 */
package com.xm.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * One video window of the grid: it reports taps, double taps and taps on its add icon, which is
 * drawn in its centre.
 */
public class MySurfaceView extends SurfaceView {
	private int mPosition;
	private boolean mbShowAdd = false;
	private Drawable mAddDrawable;
	private MyOneCallBack mOneCallBack;
	private MyTwoCallBack mTwoCallBack;
	private MyAddListener mAddListener;
	private GestureDetector mGestureDetector;

	public MySurfaceView(Context context, int position) {
		super(context);
		mPosition = position;
		// SurfaceView skips onDraw by default, and the add icon is drawn there.
		setWillNotDraw(false);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the rest of the gesture coming to the detector.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// This fires only after the double-tap timeout, so a double tap never also counts
				// as a single tap; a tap on the icon goes nowhere else, even without an add
				// listener.
				if (isOnAdd(e)) {
					if (mAddListener != null) {
						mAddListener.onAdd(mPosition);
					}
				} else if (mOneCallBack != null) {
					mOneCallBack.onClick(mPosition, e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mTwoCallBack != null) {
					mTwoCallBack.setOnDoubleTap(mPosition, e);
				}
				return true;
			}
		});
	}

	public interface MyOneCallBack {
		public void onClick(int position, MotionEvent e);
	}

	public interface MyTwoCallBack {
		public void setOnDoubleTap(int position, MotionEvent e);
	}

	public interface MyAddListener {
		public void onAdd(int position);
	}

	public final void setOneCallBack(MyOneCallBack oneCallBack) {
		mOneCallBack = oneCallBack;
	}

	public final void setMyTwoCallBack(MyTwoCallBack twoCallBack) {
		mTwoCallBack = twoCallBack;
	}

	public final void setMyAddListener(MyAddListener addListener) {
		mAddListener = addListener;
	}

	/**
	 * addsrc[0] is the add icon.
	 */
	public void initAdd(int[] addsrc) {
		// Only the first entry is used; an empty array throws.
		mAddDrawable = getContext().getDrawable(addsrc[0]);
		invalidate();
	}

	public void setShowAdd(boolean bShow) {
		mbShowAdd = bShow;
		invalidate();
	}

	private Drawable getAddDrawable() {
		if (!mbShowAdd || mAddDrawable == null) {
			return null;
		}
		Drawable d = mAddDrawable;
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		// Bounds are set on every call so the icon follows size changes: a 48-pixel icon in a 200
		// x 100 view spans 76,26 to 124,74.
		d.setBounds((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		return d;
	}

	private boolean isOnAdd(MotionEvent e) {
		Drawable d = getAddDrawable();
		return d != null && d.getBounds().contains((int) e.getX(), (int) e.getY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable d = getAddDrawable();
		if (d != null) {
			d.draw(canvas);
		}
	}
}
