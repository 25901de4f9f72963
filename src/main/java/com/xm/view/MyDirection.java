/*
 * Shows one of eight direction markers on a transparent SurfaceView layered above other views. A
 * caller first passes eight drawable resource ids to onInit, which registers the surface callback,
 * sets up the paint and decodes one bitmap per id; surfaceCreated then records the view size. Each
 * setDirection call stores the index and redraws the whole surface on the calling thread: MyDraw
 * locks the canvas, DrawDirection2 places the bitmap for the current index near an edge or corner,
 * and the canvas is posted.
 */
package com.xm.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 云台方向
 */
public class MyDirection extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Number of direction slots; the id array given to onInit and mDirectionBp are both indexed 0
     * to DIRECTIONNUM - 1.
     */
    private static final int DIRECTIONNUM = 8;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Bitmap[] mDirectionBp;
    private int[] mDirectiondb;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Current direction index; -1 until setDirection is called, and any value outside 0-7 draws no
     * marker.
     */
    private int mDirection = -1;
    private Context mContext;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Size is captured only here, so DrawDirection2 positions use 0 for both until the surface
        // exists, and surfaceChanged, being empty, does not update them on a resize.
        mHeight = getHeight();
        mWidth = getWidth();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public MyDirection(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyDirection(Context context) {
        super(context);
        mContext = context;
    }

    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        this.setZOrderOnTop(true);// 使SurfaceView放到最顶层
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);// 使窗口支持透明度

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        // One bitmap per slot, decoded once here so redraws only draw; mDirectiondb must hold at
        // least eight ids or the loop throws ArrayIndexOutOfBoundsException.
        mDirectionBp = new Bitmap[DIRECTIONNUM];
        Resources res = this.getResources();
        for (int i = 0; i < DIRECTIONNUM; i++) {
            mDirectionBp[i] = BitmapFactory.decodeResource(res, mDirectiondb[i]);
        }
    }

    /**
     * Must run before setDirection: it supplies the resource ids that init decodes and creates
     * mSurfaceHolder, which MyDraw dereferences.
     */
    public void onInit(int[] directiondb) {

        mDirectiondb = directiondb;
        init();
    }

    private void MyDraw() {
        // lockCanvas yields null when the surface is not created yet or already destroyed; the
        // frame is then skipped, so the stored direction appears only on a later setDirection
        // call.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        DrawDirection2(canvas);
        // Posted even when DrawDirection2 returns early, so an out-of-range index still produces a
        // frame.
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * 画箭头
     * 
     * @param canvas
     */
    private void DrawDirection(Canvas canvas) {
        switch (mDirection) {
        case 0: {
            canvas.drawLine(mWidth / 2, mHeight / 2, mWidth / 2, 10, mPaint);
            canvas.drawLine(mWidth / 2, 20, mWidth / 2 - 20, 20, mPaint);
            canvas.drawLine(mWidth / 2, 20, mWidth / 2 + 20, 20, mPaint);
            break;
        }
        case 1: {
            canvas.drawLine(mWidth / 2, mHeight / 2, mWidth / 2, mHeight - 10, mPaint);
            canvas.drawLine(mWidth / 2, mHeight - 20, mWidth / 2 - 20, mHeight - 20, mPaint);
            canvas.drawLine(mWidth / 2, mHeight - 20, mWidth / 2 + 20, mHeight - 20, mPaint);
            break;
        }
        case 2: {
            canvas.drawLine(mWidth / 2, mHeight / 2, 20, mHeight / 2, mPaint);
            canvas.drawLine(10, mHeight / 2, 40, mHeight / 2 - 20, mPaint);
            canvas.drawLine(10, mHeight / 2, 40, mHeight / 2 + 20, mPaint);
            break;
        }
        case 3: {
            canvas.drawLine(mWidth / 2, mHeight / 2, mWidth - 20, mHeight / 2, mPaint);
            canvas.drawLine(mWidth - 20, mHeight / 2, mWidth - 20, mHeight / 2 - 20, mPaint);
            canvas.drawLine(mWidth - 20, mHeight / 2, mWidth - 20, mHeight / 2 + 20, mPaint);
            break;
        }
        case 4: {
            canvas.drawLine(mWidth / 2, mHeight / 2, 20, 20, mPaint);
            canvas.drawLine(20, 20, 20, 40, mPaint);
            canvas.drawLine(20, 20, 40, 40, mPaint);
            break;
        }
        case 5: {
            canvas.drawLine(mWidth / 2, mHeight / 2, 20, mHeight - 20, mPaint);
            canvas.drawLine(20, mHeight - 20, 20, mHeight - 40, mPaint);
            canvas.drawLine(20, mHeight - 20, 40, mHeight - 20, mPaint);
            break;
        }
        case 6: {
            canvas.drawLine(mWidth / 2, mHeight / 2, mWidth - 20, 20, mPaint);
            canvas.drawLine(mWidth - 20, 20, mWidth - 20, 40, mPaint);
            canvas.drawLine(mWidth - 20, 20, mWidth - 40, 20, mPaint);
            break;
        }
        case 7: {
            canvas.drawLine(mWidth / 2, mHeight / 2, mWidth - 20, mHeight - 20, mPaint);
            canvas.drawLine(mWidth - 20, mHeight - 20, mWidth - 20, mHeight - 40, mPaint);
            canvas.drawLine(mWidth - 20, mHeight - 20, mWidth - 40, mHeight - 20, mPaint);
            break;
        }
        default:
            break;
        }
    }

    /**
     * 画箭头位图
     * 
     * @param canvas
     */
    private void DrawDirection2(Canvas canvas) {
        // Guards the array index: -1 (the initial value) or 8 returns with nothing drawn, as does
        // a slot whose resource decoded to null.
        if (mDirection < 0 || mDirection >= mDirectionBp.length || mDirectionBp[mDirection] == null) {
            return;
        }
        // Slots map to positions: 0 top centre, 1 bottom centre, 2 left middle, 3 right middle, 4
        // top-left, 5 bottom-left, 6 top-right, 7 bottom-right; the bitmap's top-left corner sits
        // 20 from a top or left edge and 75 from a bottom or right edge.
        switch (mDirection) {
        case 0: {
            // Horizontal offset in integer arithmetic: for mWidth 300, x = (300 - 53) / 2 = 123.
            canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2, 20, mPaint);
            break;
        }
        case 1: {
            canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2, mHeight - 75, mPaint);
            break;
        }
        case 2: {
            canvas.drawBitmap(mDirectionBp[mDirection], 20, (mHeight - 53) / 2, mPaint);
            break;
        }
        case 3: {
            canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, (mHeight - 53) / 2, mPaint);
            break;
        }
        case 4: {
            canvas.drawBitmap(mDirectionBp[mDirection], 20, 20, mPaint);
            break;
        }
        case 5: {
            canvas.drawBitmap(mDirectionBp[mDirection], 20, mHeight - 75, mPaint);
            break;
        }
        case 6: {
            canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, 20, mPaint);
            break;
        }
        case 7: {
            canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, mHeight - 75, mPaint);
            break;
        }
        default:
            break;
        }

    }

    /**
     * Redraws synchronously on the caller's thread, so each call costs a full lock, draw and post
     * cycle.
     */
    public void setDirection(int direction) {
        mDirection = direction;
        MyDraw();
    }
}
