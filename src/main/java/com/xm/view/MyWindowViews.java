/*
 * Arranges a pool of MySurfaceView windows in a square TableLayout grid and switches between the
 * grid and a single enlarged window. The attribute constructor builds rows of views wired to this
 * class's click, double-tap and add callbacks; initWnds then sets their background and add-button
 * resources. A double-tap swaps to a one-window layout and back through onChangeWnds, while
 * isFullWnd and mwnds hold the state needed to return. Single clicks and add requests are
 * forwarded to listeners the owner sets.
 */
package com.xm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.xm.NetSdk;
import com.xm.video.MySurfaceView;

/**
 * 窗口控制器
 * 
 */
public class MyWindowViews extends TableLayout {
	/**
	 * Window pool addressed by row * rows + column; only the first mWndMaxNum entries are created.
	 */
	public MySurfaceView[] views = new MySurfaceView[16];
	private TableRow[] trs = new TableRow[4];
	private TableLayout.LayoutParams tl;
	private int mRows = 0;
	private boolean isFullWnd = false;
	private int mwnds = 0;
	/**
	 * Grid capacity; its square root, 2, sets mRows, the number of TableRows and of views per row
	 * built at construction.
	 */
	private int mWndMaxNum = 4;
	private NetSdk mNetSdk = null;
	private int mSocketStyle = 0;
	private MyOneCallBack mOneCallBack = null;
	private MyAddListener myAddListener = null;

	public MyWindowViews(Context context) {
		super(context);
	}

	public MyWindowViews(Context context, AttributeSet attr) {
		super(context, attr);
		// Weight 1 per row against a weight sum of mRows gives each row and each cell an equal
		// share, e.g. half the height each in a 2 by 2 grid.
		tl = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		mRows = (int) Math.sqrt(mWndMaxNum);
		this.setWeightSum(mRows);
		for (int i = 0; i < mRows; i++) {
			trs[i] = new TableRow(getContext());
			trs[i].setPadding(0, 0, 0, 0);
			trs[i].setWeightSum(mRows);
			TableRow.LayoutParams llp = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.MATCH_PARENT, 1);
			llp.setMargins(0, 0, 0, 0);
			for (int j = 0; j < mRows; j++) {
				// Each view gets its index as both constructor position and view id, so callbacks
				// report the same index used in views.
				views[i * mRows + j] = new MySurfaceView(getContext(), i * mRows
						+ j);
				views[i * mRows + j].setId(mRows * i + j);
				views[i * mRows + j].setLayoutParams(llp);
				views[i * mRows + j].setFocusable(true);
				views[i * mRows + j].setFocusableInTouchMode(true);
				views[i * mRows + j].setMyTwoCallBack(onTwomycb);
				views[i * mRows + j].setShowAdd(true);
				views[i * mRows + j].setOneCallBack(oneCallBack);
				views[i * mRows + j].setMyAddListener(myAdd);
				trs[i].addView(views[i * mRows + j]);
			}
			trs[i].setLayoutParams(tl);
			addView(trs[i]);
		}
		mNetSdk = NetSdk.getInstance();
		mNetSdk.setOnDevStatus(myOnDevStatusLS);
	}

	/**
	 * 初始化配置
	 * 
	 * @param src
	 * @param addsrc
	 */
	public void initWnds(int src, int[] addsrc) {
		for (int i = 0; i < mRows; i++) {
			for (int j = 0; j < mRows; j++) {
				views[i * mRows + j].setBackgroundResource(src);
				views[i * mRows + j].initAdd(addsrc);
				views[i * mRows + j].setShowAdd(true);
			}
		}
	}

	/**
	 * 窗口数量改变 重新布局
	 * 
	 * @param num
	 * @param wndno
	 */
	public void onChangeWnds(int num, int wndno) {
		if (num <= 0) {
			return;
		}
		// Every view is detached from its row first, since a view can have only one parent and the
		// new layout re-adds a subset.
		for (int i = 0; i < mRows; i++) {
			trs[i].removeAllViews();
		}
		removeAllViews();
		// num is expected to be 1 or a square no greater than mWndMaxNum: 4 gives rows 2 and views
		// 0-3, while 1 (or 2 or 3, which truncate to 1) shows views[wndno] alone in the first row.
		int rows = (int) Math.sqrt(num);
		if (rows != 1) {
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < rows; j++) {
					trs[i].addView(views[i * rows + j]);
				}
				trs[i].setWeightSum(rows);
				addView(trs[i]);
			}
		} else {
			trs[0].addView(views[wndno]);
			trs[0].setWeightSum(1);
			addView(trs[0]);
		}
		this.setWeightSum(rows);
	}

	/**
	 * 单击回调函数
	 * 
	 * 
	 */
	public static interface MyOneCallBack {
		/**
		 * 点击
		 * 
		 * @param position
		 * @param e
		 */
		public void onClick(int position, MotionEvent e);
	}

	public final void setOneCallBack(MyOneCallBack oneCallBack) {
		this.mOneCallBack = oneCallBack;
	}

	/**
	 * add added回调
	 * 
	 * 
	 */
	public static interface MyAddListener {
		public void onAdd(int position);
	}

	public final void setMyAddListener(MyAddListener addLs) {
		this.myAddListener = addLs;
	}

	public MySurfaceView.MyOneCallBack oneCallBack = new MySurfaceView.MyOneCallBack() {

		@Override
		public void onClick(int position, MotionEvent e) {
			// Single clicks are dropped while one window fills the layout.
			if (!isFullWnd && mOneCallBack != null) {
				mOneCallBack.onClick(position, e);
			}
		}
	};

	/**
	 * 窗口双击最大化 窗口由多个变单个 或 窗口由单个变为多个
	 */
	public MySurfaceView.MyTwoCallBack onTwomycb = new MySurfaceView.MyTwoCallBack() {

		@Override
		public void setOnDoubleTap(int position, MotionEvent event) {

			if (!isFullWnd) {
				// getChildCount counts rows, so 2 rows are saved as 4 windows for rebuilding the
				// grid.
				mwnds = (int) Math.pow(getChildCount(), 2);
				onChangeWnds(1, position);
				isFullWnd = true;
			} else {
				onChangeWnds(mwnds, 0);
				// Focus returns to the window that was enlarged once the grid is back.
				views[position].requestFocus();
				isFullWnd = false;
			}

		}

	};
	private NetSdk.OnDevStatusListener myOnDevStatusLS = new NetSdk.OnDevStatusListener() {

		@Override
		public void onDevStatus(int status) {
		}
	};
	/**
	 * 窗口添加回调,转发给外部监听
	 */
	private MySurfaceView.MyAddListener myAdd = new MySurfaceView.MyAddListener() {
		@Override
		public void onAdd(int position) {
			if (myAddListener != null) {
				myAddListener.onAdd(position);
			}
		}
	};

	protected Handler MyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};
}
