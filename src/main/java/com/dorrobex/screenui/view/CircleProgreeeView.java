/*
 * Draws a circular progress ring with an "already/total" count in its center. Each onDraw
 * recomputes the geometry from the view size, fills the inner disc with either a scaled bitmap or
 * a solid color, strokes a full ring in the default color, then strokes a clockwise arc from 3
 * o'clock in the complete color, then draws the counts. Progress changes go through startAnim,
 * which animates mProgerss from its current value, or from 0 while isFirst is true, and
 * invalidates on every frame. The first onDraw draws an empty arc and starts an animation from 0
 * toward the stored progress, then clears isFirst.
 */
package com.dorrobex.screenui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorrobex.screenui.utils.LogUtil;
import com.dorrobex.screenui.utils.ViewUtils;

public class CircleProgreeeView extends View {

    private Paint mPaint;
    private Paint bitmapPaint;
    private int mCenterX, mCenterY;
    private RectF mRectF;
    private float mRadius;

    //外层背景的颜色
    private int mBgColor = Color.parseColor("#00ffffff");
    //默认进度条颜色
    private int mDefaultRoundColor = Color.parseColor("#ff0000");
    //完成后进度条颜色
    private int mCompleteRoundColor = Color.parseColor("#00ff00");

    //默认进度条宽度
    private float mRoundWidth = ViewUtils.dp2px(getContext(), 5);
    //完成后进度条宽度
    private float mCompleteRoundWidth = ViewUtils.dp2px(getContext(), 5);
    /**
     * Progress in percent, which onDraw turns into 3.6 degrees of arc per unit; during an
     * animation it holds the current animated value rather than the target.
     */
    private int mProgerss = 0;

    private int total = 0;
    private int already = 0;
    private Bitmap bgBitmap;
    private float mScale;

    public int getmAlreadyColor() {
        return mAlreadyColor;
    }

    public void setmAlreadyColor(int mAlreadyColor) {
        // Text color and size setters only store the value, so a change shows on the next redraw.
        this.mAlreadyColor = mAlreadyColor;
    }

    public float getmAlreadySize() {
        return mAlreadySize;
    }

    public void setmAlreadySize(float mAlreadySize) {
        this.mAlreadySize = mAlreadySize;
    }

    private int mAlreadyColor = Color.BLACK;
    /**
     * Field initializers like this run after View's constructor has stored the context, so
     * getContext() already works here.
     */
    private float mAlreadySize = ViewUtils.sp2px(getContext(), 14);
    private int totalColor = Color.BLACK;
    private float totalSize = ViewUtils.sp2px(getContext(), 12);
    /**
     * Duration in milliseconds for every animation started by startAnim; at the default 0 each
     * change jumps straight to its target.
     */
    private int animTime = 0;

    private int titleDocuments = ViewUtils.dp2px(getContext(), 20);
    private int subTitleDocuments = ViewUtils.dp2px(getContext(), 20);

    public int getTotalColor() {
        return totalColor;
    }

    public void setTotalColor(int totalColor) {
        this.totalColor = totalColor;
    }

    public float getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(float totalSize) {
        this.totalSize = totalSize;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public CircleProgreeeView(Context context) {
        this(context, null);
    }

    public CircleProgreeeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgreeeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getTitleDocuments() {
        return titleDocuments;
    }

    public void setTitleDocuments(int titleDocuments) {
        this.titleDocuments = titleDocuments;
    }

    public int getSubTitleDocuments() {
        return subTitleDocuments;
    }

    public void setSubTitleDocuments(int subTitleDocuments) {
        this.subTitleDocuments = subTitleDocuments;
    }

    /**
     * 设置进度条的百分比
     *
     * @param progress
     */
    public void setCircleProgress(int progress) {
        // Sets the value without animation or invalidate, so it shows on the next redraw.
        this.mProgerss = progress;
    }

    public int getmBgColor() {
        return mBgColor;
    }

    public void setBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
    }

    /**
     * 获取默认进度条的颜色
     *
     * @return
     */
    public int getDefaultRoundColor() {
        return mDefaultRoundColor;
    }

    /**
     * 设置外层进度条的颜色
     *
     * @param mRoundBgColor
     */
    public void setDefaultRoundColor(int mRoundBgColor) {
        this.mDefaultRoundColor = mRoundBgColor;
        // Color setters invalidate at once, while the width setters below do not and take effect
        // only on the next redraw.
        invalidate();
    }

    /**
     * 获取进度条的颜色
     *
     * @return
     */
    public int getCompleteRoundColor() {
        return mCompleteRoundColor;
    }

    /**
     * 设置进度条的颜色
     *
     * @param mRoundColor
     */
    public void setCompleteRoundColor(int mRoundColor) {
        this.mCompleteRoundColor = mRoundColor;
        invalidate();
    }

    /**
     * 获取默认进度条宽度
     *
     * @return
     */
    public float getRoundWidth() {
        return mRoundWidth;
    }

    /**
     * 设置默认进度条宽度
     *
     * @param mRoundWidth
     */
    public void setRoundWidth(float mRoundWidth) {
        this.mRoundWidth = mRoundWidth;
    }

    /**
     * 获取进度条宽度
     *
     * @return
     */
    public float getCompleteRoundWidth() {
        return mCompleteRoundWidth;
    }

    /**
     * 设置进度条宽度
     *
     * @param mPassRoundWidth
     */
    public void setCompleteRoundWidth(float mPassRoundWidth) {
        this.mCompleteRoundWidth = mPassRoundWidth;
    }

    /**
     * 获取进度条比例
     *
     * @return
     */
    public int getProgerss() {
        return mProgerss;
    }

    /**
     * 获取进度动画时长
     *
     * @return
     */
    public int getAnimTime() {
        return animTime;
    }

    /**
     * 设置画弧的动画时间
     *
     * @param animTime
     */
    public void setAnimTime(int animTime) {
        this.animTime = animTime;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint();

        // Round caps give the progress arc rounded ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {

        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
        int radius = Math.min(mCenterX, mCenterY);
        // Insets the ring so both strokes fit inside the view: in a 200x300 px view with both
        // widths 10 px, radius is 100 and mRadius is 100 - 5 - 5 = 90.
        mRadius = radius - mRoundWidth / 2 - mCompleteRoundWidth / 2;
        mRectF = new RectF(mCenterX - mRadius, mCenterY - mRadius,
                mCenterX + mRadius, mCenterY + mRadius);

        if (bgBitmap != null) {
            BitmapShader bitmapShader = new BitmapShader(bgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales the bitmap so its shorter side spans the ring's diameter: with mRadius 90 and
            // a 360x480 bitmap the scale is 180 / 360 = 0.5.
            mScale = mRadius * 2 / Math.min(bgBitmap.getHeight(), bgBitmap.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale);
            // Moving the scaled bitmap to the ring's top-left corner lines it up with the circle;
            // CLAMP repeats edge pixels over any area it leaves uncovered.
            matrix.postTranslate(mRectF.left, mRectF.top);

            bitmapShader.setLocalMatrix(matrix);
            bitmapPaint.setShader(bitmapShader);
            // The disc stops at the inner edge of the default ring's stroke.
            canvas.drawCircle(mCenterX, mCenterY, mRadius - mRoundWidth / 2, bitmapPaint);
        } else {
            // Style has to be reset every frame because the ring drawing below leaves the same
            // paint in STROKE mode.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mBgColor);
            canvas.drawCircle(mCenterX, mCenterY, mRadius - mRoundWidth / 2, mPaint);
        }


        //绘制默认外层圆弧。
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mDefaultRoundColor);
        mPaint.setStrokeWidth(mRoundWidth);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);

        //绘制进度条
        mPaint.setStrokeWidth(mCompleteRoundWidth);
        mPaint.setColor(mCompleteRoundColor);
        // The very first frame draws a zero-length arc; the animation started at the end of this
        // method then grows it.
        if (isFirst) {
            canvas.drawArc(mRectF, 0, 0, false, mPaint);
        } else {
            // Sweeps clockwise from 3 o'clock: progress 25 gives 90 degrees and 100 gives a full
            // circle.
            canvas.drawArc(mRectF, 0, (float) (3.6 * mProgerss), false, mPaint);
        }

        //绘制文档
        mPaint.setColor(mAlreadyColor);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(mAlreadySize);
        // Centers the slash on mCenterX: if "3/" measures 30 px and "/" 10 px, the text starts at
        // mCenterX - 25 and ends at mCenterX + 5, where the total then begins.
        float alreadyWidth = mPaint.measureText(String.valueOf(already) + "/");
        float slashWidth = mPaint.measureText("/");

        canvas.drawText(String.valueOf(already) + "/", mCenterX - alreadyWidth + slashWidth / 2f, mCenterY - mAlreadySize / 2f + totalSize, mPaint);

        mPaint.setColor(totalColor);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(totalSize);

        canvas.drawText(String.valueOf(total), mCenterX + slashWidth / 2f, mCenterY + totalSize / 2f, mPaint);

        // startAnim runs while isFirst is still true, so it animates from 0; clearing the flag
        // afterwards makes later changes animate from the current value.
        if (isFirst) {
            startAnim(mProgerss);
            LogUtil.log("CircleView", "animTime==" + animTime);
            isFirst = false;
        }

    }

    boolean isFirst = true;


    /**
     * 设置进度，以动画过渡到新的百分比
     *
     * @param progerss 百分比
     */
    public void setProgerss(int progerss) {
        // startAnim must run before the assignment because it reads mProgerss as the animation's
        // starting value.
        startAnim(progerss);
        mProgerss = progerss;
    }

    /**
     * 设置总数和已完成数
     *
     * @param totalNum
     * @param alreadyNum
     */
    public void setData(int alreadyNum, int totalNum) {
        already = alreadyNum;
        total = totalNum;

        int progerss = 0;
        if (totalNum != 0) {
            // Float division then truncation: 1 of 3 gives 33, and a total of 0 leaves progress at
            // 0 instead of dividing by zero.
            progerss = (int) ((float) alreadyNum / (float) totalNum * 100);
        }
        startAnim(progerss);
        mProgerss = progerss;
        LogUtil.logi("setdata = " + mProgerss);
    }

    /**
     * 设置已完成数量
     *
     * @param alreadyNum
     */
    public void setData(int alreadyNum) {
        // Counts above total are ignored; until the two-argument setData sets total it is 0, so
        // any positive count is dropped.
        if (alreadyNum > total) {
            return;
        }
        already = alreadyNum;
        int progerss = 0;
        if (total != 0) {
            progerss = (int) ((float) alreadyNum / (float) total * 100);
        }
        startAnim(progerss);
        mProgerss = progerss;
        LogUtil.logi("setdata = " + mProgerss);
    }

    @SuppressLint("NewApi")
    private void startAnim(int progerss) {
        ValueAnimator aimAnimator;
        if (isFirst) {
            aimAnimator = ValueAnimator.ofInt(0, progerss);
        } else {
            aimAnimator = ValueAnimator.ofInt(mProgerss, progerss);
        }

        aimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value back to mProgerss, which is what onDraw
                // reads, and requests a redraw.
                mProgerss = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        aimAnimator.setDuration(animTime);
        aimAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bgBitmap != null) {
            // The view recycles the bitmap it was given and drops it, so callers must not use that
            // bitmap after detach.
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }
}
