/*
 * Device function flags; only whether Wi-Fi is used is kept.
 */
package com.xm;

public class SDK_SystemFunction{
	public boolean wifienable;//是否使用WIFI
}
