/*
 * Moves through a small state machine. onInitRecord stores the frame rate and marks the recorder
 * ready. onStartRecord creates the next free file and opens an H.264 converter on it. onStopRecord
 * closes that converter.
 */
package com.xm.record;

import com.xm.NetSdk;
import com.xm.video.MyVideoView;

import java.io.File;
import java.io.IOException;

/**
 * Records a window's stream into recordN.h264 files under one folder through the SDK's H.264
 * converter: every frame that the SDK hands out while a recording is open goes into its file.
 */
public class MyRecord {
	//record state: 1 new, 2 ready, 3 recording, 5 stopped; 1 and 5 need onInitRecord
	private int mRecordState = 1;
	private String mPath;
	private int mRate;
	private long mHandle;
	private NetSdk mNetSdk;

	public MyRecord(String path) {
		mPath = path;
		mNetSdk = NetSdk.getInstance();
	}

	public int getRecordState() {
		return mRecordState;
	}

	public void onInitRecord(int position, int rate, int width, int height) {
		mRate = rate;
		mRecordState = 2;
	}

	/**
	 * The new file, or null when the recorder is not ready or the file can't be made.
	 */
	public File onStartRecord(int position) {
		// Only a ready recorder starts, so a second start while recording returns null.
		if (mRecordState != 2) {
			return null;
		}
		MyVideoView.makeRootDirectory(mPath);
		File dir = new File(mPath);
		File[] files = dir.listFiles();
		// listFiles gives null when mPath is still not a readable folder.
		if (files == null) {
			return null;
		}
		// Numbering starts at the entry count plus one and skips names in use, as captures do.
		int i = files.length;
		File file;
		do {
			// With three entries in the folder, the first name tried is record4.h264.
			i++;
			file = new File(dir, "record" + i + ".h264");
		} while (file.exists());
		try {
			if (!file.createNewFile()) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		mHandle = mNetSdk.H264CONVERTInit(0, file.getAbsolutePath(), 0, mRate, 0, false);
		// When the converter fails the state stays 2, so a start can be tried again.
		if (mHandle <= 0) {
			return null;
		}
		mRecordState = 3;
		return file;
	}

	public void onStopRecord(int position) {
		if (mRecordState != 3) {
			return;
		}
		mNetSdk.H264CONVERTClose((int) mHandle);
		mRecordState = 5;
	}
}
