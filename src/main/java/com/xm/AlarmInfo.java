/*
 * Holds one alarm's channel, event, status and eight-slot time array.
 */
package com.xm;

public class AlarmInfo {
    public int time[] = new int[8];
    public int iChannel;    //通道
    public int iEvent;    //事件类型
    public int iStatus;    //状态
    public String stime;

    public String getTime() {
        // Uses slots 0–2 for the date and 4–6 for the time, skips slot 3, and also stores the text
        // in stime.
        stime = String.format("%04d-%02d-%02d %02d:%02d:%02d",
                time[0], time[1], time[2], time[4], time[5], time[6]);
        return stime;
    }
}
