package stub;

import com.xm.H264DecoderIF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library jnih264 behind com.xm.H264DecoderIF, which can't be had: a
 * Robolectric shadow.
 */
@Implements(H264DecoderIF.class)
public class ShadowH264DecoderIF {
	/** Loads no library. */
	@Implementation
	protected static void __staticInitializer__() {
	}
}
