/*
 * Camera parameters for 32 channels, with each slot pre-filled with a default object.
 */
package com.xm;

/**
 * 32个摄像头对象
 */
public class SDK_AllCameraParam{
    public SDK_CameraParam cameraParam[] = new SDK_CameraParam[32];
    public SDK_AllCameraParam(){
    	for(int i = 0; i < 32; i++)
    		cameraParam[i] = new SDK_CameraParam();
    }
}
