/*
 * Video and audio format of one stream with enable flags; both format objects exist from
 * construction.
 */
package com.xm;

/**
* 媒体格式
* */
public class SDK_MEDIA_FORMAT{
    public SDK_VIDEO_FORMAT vfFormat;
    public SDK_AUDIO_FORMAT afFormat;
    public boolean bVideoEnable;
    public boolean bAudioEnable;
    public SDK_MEDIA_FORMAT(){
    	vfFormat =  new  SDK_VIDEO_FORMAT();
    	afFormat = 	new  SDK_AUDIO_FORMAT();
    }
}
