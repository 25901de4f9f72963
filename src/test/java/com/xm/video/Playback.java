package com.xm.video;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The sample stream and a wait that lets the main looper run while the players' threads work. */
final class Playback {
	/** 80x48, ten frames: black, a white 16x16 block at (16,16) and a red one at (48,16). */
	static File sample() throws URISyntaxException {
		return new File(Playback.class.getResource("/sample.h264").toURI());
	}

	static byte[] sampleBytes() throws Exception {
		return Files.readAllBytes(sample().toPath());
	}

	/** The sample without its closing end-of-stream unit (00 00 00 01 0b): its ten frames. */
	static byte[] sampleFrames() throws Exception {
		byte[] bytes = sampleBytes();
		return Arrays.copyOf(bytes, bytes.length - 5);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
