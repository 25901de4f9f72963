package com.xm.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.xm.DevInfo;
import com.xm.NetSdk;
import com.xm.Wait;
import com.xm.net.NetConfig;
import com.xm.view.SearchDevicesView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.ShadowNetSdk;

@RunWith(RobolectricTestRunner.class)
public class RadarSearchDevicesDlgTest {
	private static final String SEARCH = "Search";

	private Activity activity;
	private RadarSearchDevicesDlg dlg;
	private final List<DevInfo> selected = new ArrayList<>();
	private View root;
	private EditText password;
	private Button search;
	private SearchDevicesView radar;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dlg = new RadarSearchDevicesDlg(activity, new int[] { android.R.drawable.presence_invisible,
				android.R.drawable.ic_menu_rotate, android.R.drawable.presence_online }, 1f);
		dlg.setButtonBackgroundResource(new int[] { android.R.color.darker_gray, android.R.color.holo_blue_dark });
		dlg.setButtonText(SEARCH);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0500007f; // 127.0.0.5, low byte first
		dhcp.gateway = 0x0100007f;
		dhcp.netmask = 0x00ffffff;
		dhcp.dns1 = 0x0100007f;
		dhcp.dns2 = 0x0200007f;
		NetConfig config = new NetConfig();
		NetSdk.getInstance().GetLocalWifiNetConfig(config, dhcp);
		config.mac = "02:00:00:00:00:05";
		dlg.setWifiNetConfig(config);
		dlg.setOnMySelectDevListener(selected::add);
	}

	private void show(String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = "\"home\"";
		result.capabilities = capabilities;
		dlg.setWifiResult(result);
		dlg.onShow();
		shadowOf(Looper.getMainLooper()).idle();
		root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		password = Views.all(root, EditText.class).get(0);
		search = Views.button(root, SEARCH);
		radar = Views.all(root, SearchDevicesView.class).get(0);
	}

	private void tapDevice() {
		int side = Math.min(radar.getWidth(), radar.getHeight());
		float x = radar.getWidth() / 2f + side / 4f;
		float y = radar.getHeight() / 2f - side / 4f;
		long now = SystemClock.uptimeMillis();
		radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		radar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void anOpenNetworkNeedsNoPassword() {
		show("[ESS]");
		assertFalse(password.isShown());
		assertTrue(search.isEnabled());
	}

	@Test
	public void wepKeysNeedTheirLengthsAndTenOrTwentySixMustBeHex() throws Exception {
		show("[WEP][ESS]");
		password.setText("1234567");
		assertFalse(search.isEnabled());
		password.setText("12345");
		assertTrue(search.isEnabled());
		password.setText("123456789z");
		assertTrue(search.isEnabled());
		search.performClick();
		assertEquals("密码错误，请重输!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertNull(ShadowNetSdk.lastConfig()[0]);
		assertFalse(radar.isShown());
	}

	@Test
	public void searchConfiguresTheCameraAndATapOnItsReportSelectsIt() throws Exception {
		show("[WEP][ESS]");
		password.setText("3132333435");
		search.performClick();
		assertTrue(radar.isShown());
		assertFalse(search.isShown());
		Wait.until(() -> ShadowNetSdk.lastConfig()[0] != null);
		assertArrayEquals(new String[] { "S:homeP:12345T:3",
				"gateway:127.0.0.1 ip:127.0.0.5 submask:255.255.255.0 dns1:127.0.0.1 dns2:127.0.0.2 mac:02:00:00:00:00:05" },
				ShadowNetSdk.lastConfig());
		tapDevice();
		assertTrue(selected.isEmpty());

		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		tapDevice();
		assertEquals(1, selected.size());
		DevInfo camera = selected.get(0);
		assertTrue(camera.Ip.startsWith("127.0.0."));
		assertNotEquals("127.0.0.5", camera.Ip);
		assertNotEquals("127.0.0.1", camera.Ip);
		assertEquals(16, camera.SerialNumber.length());
		assertEquals(34567, camera.TCPPort);
	}

	@Test
	public void dismissingStopsTheSetup() throws Exception {
		show("[WPA2-PSK-CCMP][ESS]");
		password.setText("secret");
		search.performClick();
		Wait.until(() -> ShadowNetSdk.lastConfig()[0] != null);
		assertEquals("S:homeP:secretT:2", ShadowNetSdk.lastConfig()[0]);
		dlg.onDismiss();
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> reports = new ArrayList<>();
		NetSdk.getInstance().setOnGeneralListener((type, p1, p2, buf, len) -> reports.add(type));
		Thread.sleep(600);
		assertTrue(reports.isEmpty());
	}
}
