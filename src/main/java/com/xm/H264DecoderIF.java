/*
 * Static bridge to a native H.264 decoder loaded from jnih264. Decoders are opened, fed NAL data
 * into caller buffers and closed, each keyed by an int sequence.
 */
package com.xm;

public class H264DecoderIF
{
	static {
		System.loadLibrary("jnih264");
	}
    public static native int OpenDecoder(int sequence, int width, int height, int rate);
    public static native int DecodeNalYUV420P(int sequence, byte[] data, int length, byte[] bmp, int[] width, int[] height);
    public static native int DecodeNalRGB556(int sequence, byte[] data, int length, byte[] bmp, int[] width, int[] height);
    public static native int DecodeNalYUV420PSperated(int sequence, byte[] data, int length, byte[] y, byte[] u, byte[] v, int[] width, int[] height);
    public static native int CloseDecoder(int sequence);
}
