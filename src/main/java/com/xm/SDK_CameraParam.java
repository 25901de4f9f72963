/*
 * Image settings for one camera: backlight, white balance, exposure, gain, day/night, flip,
 * mirror, flicker, shutter, IR-cut, noise and aperture.
 */
package com.xm;

public class SDK_CameraParam{
    public int BLCMode;		// 背光补偿类型,1:强光抑制 2:背光补偿 3:自定义 
    public int whiteBalance;
    public SDK_ExposureCfg exposureConfig;
    public SDK_GainCfg gainConfig;
    public int dayNightColor;
    public int PictureFlip;
    public int PictureMirror;
    public int RejectFlicker;
    public int EsShutter;
    public int ircut_mode;
    public int dnc_thr;
    public int ae_sensitivity;
	public int Day_nfLevel;
    public int Night_nfLevel;
	public int Ircut_swap;
    public int apertureMode;
    public int elecLevel;
    /**
     * Creates the exposure and gain objects so the nested fields start non-null; other fields stay
     * zero.
     */
    public SDK_CameraParam(){
        PictureFlip = 0;
        PictureMirror = 0;
        exposureConfig = new SDK_ExposureCfg();
        gainConfig = new SDK_GainCfg();
	}
}
