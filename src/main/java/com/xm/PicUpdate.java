package com.xm;

/**
 * Sent as an array to NetSdk.SysUpdate along with a count.
 */
public class PicUpdate {
    public int SignUpdate;// 升级标志, 0 文件名称升级， 1内存地址升级 2.文件名称没时间戳升级
    public String PicName;// 图片的名字
    public String PicTime;// 图片时间戳
    public String PicDownloadPath;// 图片的下载路径
}
