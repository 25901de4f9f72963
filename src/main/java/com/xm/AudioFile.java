/*
 * Holds up to eight device audio file names of 20 bytes each; onClear replaces them with a fresh
 * zeroed array.
 */
package com.xm;

public class AudioFile{
    public int iNumFiles;// 0,表示设备不需要转码，文件只用文件名字
    public void onClear(){
        sFileName  = null;
        sFileName = new byte[8][20];
    }
    public byte sFileName[][] = new byte[8][20];//最多8个文件
}
