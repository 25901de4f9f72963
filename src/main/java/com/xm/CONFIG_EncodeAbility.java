/*
 * Holds encoding limits, with each array indexed by channel for up to 32 channels.
 */
package com.xm;

public class CONFIG_EncodeAbility{
    public int iMaxEncodePower; // 设备的编码能力上限
    public int nMaxPowerPerChannel[] =new int[32]; // 各个通道支持最大的编码能力
    public int iChannelMaxSetSync;
    public int ImageSizePerChannel[] =new int[32]; // 对应设备各通道支持的最大分辨率级别, 在CAPTURE_SIZE里定义的掩码值
    public int ExImageSizePerChannel[]=new int[32]; // 对应设备各通道支持的第二编码的最大分辨率级别, 在 CAPTURE_SIZE里定义的掩码值
    public int ExImageSizePerChannelEx[][] = new int[32][20]; // 最多支持的分辨率32个, 对应各自的能力为20
    /**
     * Gives each of the 32 rows its own zeroed 20-int array.
     */
    public CONFIG_EncodeAbility(){
        //开辟二维空间
        for(int i = 0; i < 32; i++){
            ExImageSizePerChannelEx[i] = new int [20];
        }
    }
}
