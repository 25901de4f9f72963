package com.xm;

/**
 * Passed to NetSdk.SysUpdate; APPUpdateTip is a fixed 1024-byte buffer.
 */
public class APPUpdate {
    public int SignUpdate;// 升级标志, 0 文件名称升级， 1内存地址升级 2.文件名称没时间戳升级
    public String APPVision;// 版本号
    public String APPDownloadPath;// 程序的下载路径
    public byte[] APPUpdateTip = new byte[1024];// app的升级提示
}
