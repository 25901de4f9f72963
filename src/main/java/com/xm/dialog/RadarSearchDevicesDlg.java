/*
 * Shows an add-device dialog that takes the Wi-Fi password for one scanned network, hands the
 * network details to NetSdk to configure a device, and waits on a radar view for a device to
 * answer. The caller sets the button backgrounds, the scan result and the NetConfig, then calls
 * onShow. Typing enables the search button, and its click builds the credential and network
 * strings and calls StartConfigAPDev on a pooled thread. NetSdk reports found devices through the
 * general listener, where the first parsed DevInfo is stored and the Handler turns on the radar's
 * device marker. Tapping that marker or dismissing the dialog stops the configuration, and the tap
 * also passes the stored device to the select listener.
 */
package com.xm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.DevInfo;
import com.xm.NetSdk;
import com.xm.net.NetConfig;
import com.xm.utils.DataUtils;
import com.xm.utils.MyJsonParse;
import com.xm.utils.OutputDebug;
import com.xm.utils.VerificationUtils;
import com.xm.utils.WifiUtils;
import com.xm.view.SearchDevicesView;
import com.xm.view.SearchDevicesView.OnDevClickListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click listener for both the search button and the outer layout, but onClick only
 * acts on the button.
 */
public class RadarSearchDevicesDlg implements OnClickListener {
	
	private static final String MYLOG = "RadarSearchDevicesDlg";

    private Context mContext;
    private NetSdk mNetSdk;
    /**
     * Holds at most one device, because onData returns once the list is non-empty and only adds
     * when it is empty.
     */
    private List<DevInfo> mDevList;
	private float mDensity;
    /**
     * Stays null until setWifiResult is called. While it is null, a search click starts nothing
     * and the open-network shortcut in onShow is skipped.
     */
    private ScanResult mScanResult;
    /**
     * Supplies the gateway, ip, submask, dns and mac sent with the configuration. While it is
     * null, the background task returns without starting anything.
     */
    private NetConfig mNetConfig;
    
	private ViewHolder mViewHolder;
	private AlertDialog mDlg;
	private onMyCancelListener mCancelLs;
	private onMySelectDevListener mSelectDevLs;

	//search button backgrounds: index 0 disabled, index 1 enabled
	private int[] mSearchBtnSrcs;
	
	//encryption type from WifiUtils.getEncrypType: 0 = open, 3 = WEP
	private int mPwdType;
	/**
	 * A cached pool that runs each configuration start off the UI thread, one task per search
	 * click.
	 */
	private ExecutorService mThreads;
	
	/**
	 * Builds the views first, then fetches NetSdk and registers the listener. The Handler field is
	 * already set by then, because field initializers run before the constructor body.
	 * blueradar_resids go to SearchDevicesView, and density scales the dp sizes.
	 */
	public RadarSearchDevicesDlg(Context cxt, int[] blueradar_resids, float density) {
		mContext = cxt;
		mDensity = density;
		initLayout(blueradar_resids);
        initData();
	}
	
	private void initLayout(int[] res) {
		mViewHolder = new ViewHolder();
		
		// The cancel button has an empty handler, so it only closes the dialog, and closing still
		// runs the dismiss listener set below.
		mDlg = new AlertDialog.Builder(mContext)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
		    }
		})
        .create();
		
		mViewHolder.layout = new LinearLayout(mContext);
		mViewHolder.layout.setOrientation(LinearLayout.VERTICAL);
		
		//wifi的SSID
		mViewHolder.frame_layout = new FrameLayout(mContext);
		mViewHolder.frame_layout2 = new FrameLayout(mContext);
		mViewHolder.wifi_logo_iv = new ImageView(mContext);
		mViewHolder.wifi_logo_iv.setPadding(8, 8, 8, 8);
		mViewHolder.wifiinfo_tv = new TextView(mContext);
		mViewHolder.wifiinfo_tv.setGravity(Gravity.CENTER);
		
		//wifi密码输入框
		mViewHolder.password_logo_iv = new ImageView(mContext);
		mViewHolder.password_logo_iv.setPadding(8, 8, 8, 8);
		mViewHolder.password_et = new EditText(mContext);
		mViewHolder.password_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		mViewHolder.password_et.setGravity(Gravity.CENTER);
		// Enables the search button only for a password length the encryption type accepts. For
		// WEP (type 3), the lengths 5, 10, 13 and 26 are accepted, which are the ASCII and hex WEP
		// key lengths, so 6 characters disables the button. Any other type accepts any non-empty
		// text. The watcher reads mSearchBtnSrcs, so the button backgrounds must be set before
		// typing.
		mViewHolder.password_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				if (mPwdType == 3 && length > 0) {
					switch (length) {
						case 5:
						case 10:
							mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
							mViewHolder.search_btn.setEnabled(true);
							break;
							
						case 13:
						case 26:
							mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
							mViewHolder.search_btn.setEnabled(true);
							break;
							
						default:
							mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[0]);
							mViewHolder.search_btn.setEnabled(false);
							break;
					}
					
				} else {
					if (length > 0) {
						mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
						mViewHolder.search_btn.setEnabled(true);
						
					} else {
						mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[0]);
						mViewHolder.search_btn.setEnabled(false);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mViewHolder.password_et2 = new EditText(mContext);
		mViewHolder.password_et2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		mViewHolder.password_et2.setPadding(50, 0, 0, 0);
		mViewHolder.password_et2.setGravity(Gravity.CENTER);
		mViewHolder.password_et2.setVisibility(View.GONE);
		
		//显示密码
	    mViewHolder.show_pwd_cb = new CheckBox(mContext);
	    mViewHolder.show_pwd_cb.setText("显示密码");
	    // Switches between plain and masked display. The selection is moved to the end each time,
	    // so the cursor stays after the last character.
	    mViewHolder.show_pwd_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					String pwd = mViewHolder.password_et.getText().toString();
					mViewHolder.password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					if (pwd != null) {
						mViewHolder.password_et.setSelection(pwd.length());
					}
					
				} else {	
					String pwd = mViewHolder.password_et.getText().toString();
		        	mViewHolder.password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		        	if (pwd != null) {
						mViewHolder.password_et.setSelection(pwd.length());
					}
				}
			}
	    });
		
		mViewHolder.search_btn = new Button(mContext);
	    mViewHolder.search_btn.setTextColor(Color.WHITE);
		mViewHolder.search_btn.setOnClickListener(this);
		// Starts disabled, and only the text watcher or the open-network check in onShow enables
		// it.
		mViewHolder.search_btn.setEnabled(false);
		mViewHolder.layout.setOnClickListener(this);

		mViewHolder.searchdevs = new SearchDevicesView(mContext, res);
		mViewHolder.searchdevs.setBackgroundColor(Color.WHITE);
		// Stays hidden until a search starts in onClick.
		mViewHolder.searchdevs.setVisibility(View.GONE);
		// Handles a tap on the shown device: stops the configuration, resets the radar, and hands
		// the stored device to the select listener, which must already be set. When the list is
		// empty, nothing is passed on.
		mViewHolder.searchdevs.setOnDevClickListener(new OnDevClickListener(){

			@Override
			public void onClick(float x, float y) {
				mNetSdk.StopConfigAPDev();
				mViewHolder.searchdevs.setSearching(false);
				mViewHolder.searchdevs.setShowDev(false);
				
				if(mDevList != null && mDevList.size() > 0){
					mSelectDevLs.onSelectDev(mDevList.get(0));
				}

			}
		});
		
		// Sizes are in dp times density. With density 2, a 40 dp row is 80 px tall and each side
		// margin is 20 px. lp1 adds a top margin for the first row, lp2 a bottom margin for the
		// button, and lp4 gives the radar 200 dp.
		LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(40 * mDensity));
		lp1.leftMargin = (int)(10 * mDensity);
		lp1.rightMargin = (int)(10 * mDensity);
		lp1.topMargin = (int)(10 * mDensity);
		LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(40 * mDensity));
		lp2.leftMargin = (int)(10 * mDensity);
		lp2.rightMargin = (int)(10 * mDensity);
		lp2.bottomMargin = (int)(10 * mDensity);
		LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(40 * mDensity));
		lp3.leftMargin = (int)(10 * mDensity);
		lp3.rightMargin = (int)(10 * mDensity);
		LayoutParams lp4 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(200 * mDensity));
		// The lp5 margins are raw pixels, not scaled, and they pin the icons to the left on top of
		// the full-width text views.
		LayoutParams lp5 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp5.leftMargin = 5;
		lp5.topMargin = 5;
		lp5.bottomMargin = 5;
		lp5.gravity = Gravity.LEFT;
		
		// Rows from top to bottom: SSID text with the Wi-Fi icon, password field with the key
		// icon, show-password box, search button, radar.
		mViewHolder.layout.addView(mViewHolder.frame_layout, lp1);
		mViewHolder.frame_layout.addView(mViewHolder.wifiinfo_tv);
		mViewHolder.frame_layout.addView(mViewHolder.wifi_logo_iv, lp5);
		mViewHolder.layout.addView(mViewHolder.frame_layout2, lp3);
		mViewHolder.frame_layout2.addView(mViewHolder.password_et);
		mViewHolder.frame_layout2.addView(mViewHolder.password_logo_iv, lp5);
		mViewHolder.layout.addView(mViewHolder.show_pwd_cb);
		mViewHolder.layout.addView(mViewHolder.search_btn, lp2);
		mViewHolder.layout.addView(mViewHolder.searchdevs, lp4);

		mDlg.setView(mViewHolder.layout);
		mDlg.setTitle("添加设备");
		
		// Runs however the dialog closes, so the configuration and the radar sweep stop on cancel,
		// back, or onDismiss().
		mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mNetSdk.StopConfigAPDev();
				mViewHolder.searchdevs.setSearching(false);
				mViewHolder.searchdevs.setShowDev(false);
			}
		});
		// An open network (type 0) needs no password, so the password row and checkbox are hidden
		// and the button is enabled at once. This needs setWifiResult and
		// setButtonBackgroundResource to be called before onShow.
		mDlg.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				if (mScanResult != null && mPwdType == 0) {
					mViewHolder.password_et.setVisibility(View.GONE);
					mViewHolder.search_btn.setEnabled(true);
					mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
					mViewHolder.show_pwd_cb.setVisibility(View.GONE);
					mViewHolder.password_logo_iv.setVisibility(View.GONE);
				}	
			}
		});
	}
	
    private void initData() {
    	mNetSdk = NetSdk.getInstance();
    	mDevList = new ArrayList<>();
    	mThreads = Executors.newCachedThreadPool();

    	// Runs on whatever thread NetSdk calls it from, so the view change goes through mHandler.
    	// Once a device is stored, every later callback returns early, before the buffer is even
    	// read.
    	mNetSdk.setOnGeneralListener(new NetSdk.OnGeneralListener() {
			
			@Override
			public void onData(int nType, final int nParam1, final int nParam2, final byte[] pBuffer, final int nBufLen) {
				if(mDevList.size() > 0){
					return;
				}

				// Decodes the buffer with the platform default charset. Only T_GN_AP_SEARCH
				// payloads are parsed as JSON.
				String jsonstr = new String(pBuffer);
				
				if(nType == NetSdk.T_GN_AP_SEARCH){//搜索到设备数量以及设备信息回调
					MyJsonParse jsonParse = new MyJsonParse(jsonstr);
					try {
						DevInfo devInfo = jsonParse.getDevInfo();

						if(devInfo != null){
							if(mDevList.size() == 0){
								mDevList.add(devInfo);
								// The radar shows the device once it is stored. The Handler moves
								// setShowDev onto the thread that built this dialog.
								mHandler.sendEmptyMessage(0);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
    }
    
	private Handler mHandler = new Handler() {
		// Any message shows the device marker, and the message content is ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			mViewHolder.searchdevs.setShowDev(true);
		}
	};
	
	public void onShow() {
		mDlg.show();
	}
	
	public void onDismiss() {
		mDlg.dismiss();
	}
    
	public void setText(int resid) {
		mViewHolder.wifiinfo_tv.setText(resid);
	}
	
	public void setText(CharSequence text) {
		mViewHolder.wifiinfo_tv.setText(text);
	}

	public void setTextViewBackgroundResource(int resid) {
		mViewHolder.wifiinfo_tv.setBackgroundResource(resid);
	}
	
	public void setEditTextBackgroundResource(int resid) {
		mViewHolder.password_et.setBackgroundResource(resid);
	}
	
	public void setEditText2BackgroundResource(int resid) {
		mViewHolder.password_et2.setBackgroundResource(resid);
	}
	
	/**
	 * resids[0] is the disabled background and resids[1] the enabled one. Call this before onShow
	 * or typing, since both read the array.
	 */
	public void setButtonBackgroundResource(int[] resids) {
		mSearchBtnSrcs = resids;
		mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[0]);
	}
	
	public void setButtonText(CharSequence text) {
		mViewHolder.search_btn.setText(text);
	}
	
	public void setButtonText(int resid) {
		mViewHolder.search_btn.setText(resid);
	}
	
	public void setWifiImageResource(int resId) {
		mViewHolder.wifi_logo_iv.setImageResource(resId);
	}
	
	public void setPasswordImageResource(int resId) {
		mViewHolder.password_logo_iv.setImageResource(resId);
	}
	
	/**
	 * Derives the type once, from the capabilities string. The text watcher, onShow and onClick
	 * use it, and the background task derives it again for the T: condition and for the
	 * StartConfigAPDev argument.
	 */
	public void setWifiResult(ScanResult result) {
		mScanResult = result;
		mPwdType = WifiUtils.getEncrypType(mScanResult.capabilities);
	}
	
	public void setWifiNetConfig(NetConfig netConfig) {
		mNetConfig = netConfig;
	}
	
	public void setOnMyCancelListener(onMyCancelListener cancells) {
		this.mCancelLs = cancells;
	}
	
	public void setOnMySelectDevListener(onMySelectDevListener selectdevls) {
		this.mSelectDevLs = selectdevls;
	}
	
	/**
	 * Only groups references to the views built in initLayout.
	 */
	static class ViewHolder {
		LinearLayout layout;
		FrameLayout frame_layout;
		FrameLayout frame_layout2;
		TextView wifiinfo_tv;
		ImageView wifi_logo_iv;
		ImageView password_logo_iv;//wifi密码前面的钥匙图标
		EditText password_et;
		EditText password_et2;
		CheckBox show_pwd_cb;
		Button search_btn;
		SearchDevicesView searchdevs;
		
		PopupWindow selectPw;
	}
	
	public interface onMyCancelListener {
		public void onCancel(int result);
	}
	
	public interface onMySelectDevListener {
		public void onSelectDev(DevInfo devInfo);
	}
    
	@Override
	public void onClick(View v) {
		// Clicks on the outer layout also arrive here and are ignored.
		if (v == mViewHolder.search_btn) {
			
			// Hides the keyboard before the radar replaces the button.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			int length = mViewHolder.password_et.length();
			// Checks a 10- or 26-character WEP key with VerificationUtils.isNumerOrLetter2 first.
			// If the check fails, a toast asks for the password again and nothing starts.
			if (mPwdType == 3 && (length == 10 || length == 26)) {
				String pwd = mViewHolder.password_et.getText().toString();
				if (!VerificationUtils.isNumerOrLetter2(pwd)) {
					Toast.makeText(mContext, "密码错误，请重输!", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// The configuration runs on the pool, but the radar is shown right away below, even if
			// the task then returns early for a missing scan result or NetConfig.
			mThreads.execute(new Runnable(){
	
				@Override
				public void run() {
					if (mScanResult == null || mNetConfig == null) {
						return;
					}
					
					int length = mViewHolder.password_et.length();
					String pwd = mViewHolder.password_et.getText().toString();
					// Passes the same 10- or 26-character WEP key through DataUtils.asciiToString
					// before it is sent.
					if (mPwdType == 3 && (length == 10 || length == 26)) {
						pwd = DataUtils.asciiToString(pwd);
					}
			    	
					// ScanResult SSIDs may be wrapped in double quotes, which are stripped here,
					// so "Home" becomes Home.
					String ssid = mScanResult.SSID;
					StringBuilder sb = new StringBuilder();
					sb.append("S:");
					if (ssid.startsWith("\"")) {
						sb.append(ssid.substring(1, ssid.length()-1));
					} else {
						sb.append(ssid);
					}
					// Adds the password and type only for encrypted networks. For example, WEP
					// network Home with key abcde gives S:HomeP:abcdeT:3, while an open network
					// gives just S:Home.
					int type = WifiUtils.getEncrypType(mScanResult.capabilities);
					if (type != 0) {
						sb.append("P:");
						sb.append(pwd);
						sb.append("T:");
						sb.append(mPwdType);
					}
							
					// Builds the network settings as space-separated key:value pairs in the order
					// gateway, ip, submask, dns1, dns2, mac, with no trailing space after the mac
					// value.
					StringBuilder data = new StringBuilder();
					data.append("gateway:");
					data.append(mNetConfig.gateway);
					data.append(" ");
					
					data.append("ip:");
					data.append(mNetConfig.ip);
					data.append(" ");
					
					data.append("submask:");
					data.append(mNetConfig.submask);
					data.append(" ");
					
					data.append("dns1:");
					data.append(mNetConfig.dns1);
					data.append(" ");
					
					data.append("dns2:");
					data.append(mNetConfig.dns2);
					data.append(" ");
					
					data.append("mac:");
					data.append(mNetConfig.mac);
					
					OutputDebug.OutputDebugLogD(MYLOG,"data:" + data.toString());
					
					try {
						// Encodes the credential string as UTF-8 and the settings string with the
						// default charset. The gateway and the freshly derived encryption type go
						// as separate arguments.
						mNetSdk.StartConfigAPDev(sb.toString().getBytes("UTF-8"), data.toString().getBytes(), 
								mNetConfig.gateway, WifiUtils.getEncrypType(mScanResult.capabilities), -1);
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
			
			// Starts the radar sweep and puts it in place of the button. The dismiss listener or a
			// device tap stops the sweep later.
			mViewHolder.searchdevs.setSearching(true);
			mViewHolder.searchdevs.setVisibility(View.VISIBLE);
			mViewHolder.search_btn.setVisibility(View.GONE);
		}		
	}
}
