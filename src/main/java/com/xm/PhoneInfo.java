package com.xm;

/**
 * Passed to NetSdk.PushLayerInit; type uses the two codes in its note.
 */
public class PhoneInfo{
	public int type;//1 ios推送 2 android推送
	public String mac;//手机识别码
}
