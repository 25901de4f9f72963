/*
 * A request to play or stop a device audio file by name.
 */
package com.xm;

public class LocalMusicControl{
	public int iAction;			// 0:播放,1:停止
	public byte sFileName[];	// 音频文件名,播放设置该值否则,停止播放时引用
}
