/*
 * Maps a scan's capabilities string to an encryption code; WPA2 is tested before WPA because every
 * WPA2 string also contains WPA.
 */
package com.xm.utils;

public class WifiUtils {
	/**
	 * The encryption type of a scanned network from its capabilities string: 0 open, 1 WPA,
	 * 2 WPA2 (RSN), 3 WEP.
	 */
	public static int getEncrypType(String capabilities) {
		if (capabilities == null) {
			return 0;
		}
		if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
			return 2;
		}
		if (capabilities.contains("WPA")) {
			return 1;
		}
		if (capabilities.contains("WEP")) {
			return 3;
		}
		return 0;
	}
}
