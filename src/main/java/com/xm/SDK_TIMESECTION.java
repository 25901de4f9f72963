package com.xm;

/**
 * Start and end are split into hour, minute and second; no range is checked here.
 */
public class SDK_TIMESECTION{
	public int enable;                // 是否启用
	public int startHour;            // 开始时间小时 
	public int startMinute;            // 开始时间分钟 
	public int startSecond;            // 开始时间秒 
	public int endHour;            // 结束时间小时 
	public int endMinute;            // 结束时间分钟 
	public int endSecond;            // 结束时间秒 
}
