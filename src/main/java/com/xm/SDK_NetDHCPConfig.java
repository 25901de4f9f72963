package com.xm;

public class SDK_NetDHCPConfig{

	/**
	 * 32-byte name buffer. bEnable_1 covers interface 0, up to bEnable_4 for interface 3.
	 */
	public byte[] ifName;
	/**
	 * 网络配置参照接口
	 * @param bEnable_1 网络接口0DHCP开启
	 * @param bEnable_2 网络接口1DHCP开启
	 * @param bEnable_3 网络接口2DHCP开启
	 * @param bEnable_4 网络接口3DHCP开启
	 */
	public boolean bEnable_1;
	public boolean bEnable_2;
	public boolean bEnable_3;
	public boolean bEnable_4;
	public SDK_NetDHCPConfig(){
		 ifName = new byte[32];
	}
}
