/*
 * Drives ExampleActivity end to end on Robolectric. It fakes the Wi-Fi state through shadows and
 * starts the activity with the bundled sample file. It then advances the main looper while real
 * time passes, so decoding can run. Finally it captures a snapshot and clicks both buttons,
 * printing the frame count, the picture size and the dialog titles. It asserts nothing; the output
 * is for reading.
 */
package com.xm.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Starts ExampleActivity on Robolectric, the host here, on a phone whose Wi-Fi is 127.0.0.5/24
 * and sees one network; lets the sample stream play for three seconds, opens each dialog once
 * and prints what was shown. Run: mvn -q test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
	@Test
	public void run() throws Exception {
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		DhcpInfo dhcp = new DhcpInfo();
		// The address, gateway and mask from the class comment, in DhcpInfo's int form.
		dhcp.ipAddress = 0x0500007f;
		dhcp.gateway = 0x0100007f;
		dhcp.netmask = 0x00ffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ScanResult network = new ScanResult();
		network.SSID = "\"home\"";
		network.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(List.of(network));

		File sample = new File(getClass().getResource("/sample.h264").toURI());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
				.putExtra(ExampleActivity.EXTRA_VIDEO, sample.getPath());
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
		ExampleActivity activity = controller.get();
		// 150 rounds of 20 ms give about three seconds: idleFor moves the looper's clock so
		// delayed messages run, and sleep gives the library's own threads real time.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		System.out.println("frames decoded: " + activity.framesDecoded);
		File snapshot = activity.player.OnCapture(activity, activity.getCacheDir() + "/snapshots");
		// The snapshot is read only when OnCapture hands back a file.
		if (snapshot != null) {
			byte[] jpeg = Files.readAllBytes(snapshot.toPath());
			BitmapFactory.Options size = new BitmapFactory.Options();
			// Only the size is decoded, and no bitmap is allocated.
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
			System.out.println("picture: " + size.outWidth + "x" + size.outHeight + ", snapshot " + snapshot);
		}
		for (android.widget.Button button : new android.widget.Button[] { activity.passwordButton, activity.wifiButton }) {
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Each button's dialog is taken to be an AlertDialog; the cast fails otherwise.
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
			dialog.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// destroy runs onDestroy, which stops the player.
		controller.pause().stop().destroy();
	}
}
