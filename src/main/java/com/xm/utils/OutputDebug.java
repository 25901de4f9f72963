/*
 * Forwards a tag and a message unchanged to Android's debug log.
 */
package com.xm.utils;

import android.util.Log;

public class OutputDebug {
	public static void OutputDebugLogD(String tag, String msg) {
		Log.d(tag, msg);
	}
}
