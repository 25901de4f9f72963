/*
 * Device identity: serial number, hardware name and versions.
 */
package com.xm;

public class SDK_SystemInfo{
    public String  sSerialNumber;        // 序列号
    public String sHardWare;
    public String sHardWareVersion;        // 硬件版本
    public String  sSoftWareVersion;    // 软件版本
}
