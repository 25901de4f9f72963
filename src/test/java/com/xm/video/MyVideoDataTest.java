package com.xm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.xm.NetSdk;
import com.xm.Wait;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.ShadowNetSdk;

@RunWith(RobolectricTestRunner.class)
public class MyVideoDataTest {
	private static final int WINDOW = 1;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final MyVideoData player = new MyVideoData(RuntimeEnvironment.getApplication(), WINDOW);

	@After
	public void stop() {
		player.onStop();
	}

	/** The window's stream, fed as the network side would. */
	private static void feedSample() throws Exception {
		feed(Playback.sampleBytes());
	}

	private static void feed(byte[] sample) {
		NetSdk.getInstance().InitLocalH264(WINDOW);
		NetSdk.getInstance().OnStreamparser(sample, sample.length, WINDOW);
	}

	private static boolean isWhite(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
	}

	private void waitForPicture() throws InterruptedException {
		Wait.untilNow(() -> player.getFrameBitmap() != null && isWhite(player.getFrameBitmap().getPixel(24, 24)));
	}

	@Test
	public void decodesTheStreamToABitmapOnEveryCallAndCapturesIt() throws Exception {
		feedSample();
		player.initData();
		waitForPicture();

		Bitmap first = player.getFrameBitmap();
		Bitmap second = player.getFrameBitmap();
		assertSame(first, second);
		assertEquals(80, second.getWidth());
		assertEquals(48, second.getHeight());
		int red = second.getPixel(56, 24);
		assertTrue(Color.red(red) > 200 && Color.green(red) < 60 && Color.blue(red) < 60);
		assertTrue(Color.red(second.getPixel(4, 4)) < 40);

		File capture = player.OnCapture(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "shots").getPath());
		assertEquals("capture1.jpg", capture.getName());
		File kept = player.OnCapture(RuntimeEnvironment.getApplication(), capture.getParent());
		assertTrue(capture.delete());
		assertEquals("capture3.jpg", player.OnCapture(RuntimeEnvironment.getApplication(), capture.getParent()).getName());
		capture = kept;
		byte[] jpeg = Files.readAllBytes(capture.toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(80, picture.getWidth());
		assertTrue(isWhite(picture.getPixel(24, 24)));
	}

	@Test
	public void pauseFastAndSlowChangeTheDecoderRateOnce() throws Exception {
		assertFalse(player.onPlayBackFast());
		feedSample();
		player.initData();
		waitForPicture();

		assertTrue(player.onPlayBackFast());
		assertEquals(50, ShadowNetSdk.decoderRate(WINDOW));
		assertFalse(player.onPlayBackFast());
		assertTrue(player.onPlayBackSlow());
		assertEquals(12, ShadowNetSdk.decoderRate(WINDOW));
		assertFalse(player.onPlayBackSlow());
		player.onPause();
		assertEquals(25, ShadowNetSdk.decoderRate(WINDOW));
		assertEquals(3, player.mplaystatus);
		player.onPlay();
		assertEquals(2, player.mplaystatus);
		assertTrue(player.onPlayBackFast());
		player.onPlay();
		assertEquals(2, player.mplaystatus);
		assertEquals(25, ShadowNetSdk.decoderRate(WINDOW));
	}

	@Test
	public void slowPlayOfAStreamAtOneFrameASecondKeepsARate() throws Exception {
		feed(Playback.sampleAtRate(1));
		player.initData();
		waitForPicture();
		assertEquals(1, ShadowNetSdk.decoderRate(WINDOW));

		assertTrue(player.onPlayBackSlow());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(1, ShadowNetSdk.decoderRate(WINDOW));
	}
}
