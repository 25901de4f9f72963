package com.xm.video;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.codecs.h264.io.model.VUIParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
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

	/** The sample with a sequence header that gives `rate` frames a second. */
	static byte[] sampleAtRate(int rate) throws Exception {
		byte[] bytes = sampleBytes();
		// The sequence header's payload runs from byte 5 to the picture header's start code at 11.
		int sps = 5;
		int pps = 11;
		SeqParameterSet header = H264Utils.readSPS(ByteBuffer.wrap(bytes, sps, pps - sps));
		header.vuiParams = new VUIParameters();
		header.vuiParams.timingInfoPresentFlag = true;
		header.vuiParams.numUnitsInTick = 1;
		header.vuiParams.timeScale = 2 * rate;
		ByteBuffer written = H264Utils.writeSPS(header, 64);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(bytes, 0, sps);
		stream.write(written.array(), written.arrayOffset() + written.position(), written.remaining());
		stream.write(bytes, pps, bytes.length - pps);
		return stream.toByteArray();
	}
}
