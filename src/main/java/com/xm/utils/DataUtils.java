/*
 * Decodes a string of two-digit hex codes into characters; an odd last digit is ignored, and a
 * non-hex pair throws NumberFormatException.
 */
package com.xm.utils;

public class DataUtils {
	/**
	 * Turns a key written as hexadecimal character codes into its characters: "3132333435"
	 * gives "12345".
	 */
	public static String asciiToString(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}
}
