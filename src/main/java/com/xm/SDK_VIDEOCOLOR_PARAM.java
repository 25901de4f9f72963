package com.xm;

public class SDK_VIDEOCOLOR_PARAM{
    /**
     * The 0-100 ranges are only noted; nothing here clamps them.
     */
    public int nBrightness;            // 亮度,取值为0~100
    public int nContrast;            // 对比度,取值为0~100
    public int nSaturation;            // 饱和度,取值为0~100
    public int nHue;                // 色度,取值为0~100
    public int mGain;               // 增益
    public int mWhitebalance;       // 白平衡
    public int nAcutance;			// 环宽
}
