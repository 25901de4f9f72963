package com.xm.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.xm.Wait;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.ShadowH264DecoderIF;

@RunWith(RobolectricTestRunner.class)
public class MyVideoViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A renderer that keeps what it is handed. */
	static class Screen extends MyGLRenderer {
		volatile int width;
		volatile int height;
		volatile byte[] y;
		volatile int pictures;

		@Override
		public synchronized void update(int width, int height) {
			super.update(width, height);
			this.width = width;
			this.height = height;
		}

		@Override
		public synchronized void update(byte[] ydata, byte[] udata, byte[] vdata) {
			super.update(ydata, udata, vdata);
			y = ydata.clone();
			pictures++;
		}
	}

	private final Screen screen = new Screen();
	private final List<Integer> states = new CopyOnWriteArrayList<>();
	private static final int WINDOW = 3;

	private final MyVideoView player = new MyVideoView(RuntimeEnvironment.getApplication(), WINDOW, screen);

	@After
	public void stop() {
		player.onStop();
	}

	private int luma(int x, int y) {
		return screen.y[y * screen.width + x] & 0xff;
	}

	@Test
	public void playsTheFileToTheRendererCapturesAndRecords() throws Exception {
		player.setOnPlayStateListener((position, state) -> states.add(state));
		player.initRecord(new File(folder.getRoot(), "records").getPath());
		player.initData(Playback.sample());
		File record = player.onStartRecord();
		assertEquals(3, player.getRecordState());
		Wait.untilNow(() -> screen.pictures > 0);
		Wait.until(() -> screen.pictures >= 10);
		player.onStopRecord();

		assertEquals(80, screen.width);
		assertEquals(48, screen.height);
		assertEquals(235, luma(24, 24), 8);
		assertEquals(81, luma(56, 24), 8);
		assertEquals(16, luma(4, 4), 8);
		assertEquals(List.of(1, 6), states.subList(0, 2));
		assertEquals("record1.h264", record.getName());
		assertArrayEquals(Playback.sampleFrames(), Files.readAllBytes(record.toPath()));
		assertEquals(5, player.getRecordState());

		File capture = player.OnCapture(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "shots").getPath());
		assertEquals("capture1.jpg", capture.getName());
		byte[] jpeg = Files.readAllBytes(capture.toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(80, picture.getWidth());
		assertEquals(48, picture.getHeight());
		assertTrue((picture.getPixel(24, 24) & 0xff) > 200);
	}

	@Test
	public void pauseFastAndSlowChangeTheRateOnce() throws Exception {
		assertFalse(player.onPlayBackFast());
		assertFalse(player.onPlayBackSlow());
		player.setOnPlayStateListener((position, state) -> states.add(state));
		player.initData(Playback.sample());
		Wait.untilNow(() -> screen.pictures > 0);
		states.clear();

		assertTrue(player.onPlayBackFast());
		assertEquals(50, ShadowH264DecoderIF.openedRate(WINDOW));
		assertFalse(player.onPlayBackFast());
		assertTrue(player.onPlayBackSlow());
		assertEquals(12, ShadowH264DecoderIF.openedRate(WINDOW));
		assertFalse(player.onPlayBackSlow());
		player.onPause();
		assertEquals(25, ShadowH264DecoderIF.openedRate(WINDOW));
		player.onPlay();
		assertTrue(player.onPlayBackSlow());
		player.onPlay();
		assertEquals(25, ShadowH264DecoderIF.openedRate(WINDOW));
		assertEquals(List.of(4, 5, 3, 2, 5, 2), states);
	}

	@Test
	public void pausingBeforeTheFirstFrameKeepsARate() throws Exception {
		player.initData();
		player.onPause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(25, ShadowH264DecoderIF.openedRate(WINDOW));
	}

	@Test
	public void aFullQueueHoldsTheReaderUntilPlaybackDrainsIt() throws Exception {
		// Twenty frames fill the first 640 KB read; the last ten come only after the reader waits.
		File file = folder.newFile("long.h264");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Playback.sampleBytes());
			out.write(Playback.sampleBytes());
			out.write(new byte[700 * 1024]);
			out.write(Playback.sampleBytes());
		}
		List<Integer> positions = new CopyOnWriteArrayList<>();
		player.setOnPlayBackPosListener(positions::add);
		player.initData(file);
		Wait.untilNow(() -> screen.pictures > 0);
		Wait.until(() -> positions.contains(29));
		assertEquals(30, screen.pictures, 1);
	}
}
