/*
 * Pulls encoded frames for one channel from NetSdk on a single-thread scheduled timer and feeds
 * them to an RGBToBMP decoder. It exposes the decoded pixels as an RGB_565 Bitmap for display,
 * JPEG capture and recording. onPlay, onPause, onPlayBackFast, onPlayBackSlow and onStop move
 * mplaystatus. onChangeTimerTask turns that status into a frame rate and restarts the native
 * decoder, and the timer only picks up a new rate when MyHandler handles message 0. Call the
 * constructor or init(Context,int) first to allocate the frame buffer and decoder, then onPlay
 * from status 0 to start the timer.
 */
package com.xm.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.xm.NetSdk;
import com.xm.record.MyRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyVideoData
{

	private float scaleWidth;
	private float scaleHeight;
	
	private static final String MYMSG = "MyVideoData";

	private Context mContext;
	private int mVideoWidth = 0, mVideoHeight = 0;												//视频宽高
	private int mWidth = 0, mHeight = 0;															//View的宽高
	/**
	 * Timer rate in frames per second; the timer period is 1000 / mRate ms, so 25 gives 40 ms.
	 * mNormalRate keeps the rate the stream reports, so fast and slow modes can be derived from
	 * it.
	 */
	private int mRate = 25;
	private int mNormalRate = 25;
	private int mPosition = 0;
	
	
	private MyVTask mVTask;																			//视频task
	private ScheduledExecutorService mVService = null;								//Executors伺服执行视频线程                                          
	
	private RGBToBMP mH264Decoder;

	private ByteBuffer buffer = null;															//视频屏显缓冲
	private Matrix matrix = null;																	//视频屏显矩阵
	private Bitmap VideoBit = null;																		//Bitmap

	private NetSdk mNetSdk = null;
	

	private float mX, mY;
	
	
	//播放状态：0停止 1初始化 2播放 3暂停 4快进 5慢退
	public int mplaystatus = 0;
	
	public MyVideoData(Context context,int position)
	{
		if(context != null)
		{
			mContext = context;
		}
		this.mPosition = position;
		mNetSdk = NetSdk.getInstance();
		init();
	}
	
	public void init(Context context,int position)
	{
		if(context != null)
		{
			mContext = context;
		}
		this.mPosition = position;
		mNetSdk = NetSdk.getInstance();
		init();		
	}

	private byte[] mVdata = null;
	private int[] mVideoinfo = null;

	private void init()
	{
		// Reused on every tick as the destination of getVData, so one frame's encoded data must
		// fit in these bytes.
		mVdata = new byte[204800]; //200K

		mH264Decoder = new RGBToBMP();
	}
	
	public void onDestroy()
	{
		System.out.println("MySurfaceView------------>onDestroy");
		mVdata = null;
 		System.gc();
	}

	/**
	 * Status 1 lets the task start polling. buffer and VideoBit are cleared so the first frame
	 * that reports a size rebuilds them. The first tick runs after 5 ms, then every 1000 / mRate
	 * ms.
	 */
	public void initData()
	{

		mplaystatus = 1;

		matrix = new Matrix();
		buffer = null;
		VideoBit = null;

		mH264Decoder.init();

		mVTask = new MyVTask();
		mVService = Executors.newScheduledThreadPool(1);
		mVService.scheduleAtFixedRate(mVTask, 5, 1000 / mRate, TimeUnit.MILLISECONDS);

	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * created this object. The task posts message 0 from its timer thread and onChangeTimerTask
	 * posts it too, so both hand the timer rebuild to that thread.
	 */
	private Handler MyHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 0:
					// 按当前帧率重建视频task
					try
					{
						if (mVTask != null && mVService != null)
						{
							// shutdown lets a running tick finish but schedules no more. The
							// replacement pool uses the current mRate, so a fast rate of 50 gives
							// a 20 ms period.
							mVService.shutdown();
							mVService = null;
							mVTask = null;
						}
						mVTask = new MyVTask();
						mVService = Executors.newScheduledThreadPool(1);
						mVService.scheduleAtFixedRate(mVTask, 5, 1000 / mRate, TimeUnit.MILLISECONDS);
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					break;
			}
		}
	};
	
	class MyVTask implements Runnable
	{

		@Override
		public void run()
		{
			int ret = 0;
			
			if(mbDecoder)
			{
				return;
			}
			
			if(mNetSdk != null && (mplaystatus == 1 || mplaystatus == 2 ||mplaystatus == 4 ||mplaystatus == 5))
			{
				
				
				
				// As used below, slot 0 is the width, 1 the height, 2 the frame rate and 3 the
				// byte count of the data in mVdata.
				mVideoinfo = new int[5];
				ret = mNetSdk.getVData(mPosition, mVideoinfo, mVdata);
				
				// A change in size or reported rate rebuilds the decoder, except in fast or slow
				// mode. The ret == 2 branch is tried only when that test fails.
				if (ret > 0)
				{
					// 视频尺寸或帧率变化时重新初始化解码器
					if (mVideoinfo != null && (mVideoWidth != mVideoinfo[0] || mVideoHeight != mVideoinfo[1] || mNormalRate != mVideoinfo[2]) && mVideoinfo[0] > 0 && mVideoinfo[1] > 0 && mplaystatus != 4 && mplaystatus != 5)
					{
						synchronized (this)
						{
							mNetSdk.UninitDecoder(mPosition);
							mVideoWidth = mVideoinfo[0];
							mVideoHeight = mVideoinfo[1];
							
							System.out.println("width:" + mVideoinfo[0]);
							System.out.println("height:" + mVideoinfo[1]);
					
							
							mNormalRate = mVideoinfo[2];
							// A reported rate of 0 or less is still stored in mNormalRate, but
							// mRate keeps its previous value.
							if (mVideoinfo[2] > 0)
							{
								mRate = mVideoinfo[2];
							}
							System.out.println("mRate:" + mRate);
							// Two bytes per pixel matches RGB_565, so 640x480 needs 614400 bytes.
							// buffer wraps that same pixel array, so getFrameBitmap sees whatever
							// the decoder writes into it.
							mH264Decoder.createPixel(mVideoHeight * mVideoWidth * 2);
							buffer = ByteBuffer.wrap(mH264Decoder.getPixel());
							VideoBit = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.RGB_565);
							mNetSdk.InitDecoder(mVideoWidth, mVideoHeight, mRate, mPosition);
							// Rebuilds the timer so its period follows the new mRate.
							MyHandler.sendEmptyMessageDelayed(0, 5);
							
							mplaystatus = 2;
						}
					}
					else if (ret == 2 && mRate != 100)
					{
						// Forces 100 fps, a 10 ms period. Because of the mRate != 100 test, this
						// runs once and not on every later tick that returns 2.
						synchronized (this)
						{
							mNetSdk.UninitDecoder(mPosition);
							mVideoWidth = mVideoinfo[0];
							mVideoHeight = mVideoinfo[1];
							mRate = 100;
							System.out.println("mRate:" + mRate);
							mH264Decoder.createPixel(mVideoHeight * mVideoWidth * 2);
							buffer = ByteBuffer.wrap(mH264Decoder.getPixel());
							VideoBit = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.RGB_565);
							mNetSdk.InitDecoder(mVideoWidth, mVideoHeight, mRate, mPosition);
							MyHandler.sendEmptyMessageDelayed(0, 5);
							
							mplaystatus = 2;
						}					
					}
					// Data is fed to the decoder only once the size is known, together with the
					// current status and the byte count from slot 3.
					if(mVideoinfo != null && mVideoinfo[3] > 0
							&& mVideoHeight > 0 && mVideoWidth > 0)
					{
						mH264Decoder.setSockBufUsed(0);
						mH264Decoder.inputData(mPosition, mplaystatus,mVdata, mVideoinfo[3]);
					}
				}

			}
		}
	}

	private boolean mbDecoder = false;
	class AudioThread implements Runnable
	{
		@Override
		public void run()
		{
			
		}
	}

	/**
	 * Returns the same Bitmap object on every call, refreshed from the decoder's pixel array. It
	 * returns null before the first frame has set a size.
	 */
	public Bitmap getFrameBitmap()
	{
		Bitmap bitmap = VideoBit;
		if (bitmap == null)
		{
			return null;
		}
		synchronized (bitmap)
		{
			if (buffer != null)
			{
				// copyPixelsFromBuffer reads from the buffer's position onward, so without the
				// rewind a second copy would read past the end.
				buffer.rewind();
				bitmap.copyPixelsFromBuffer(buffer);
			}
		}
		return bitmap;
	}
	
	/**
	 * path names a directory, and each capture is added to it as a new numbered JPEG at quality
	 * 50. Nothing is written unless the status is 1 or 2 and a bitmap exists.
	 */
	public File OnCapture(Context context, String path)
	{
		File file = null;
		if (VideoBit == null)
		{
			return file;
		}
		else if (mplaystatus != 2 && mplaystatus != 1) // 只有在初始化或播放状态才能抓图
		{
			return file;
		}
		makeRootDirectory(path);
		file = new File(path);
		File[] f = file.listFiles();
		if (f != null)
		{
			// With 3 entries already in the directory, the new file is capture4.jpg, or the next
			// number not in use.
			int fileNum = f.length + 1;
			File file1 = new File(file,"capture" + fileNum + ".jpg");
			while (file1.exists())
			{
				file1 = new File(file,"capture" + ++fileNum + ".jpg");
			}
			try
			{
				file1.createNewFile();
				FileOutputStream fos = new FileOutputStream(file1);
				VideoBit.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
				return file1;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Also reached when listFiles returns null or when writing the file throws.
		return null;
	}
	
	/**
	 * Splits on "/" and calls mkdir on each prefix in turn, so "/sdcard/a/b" creates "/sdcard",
	 * then "/sdcard/a", then "/sdcard/a/b". The result of mkdir is ignored.
	 */
	public static void makeRootDirectory(String filePath)
	{
		File file = null;
		String pathTmp = null;
		if (filePath == null)
			return;
			String[] path = filePath.split("/");
			for (int i = 0; i < path.length; i++)
			{
				if (pathTmp == null)
					pathTmp = path[i];
				else
					pathTmp = pathTmp + "/" + path[i];
				file = new File(pathTmp);
				if (!file.exists())
					file.mkdir();
			}

	}
	
	/**
	 * Status 0 starts the timer. Pause only returns to status 2, so the old rate stays. Fast or
	 * slow restores the normal rate through onChangeTimerTask.
	 */
	public void onPlay()
	{
		if (mplaystatus == 0)//初始化
		{
			initData();
		}
		else if (mplaystatus == 3)//暂停
		{
			mplaystatus = 2;
		}
		else if (mplaystatus == 4 || mplaystatus == 5)//逻辑快进慢退
		{
			
			mplaystatus = 2;
			synchronized (this)
			{
				mplaystatus = 2;
				onChangeTimerTask(mplaystatus);
			}
			
			
		}
	}
	
	/**
	 * Clearing the width and height makes the first frame after a restart rebuild the decoder and
	 * bitmap. UninitDecoder is retried every 2 ms until it returns nonzero, while holding the
	 * NetSdk lock.
	 */
	public void onStop()
	{
		System.out.println("onStop---------------->start");
		mplaystatus = 0;
		mVideoWidth = 0;
		mVideoHeight = 0;
		synchronized (mNetSdk)
		{
			while (mNetSdk.UninitDecoder(mPosition) == 0)
			{
				try
				{
					Thread.sleep(2);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				System.out.println("onStop---------------->zhongj");
			}
			if (mVService != null && mVTask != null)
			{
				mVService.shutdown();
				mVTask = null;
			}
		}
	}
	
	/**
	 * The task only fetches data in statuses 1, 2, 4 and 5, so status 3 stops decoding while the
	 * timer keeps ticking.
	 */
	public void onPause()
	{
		mplaystatus = 3;
		onChangeTimerTask(mplaystatus);
	}

	//逻辑快进
	public boolean onPlayBackFast()
	{
		// Returns false when playback is stopped or already fast; otherwise it switches to fast
		// and returns true.
		boolean bResult = false;
		
		if (mplaystatus == 0 || mplaystatus == 4)
		{
			bResult =  false;
		}
		else
		{
			synchronized (this)
			{
				mplaystatus = 4;
				onChangeTimerTask(mplaystatus);
			}

			bResult = true;
			
			
		}
		return bResult;
	}
	//逻辑慢退
	public boolean onPlayBackSlow()
	{
		// Mirrors onPlayBackFast for status 5.
		boolean bResult = false;
		
		if (mplaystatus == 0 || mplaystatus == 5)
		{
			bResult =  false;
		}
		else
		{
			synchronized (this)
			{
				mplaystatus = 5;				
				
				onChangeTimerTask(mplaystatus);
			}

			bResult = true;
			
		}
		
		return bResult;
	}
	
	// 按播放状态调整帧率并重新初始化解码器
	public void onChangeTimerTask(int status)
	{
		int lastRate = mRate;
		switch(status)
		{
		case 2:{
			mRate = mNormalRate;
		}break;
		case 3:{
			mRate = mNormalRate;
		}break;
		// Integer rates: a normal rate of 25 gives 50 here and 12 in case 5. Other statuses, and a
		// rate that comes out 0, leave mRate unchanged.
		case 4:{
			mRate = mNormalRate * 2;
		}break;
		case 5:{
			mRate = mNormalRate / 2;
		}break;
		}
		if (mRate <= 0)
		{
			mRate = lastRate;
		}
		
		// Runs for every status, including pause, and always reinitialises the decoder with the
		// current dimensions before asking MyHandler to rebuild the timer.
		mNetSdk.UninitDecoder(mPosition);
		mNetSdk.InitDecoder(mVideoWidth, mVideoHeight, mRate, mPosition);
		MyHandler.sendEmptyMessageDelayed(0, 5);		
	}
	
	
	private MyRecord mRecord = null;
	/**
	 * Only the first call creates the recorder; later paths are ignored.
	 */
	public void initRecord(String path)
	{
		if (mRecord == null)
		{
			mRecord = new MyRecord(path);
		}
	}
	public File onStartRecord()
	{
		File file = null;
		if (mRecord != null)
		{
			// When the recorder reports state 1 or 5, it is first given the current rate and frame
			// size.
			if (mRecord.getRecordState() == 1 || mRecord.getRecordState() == 5)
				mRecord.onInitRecord(mPosition,mRate, mVideoWidth, mVideoHeight);
			file = mRecord.onStartRecord(mPosition);
		}
		return file;
	}
	public void onStopRecord()
	{
		if (mRecord != null)
		{
			mRecord.onStopRecord(mPosition);
		}
	}
	
	/**
	 * Returns 0 when initRecord has not been called.
	 */
	public int getRecordState()
	{
		if (mRecord != null)
		{
			return mRecord.getRecordState();
		}
		return 0;
	}
}
