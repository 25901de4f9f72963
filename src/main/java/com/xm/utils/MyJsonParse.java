/*
 * Pulls the serial number, MAC, IP and TCP port out of a device's JSON report into a DevInfo and
 * ignores every other field.
 */
package com.xm.utils;

import android.util.JsonReader;

import com.xm.DevInfo;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the report that a camera sends once it has joined the Wi-Fi network, a JSON object such as
 * {"SerialNumber":"...","Mac":"...","Ip":"...","Submask":"...","TCPPort":34567}.
 */
public class MyJsonParse {
	private String mJson;

	public MyJsonParse(String json) {
		mJson = json;
	}

	/**
	 * The reported device, or null when the report names no serial number.
	 */
	public DevInfo getDevInfo() throws IOException {
		DevInfo devInfo = new DevInfo();
		JsonReader reader = new JsonReader(new StringReader(mJson));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				// Unknown names, Submask among them, are skipped together with their values; a
				// repeated name keeps its last value.
				String name = reader.nextName();
				if ("SerialNumber".equals(name)) {
					devInfo.SerialNumber = reader.nextString();
				} else if ("Mac".equals(name)) {
					devInfo.Mac = reader.nextString();
				} else if ("Ip".equals(name)) {
					devInfo.Ip = reader.nextString();
				} else if ("TCPPort".equals(name)) {
					// TCPPort must be a number or a numeric string; anything else throws.
					devInfo.TCPPort = reader.nextInt();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} finally {
			// Closing in finally also covers malformed input, whose IOException reaches the
			// caller.
			reader.close();
		}
		return devInfo.SerialNumber == null ? null : devInfo;
	}
}
