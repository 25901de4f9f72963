/*
 * Checks how DevInfo lays out its channels from the analog and digital counts, and how clearData
 * drops them.
 */
package com.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DevInfoTest {
	@Test
	public void buildsAnalogAndDigitalChannelsAndDropsThem() {
		DevInfo dev = new DevInfo();
		dev.DevId = 9;
		dev.Ip = "127.0.0.5";
		dev.ChanNum = 2;
		dev.DigChannel = 1;
		dev.inputChnData(3);

		// Two analog channels plus one digital channel make three, numbered from 0 but named from
		// 1.
		assertEquals(3, dev.AllChanNum);
		assertEquals(3, dev.ChnInfoList.size());
		ChnInfo last = dev.ChnInfoList.get(2);
		assertEquals("通道3", last.ChnName);
		assertEquals(2, last.ChannelNo);
		assertEquals(9, last.DeviceNo);
		assertEquals("127.0.0.5", last.Ip);
		assertEquals(3, last.WndNo);

		dev.clearData();
		assertNull(dev.ChnInfoList);
		dev.ChanNum = 1;
		dev.inputChnData(0);
		// DigChannel survives clearData, so one analog channel now gives two.
		assertEquals(2, dev.ChnInfoList.size());
		assertEquals("通道1", dev.ChnInfoList.get(0).ChnName);
	}
}
