/*
 * Lets the user draw a connected line of points by touch and shows an animated marker image on the
 * point the newest segment starts from. handlingEvent turns each gesture into a point map holding
 * its index, coordinates and the next point's index, then invalidates; draw walks those maps from
 * the first point through NextId, stroking each segment before super.draw paints the marker child.
 * The first gesture stores two points, and each later gesture adds one joined to the previous end.
 */
package com.xm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 自定义布防区域控件,可直接拖动使用
 * @see ImageView 动态布防区域控件
 * 
 */
public class RuleArea extends ViewGroup {

    private Paint mPaint;
    private float downX;// 按下的时候的x坐标
    private float downY;// 按下的时候的y坐标
    /**
     * Each entry holds Id, PointX, PointY as Float and NextId = Id + 1; the list index equals Id,
     * which drawEachLine relies on when it follows NextId.
     */
    private List<HashMap<String, Object>> mPoints;// 所有的点
    /**
     * Index of the point the current gesture edits; after each down it equals mPoints.size() until
     * a move or up appends that point.
     */
    private int count;// 点的数量
    private float moveX;// 移动的时候的x坐标
    private float moveY;// 移动的时候的y坐标
    private float upX;// 抬起的时候的X坐标
    private float upY;// 抬起的时候的Y坐标
    /**
     * Set by the first down only and never cleared, so later gestures continue from the last point
     * instead of starting a new line.
     */
    private boolean bStart = false;// 是否开始画线
    private ImageView mPointIV;// 点图片
    private AlphaAnimation mAlphaAnimation;// 透明动画
    private int mPointImgWidth;// 点的图片宽度
    private int mPointImgHeight;// 点的图片高度

    public RuleArea(Context context) {
        this(context, null);
    }

    public RuleArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setStrokeWidth(5);// 画笔粗细
        mPaint.setStyle(Paint.Style.STROKE);// 画笔风格
        mPaint.setStrokeJoin(Paint.Join.ROUND);// 画笔的结合方式(圆角)
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 画笔划过的痕迹为圆形
        mPaint.setColor(Color.RED);// 画笔颜色
        mPoints = new ArrayList<HashMap<String, Object>>();
        setWillNotDraw(false);// 所有的ViewGroup都不会执行onDraw()方法
        mPointIV = new ImageView(context);
        // 设置透明动画
        mAlphaAnimation = new AlphaAnimation(0.1f, 1f);
        mAlphaAnimation.setDuration(1000);// 设置时长
        mAlphaAnimation.setRepeatCount(-1);// 无限循环
        mAlphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        mPointIV.setAnimation(mAlphaAnimation);
        addView(mPointIV);
    }

    /**
     * 设置点所在的图片
     * 
     * @param bitmap
     */
    public void setPointImageResource(Bitmap bitmap) {
        mPointIV.setImageBitmap(bitmap);
        // Marker size is cached to centre it: a 40 by 40 bitmap at point (100, 60) is laid out
        // over (80, 40) to (120, 80).
        mPointImgWidth = bitmap.getWidth();
        mPointImgHeight = bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // 循环所有的点,画线
        if (mPoints.size() > 0)
            drawEachLine(canvas, mPoints.get(0));
        // Lines are stroked first so the marker child, painted by super.draw, appears on top of
        // them.
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handlingEvent(event);
        // Returning true consumes the down event, which keeps the move and up events of the
        // gesture coming to this view.
        return true;
    }

    /**
     * 处理移动子View事件
     * 
     * @param event
     */
    private void handlingEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // bStart默认是false,当手指第一次按下时,存入当前的坐标点
            // 之后的按下沿用上一个点的坐标
            if (!bStart) {
                downX = event.getX();
                downY = event.getY();
                // 存入down下的坐标点,告诉下一个点的位置(count+1)
                HashMap<String, Object> mPoint = new HashMap<>();
                mPoint.put("Id", count);
                mPoint.put("PointX", downX);
                mPoint.put("PointY", downY);
                mPoint.put("NextId", (count + 1));
                mPoints.add(mPoint);
                bStart = true;
                mAlphaAnimation.start();
            } else {
                // A later down adds no point itself; count++ below makes the next move or up
                // append a point joined to the previous end, e.g. with points 0 and 1 stored count
                // becomes 2 and the move creates point 2.
                if (count > 0) {
                    // 本次down的X,Y坐标为上一次的X,Y坐标
                    downX = (float) mPoints.get(count).get("PointX");
                    downY = (float) mPoints.get(count).get("PointY");
                }
            }
            count++;// count不为0,打开允许绘制线的标记
            invalidate(0, 0, width, height);
            break;
        case MotionEvent.ACTION_MOVE:
            /**
             * 拖动画布移动的时候,需要
             * 1.记录本次拖动到的X坐标,Y坐标
             * 2.填充进点集合
             * 3.刷新层
             */
            moveX = event.getX();
            moveY = event.getY();
            // 如果当前没有存入点，则添加进坐标集合,
            // 如果已经存在点, 则更新点的坐标
            if (mPoints.size() == count) {
                HashMap<String, Object> mPoint = new HashMap<>();
                mPoint.put("Id", count);
                mPoint.put("PointX", moveX);
                mPoint.put("PointY", moveY);
                mPoint.put("NextId", (count + 1));
                mPoints.add(mPoint);
            } else {
                // Later moves in the same gesture drag the new point instead of adding more.
                mPoints.get(count).put("PointX", moveX);
                mPoints.get(count).put("PointY", moveY);
            }
            invalidate(0, 0, width, height);
            break;
        case MotionEvent.ACTION_UP:
            /**
             * 手指离开屏幕,需要
             * 1.记录抬起的时候的X,Y坐标
             * 2.更新点的数据
             */
            upX = event.getX();
            upY = event.getY();
            // A tap with no move still adds a point here, at the lift position.
            if (mPoints.size() == count) {
                // 把按下去没有画出来的点添加进集合
                HashMap<String, Object> mPoint = new HashMap<>();
                mPoint.put("Id", count);
                mPoint.put("PointX", upX);
                mPoint.put("PointY", upY);
                mPoint.put("NextId", (count + 1));
                mPoints.add(mPoint);
            } else {
                mPoints.get(count).put("PointX", upX);
                mPoints.get(count).put("PointY", upY);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A gesture cancelled before any move or up adds no point; the next down goes on from
            // the last one.
            if (mPoints.size() == count) {
                count--;
            }
            break;
        }
    }

    /**
     * 画线
     * 
     * @param canvas
     * @param mPoint
     */
    private void drawEachLine(Canvas canvas, HashMap<String, Object> mPoint) {
        if (null == mPoint)
            return;
        int nextId;// 下一个点的ID
        // Recursion goes one frame per segment and stops at the last point, whose NextId has no
        // entry yet.
        if ((nextId = (int) mPoint.get("NextId")) > 0) {
            if (mPoints.size() > nextId) {
                float x = (float) mPoint.get("PointX");
                float y = (float) mPoint.get("PointY");
                // 画2点的连线
                canvas.drawLine(x, y, (float) mPoints.get(nextId).get("PointX"),
                        (float) mPoints.get(nextId).get("PointY"), mPaint);
                // nextId == count picks the point just before the one being edited, so the marker
                // sits where the current segment starts, e.g. with count 2 it is on point 1.
                if (nextId == count) {
                    // 把图片画到点
                    mPointIV.layout(((int) x - mPointImgWidth / 2), ((int) y - mPointImgHeight / 2), mPointImgWidth / 2
                            + ((int) x), (mPointImgHeight / 2) + ((int) y));
                }
                drawEachLine(canvas, mPoints.get(nextId));
            }
        }
    }

    int width;
    int height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the size from the previous layout before super.onMeasure runs; it is 0 on the
        // first pass, and the sized invalidate calls in handlingEvent use these values.
        width = getWidth();
        height = getHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
