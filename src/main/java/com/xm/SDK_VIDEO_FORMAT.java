package com.xm;

/**
 * 视频格式
 * */
public class SDK_VIDEO_FORMAT{
    public int iCompression;		// 视频压缩格式，取值范围(DH_CAP_COMPRESS) 
    public int iResolution;			// 视频分辨率，取值范围(DH_CAPTURE_SIZE_*)  
    public int iBitRateControl;		// 码流控制，取值范围(DH_BIT_RATE_CONTROL)
    /**
     * Six levels map to 0-5; nothing here rejects values outside that.
     */
    public int iQuality;			// 主图像质量，6级，最好--最差		0-5
    public int nBitRate;				// 编码比特率
    public int iGOP;					// 建议：0~3
    public int nFPS;					// 帧率	
}
