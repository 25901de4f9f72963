/*
 * One colour setting with its time section; both nested objects are created up front.
 */
package com.xm;

public class SDK_VIDEOCOLOR{
    public int iEnable;
    public SDK_TIMESECTION tsTimeSection;
    public SDK_VIDEOCOLOR_PARAM dstColor;
    public SDK_VIDEOCOLOR(){
		tsTimeSection = new SDK_TIMESECTION();
		dstColor = new SDK_VIDEOCOLOR_PARAM();
    }
}
