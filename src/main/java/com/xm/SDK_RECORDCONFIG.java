package com.xm;

public class SDK_RECORDCONFIG{                          // 存储计划,成员太多,只取部分
	public int iPreRecord;                          // 预录时间,0表示不预录
	public boolean bRedundancy;                        // 是否冗余录像
	public int iPacketLength;                       // 录象打包长度
	public int iRecordMode;                         // 录象模式: 自动(0) /手动(1) /关闭(2)
	public boolean bSnapShot;                          // 定时快照		0: 关闭	   其他: 开启
	public int[][] typeMask; 						// 录像类型掩码	正常普动报警卡号动探头按钮预录(bit0 ~ bit7)
    public SDK_TIMESECTION tsSchedule[][];               // 录象时间段
    /**
     * Seven rows of eight sections, every slot allocated, so no entry is null.
     */
    public SDK_RECORDCONFIG(){
        tsSchedule = new SDK_TIMESECTION[7][8];
        typeMask = new int [7][8];
        for(int i = 0; i < 7; i++)
            for(int j = 0; j < 8; j++){
                tsSchedule[i][j] = new SDK_TIMESECTION();
                // Masks start with no type bits set; for example, 5 sets bit 0 and bit 2.
                typeMask[i][j] = 0;
            }
    }
}
