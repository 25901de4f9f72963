/*
 * Builds the whole screen in code inside one vertical LinearLayout. The window grid takes the
 * leftover height, while the video surface, the pan-tilt arrows and the detection area get fixed
 * heights scaled by screen density. A MyVideoView decodes the file named by EXTRA_VIDEO into a
 * MyGLRenderer, which a MyGLSurfaceView draws, and each position report bumps framesDecoded. The
 * two buttons and the grid's add icon open ModifyPwdDlg or RadarSearchDevicesDlg. The last tapped
 * window is kept for the password dialog, and onDestroy stops the player.
 */
package com.xm.example;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xm.NetSdk;
import com.xm.dialog.ModifyPwdDlg;
import com.xm.dialog.RadarSearchDevicesDlg;
import com.xm.net.NetConfig;
import com.xm.video.MyGLRenderer;
import com.xm.video.MyGLSurfaceView;
import com.xm.video.MyVideoView;
import com.xm.view.MyDirection;
import com.xm.view.MyWindowViews;
import com.xm.view.RuleArea;

import java.io.File;
import java.util.List;

/**
 * An example phone app screen: the window grid, a video window playing the H.264 file named by
 * the intent, the pan-tilt arrows, the detection area, and buttons for the password and Wi-Fi
 * setup dialogs.
 */
public class ExampleActivity extends Activity {
	public static final String EXTRA_VIDEO = "video";

	MyVideoView player;
	Button passwordButton;
	Button wifiButton;
	/**
	 * Counts the calls of the player's position listener; it is volatile so that ExampleLauncher,
	 * which reads it from its own thread, sees the latest count.
	 */
	volatile int framesDecoded;
	/**
	 * Position of the last window tapped in the grid, 0 until the first tap; it is passed as
	 * ModifyPwdDlg's second argument.
	 */
	private int selectedWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pixels per dp: with density 2.0 the 120 dp video strip is 240 pixels high.
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		MyWindowViews windows = new MyWindowViews(this, null);
		windows.initWnds(android.R.color.black, new int[] { android.R.drawable.ic_input_add });
		windows.setOneCallBack((position, e) -> selectedWindow = position);
		windows.setMyAddListener(position -> showWifiSetup());
		// Height 0 with weight 1 makes the grid take whatever height the fixed-size views leave.
		root.addView(windows, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		MyGLRenderer renderer = new MyGLRenderer();
		MyGLSurfaceView video = new MyGLSurfaceView(this, null);
		// setRenderer comes after the MyGLSurfaceView constructor has asked for GLES 2.0, which
		// the renderer's shaders need.
		video.setRenderer(renderer);
		root.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (120 * density)));
		player = new MyVideoView(this, 0, renderer);
		player.setOnPlayBackPosListener(pos -> framesDecoded++);

		MyDirection direction = new MyDirection(this);
		direction.onInit(new int[] { android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float,
				android.R.drawable.ic_media_rew, android.R.drawable.ic_media_ff, android.R.drawable.star_big_on,
				android.R.drawable.star_big_off, android.R.drawable.ic_media_play, android.R.drawable.ic_media_pause });
		root.addView(direction, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (80 * density)));

		RuleArea area = new RuleArea(this, null);
		area.setPointImageResource(android.graphics.BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_online));
		root.addView(area, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (80 * density)));

		passwordButton = new Button(this);
		passwordButton.setText("修改密码");
		passwordButton.setOnClickListener(v -> showPasswordChange(density));
		root.addView(passwordButton);
		wifiButton = new Button(this);
		wifiButton.setText("添加设备");
		wifiButton.setOnClickListener(v -> showWifiSetup());
		root.addView(wifiButton);
		setContentView(root);

		String videoFile = getIntent().getStringExtra(EXTRA_VIDEO);
		// Without the extra the player is still created but is never given a file.
		if (videoFile != null) {
			player.initData(new File(videoFile));
		}
	}

	private void showPasswordChange(float density) {
		ModifyPwdDlg dlg = new ModifyPwdDlg(this, selectedWindow, "admin".getBytes(), new int[0], density);
		// Both buttons only close the dialog; the entered password is not used here.
		dlg.setPositiveButton((view, pwd) -> dlg.onDismiss());
		dlg.setNegativeButton((view, pwd) -> dlg.onDismiss());
		dlg.onShow();
	}

	private void showWifiSetup() {
		WifiManager wifi = getSystemService(WifiManager.class);
		List<ScanResult> networks = wifi.getScanResults();
		// With no scan results nothing is shown at all, whether the button or the add icon was
		// tapped.
		if (networks.isEmpty()) {
			return;
		}
		NetConfig config = new NetConfig();
		NetSdk.getInstance().GetLocalWifiNetConfig(config, wifi.getDhcpInfo());
		RadarSearchDevicesDlg dlg = new RadarSearchDevicesDlg(this, new int[] { android.R.drawable.presence_invisible,
				android.R.drawable.ic_menu_rotate, android.R.drawable.presence_online }, getResources().getDisplayMetrics().density);
		dlg.setButtonBackgroundResource(new int[] { android.R.color.darker_gray, android.R.color.holo_blue_dark });
		dlg.setButtonText("搜索");
		// Only the first scanned network is offered for setup.
		dlg.setText(networks.get(0).SSID);
		dlg.setWifiResult(networks.get(0));
		dlg.setWifiNetConfig(config);
		dlg.setOnMySelectDevListener(dev -> Toast.makeText(this, dev.Ip, Toast.LENGTH_LONG).show());
		dlg.onShow();
	}

	@Override
	protected void onDestroy() {
		// The player is stopped before the activity's own teardown runs.
		player.onStop();
		super.onDestroy();
	}
}
