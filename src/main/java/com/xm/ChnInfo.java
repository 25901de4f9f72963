/*
 * Describes one device channel for playback: window, address, channel number, stream choice and
 * play handle.
 */
package com.xm;

public class ChnInfo{
	public int WndNo;
	public String Ip;//TCP_LINK和MULTI_LINK时有效
	public int ChannelNo;//通道号，对应ServerProperty的对应通道名称ChannelID
	public int nStream;//赋值 TCP_LINK，主要码流(大码流)为0，从码流(小码流)为1，取决于摄像头的码流个数
	public int nMode;
	public int nComType;//取决TCP_LINK和MULTI_LINK
	public long Playhandle;//播放句柄
	public  String ChnName;//和ChnNameID有关
	public int DeviceNo;//其下标为当前设备在List中下标
	public int devStatus = 10;//2为在线，其他为都视为离线
	
	/**
	 * Defaults to the secondary stream (1), mode 0 and a zero play handle.
	 */
	public ChnInfo()
	{
		this.Playhandle = 0;
		this.ChannelNo = 0;
		this.nStream = 1;
		this.nMode = 0;
		this.nComType = 0;	
	}
}
