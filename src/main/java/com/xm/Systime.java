package com.xm;

/**
 * A device time; filled and read by the native library only.
 */
public class Systime {
}
