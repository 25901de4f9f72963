package com.xm;

/**
 * One device found by NetSdk.SearchDevice; filled by the native library only.
 */
public class SearchDeviceInfo {
}
