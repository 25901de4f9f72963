/*
 * Java side of a native device networking SDK. It loads the native libraries and declares native
 * calls for login, live view, playback, file search and download, voice talk, PTZ, configuration,
 * Wi-Fi setup and decoding. One shared instance comes from getInstance, and constructing it runs
 * DevInit. Each public callback method forwards its arguments to the listener stored by the
 * matching setter and does nothing when that listener is null.
 */
package com.xm;

import android.net.DhcpInfo;

import com.xm.net.NetConfig;

public class NetSdk
{
	/**
	 * The libraries load once, in this order, when the class initialises; a missing library throws
	 * UnsatisfiedLinkError.
	 */
	static 
	{
		System.loadLibrary("H264Android");
		System.loadLibrary("xmnetsdk");
		System.loadLibrary("pushlayer");
		System.loadLibrary("Android_NetSdk");
	}
	private final static String MYMSG = "NetSdk";
	public native boolean Cleanup();
	public native boolean SetConnectTime(long dwWaitTime,long dwTryTimes);
	/**
	 * Passes the command port and scheduling host to native code; only the two-argument
	 * constructor calls it, and it runs before DevInit.
	 */
	public static native void H264DVRUserData(int nCmdPort,String host);
	public static native void DevInit();
	public static final int T_GN_AP_SEARCH = 1;
	public interface OnDevStatusListener
	{
		public void onDevStatus(int status);
	}
	public interface OnDisConnectListener
	{
		public void onDisConnect(int flag,long loginid,byte[] ip , long port);
	}
	/**
	 * Gets alarms from OnMessageDataInFromAlarm only while onStopAlarmMsg has not set stopping.
	 */
	public interface OnAlarmListener
	{
		public void onAlarm(long loginid,int ichannel,int iEvent,int iStatus,int[] time);
	}
	/**
	 * Called on every OnDownLoadPosCallBack with total and downloaded sizes, not only at the end.
	 */
	public interface OnRPlayBackCompletedListener
	{
		public void onRPlayBackCompleted(long lPlayHandle,long lTotalSize,long lDownLoadSize,long dwUser);
	}
	public interface OnAudioDataListener
	{
		public void onAudioData(byte[] pDataBuf,long dwBufSize);
	}
	public interface OnH264DataListener
	{
		public void onData(int flag,byte[] pDataBuf,long dwBufSize);
	}
	
    public interface OnGeneralListener
    {
        public void onData(int nType,int nParam1,int nParam2,byte[] pBuffer,int nBufLen);
    }
	public interface OnPushMsgListener
	{
		public void onPush(int iEvent,int iStatus,int[] time,long dwuser);
	}
	/**
	 * Shared by both getInstance overloads, so whichever runs first picks the constructor; later
	 * arguments are ignored.
	 */
	private static NetSdk instance = null;
	private OnDevStatusListener mDevStatusLs;
	private int mWndNo = 0;
	public  boolean bdecoderclear = false;

	private int  mSocketStyle = 0;
	
	private OnDisConnectListener mDisConnectLs = null;
	private OnAlarmListener mAlarmLs = null;
	private OnRPlayBackCompletedListener mRPlayBackCompletedLs = null;
	private AlarmInfoAll alarmInfoAll ;
	/**
	 * When true, alarms are dropped before they reach the listener; they are not queued for later.
	 */
	private boolean mbStopAlarmMsg = false;
	private OnAudioDataListener mAudioDataLs = null;
	private OnPushMsgListener mPushMsgLs = null;
	private OnH264DataListener mH264DataLs = null;
    private OnGeneralListener mGeneralLs = null;
	/**
	 * Lazy, synchronised creation that does not call H264DVRUserData.
	 */
	public static synchronized  NetSdk getInstance()
	{
		if (instance == null)
		{
			instance = new NetSdk();
		}
		return instance;
	}
	/**
	 * Port and host take effect only if this call creates the instance; an existing instance is
	 * returned unchanged.
	 */
	public static synchronized  NetSdk getInstance(int cmdport,String schedulehost)
	{

		if (instance == null)
		{
			instance = new NetSdk(cmdport,schedulehost);
		}
		return instance;
	}

	/**
	 * Because this constructor is public, direct construction makes a separate object and runs
	 * DevInit again, outside the singleton.
	 */
	public NetSdk()
	{
		DevInit();
	}
	public NetSdk(int cmdport,String schedulehost)
	{
		H264DVRUserData(cmdport, schedulehost);
		DevInit();
	}
	
	public final void setOnDevStatus(OnDevStatusListener ls)
	{
		mDevStatusLs = ls;
	}
	
	public final void setOnDisConnectListener(OnDisConnectListener ls)
	{
		mDisConnectLs = ls;
	}
	
	public final void setOnAlarmListener(OnAlarmListener ls)
	{
		mAlarmLs = ls;
	}
	public final void setOnRPlayBackCompletedListener(OnRPlayBackCompletedListener ls)
	{
		mRPlayBackCompletedLs = ls;
	}
	
	/**
	 * Forwards everything except dwuser to the disconnect listener.
	 */
	public void OnDisConnect(int flag,long loginid,byte[] ip,long port,long dwuser)
	{
		if(mDisConnectLs != null)
		{
			mDisConnectLs.onDisConnect(flag, loginid, ip, port);
		}
	}
	/**
	 * Java-only overload that always returns 0 without contacting a device; the native login is
	 * the four-argument onLoginDev.
	 */
	protected long onLoginDev(int index, int conn_mode, int index2){
		long iLogId = 0;
		return iLogId;
	}
	/**
	 * The stop flag is checked first, so a stopped state wins over a registered listener; dwuser
	 * is not forwarded.
	 */
	public void OnMessageDataInFromAlarm(long loginid,int ichannel,int iEvent,int iStatus,int time[],long dwuser)
	{
		
		if(mbStopAlarmMsg)
			return;
		
		if(mAlarmLs != null)
		{
			mAlarmLs.onAlarm(loginid, ichannel, iEvent, iStatus, time);
		}
	}
	/**
	 * Forwards all four values, including dwUser, to the playback listener.
	 */
	public void OnDownLoadPosCallBack(long lPlayHandle,long lTotalSize,long lDownLoadSize,long dwUser)
	{
		if(mRPlayBackCompletedLs == null)			
			return;
		mRPlayBackCompletedLs.onRPlayBackCompleted(lPlayHandle, lTotalSize, lDownLoadSize, dwUser);
	}
	
	public void setOnAudioDataLisener(OnAudioDataListener ls)
	{
		mAudioDataLs = ls;
	}
	
	/**
	 * Drops dwHandle; only the buffer and its size reach the listener.
	 */
	public void OnAudioDataCallBack(int dwHandle,byte[] pDataBuf,long dwBufSize)
	{	
		if(mAudioDataLs != null)
		{
			mAudioDataLs.onAudioData(pDataBuf, dwBufSize);
		}
	}
	/**
	 * Passing true silences alarm forwarding until this is called again with false.
	 */
	public void onStopAlarmMsg(boolean bStop)
	{
		mbStopAlarmMsg = bStop;
	}
	
	
	/**
	 * Not affected by onStopAlarmMsg, and unlike the alarm path it passes dwuser on.
	 */
	public void onPushMsgCallBack(int iEvent,int iStatus,int[] time,long dwuser)
	{
		if(mPushMsgLs != null)
		{
			mPushMsgLs.onPush(iEvent, iStatus, time, dwuser);
		}
	}
	public void setOnPushMsgListener(OnPushMsgListener ls)
	{
		mPushMsgLs = ls;
	}
	public void OnH264DataCallBack(int flag,byte[] pDataBuf,long dwBufSize)
	{
		
		if(mH264DataLs != null)
		{
			mH264DataLs.onData(flag, pDataBuf, dwBufSize);
		}
	}
	public void setOnH264DataListener(OnH264DataListener ls)
	{
		mH264DataLs = ls;
	}
	public void onGeneralCallBack(int nType,int nParam1,int nParam2,byte[] pBuffer,int nBufLen)
	{
		if(mGeneralLs != null)
		{
			mGeneralLs.onData(nType, nParam1, nParam2, pBuffer, nBufLen);
		}
	}
	public void setOnGeneralListener(OnGeneralListener ls)
	{
		mGeneralLs = ls;
	}
    /**
     * The account and device-list calls take user names, passwords and email as plain strings.
     */
    public native int GetInfoInit(String host,int nCmdPort,int type);
    public native long GetDeviceByUserName(DevInfo[] pDevInfo,int nlen,String szName,String szPassword);
    public native long UserCheckValid(String name);
    public native long UserRegister(String username,String password,String email);
    public native long PswChange(String username,String oldpsw,String newpsw);
    public native long PswRestore(String username,String email);
    public native long addDevice(DevInfo devInfo,String name,String ps);
    public native long ChangeDevInfo(DevInfo devInfo,String name,String ps);
    public native long DeleteDev(DevInfo devInfo,String name,String ps);
    /**
     * Takes one APPUpdate and an array of nCount PicUpdate records.
     */
    public native long SysUpdate(APPUpdate apPupdate,PicUpdate[] picupdte,int nCount);
    
	public native  boolean 	getDevPwd(long iLogId,long dwType,int channel,byte[] pPwd,int pASize);
	public native  int 		setDevPwd(long iLogId,long dwType,int channel,byte[]  pOldPwd,byte[] pNewPwd,byte[] pConfirmPwd,int dwType1);
	public native String GetRealServerIp();
	/**
	 * Takes this SDK object along with the device and the socket style; its long result has the
	 * type that other calls take as a login id.
	 */
	public native long onLoginDev(int wndno ,DevInfo devinfo,Object NetSdk,int lsocketstyle);
	public native long StartVoiceComMR(long lLoginID, long nChannelId);
	public native boolean VoiceComSendData(long lVoiceComHandle, byte[] sVoiceData, long nDataLen);
	public native boolean StopVoiceCom(long lVoiceComHandle);
	public native String SntoIp(String str,int flag);
	/**
	 * Searches using the FindInfo criteria and takes a caller-supplied FileData array for the
	 * results.
	 */
	public native int FindFile(long iLogin,FindInfo findInfo,FileData[] mRfileDatalists,int nDirIndex,int maxfilenum);
	/**
	 * Playback takes one FileData; StopPlayBack and PlayBackControl take a long play handle of the
	 * same type as this result.
	 */
	public native long PlayBackByName(int wndNo, long lLogHandle, FileData rfileData, long userdata);
	public native boolean StopPlayBack(long lPlayHandle);
	public native boolean PlayBackControl(long hPlayHandle,long Control,long d);
	public native long GetFileByName(int wndNo,long lLoginsterHandle ,FileData sSrcFile ,String sDstFile ,long userdata);
	public native long GetFileByTime(int wndNo,long lLoginsterHandle ,FindInfo findinfo ,String sDstFile ,long userdata);
	public native boolean StopGetFile(long lFileHandle);
	
	public native long onDevLogout(long iLogid);
	public native void onClearChannel();
	/**
	 * Live view of one channel takes a login id and a ChnInfo; onStopRealPlay and setDataCallback
	 * take a long play id.
	 */
	public native long onRealPlay(int iOpenChannel,long loginId,ChnInfo chnInfo);
	public native void onStopRealPlay(long  iplayid);
	public native  int setDataCallback(long  iplayid);
	/**
	 * The video and audio reads take a position, an int array and an untyped output object.
	 */
	public native int getVData(int position, int[] info, Object data);
	public native int getAData(int position, int[] info, Object data);
	public native void setReceiveCompleteVData(int position, boolean receive);
	public native void setAudioforVideo(int position, boolean haveaudio);
	
	
	public native int onCleanUpBuffer();
	
	/**
	 * Decoder setup, teardown and NAL decoding are all keyed by an int decoder handle.
	 */
	public native int InitDecoder(int width,int height,int rate,int decoderHandle);
	public native int UninitDecoder(int decoderHandle);
	public native int DecoderNal(byte[] nalBuf,int length,byte[] pixels,int decoderHandle);
	
	public native boolean findAudioFile(long loginHandle,AudioFile sFiles,int nTimeOut);
	public native boolean ControlAudio(long loginHandle,LocalMusicControl ctrl,int nTimeOut);
	public native boolean PTZControl(long iLogId,int iType,long iSpeed,boolean bStop,long PTZCommand,long ipreset,long itime);
	public native boolean SetupAlarmChan(long iLogId); 
	public native boolean CloseAlarmChan(long iLogId);
	public native boolean SetAlarmMessageCallBack();
	
	/**
	 * Takes a caller-supplied SearchDeviceInfo array of nLength entries and a search time.
	 */
	public native int SearchDevice(SearchDeviceInfo[] pSaDevInfo,int nLength,int nSearchTime,boolean bDealBySingle);
	public native boolean H264DVRClickKey(long iLogId,int nButton,int nFlyTime);
	/**
	 * The config get and set calls take an untyped buffer object with its size, selected by
	 * dwCommand and channel.
	 */
	public native boolean H264DVRGetDevConfig(long iLogId, long dwCommand, int lChannel, Object pOutBuf, int dwOutBufSize);
	public native boolean H264DVRSetDevConfig(long iLogId, long dwCommand, int lChannel, Object pInBuf, int dwInBufSize);
	public native boolean H264DVRCatchPicInBuffer(long iLogId, int nMegFlag, byte[] pOutBuf, int nOutBufLen, int[] pReturnLen);
	public native boolean H264DVRControlDVR(long iLoginId,int ControlType,int lTempParameter);
	
	
	
	
	/**
	 * Uses Android's DhcpInfo together with a NetConfig.
	 */
	public native int				GetLocalWifiNetConfig(NetConfig pNetConfig,DhcpInfo dp);
    /**
     * The Wi-Fi SSID and key are passed as raw bytes, along with a host name, port and timeout.
     */
    public native void				StartConfigAPDev(byte[] ssid,byte[] key,String hostname,int Port,int iTimeout);
	public native void StopConfigAPDev();
    
    public native long H264CONVERTInit(int iEncodeDataType,String sFileName,int iFilePackSec,int iFrameRate,int iHz,boolean bIsJuli);
    public native long H264CONVERTClose(int iFileConvertHandle);
    public native void LoseData(int iCh,boolean bCap);
    public native int PushLayerInit(PhoneInfo pi,byte[] sGuid,long dwCount);
    
    public native void			 SetVBufferCount(int viewCount);
	public native int			 GetVBufferCount();
	public native void			 InitLocalH264(int lRealHandle);
	public native void			UnInitLocalH264(int lRealHandle);
	public native int			H264ToAVI(String op,String op2);
	/**
	 * Takes width, height, three input arrays and a BMP output array.
	 */
	public native int yuvtobmp(int width, int height, byte[]data, 
									byte[]data2, byte[]data3,
									byte[]bmpData);
	public native int OnStreamparser(byte[] buf, int len,int lhandle);
}
