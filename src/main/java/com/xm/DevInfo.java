/*
 * Describes one device: its connection details, account, versions and channel counts, plus a list
 * of ChnInfo built from those counts by inputChnData. clearData sets the list and sysTime to null,
 * so inputChnData must run again before the list is read. After clearData, sysTime stays null
 * unless it is reassigned.
 */
package com.xm;

import java.util.ArrayList;
import java.util.List;

public class DevInfo{
	public int devStatus;//0默认流畅，1清晰，在线为2，7不在线
	public int DevId;//设备ID
	public int Socketstyle;
	public byte[] DevName;//设备名字
	public String Ip;//ip
	public int TCPPort;
	public int UDPPort;
	public int HTTPPort;
	public byte[] UserName;//用户名
	public String SUserName;//用户名
	public String PassWord = "";//密码
	public String SoftWareVersion;								 //软件版本
	public String HardWareVersion;								 //硬件版本
	public String EncryptVersion;								 //加密版本
	public String SerialNumber;								 //序列号
	public String Mac;	//Mac地址
	public int ChanNum;//通道数
	public int AllChanNum;
	public int VideoOutChannel;                //输出通道数   1 
	public int AlarmInPortNum;				//报警输入端口数   1 
	public int AlarmOutPortNum;								//报警输出端口数   1 
	public int TalkInChannel;								   //语音输入通道数   1 
	public int TalkOutChannel;								   //语音输出通道数   1 
	public int ExtraChannel;                //辅码流通道数   1 
	public int AudioInChannel;								   //音频输入通道数   1 
	public int CombineSwitch;								   //组合切换数字输入   1 
	public int DigChannel;								 //远程通道数   16 
	public char DeviceRunTime;									  //系统上次开机运行时间（秒数）
	public Systime sysTime;							//系统时间
	public long LoginId;
	public boolean bPublicDev = false;
	public boolean bLocalDev = true;
	public boolean bCurPlay = false;//是否为当前播放设备
	public List<ChnInfo> ChnInfoList;
	
	/**
	 * Starts as offline (status 7) with no channels; the 32-byte arrays are replaced at once by
	 * empty byte arrays.
	 */
	public DevInfo(){
		this.devStatus = 7;
		Socketstyle = 0;
		this.ChanNum = 0;
		this.DigChannel = 0;
		ChnInfoList = new ArrayList<ChnInfo>();
		sysTime = new Systime();
		DevName = new byte[32];DevName = "".getBytes();
		UserName = new byte[32]; UserName = "".getBytes();
	}
	
	public void inputChnData(int wndNo)
	{
		// Total channels is local plus remote; for example, ChanNum 4 and DigChannel 8 give 12
		// entries numbered 0–11.
		AllChanNum = ChanNum+DigChannel;
		// Recreates the list if clearData set it to null.
		if(ChnInfoList == null){
			ChnInfoList = new ArrayList<ChnInfo>();
		}
		ChnInfoList.clear();
		for(int i = 0; i < AllChanNum; i++)
		{
			ChnInfo chnInfo = new ChnInfo();
			chnInfo.ChannelNo = i;
			// Names are one-based, so channel 0 is named "通道1".
			chnInfo.ChnName = "通道"+(i+1);
			chnInfo.DeviceNo = this.DevId;
			chnInfo.Ip = this.Ip;
			chnInfo.WndNo = wndNo;
			ChnInfoList.add(chnInfo);
		}
	}
	
	public void clearData()
	{
		if(ChnInfoList != null){
			ChnInfoList.clear();
			ChnInfoList = null;
		}
		sysTime = null;
	}

	
}
