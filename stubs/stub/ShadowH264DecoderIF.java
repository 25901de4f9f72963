/*
 * Stand-in for the native library jnih264 behind com.xm.H264DecoderIF, which can't be had: a
 * Robolectric shadow whose decoders hand the H.264 work on to jcodec.
 */
package stub;

import com.xm.H264DecoderIF;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(H264DecoderIF.class)
public class ShadowH264DecoderIF {
	/** One open decoder: jcodec's, its picture buffer and the size and rate it was opened with. */
	static final class Decoder {
		final H264Decoder jcodec = new H264Decoder();
		final byte[][] buffer;
		final int rate;

		Decoder(int width, int height, int rate) {
			int size = ((width + 15) & ~15) * ((height + 15) & ~15);
			buffer = new byte[][] { new byte[size], new byte[size], new byte[size] };
			this.rate = rate;
		}

		/** Decodes NAL units given without start codes; the picture, or null when none came out. */
		Picture decode(List<ByteBuffer> nals) {
			try {
				return jcodec.decodeFrameFromNals(nals, buffer);
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	private static final Map<Integer, Decoder> decoders = new ConcurrentHashMap<>();

	/** Loads no library. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Resetter
	public static void reset() {
		decoders.clear();
	}

	/** The frame rate that decoder sequence was last opened with, 0 when it is closed. */
	public static int openedRate(int sequence) {
		Decoder decoder = decoders.get(sequence);
		return decoder == null ? 0 : decoder.rate;
	}

	/** The NAL units of Annex B data, without their start codes. */
	static List<ByteBuffer> splitNals(byte[] data, int length) {
		return H264Utils.splitFrame(ByteBuffer.wrap(Arrays.copyOf(data, length)));
	}

	/** A picture's sample, unsigned: jcodec keeps samples minus 128. */
	static int sample(Picture picture, int plane, int x, int y) {
		return picture.getPlaneData(plane)[y * picture.getPlaneWidth(plane) + x] + 128;
	}

	/** BT.601 studio-swing YUV to 0xRRGGBB. */
	static int rgb(int y, int u, int v) {
		int c = 298 * (y - 16) + 128;
		int d = u - 128;
		int e = v - 128;
		return clamp((c + 409 * e) >> 8) << 16 | clamp((c - 100 * d - 208 * e) >> 8) << 8 | clamp((c + 516 * d) >> 8);
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	@Implementation
	protected static int OpenDecoder(int sequence, int width, int height, int rate) {
		decoders.put(sequence, new Decoder(width, height, rate));
		return 1;
	}

	/** One access unit into the three planes; 0 and the picture's size when a picture came out, else -1. */
	@Implementation
	protected static int DecodeNalYUV420PSperated(int sequence, byte[] data, int length, byte[] y, byte[] u, byte[] v,
			int[] width, int[] height) {
		Decoder decoder = decoders.get(sequence);
		Picture picture = decoder == null ? null : decoder.decode(splitNals(data, length));
		if (picture == null) {
			return -1;
		}
		int w = picture.getCroppedWidth();
		int h = picture.getCroppedHeight();
		byte[][] planes = { y, u, v };
		for (int plane = 0; plane < 3; plane++) {
			int shift = plane == 0 ? 0 : 1;
			int pw = w >> shift;
			for (int row = 0; row < h >> shift; row++) {
				for (int col = 0; col < pw; col++) {
					planes[plane][row * pw + col] = (byte) sample(picture, plane, col, row);
				}
			}
		}
		width[0] = w;
		height[0] = h;
		return 0;
	}

	/** Always succeeds. */
	@Implementation
	protected static int CloseDecoder(int sequence) {
		decoders.remove(sequence);
		return 1;
	}
}
