/*
 * Record search criteria: channel, file type, time range and file name.
 */
package com.xm;

public class FindInfo{
	public int nChannelN0;
	public int nFileType;
	public Systime startTime = new Systime();
	public Systime endTime = new Systime();
	public  String szFileName;
}
