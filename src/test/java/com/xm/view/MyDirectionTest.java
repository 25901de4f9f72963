package com.xm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MyDirectionTest {
	private static final int SIDE = 200;
	private final Bitmap[] shown = new Bitmap[1];

	/** A surface that hands out a new empty picture at every lockCanvas. */
	private final SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
				if (method.getName().equals("lockCanvas")) {
					shown[0] = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.ARGB_8888);
					return new Canvas(shown[0]);
				}
				return null;
			});

	private static int opaquePixels(Bitmap bitmap, int left, int top, int right, int bottom) {
		int count = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if ((bitmap.getPixel(x, y) >>> 24) != 0) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void drawsTheChosenArrowAtItsEdgeAndNoneForMinusOne() {
		MyDirection direction = new MyDirection(RuntimeEnvironment.getApplication()) {
			@Override
			public SurfaceHolder getHolder() {
				return surface;
			}
		};
		direction.onInit(new int[] { android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float,
				android.R.drawable.ic_media_rew, android.R.drawable.ic_media_ff, android.R.drawable.star_big_on,
				android.R.drawable.star_big_off, android.R.drawable.ic_media_play, android.R.drawable.ic_media_pause });
		direction.layout(0, 0, SIDE, SIDE);
		direction.surfaceCreated(surface);

		direction.setDirection(0);
		int top = opaquePixels(shown[0], 60, 15, 140, 80);
		assertTrue(top > 0);
		assertEquals(top, opaquePixels(shown[0], 0, 0, SIDE, SIDE));

		direction.setDirection(7);
		int bottomRight = opaquePixels(shown[0], SIDE - 80, SIDE - 80, SIDE, SIDE);
		assertTrue(bottomRight > 0);
		assertEquals(bottomRight, opaquePixels(shown[0], 0, 0, SIDE, SIDE));

		direction.setDirection(-1);
		assertEquals(0, opaquePixels(shown[0], 0, 0, SIDE, SIDE));
	}
}
