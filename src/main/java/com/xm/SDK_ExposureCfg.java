package com.xm;

/**
 * Times and level are plain ints; no range is checked here.
 */
public class SDK_ExposureCfg{
    public int mostTime;	// 最长曝光时间
    public int level;	// 前端亮度调节等级
    public int leastTime;	// 最短曝光时间
}
