package com.xm;

/**
 * Both values are percentages per their notes; nothing clamps them.
 */
public class SDK_GainCfg{
    public int gain;	// 增益百分比
    public int autoGain;	// 自动增益百分比
}
