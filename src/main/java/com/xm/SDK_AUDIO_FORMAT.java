/*
 * Audio encoding settings: bit rate, sampling frequency and maximum volume.
 */
package com.xm;

/**
 * 音频格式
 */
public class SDK_AUDIO_FORMAT{
    public int nBitRate;
    public int nFrequency;
    public int nMaxVolume;
}
