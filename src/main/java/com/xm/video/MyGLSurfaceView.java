/*
 * A GLSurfaceView that asks for a GLES 2.0 context, which has to be set before setRenderer is
 * called.
 */
package com.xm.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GLES 2.0 surface that shows a MyGLRenderer.
 */
public class MyGLSurfaceView extends GLSurfaceView {
	public MyGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
	}
}
