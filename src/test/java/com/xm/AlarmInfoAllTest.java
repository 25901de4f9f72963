/*
 * Checks the shared alarm list kept by AlarmInfoAll and the text form of an alarm's time.
 */
package com.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.HashMap;

public class AlarmInfoAllTest {
	private static HashMap<Integer, AlarmInfo> alarm(int channel) {
		AlarmInfo info = new AlarmInfo();
		info.iChannel = channel;
		HashMap<Integer, AlarmInfo> map = new HashMap<>();
		map.put(channel, info);
		return map;
	}

	@Test
	public void keepsAlarmsOldestFirstAndClearsTheOldest() {
		AlarmInfoAll all = AlarmInfoAll.getInstance();
		// The instance is shared, so the test first empties it; 0 empties the list, as the end of
		// the test shows.
		all.onClearData(0);
		for (int channel = 0; channel < 4; channel++) {
			all.setAlarmInfoList(alarm(channel));
		}
		// A null map is not added, so the count stays at 4.
		all.setAlarmInfoList(null);
		assertEquals(4, all.getAlarmInfoList().size());
		assertEquals(0, all.getAlarmInfoList().get(0).get(0).iChannel);

		// 3 drops the three oldest of the four, leaving channel 3.
		all.onClearData(3);
		assertEquals(1, all.getAlarmInfoList().size());
		assertSame(all.getAlarmInfoList(), AlarmInfoAll.getInstance().getAlarmInfoList());
		assertEquals(3, all.getAlarmInfoList().get(0).get(3).iChannel);

		all.onClearData(0);
		assertEquals(0, all.getAlarmInfoList().size());
	}

	@Test
	public void formatsTheAlarmTimeWithoutTheWeekday() {
		AlarmInfo info = new AlarmInfo();
		// The values are year, month, day, weekday, hour, minute and second; the weekday is
		// dropped and one-digit fields get a leading zero.
		info.time = new int[] { 2026, 12, 5, 6, 8, 9, 7, 0 };
		assertEquals("2026-12-05 08:09:07", info.getTime());
	}
}
