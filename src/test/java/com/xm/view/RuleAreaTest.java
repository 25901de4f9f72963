package com.xm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleAreaTest {
	private static void drag(View view, float... points) {
		long time = SystemClock.uptimeMillis();
		int last = points.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private static boolean isRed(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
	}

	@Test
	public void dragsDrawJoinedRedSegmentsWithThePointOnTheAnchor() {
		RuleArea area = new RuleArea(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		area.setPointImageResource(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		area.layout(0, 0, 200, 200);
		drag(area, 20, 20, 50, 30, 100, 20);
		drag(area, 150, 150, 100, 80, 100, 120);

		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		area.draw(new Canvas(picture));
		assertTrue(isRed(picture.getPixel(60, 20)));
		assertTrue(isRed(picture.getPixel(100, 70)));
		assertTrue(!isRed(picture.getPixel(60, 70)));
		assertTrue(!isRed(picture.getPixel(150, 150)));

		View point = area.getChildAt(0);
		assertEquals(95, point.getLeft());
		assertEquals(15, point.getTop());
		assertEquals(105, point.getRight());
	}
}
