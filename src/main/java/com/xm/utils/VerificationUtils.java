/*
 * Checks the form of a WEP key; null gives false.
 */
package com.xm.utils;

public class VerificationUtils {
	/**
	 * True when s is a hexadecimal WEP key of 10 or 26 digits.
	 */
	public static boolean isNumerOrLetter2(String s) {
		return s != null && s.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}");
	}
}
