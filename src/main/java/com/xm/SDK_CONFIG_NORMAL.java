package com.xm;

/**
 * 设备常用参数
 */
public class SDK_CONFIG_NORMAL{
    /**
     * Held as an int, although its note speaks of true and false.
     */
    public int iVideoFormat;           // 视频制式 true=pal false=ntsc
}
