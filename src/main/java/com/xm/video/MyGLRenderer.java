/*
 * Receives pictures from a decoding thread and draws them on the GL thread. update(width, height)
 * sizes three plane buffers, and update(y, u, v) copies a picture into them. onDrawFrame uploads
 * the planes as three luminance textures and lets the fragment shader combine them over a
 * full-screen quad. Both update methods and onDrawFrame lock the renderer, so a frame is never
 * drawn from half-copied planes. Until the first size arrives, only black is drawn.
 */
package com.xm.video;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a YUV 4:2:0 picture, handed in as three planes, with a GLES 2.0 shader that turns it
 * into RGB (BT.601).
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {
	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D yTex;\n"
			+ "uniform sampler2D uTex;\n"
			+ "uniform sampler2D vTex;\n"
			+ "void main() {\n"
			+ "  float y = 1.164 * (texture2D(yTex, vTexCoord).r - 0.0625);\n"
			+ "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
			+ "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
			+ "}\n";
	private static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	/**
	 * The bottom screen corners take texture row 1, so the first row of each plane lands at the
	 * top and the picture is not upside down.
	 */
	private static final float[] TEX_COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	private final FloatBuffer mVertices = floatBuffer(VERTICES);
	private final FloatBuffer mTexCoords = floatBuffer(TEX_COORDS);
	private int mProgram;
	private int[] mTextures = new int[3];
	private int mVideoWidth;
	private int mVideoHeight;
	private ByteBuffer mY;
	private ByteBuffer mU;
	private ByteBuffer mV;

	private static FloatBuffer floatBuffer(float[] values) {
		// GLES reads client vertex arrays from direct buffers in native byte order.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}

	/**
	 * A new picture size: the planes of the following pictures are width x height and a quarter
	 * of that each.
	 */
	public synchronized void update(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		// For 640 x 480 this makes 307200 bytes of Y and 76800 bytes each of U and V.
		mY = ByteBuffer.allocate(width * height);
		mU = ByteBuffer.allocate(width * height / 4);
		mV = ByteBuffer.allocate(width * height / 4);
	}

	/**
	 * A new picture; the planes are copied, so the caller may reuse its arrays.
	 */
	public synchronized void update(byte[] ydata, byte[] udata, byte[] vdata) {
		// Pictures that arrive before a size is set are dropped.
		if (mY == null) {
			return;
		}
		mY.clear();
		// Each array must hold at least its plane's size, or put throws; longer arrays are cut to
		// that size.
		mY.put(ydata, 0, mY.capacity()).position(0);
		mU.clear();
		mU.put(udata, 0, mU.capacity()).position(0);
		mV.clear();
		mV.put(vdata, 0, mV.capacity()).position(0);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(mProgram);
		GLES20.glGenTextures(3, mTextures, 0);
		for (int texture : mTextures) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			// Linear filtering without mipmaps, together with clamping to the edge, keeps textures
			// of any width valid in GLES 2.0.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The viewport covers the whole surface, so the picture is stretched to the surface's
		// shape.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (mY == null) {
			return;
		}
		GLES20.glUseProgram(mProgram);
		// Alignment 1 lets rows of any length upload: a 174-pixel-wide picture has 87-byte chroma
		// rows, which the default 4-byte alignment would skew.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		ByteBuffer[] planes = { mY, mU, mV };
		String[] names = { "yTex", "uTex", "vTex" };
		for (int i = 0; i < 3; i++) {
			// The chroma planes are half size in each direction but are stretched over the same
			// quad.
			int w = i == 0 ? mVideoWidth : mVideoWidth / 2;
			int h = i == 0 ? mVideoHeight : mVideoHeight / 2;
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
					GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, names[i]), i);
		}
		int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertices);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(texCoord);
	}
}
