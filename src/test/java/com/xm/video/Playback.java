package com.xm.video;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.Arrays;

/** The sample stream. */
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
}
