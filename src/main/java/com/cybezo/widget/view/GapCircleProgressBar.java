/*
 * Draws a circular gauge whose ring has a gap on its right side: a background arc, a coloured arc
 * over it for curSize out of maxSize, and the current value followed by "/max" when maxSize is not
 * negative. onMeasure takes the ring's diameter from the height and widens the view when the text
 * needs room; onDraw derives the filled fraction from curSize and maxSize. startAnimation runs a
 * background thread that raises progress in degrees and requests redraws, and while it runs the
 * arc and number follow progress. At the end the thread posts stopAnimation to the UI thread,
 * which clears the animation state.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可以自适应大小的圆形自定义进度条
 */
public class GapCircleProgressBar extends View {

    /**
     * In pixels; the ring is inset by this on each side.
     */
    int strokeWidth = 5;//画笔宽度
    private int viewSize;//整个控件大小
    int progressColor = Color.parseColor("#00cf72");//进度条颜色
    int progressSecondColor = Color.parseColor("#d3d4d5");//进度条背景颜色
    int textColor =  Color.parseColor("#8894a1");//文字颜色
    int textSecondColor =  Color.parseColor("#d3d4d5");//文字第二段颜色
    private int curSize = 100;//当前值
    private int maxSize = 999999;//最大值
    private Paint textPaint;
    private Paint progressPaint;
    private Paint secondTextPaint;
    private Paint secondProgressPaint;
    private int textSize = 30;//文字大小
    /**
     * The gap's width in degrees, not a canvas angle: half of it (25) is where the background arc
     * begins, and 25 + 310 = 335, so the 50-degree gap is centred on the 3 o'clock direction.
     */
    final int startAngle = 50;//缺口角度
    final int sweepAngle = 310;//进度条整圈的角度
    /**
     * Animated arc length in degrees, from 0 up to progressLimit; written by the animation thread
     * and read on the UI thread by onDraw and getCurrentText.
     */
    int progress = 0;//动画变量
    int progressLimit = 0;//进度条限制值，从0播放到这里
    /**
     * frameDelay is the sleep per degree in ms and progressStep the degrees advanced per sleep;
     * startAnimation recomputes both.
     */
    int frameDelay = 50;//动画变量
    int progressStep = 1;//动画变量

    private boolean running = false;//是否正在播放动画
    private Thread animationThread = null;//动画线程

    public GapCircleProgressBar(Context context) {
        super(context);
        initAttributes(context, null, -1, -1);
    }

    public GapCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, -1, -1);
    }

    public GapCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, -1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GapCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private String getDisplayText(boolean useProgress){//文字
        return getCurrentText(useProgress) + getSecondText();
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {//属性初始化
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.widget_GapCircleProgressBar, defStyleAttr, defStyleRes);
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.widget_GapCircleProgressBar_widget_strokeWidth, strokeWidth);
            textSize = typedArray.getDimensionPixelSize(R.styleable.widget_GapCircleProgressBar_widget_textSize, textSize);
            textColor = typedArray.getColor(R.styleable.widget_GapCircleProgressBar_widget_textColor, textColor);
            textSecondColor = typedArray.getColor(R.styleable.widget_GapCircleProgressBar_widget_textSecondColor, textSecondColor);
            progressColor = typedArray.getColor(R.styleable.widget_GapCircleProgressBar_widget_progressColor, progressColor);
            progressSecondColor = typedArray.getColor(R.styleable.widget_GapCircleProgressBar_widget_progressSecondColor, progressSecondColor);
            // When attributes are supplied, missing values make curSize and maxSize 0, not the
            // field defaults.
            curSize = typedArray.getInt(R.styleable.widget_GapCircleProgressBar_widget_curSize, 0);
            maxSize = typedArray.getInt(R.styleable.widget_GapCircleProgressBar_widget_maxSize, 0);
            typedArray.recycle();
        }
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);

        secondProgressPaint = new Paint(progressPaint);
        secondProgressPaint.setColor(progressSecondColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        secondTextPaint = new Paint(textPaint);
        secondTextPaint.setColor(textSecondColor);
    }

    private String getCurrentText(boolean useProgress){//文字左侧文字（已读）
        int size = curSize;
        if (useProgress && running){
            //需要按比例赋值
            size = (int)(progress * 1.0f / progressLimit * curSize);
        }
        return String.valueOf(size);
    }

    private String getSecondText(){//文字右侧文字（未读）
        String leftString = "";

        // A negative maxSize, as setProgress sets, drops the "/max" part; 0 still shows "/0".
        if (maxSize > -1){
            leftString = "/" + String.valueOf(maxSize);
        }
        return leftString;
    }

    public void startAnimation(){//开始动画

        // Clears any running thread and resets progress before computing a new run.
        stopAnimation();//先尝试停止动画播放

        float precent;
        try{
            // Example: 50 of 100 gives 0.5; maxSize 0 or below with curSize above 0 counts as
            // full; a fraction of 0 or less animates nothing.
            if (maxSize > 0){
                precent = (curSize * 1.0f  / maxSize);
            }else if (curSize > 0){
                precent = 1.0f;//maxSize 为0时，只有curSize大于0的时候才显示percent为1.0
            }else{
                precent = 0f;
            }
        }catch (Exception exception){
            precent = 0f;
        }

        if (precent <= 0){//current小于0，则不需要显示动画
            return;
        }

        // In degrees of the 310-degree ring, so 0.5 gives 155.
        progressLimit = (int)(precent * sweepAngle);

        if (progressLimit <= 0){
            return;
        }

        progress = 0;
        running = true;
        //动画帧率/步长设计，整个动画约600ms
        final int stepDelay = 5;
        // Aims at about 600 ms: 155 degrees give frameDelay 600 / 155 = 3 ms, below 5, so
        // progressStep is 5 / 3 = 1 and each degree sleeps 3 ms; 310 degrees give frameDelay 1,
        // progressStep 5 and a 5 ms sleep per 5 degrees.
        frameDelay = 600 / progressLimit;

        if (stepDelay > frameDelay){

            progressStep = (int)(stepDelay * 1.0f / frameDelay);
        }else{
            progressStep = 1;
        }

        animationThread = new Thread(){//动画播放线程，逻辑（进度条数据更新）和展示分离
            @Override
            public void run() {
                while (progress < progressLimit && !isInterrupted()){
                    // postInvalidate because this runs off the UI thread; onDraw reads progress at
                    // whatever value it has then.
                    postInvalidate();
                    try {
                        Thread.sleep(progressStep * frameDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress += progressStep;
                }
                //动画结束，需要把状态刷新
                post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
            }
        };
        animationThread.start();
    }

    public void setCurAndMax(int cur, int max){
        this.curSize = cur;
        this.maxSize = max;
        // requestLayout because the text, and so the measured width, depends on these values.
        requestLayout();
    }

    public void stopAnimation(){//结束动画
        if (animationThread != null){
            animationThread.interrupt();
        }
        animationThread = null;
        progress = 0;
        progressLimit = 0;
        running = false;
        // invalidate must be called on the UI thread, so this method is meant to run there, as the
        // thread's posted call does.
        invalidate();
    }

    public int getCurSize(){
        return curSize;
    }

    public int getMaxSize(){
        return maxSize;
    }

    public int getProgressColor(){//进度色
        return progressColor;
    }

    public int getProgressSecondColor(){//背景进度色
        return progressSecondColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //在自适应大小的情况下，是以圆为正方形内切圆来进行绘制，为简化计算，统一使用new RectF的方式进行绘制
        //这两个值范围在0到1直接，0的时候，进度条未绘制，1的时候，进度条满了，需要绘制一圈
        float valueTemp;
        // Same fraction as in startAnimation, e.g. 30 of 120 gives 0.25.
        if (maxSize > 0){//取值会超过本身，优先针对最大值所占比例
            valueTemp = (curSize * 1.0f  / maxSize);
        }else if (curSize > 0){
            valueTemp = 1.0f;//maxSize 为0时，只有curSize大于0的时候才显示percent为1.0
        }else{
            valueTemp = 0f;
        }

        float value = valueTemp;

        if (running){
            // While animating, the arc follows progress in degrees, so progress 155 draws half the
            // ring.
            value = progress * 1.0f / sweepAngle;
        }
        final float angleCenter = 180;//角度基准以180为基准线
        double textLength =  (viewSize - strokeWidth * 2) / 2f;//文字起始点到中心点的距离基准
        // Equals r(1 - cos 25°) with r the ring radius; viewSize 100 and strokeWidth 5 give r = 45
        // and about 4.2 px. Text placement and the measured width are built from multiples of it.
        double textStartLength = textLength - Math.cos(Math.toRadians(startAngle / 2)) * textLength;//文字起始点到控件左边（控件为正方形）的距离基准

        // The viewSize square inset by strokeWidth on each side; the ring sits at the view's left
        // edge, and any extra measured width lies to its right.
        RectF rectF = new RectF(strokeWidth, strokeWidth, viewSize - strokeWidth, viewSize - strokeWidth);//进度条绘制区域，去掉了宽度和Padding

        canvas.drawArc(rectF, startAngle / 2, sweepAngle, false, secondProgressPaint);
        // The coloured arc always ends at 335 degrees, the upper edge of the gap, and starts at
        // 335 - value * 310, so it grows counter-clockwise from there; value 1 covers the whole
        // background arc.
        canvas.drawArc(rectF, angleCenter + sweepAngle / 2f - value * sweepAngle, value * sweepAngle, false, progressPaint);


        //绘制文字
        float textWidth = textPaint.measureText(getDisplayText(true));
        // The text goes just inside the ring's right side when it fits: with viewSize 100, depth
        // about 4.2 and a 50 px text, 50 + 16.9 < 100, so x = 100 - 50 - 4.2 ≈ 45.8. Otherwise it
        // starts at three times the depth and may extend into the extra width.
        float textX = (float) textStartLength * 3;
        if (textWidth + textStartLength * 4 < viewSize){
            textX = (float) ((viewSize - textWidth) - textStartLength);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Adding half of ascent minus descent to the midpoint places the baseline so the glyphs
        // are vertically centred.
        float textY = getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent)/2;//让文字上下居中

        String leftText = getCurrentText(true);
        String rightText = getSecondText();

        canvas.drawText(leftText, textX, textY, textPaint);

        if (!TextUtils.isEmpty(rightText)){
            // The "/max" part is drawn right after the number, in the second text colour.
            canvas.drawText(rightText, textX + textPaint.measureText(leftText), textY, secondTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The ring's diameter comes from the height, and the width is at least that diameter.
        viewSize = MeasureSpec.getSize(heightMeasureSpec);

        double textLength = (viewSize - strokeWidth * 2) / 2f;//文字起始点到中心点的距离基准
        double textStartLength = textLength - Math.cos(Math.toRadians(startAngle / 2)) * textLength;//文字起始点到控件左边（控件为正方形）的距离基准

        // Measures the static text, so the width does not change while the number counts up; e.g.
        // depth 4.2 and a 120 px text give 12.7 + 120 ≈ 132 px before resolveSize applies the
        // parent's limit.
        int realWidth = (int)(textStartLength * 3 + textPaint.measureText(getDisplayText(false)));
        if (realWidth <= viewSize){
            realWidth = viewSize;
        }
        int widthSize = resolveSize(realWidth, widthMeasureSpec);
        setMeasuredDimension(widthSize, heightMeasureSpec);
    }

    public void setProgress(int progress) {
        // Shows a bare number: maxSize -1 removes the "/max" text, and onDraw fills the whole ring
        // for any positive value.
        setCurAndMax( progress, -1);
    }

    public void setProgressColor(@ColorInt int color) {
        this.progressColor = color;
        progressPaint.setColor(this.progressColor);
        // postInvalidate lets these setters be called off the UI thread.
        postInvalidate();
    }

    public void setProgressColorRes(@ColorRes int color) {
        // Resolves a colour resource id to a colour value and passes it on to setProgressColor.
        setProgressColor(ContextCompat.getColor(getContext(), color));
    }

    public void setProgressSecondColor(int progressSecondColor) {
        this.progressSecondColor = progressSecondColor;
        secondProgressPaint.setColor(this.progressSecondColor);
        postInvalidate();
    }

    public void setProgressSecondColorRes(@ColorRes int progressSecondColor) {
        setProgressSecondColor(ContextCompat.getColor(getContext(), progressSecondColor));
    }
}
