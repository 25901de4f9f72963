/*
 * Builds a password-change dialog entirely in code: a vertical layout holding a hidden red error
 * line, three password fields and a row with cancel and OK buttons, placed inside an AlertDialog.
 * The constructor copies the stored old password, builds the views, then fetches the NetSdk
 * instance; callers set listeners and call onShow. On OK the two new entries must match before
 * NetSdk.setDevPwd is called; a failure shows a message and leaves the dialog open, and success
 * hands the new password to the positive listener. Neither button dismisses the dialog, so a
 * listener or caller must call onDismiss.
 */
package com.xm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.NetSdk;

public class ModifyPwdDlg {
	private static final String MYLOG = "ModifyPwdDlg";
	
	private Context mContext;
	
	private OnMyClickListener mOnNegativeLs;
	private OnMyClickListener mOnPositiveLs;
	
	private float mDensity;
	private long mLoginid;
	private AlertDialog mDlg;
	private ViewHolder mViewHolder;
	
	static class ViewHolder{
		LinearLayout layout;
		Button ok_btn;
		Button cancel_btn;
		TextView alarm_tv;
		EditText old_pwd_et; //旧密码输入框
		EditText new_pwd_et1; //新密码输入框1
		EditText new_pwd_et2; //新密码输入框2
		LinearLayout layout2;
	}
	
	/**
	 * Copy of the password given at construction, sent to setDevPwd next to the password typed in
	 * the old-password field.
	 */
	private byte[] mOldPwd;
	
	/**
	 * @param old_pwd 旧密码
	 */
	public ModifyPwdDlg(Context context, long loginid, byte[] old_pwd, int[] res, float density) {
		mContext = context;
		// Cloning means later changes to the caller's array do not change what is sent; a null
		// old_pwd throws NullPointerException here.
		mOldPwd = old_pwd.clone();
		mLoginid = loginid;
		mDensity = density;
		
		initLayout(res);
		// initLayout only installs the OK handler, which reads mNetSdk when clicked, so fetching
		// it after the layout is built is enough.
		initData();
	}
	
	private void initLayout(int[] res) {
		mViewHolder = new ViewHolder();
		mViewHolder.layout = new LinearLayout(mContext);
		mViewHolder.layout.setOrientation(LinearLayout.VERTICAL);
		
		//提示错误信息的TextView
		mViewHolder.alarm_tv = new TextView(mContext);
		mViewHolder.alarm_tv.setTextColor(Color.RED);
		mViewHolder.alarm_tv.setVisibility(View.GONE);
		mViewHolder.alarm_tv.setGravity(Gravity.CENTER);
		
		mViewHolder.old_pwd_et = new EditText(mContext);
		mViewHolder.old_pwd_et.setInputType(EditorInfo.TYPE_CLASS_TEXT
				| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.old_pwd_et.setHint("旧密码");
		
		mViewHolder.new_pwd_et1 = new EditText(mContext);
		mViewHolder.new_pwd_et1.setInputType(EditorInfo.TYPE_CLASS_TEXT
				| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.new_pwd_et1.setHint("新密码");
		
		mViewHolder.new_pwd_et2 = new EditText(mContext);
		mViewHolder.new_pwd_et2.setInputType(EditorInfo.TYPE_CLASS_TEXT
				| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.new_pwd_et2.setHint("确认密码");
		
		mViewHolder.layout2 = new LinearLayout(mContext);
		mViewHolder.layout2.setOrientation(LinearLayout.HORIZONTAL);
		// With a weight sum of 2 and each button weighted 1 (lp2), cancel and OK split the row
		// equally.
		mViewHolder.layout2.setWeightSum(2);
		
		mViewHolder.ok_btn = new Button(mContext);
		// Resource id 0 removes the default button background.
		mViewHolder.ok_btn.setBackgroundResource(0);
		mViewHolder.ok_btn.setText(android.R.string.ok);
		mViewHolder.ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old_pwd = mViewHolder.old_pwd_et.getText().toString();
				String new_pwd_str1 = mViewHolder.new_pwd_et1.getText().toString();
				String new_pwd_str2 = mViewHolder.new_pwd_et2.getText().toString();
				if( old_pwd == null  ) {
					old_pwd = "";
				}
					// Two empty new passwords are equal, so they pass this check and reach
					// setDevPwd.
					if( new_pwd_str1 != null && new_pwd_str2 != null
							&& new_pwd_str1.equals(new_pwd_str2) ) {
						
						//修改密码
						int nret = mNetSdk.setDevPwd(mLoginid, 8L, -1, mOldPwd, old_pwd.getBytes(), new_pwd_str1.getBytes(), 1000);
						// A result of -2 means the typed old password was rejected; any other
						// negative value is a general failure. Returning keeps the dialog open so
						// the user can retry.
						if( nret == -2 ) {
							mViewHolder.alarm_tv.setVisibility(View.VISIBLE);
							mViewHolder.alarm_tv.setText("原始密码不对");
							return;
						}
						if( nret < 0 ) {
							mViewHolder.alarm_tv.setVisibility(View.VISIBLE);
							mViewHolder.alarm_tv.setText("修改密码失败");
							return;
						}
						
						if( mOnPositiveLs != null ) {
							// new_pwd_str2 equals new_pwd_str1 at this point, so either could be
							// passed.
							mOnPositiveLs.onClick(v, new_pwd_str2);
						}
						
					} else {
						mViewHolder.alarm_tv.setVisibility(View.VISIBLE);
						mViewHolder.alarm_tv.setText("新密码不一致");
					}
			}
		});
		
		mViewHolder.cancel_btn = new Button(mContext);
		mViewHolder.cancel_btn.setBackgroundResource(0);
		mViewHolder.cancel_btn.setText(android.R.string.cancel);
		mViewHolder.cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mOnNegativeLs != null ) {
					// The cancel listener always receives null instead of a password.
					mOnNegativeLs.onClick(v, null);
				}
			}
		});
		
		// The three fields share this: full width, 40 dp high, 10 dp side and top margins; at
		// density 2.0 that is 80 px high with 20 px margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (40*mDensity));
		lp.leftMargin = (int) (10 * mDensity);
		lp.rightMargin = (int) (10 * mDensity);
		lp.topMargin = (int) (10 * mDensity);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (40*mDensity));
		lp2.weight = 1;
		
		mViewHolder.layout.addView(mViewHolder.alarm_tv);
		mViewHolder.layout.addView(mViewHolder.old_pwd_et, lp);
		mViewHolder.layout.addView(mViewHolder.new_pwd_et1, lp);
		mViewHolder.layout.addView(mViewHolder.new_pwd_et2, lp);
		mViewHolder.layout.addView(mViewHolder.layout2);
		mViewHolder.layout2.addView(mViewHolder.cancel_btn, lp2);
		mViewHolder.layout2.addView(mViewHolder.ok_btn, lp2);
		
		// The dialog is created bare and given the custom layout, so the only buttons are the two
		// added above.
		mDlg = new AlertDialog.Builder(mContext).create();
		mDlg.setTitle("修改密码");
		mDlg.setView(mViewHolder.layout);
	}
	
	private NetSdk mNetSdk;
	
	private void initData() {
		mNetSdk = NetSdk.getInstance();
	}

	public void onCreate() {}
    /**
     * 显示对话框
     */
    public void onShow() {
    	mDlg.show();
    }
    
    /**
     * 关闭对话框
     */
    public void onDismiss() {
    	mDlg.dismiss();
    }
    
    /**
     * 设置面板否定侦听,取消
     * @param onMyClickLs
     */
    public void setNegativeButton(OnMyClickListener onMyClickLs) {
    	this.mOnNegativeLs = onMyClickLs;
    }
    
    /**
     * 设置面板肯定侦听,确定
     * @param onMyClickLs
     */
    public void setPositiveButton(OnMyClickListener onMyClickLs) {
    	this.mOnPositiveLs = onMyClickLs;
    }
    
    /**
     * Shared by both buttons: pwd is the confirmed new password on OK and null on cancel.
     */
    public interface OnMyClickListener {
    	/**
    	 * 
    	 * @param view 点击的按钮
    	 * @param pwd 新密码
    	 */
    	public void onClick(View view, String pwd);
    }
}
