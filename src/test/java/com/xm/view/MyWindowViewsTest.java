package com.xm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWindowViewsTest {
	private static void touch(View view, long downTime, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view, long time, float x, float y) {
		touch(view, time, time, MotionEvent.ACTION_DOWN, x, y);
		touch(view, time, time + 20, MotionEvent.ACTION_UP, x, y);
	}

	private static void singleTap(View view, float x, float y) {
		tap(view, SystemClock.uptimeMillis(), x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void doubleTap(View view) {
		long now = SystemClock.uptimeMillis();
		tap(view, now, 5, 5);
		tap(view, now + 120, 5, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void tapsReachTheCallbacksAndDoubleTapsMaximiseAndRestore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyWindowViews grid = new MyWindowViews(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(grid);
		grid.initWnds(android.R.color.black, new int[] { android.R.drawable.ic_input_add });
		shadowOf(Looper.getMainLooper()).idle();
		List<String> heard = new ArrayList<>();
		grid.setOneCallBack((position, e) -> heard.add("click " + position));
		grid.setMyAddListener(position -> heard.add("add " + position));

		assertEquals(2, grid.getChildCount());
		assertEquals(2, ((TableRow) grid.getChildAt(1)).getChildCount());
		assertSame(grid.views[2], ((TableRow) grid.getChildAt(1)).getChildAt(0));
		singleTap(grid.views[1], 5, 5);
		View window = grid.views[2];
		singleTap(window, window.getWidth() / 2f, window.getHeight() / 2f);
		assertEquals(List.of("click 1", "add 2"), heard);

		doubleTap(grid.views[3]);
		assertEquals(1, grid.getChildCount());
		TableRow row = (TableRow) grid.getChildAt(0);
		assertEquals(1, row.getChildCount());
		assertSame(grid.views[3], row.getChildAt(0));
		singleTap(grid.views[3], 5, 5);
		assertEquals(2, heard.size());

		doubleTap(grid.views[3]);
		assertEquals(2, grid.getChildCount());
		assertSame(grid.views[3], ((TableRow) grid.getChildAt(1)).getChildAt(1));
		singleTap(grid.views[3], 5, 5);
		assertEquals("click 3", heard.get(2));
	}
}
