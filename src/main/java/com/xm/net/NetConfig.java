/*
 * Plain data holder: the fields start null, and nothing in this class writes them.
 */
package com.xm.net;

/**
 * The phone's Wi-Fi network settings, filled by NetSdk.GetLocalWifiNetConfig as dotted strings.
 */
public class NetConfig {
	public String gateway;
	public String ip;
	public String submask;
	public String dns1;
	public String dns2;
	public String mac;
}
