/*
 * One recorded file: its name, start and end time, size, type and channel.
 */
package com.xm;

public class FileData{
	public String sFileName ="ddd";
	public Systime stBeginTime  = new Systime();
	public Systime stEndTime = new Systime();
	public int size;
	public int filetype;
	public int ch;
	
	
}
