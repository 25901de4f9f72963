package com.xm;

/**
 * sEncrypType is a String although its note lists codes 0 to 3; nChannel 0 means auto.
 */
public class RemoteNetWifiConfig{
    public boolean bEnable;                // 使能
	/*
	0--- 关闭
	1--- WEP
	2--- WPA-PSK
	3--- WPA2-PSK
	*/
	public String	sEncrypType;			// 加密模式
	public String	sNetType;				// 网络模式	Adhoc  Infrastructure Auto
	public String	sSSID;					// SSID
	public String	sAuth;					// 认证模式	OPEN, SHARE, WEPAUTO, WPAPSK, WPA2PSK ,WPANONE
	public int		nKeyType;				// 密钥类型 
	/*
	1: 16进制
	0: ASCII
	*/
	public String	sKeys;					// 密钥
	public String	HostIP;			        // IP 地址
	public String	Submask;                // 子网掩码
	public String	Gateway;                // 网关
	public int nChannel;					// 通道 AUTO:0,1-14通道
}
