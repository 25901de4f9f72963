/*
 * Checks that the one NetSdk object passes each public callback method's call to the listener set
 * for it. It also checks that stopping alarm messages silences only the alarm callback.
 */
package com.xm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetSdkTest {
	@Test
	public void oneSdkObjectHandsEachCallbackToItsListener() {
		// getInstance with arguments and getInstance without them return the same object.
		NetSdk sdk = NetSdk.getInstance(34567, "127.0.0.1");
		assertSame(sdk, NetSdk.getInstance());
		List<String> heard = new ArrayList<>();
		sdk.setOnDisConnectListener((flag, loginid, ip, port) -> heard.add("disconnect " + flag + " " + loginid + " " + port));
		sdk.setOnAlarmListener((loginid, ch, event, status, time) -> heard.add("alarm " + loginid + " " + ch + " " + event + " " + status));
		sdk.setOnRPlayBackCompletedListener((h, total, done, user) -> heard.add("download " + h + " " + total + " " + done + " " + user));
		sdk.setOnAudioDataLisener((buf, size) -> heard.add("audio " + size));
		sdk.setOnPushMsgListener((event, status, time, user) -> heard.add("push " + event + " " + status + " " + user));
		sdk.setOnH264DataListener((flag, buf, size) -> heard.add("h264 " + flag + " " + size));
		sdk.setOnGeneralListener((type, p1, p2, buf, len) -> heard.add("general " + type + " " + p1 + " " + p2 + " " + new String(buf, 0, len)));

		// OnDisConnect and OnMessageDataInFromAlarm take one argument more than their listeners
		// receive.
		sdk.OnDisConnect(1, 7L, new byte[] { 127, 0, 0, 1 }, 34567L, 99L);
		sdk.OnMessageDataInFromAlarm(7L, 2, 3, 1, new int[8], 99L);
		sdk.OnDownLoadPosCallBack(5L, 100L, 40L, 9L);
		sdk.OnAudioDataCallBack(1, new byte[4], 4L);
		sdk.onPushMsgCallBack(3, 1, new int[8], 9L);
		sdk.OnH264DataCallBack(1, new byte[6], 6L);
		sdk.onGeneralCallBack(1, 2, 3, "dev".getBytes(), 3);

		// One entry per call, in call order, shows that each callback reached only its own
		// listener.
		assertEquals(List.of("disconnect 1 7 34567", "alarm 7 2 3 1", "download 5 100 40 9", "audio 4", "push 3 1 9",
				"h264 1 6", "general 1 2 3 dev"), heard);
	}

	@Test
	public void stopAlarmMsgDropsAlarmsButNotPushMessages() {
		NetSdk sdk = NetSdk.getInstance();
		// A one-element array lets the lambda record the time; it stays null while alarms are
		// dropped.
		int[][] alarmTime = new int[1][];
		List<Integer> pushes = new ArrayList<>();
		sdk.setOnAlarmListener((loginid, ch, event, status, time) -> alarmTime[0] = time);
		sdk.setOnPushMsgListener((event, status, time, user) -> pushes.add(event));
		try {
			sdk.onStopAlarmMsg(true);
			sdk.OnMessageDataInFromAlarm(7L, 0, 1, 1, new int[8], 0L);
			sdk.onPushMsgCallBack(4, 1, new int[8], 0L);
			assertNull(alarmTime[0]);
			assertEquals(List.of(4), pushes);

			sdk.onStopAlarmMsg(false);
			int[] time = { 2026, 12, 15, 2, 10, 20, 30, 0 };
			// With alarms back on, the time array reaches the listener as passed.
			sdk.OnMessageDataInFromAlarm(7L, 0, 1, 1, time, 0L);
			assertArrayEquals(time, alarmTime[0]);
		} finally {
			// The setting lives in the shared object, so finally turns it off again for whatever
			// runs next.
			sdk.onStopAlarmMsg(false);
		}
	}
}
