/*
 * Main and extra stream media formats, both created up front so neither starts null.
 */
package com.xm;

/**
 * 设置视频编码格式
 */
public class SDK_CONFIG_ENCODE_SIMPLIIFY{
    public SDK_MEDIA_FORMAT dstMainFmt;
    public SDK_MEDIA_FORMAT dstExtraFmt;
    public SDK_CONFIG_ENCODE_SIMPLIIFY(){
    	dstMainFmt = new   SDK_MEDIA_FORMAT();
    	dstExtraFmt = new   SDK_MEDIA_FORMAT();
    }
}
