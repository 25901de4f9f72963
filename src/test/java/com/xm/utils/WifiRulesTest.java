package com.xm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xm.DevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiRulesTest {
	@Test
	public void encryptionTypeFromCapabilities() {
		assertEquals(0, WifiUtils.getEncrypType("[ESS]"));
		assertEquals(3, WifiUtils.getEncrypType("[WEP][ESS]"));
		int wpa = WifiUtils.getEncrypType("[WPA-PSK-TKIP][ESS]");
		int wpa2 = WifiUtils.getEncrypType("[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]");
		assertNotEquals(0, wpa);
		assertNotEquals(3, wpa);
		assertNotEquals(0, wpa2);
		assertNotEquals(3, wpa2);
		assertNotEquals(wpa, wpa2);
		assertEquals(wpa2, WifiUtils.getEncrypType("[RSN-PSK-CCMP][ESS]"));
	}

	@Test
	public void wepKeysOfTenOrTwentySixCharactersMustBeHex() {
		assertTrue(VerificationUtils.isNumerOrLetter2("0123456789"));
		assertTrue(VerificationUtils.isNumerOrLetter2("abcdefABCDEF0123456789abcd"));
		assertFalse(VerificationUtils.isNumerOrLetter2("012345678g"));
		assertFalse(VerificationUtils.isNumerOrLetter2("abcdefABCDEF0123456789abcz"));
		assertEquals("12345", DataUtils.asciiToString("3132333435"));
		assertEquals("a:Z", DataUtils.asciiToString("613a5A"));
	}

	@Test
	public void cameraReportBecomesADevInfo() throws Exception {
		DevInfo dev = new MyJsonParse("{\"SerialNumber\":\"abc123\",\"Mac\":\"02:00:00:00:00:01\",\"Ip\":\"127.0.0.9\","
				+ "\"Submask\":\"255.0.0.0\",\"TCPPort\":34567}").getDevInfo();
		assertEquals("abc123", dev.SerialNumber);
		assertEquals("02:00:00:00:00:01", dev.Mac);
		assertEquals("127.0.0.9", dev.Ip);
		assertEquals(34567, dev.TCPPort);
		assertNull(new MyJsonParse("{\"Ip\":\"127.0.0.9\"}").getDevInfo());
	}
}
