/*
 * Pulls encoded video for one channel (mPosition) from NetSdk on a fixed-rate timer, decodes each
 * frame with H264DecoderIF into separate Y, U and V planes, and posts them to the main-thread
 * Handler, which pushes them to MyGLRenderer. mplaystatus is the shared state machine: the timer
 * only reads in states 1, 2, 4, 5 and 6, and pause, fast and slow change the timer rate by closing
 * and reopening the decoder under mLock. A local file is fed through a reader thread into the
 * stream parser, and mbWait throttles it when the buffer fills. Capture turns the current planes
 * into a BMP and saves a JPEG, and recording is handed to MyRecord.
 */
package com.xm.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.xm.H264DecoderIF;
import com.xm.NetSdk;
import com.xm.audio.MyAudioMenager;
import com.xm.record.MyRecord;
import com.xm.utils.OutputDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyVideoView 
{
	private final static String MYLOG = "MyVideoView";
	private Context mContext = null;
	private NetSdk mNetsdk = null;
	
	private MyGLRenderer myGlRenderer = null;
	private MyGLSurfaceView myGlSurfaceView = null;
	
	/**
	 * Starting size only serves as the first comparison value; the first frame whose reported size
	 * differs triggers buffer allocation, so the plane arrays stay null until then.
	 */
	private int mVideoWidth = 1280;
	private int mVideoHeight = 720;
	/**
	 * One-element arrays act as out-parameters that the decoder fills with the decoded width and
	 * height.
	 */
	private int []mWidth = new int[1];
	private int []mHeight= new int[1];
	/**
	 * Planes are 4:2:0, so U and V are a quarter of Y; at 1280x720, Y is 921600 bytes and U and V
	 * are 230400 each.
	 */
	private byte []mYdata;
	private byte []mUdata;
	private byte []mVdata;
	
	private AudioManager mAudioManager;
	private int mMaxVolume;
	private int mCurVolume;
	private int mVolume;
	
	/**
	 * Values used: 0 idle, 1 started, 2 showing frames, 3 paused, 4 fast, 5 slow, 6 just
	 * reconfigured.
	 */
	public int mplaystatus = 0;//play state, 0 when idle
	
	/**
	 * Holds one encoded frame of up to 300 KB from getVData; mVideoinfo carries width, height,
	 * rate, data length and playback position in slots 0 to 4.
	 */
	private byte[]mVideoData;
	private int[]mVideoinfo;
	private MyAudioMenager mMyAudioMenager;
	
	//frame rate that drives the read timer
	private int mRate = 25;
	/**
	 * Single-thread scheduler that runs MyVTask every 1000/mRate ms; each start path creates a new
	 * one.
	 */
	private ScheduledExecutorService mVService = null;
	private MyVTask mVTask = null;
	/**
	 * Rate reported by the stream, used as the base that fast doubles and slow halves.
	 */
	private int mNormalRate;
	private OnPlayStateListener mOnPlayStateLs;
	private OnPlayBackPosListener mOnPlayBackPosLs;
        
	/**
	 * Serialises timer teardown, decoder close and reopen, and state resets across onChangeRate,
	 * initData(), onStop and onChangeTimerTask.
	 */
	private byte[]mLock = new byte[1];
	
	private int mPlayType = 0;//0: network stream, 1: local file
	/**
	 * When this is 2 and no local reader is running, an empty read ends playback.
	 */
	private int mPlayBackDownLoadState;
	private Bitmap mVideoBit;
	private String mPicPath;
	
	private int mPosition = 0;
	
	/**
	 * Volatile because the reader thread spins on it while the timer thread and onStop change it.
	 */
	private volatile boolean mbWait = false;
	private byte[] mReadBufLock = new byte[1];
	/**
	 * While set, onDealData skips decoding so the planes are not overwritten during conversion.
	 */
	private boolean mbCapture = false;
	/**
	 * Sized width*height*4+54, a 54-byte BMP header plus four bytes per pixel.
	 */
	private byte[] mBMPBuf;
	ByteBuffer mBuffer;
	private int[] mRGB;
	/**
	 * True only while the local-file reader thread is inside its read loop.
	 */
	private boolean mbReadBuf;
	
	
	public MyVideoView(Context mContext,int position,MyGLRenderer myGlRenderer)
	{
		this.mContext = mContext;
		mPosition = position;
		this.myGlRenderer = myGlRenderer;
		init();
	}
	
	private void init()
	{
		mNetsdk = NetSdk.getInstance();
		
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
		mCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC );
		// Scales the music volume to 0..10; current 7 of max 15 gives 4.67, truncated to 4.
		mVolume = (int)((float)mCurVolume/mMaxVolume * 10.0);
		
		mVideoData = new byte[300*1024];
		mMyAudioMenager = MyAudioMenager.getInstance();
	}
	

	
	public void setMyGLRenderer(MyGLRenderer mMyGLRederer)
	{
		this.myGlRenderer = mMyGLRederer;
	}
	
	public void setPlayType(int playType)
	{
		this.mPlayType = playType;
	}
	
	void ShowVideoPic()
	{
		mplaystatus = 2;
		
    	myGlRenderer.update(mYdata,mUdata,mVdata);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this object must
	 * be built on a thread that has one. Message 0 rebuilds the timer at the current mRate, and
	 * message 2 renders.
	 */
	private Handler MyHandler =  new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 0:
					try{
						// Shuts down the previous scheduler so only one timer keeps firing.
						if(mVTask != null && mVService != null)
						{
							mVService.shutdown();
							mVService = null;
							mVTask = null;
						}
						mVTask = new MyVTask();
						mVService = Executors.newScheduledThreadPool(1);
						// Waits 200 ms before the first run; the period is 1000/mRate, so 25 gives
						// 40 ms and 100 gives 10 ms.
						mVService.scheduleAtFixedRate(mVTask, 200, 1000 / mRate, TimeUnit.MILLISECONDS);
					}catch(IllegalStateException e)
					{
						e.printStackTrace();
					}
					
					break;
				case 1:
					break;
				case 2:
					ShowVideoPic();
					break;
			}
		}
	};
	
	class MyVTask implements Runnable
	{
		@Override
		public void run() 
		{
			onDealData();
		}
    }
	
	public interface OnPlayStateListener
	{
		public void onPlayState(int position,int state);
	}
	public interface OnPlayBackPosListener
	{
		public void onPlayBackPos(int pos);
	}
	/**
	 * Runs on the timer thread, once per tick. It reads one frame, reconfigures on size or rate
	 * change, adjusts the reader throttle, decodes, and detects end of playback.
	 */
	private void onDealData()
	{
		int ret = 0;
		if(mNetsdk != null)
		{
			if(mplaystatus == 1 ||
				mplaystatus == 2 ||
				mplaystatus == 4 ||
				mplaystatus == 5 ||
				mplaystatus == 6
				)
			{
				mVideoinfo = new int[6];
				ret = mNetsdk.getVData(mPosition, mVideoinfo, mVideoData);
				if( ret > 0 )
				{
					// Reconfigures only for a positive size that differs from the current size or
					// rate, and never while fast or slow.
					if( mVideoinfo != null && 
						(   mVideoWidth != mVideoinfo[0] || 
							mVideoHeight != mVideoinfo[1] ||
							mNormalRate != mVideoinfo[2]
						) && 
						mVideoinfo[0] > 0 && mVideoinfo[1] > 0 &&mplaystatus != 4&&mplaystatus != 5 )//video parameters changed
					{
						synchronized (this)
						{
							// Stops the timer, closes the decoder and zeroes the size before the
							// buffers are reallocated.
							onChangeRate();
							
							mVideoWidth = mVideoinfo[0];
							mVideoHeight = mVideoinfo[1];
							mYdata = new byte[mVideoWidth * mVideoHeight];
							mUdata = new byte[mVideoWidth * mVideoHeight/4];
							mVdata = new byte[mVideoWidth * mVideoHeight/4];
							myGlRenderer.update(mVideoWidth, mVideoHeight);
							System.out.println("width:"+mVideoinfo[0]);
							System.out.println("height:"+mVideoinfo[1]);
							mNormalRate = mVideoinfo[2];
							// A zero reported rate keeps the previous mRate, which also keeps
							// 1000/mRate from dividing by zero.
							if(mVideoinfo[2] > 0)
							{
								mRate = mVideoinfo[2];
							}
							
							System.out.println("mRate:"+mRate);
							
							mBMPBuf = new byte[mVideoHeight*mVideoWidth*4+54];
							mBuffer=ByteBuffer.wrap(mBMPBuf);
							mRGB = new int[mVideoHeight*mVideoWidth*3];
							H264DecoderIF.OpenDecoder(mPosition, mVideoWidth, mVideoHeight, mRate);
							// The timer was shut down by onChangeRate; message 0, sent 5 ms later,
							// creates a new one at the new rate.
							MyHandler.sendEmptyMessageDelayed(0, 5);//restart the read timer
							mplaystatus = 6;
							if(mOnPlayStateLs != null)
							{
								mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
							}
						}
					}
					else if( ret == 2 && mRate != 100)
					{
						synchronized (this)
						{
							onChangeRate();
							
							mVideoWidth = mVideoinfo[0];
							mVideoHeight = mVideoinfo[1];
							mYdata = new byte[mVideoWidth * mVideoHeight];
							mUdata = new byte[mVideoWidth * mVideoHeight/4];
							mVdata = new byte[mVideoWidth * mVideoHeight/4];
							myGlRenderer.update(mVideoWidth, mVideoHeight);
							
							mRate = 100;
							
							System.out.println("mRate:"+mRate);
							
							mBMPBuf = new byte[mVideoHeight*mVideoWidth*4+54];
							mBuffer = ByteBuffer.wrap(mBMPBuf);
							mRGB = new int[mVideoHeight*mVideoWidth*3];
							H264DecoderIF.OpenDecoder(mPosition, mVideoWidth, mVideoHeight, mRate);
							MyHandler.sendEmptyMessageDelayed(0, 5);//restart the read timer
							mplaystatus = 6;
							if(mOnPlayStateLs!=null)
							{
								mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
							}
						}
					}
					else if( ret == 3 )//buffer fill above 70%
					{
						OutputDebug.OutputDebugLogD(MYLOG, "\u8d85\u51fa70%");
						// Return 3 makes the file reader pause; return 4, below, releases it.
						synchronized (mReadBufLock) 
						{
							mbWait = true;
						}
					}
					else if( ret == 4 )
					{
						synchronized (mReadBufLock) 
						{
							mbWait = false;
							OutputDebug.OutputDebugLogD(MYLOG, "\u4f4e\u4e8e70%");
						}
					}
					// Decodes only when there is data, a known size, and no capture in progress.
					if(mVideoinfo != null && mVideoinfo[3]>0 && mVideoinfo[0]>0 && mVideoinfo[1]>0 && !mbCapture)
					{
						ret = H264DecoderIF.DecodeNalYUV420PSperated(mPosition, mVideoData, mVideoinfo[3], mYdata, mUdata, mVdata, mWidth, mHeight);
						if(ret >= 0 && mWidth[0]> 0)
						{
							// Rendering is posted to the Handler thread rather than done on the
							// timer thread.
							MyHandler.sendEmptyMessage(2);

						}
						
						
						
						if(mOnPlayBackPosLs != null )
						{
							// Reports slot 4 of the frame info as the playback position after each
							// decoded frame.
							mOnPlayBackPosLs.onPlayBackPos(mVideoinfo[4]);
						}
					}
				}
				else if(mPlayBackDownLoadState == 2&&!mbReadBuf)
				{
					// No data, the download is marked finished and the file reader has ended, so
					// playback stops, state 0 is reported and the download state is reset.
					onStop();
					if(mOnPlayStateLs != null)
					{
						mOnPlayStateLs.onPlayState(mPosition, 0);
					}
					
					
					mPlayBackDownLoadState = 0;
					
				}
				else
				{
					try 
					{
						// No data yet. At a fixed rate, runs never overlap, so this sleep delays
						// the next tick.
						Thread.sleep(30);
					} 
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void onChangeRate()//stops the timer and closes the decoder before reinitialising it
	{
		synchronized (mLock)
		{
			mplaystatus = 0;
			int nCount = 0;
			if(mVService != null && mVTask != null)
			{
				mVService.shutdown();
				mVTask = null;
			}
			// Polls every 2 ms until CloseDecoder returns nonzero; there is no limit on attempts.
			while(true)
			{	
				if( H264DecoderIF.CloseDecoder(mPosition) != 0 )
				{
					break;
				}
				else
				{
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println("count:"+nCount);
					nCount++;
				}
			}
			
			mVideoWidth = 0;
			mVideoHeight = 0;
		}
	}
	
	/**
	 * Starts network playback: state 1 and a new timer. onPlay calls this only from state 0.
	 */
	public void initData()
	{
		synchronized (mLock)
		{
			mPlayType = 0;
			mplaystatus = 1;
			mVTask = new MyVTask();
			mVService = Executors.newScheduledThreadPool(1);
			mVService.scheduleAtFixedRate(mVTask, 200, 1000 / mRate,
					TimeUnit.MILLISECONDS);
			if(mOnPlayStateLs != null)
			{
				mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
			}
		}
	}
	
	/**
	 * Plays a local file. The reader thread pushes 640 KB chunks into OnStreamparser while the
	 * timer decodes whatever the parser makes available.
	 */
	public void initData(final File sourceFile)
	{
		mPlayType = 1;
		mplaystatus = 1;
		
		mNetsdk.InitLocalH264(mPosition);
		
		if(mOnPlayStateLs != null)
		{
			mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
		}
		
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
			        FileInputStream fis = new FileInputStream(sourceFile); 
			        byte[] buffer = new byte[640*1024];
			        int len;
			        int ret;
			        mbReadBuf = true;
			        // Stops at end of file or once mplaystatus becomes 0.
			        while((len = fis.read(buffer))  > 0 && mplaystatus != 0)
			        {
			        	OutputDebug.OutputDebugLogD(MYLOG, "read");
			        	ret = mNetsdk.OnStreamparser(buffer, len, mPosition);
			        	OutputDebug.OutputDebugLogD(MYLOG, "read2");
			        	// Parser return 2 blocks the reader, polling every 100 ms, until mbWait is
			        	// cleared by return 4 in onDealData, by onStop or by onClear.
			        	if(ret == 2)
						{
							synchronized (mReadBufLock) 
							{
								mbWait = true;
							}
							while(mbWait)
							{
								OutputDebug.OutputDebugLogD(MYLOG, "wait");
								Thread.sleep(100);
							}
							
						}
						else if( mbWait && ret == 3)
						{
							mbWait = false;
						}
			        }
			        OutputDebug.OutputDebugLogD(MYLOG, "read end");
			        // Clearing this lets onDealData treat an empty read, with download state 2, as
			        // the end.
			        mbReadBuf = false;
			        fis.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			
		}).start();

		mVTask = new MyVTask();
		mVService = Executors.newScheduledThreadPool(1);
		mVService.scheduleAtFixedRate(mVTask, 200, 1000 / mRate,TimeUnit.MILLISECONDS);
	}
	
	public void onPlay()
	{
		if(mplaystatus == 0)
		{
			initData();
		}
		else if(mplaystatus == 3)//paused
		{
			mplaystatus = 2;
			if(mOnPlayStateLs != null)
			{
				mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
			}
		}
		else if(mplaystatus == 4 || mplaystatus == 5 )
		{
			mplaystatus = 2;	
			synchronized (this)
			{
				mplaystatus = 2;
				onChangeTimerTask(mplaystatus);
				if(mOnPlayStateLs != null)
				{
					mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
				}
			}
		}
	}
	
	/**
	 * Clears mbWait first so a blocked reader thread wakes; the final state 0 then ends its loop
	 * and stops onDealData reads.
	 */
	public void onStop()
	{	
		mbWait = false;
		synchronized (mLock)
		{
			if(mVService != null && mVTask != null)
			{
				mVService.shutdown();
				mVTask = null;
			}
			while(true)
			{
				if(H264DecoderIF.CloseDecoder(mPosition) != 0)
				{
					break;
				}
				else
				{
					OutputDebug.OutputDebugLogD(MYLOG, "sleep");
					try 
					{
						Thread.sleep(2);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
			
			mVideoWidth = 0;
			mVideoHeight = 0;
			mplaystatus = 0;
		}
	}

	/**
	 * State 3 makes onDealData skip reading, and the decoder is reopened at the normal rate.
	 */
	public void onPause()
	{
		mplaystatus = 3;
		onChangeTimerTask(mplaystatus);
		if(mOnPlayStateLs != null)
		{
			mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
		}
	}
	
	/**
	 * Returns false when idle or already fast; otherwise doubles the rate. onPlayBackSlow mirrors
	 * this with state 5.
	 */
	public boolean onPlayBackFast()
	{
		if(mplaystatus == 0 || mplaystatus == 4)
		{
			return false;
		}
		synchronized (this)
		{
			mplaystatus = 4;
			onChangeTimerTask(mplaystatus);
			if(mOnPlayStateLs != null)
			{
				mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
			}
		}
		
		return true;
	}

	public boolean onPlayBackSlow()
	{
		if(mplaystatus == 0 ||mplaystatus == 5)
		{
			return false;
		}

		synchronized (this)
		{
			mplaystatus = 5;
			onChangeTimerTask(mplaystatus);
			if(mOnPlayStateLs != null)
			{
				mOnPlayStateLs.onPlayState(mPosition, mplaystatus);
			}
		}
		
		return true;
	}
	
	
	
	/**
	 * With mNormalRate 25: fast gives 50 (20 ms period), slow gives 12 by integer division (83
	 * ms). A rate that comes out 0 keeps the previous one. The decoder is reopened at the current
	 * size and the timer restarted through MyHandler.
	 */
	public void onChangeTimerTask(int state)
	{
		synchronized (mLock)
		{
			int lastRate = mRate;
			switch(state)
			{
				case 2:
					mRate = mNormalRate;
					break;
				case 3:
					mRate = mNormalRate;
					break;
				case 4:
					mRate = mNormalRate * 2;
					break;
				case 5:
					mRate = mNormalRate / 2;
					break;
				default:
					break;
			}
			if(mRate <= 0)
			{
				mRate = lastRate;
			}
			while(true)
			{	
				if( H264DecoderIF.CloseDecoder(mPosition)!= 0 )
				{
					break;
				}
				else
				{
					try 
					{
						Thread.sleep(2);
					} 
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}

			H264DecoderIF.OpenDecoder(mPosition, mVideoWidth, mVideoHeight, mRate);
			MyHandler.sendEmptyMessageDelayed(0, 5);//restart the read timer
		}
	}
	
	/**
	 * Returns null before the first reconfiguration. Otherwise it converts the planes to a BMP and
	 * decodes a Bitmap, and only in state 1 or 2 writes a JPEG.
	 */
	public File OnCapture(Context context,String path)
	{
		if(mBMPBuf == null)
		{
			return null;
		} 
		mbCapture = true;
		mNetsdk.yuvtobmp(mVideoWidth, mVideoHeight, mYdata, mUdata, mVdata, mBMPBuf);
		
		mVideoBit = BitmapFactory.decodeByteArray(mBMPBuf,0,mBMPBuf.length);
		mbCapture = false;
		if(mplaystatus == 2||mplaystatus == 1)
		{
			File file = null;
			File imageFile;
			makeRootDirectory(path);
			file = new File(path);
			int i;
			FileOutputStream fos;
			// listFiles returns null when the path is not a readable directory, and the method
			// then returns null.
			File[] imagefiles = file.listFiles();
			if (imagefiles != null)
			{
				// Numbering starts past the file count; with 3 files it tries capture4.jpg, then
				// counts up until a name is free.
				i = imagefiles.length	;
				do
				{
					i++;
					imageFile = new File(file,"capture"+ i + ".jpg");
				}while(imageFile.exists());
				
				try
				{
					if(imageFile.createNewFile())
					{
						fos = new FileOutputStream(imageFile);
						// Writes at JPEG quality 50, then recycles the bitmap.
						mVideoBit.compress(Bitmap.CompressFormat.JPEG, 50, fos);
						fos.flush();
						fos.close();
						mVideoBit.recycle();
						return imageFile;
					}
					else
					{
						return null;
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	
	//converts YUV420SP (V before U) into ARGB pixels
	static int[] decodeYUV420SP(byte[] yuv420sp, int width, int height)
	{
		final int frameSize = width * height;
		 
		int[] rgb = new int[frameSize * 3];
		for (int j = 0, yp = 0; j < height; j++)
		{
		    // Chroma rows are shared by two luma rows; with width 4, rows 2 and 3 both start at
		    // frameSize+4.
		    int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
		    for (int i = 0; i < width; i++, yp++)
		    {
		        // Removes the BT.601 luma offset of 16 and clamps at 0.
		        int y = (0xff & yuv420sp[yp]) - 16;
		        if (y < 0) y = 0;
		        if ((i & 1) == 0)
		        {
		            v = (0xff & yuv420sp[uvp++]) - 128;
		            u = (0xff & yuv420sp[uvp++]) - 128;
		        }
		 
		        // BT.601 coefficients scaled by 1024, e.g. 1.164*1024 ≈ 1192. Results are clamped
		        // to 18 bits, then shifted so bits 10 to 17 of each channel land in the ARGB byte.
		        int y1192 = 1192 * y;
		        int r1 = (y1192 + 1634 * v);
		        int g1 = (y1192 - 833 * v - 400 * u);
		        int b1 = (y1192 + 2066 * u);
		 
		        if (r1 < 0) r1 = 0; else if (r1 > 262143) r1 = 262143;
		        if (g1 < 0) g1 = 0; else if (g1 > 262143) g1 = 262143;
		        if (b1 < 0) b1 = 0; else if (b1 > 262143) b1 = 262143;
		      
		        rgb[yp] = 0xff000000 | ((r1 << 6) & 0xff0000) | ((g1 >> 2) & 0xff00) | ((b1 >> 10) & 0xff);
		    }
		}
		return rgb;
	}
	
	/**
	 * Splits on "/" and creates each missing level in turn with mkdir, ignoring the results.
	 */
	static public void makeRootDirectory(String filePath) 
	{
	    File file = null;  
	    String newPath=null;
	    if(filePath==null)
	    {
	    	return;
	    }
	    String path[] = filePath.split("/");
	    for(int s=0; s<path.length; s++)	
	    {
	    	if(newPath==null)
	    	{
	    		newPath=path[s];
	    	}
	    	else
	    	{
		    	newPath = newPath + "/" + path[s];
	    	}
		      file = new File(newPath);  
		      
		      if (!file.exists()) 
		      {  
		    	  file.mkdir();
		      }  
	    }  
	}
	
	/**
	 * Drops the frame buffers and clears mbWait so a waiting reader thread resumes.
	 */
	public void onClear()
	{
		mYdata = null;
		mUdata = null;
		mVdata = null;
		mVideoData = null;
		mbWait= false;
		System.out.println("MySurfaceView------------>onClear");
		System.gc();
	}
	//recording
	private MyRecord mRecord;
	
	/**
	 * The recorder is created once; later paths are ignored while one exists.
	 */
	public void initRecord(String recordPath)
	{
		if(mRecord == null)
		{
			mRecord = new MyRecord(recordPath);
		}
	}
	
	/**
	 * In recorder state 1 or 5, it first initialises with this channel's rate and size; returns
	 * null when there is no recorder.
	 */
	public File onStartRecord()
	{
		if(mRecord != null)
		{
			if(mRecord.getRecordState()==1 || mRecord.getRecordState()==5)
			{
				mRecord.onInitRecord(mPosition,mRate,mVideoWidth,mVideoHeight);
			}
			return mRecord.onStartRecord(mPosition);
		}
		return null;
	}
	
	public void onStopRecord()
	{
		if(mRecord != null)
		{
			mRecord.onStopRecord(mPosition);
		}
	}

	public int getRecordState()
	{
		if(mRecord != null)
		{
			return mRecord.getRecordState();
		}
		return 0;
	}

	/**
	 * Setting 2 lets onDealData end playback once reads run dry.
	 */
	public void setPlayBackDownLoadState(int state)
	{
		mPlayBackDownLoadState = state;
	}

	public int getPlayBackDownLoadState()
	{
		return mPlayBackDownLoadState;
	}

	public final void setOnPlayBackPosListener(OnPlayBackPosListener onPlayBackPosLs)
	{
		mOnPlayBackPosLs = onPlayBackPosLs;
	}
	
	public final void setOnPlayStateListener(OnPlayStateListener onPlayStateLs)
	{
		mOnPlayStateLs = onPlayStateLs;
	}

}
