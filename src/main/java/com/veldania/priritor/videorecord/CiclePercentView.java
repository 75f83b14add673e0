/*
 * Draws a circular record button: a background disc maxPercent dp wide, a white center disc a
 * third as wide, and a progress arc that starts at the top. Pressing the view starts a
 * ProgressTimer over duration. Each tick turns the elapsed time into a percentage, then into a
 * sweep angle, and redraws. Releasing cancels the timer and clears the arc.
 */
package com.veldania.priritor.videorecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldania.priritor.R;

public class CiclePercentView extends View {

    private Paint arcPaint;//圆形进度条

    private Paint bgPaint;//圆形背景

    private Paint centerPaint;//中心圆paint

    /**
     * In milliseconds; the timer ticks every 1%, which is 150 ms.
     */
    private int duration = 15 * 1000;//最大时间
    int progress;//当前进度
    private int startAngle;//开始角度,在安卓中 0度是指位于所在圆形的middle right
    private int sweepAngle;//进度条最大到哪里

    private int progressColor;//进度条颜色
    private int maxPercent;
    private CountDownTimer timer;

    public CiclePercentView(Context context) {
        super(context);
        maxPercent = 100;
        progressColor = context.getResources().getColor(R.color.recordvideo_progress_color);
        initPaints();
    }

    public CiclePercentView(Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CiclePercentView);
        // maxPercent is used as the outer diameter in dp, default 100.
        maxPercent = a.getInt(R.styleable.CiclePercentView_percentMax, 100);
        progressColor = a.getColor(R.styleable.CiclePercentView_percentProgressColor, context.getResources().getColor(R.color.recordvideo_progress_color));

        //回收TypedArray
        a.recycle();

        initPaints();
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setColor(progressColor);
        arcPaint.setStyle(Paint.Style.STROKE);//设置空心
        arcPaint.setAntiAlias(true);// 反锯齿
        arcPaint.setStrokeWidth(14);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.recordvideo_bg_color));

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(getResources().getColor(R.color.white));

        startAngle = -90;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These are the arc bounds in pixels; at density 2 with the default of 100 they run from 6
        // to 196.
        final RectF rectf = new RectF(6, 6, dpToPx(maxPercent - 2), dpToPx(maxPercent - 2));

        //绘制外部圆盘
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, dpToPx(maxPercent) / 2, bgPaint);

        //中间绘制圆盘
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, dpToPx(maxPercent / 3) / 2, centerPaint);

        //绘制圆形进度条
        canvas.drawArc(rectf, startAngle, sweepAngle, false, arcPaint);
    }

    final void setPercentage(final int percentage) {
        //百分比换算为0-360度
        this.sweepAngle = (int) (percentage / 100.0f * 360);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Every press builds a fresh timer; the tick interval is duration / 100, which is
                // 150 ms.
                timer = new ProgressTimer(duration, (long) (duration / 100.0f), duration).start();
                break;
            case MotionEvent.ACTION_UP:
                // Stops further ticks, then zeroes progress so the arc disappears on the next
                // draw.
                timer.cancel();
                progress = 0;
                setPercentage(progress);
                break;
        }

        // Returning true claims the gesture, so the later up event is delivered here too.
        return true;
    }

    /**
     * dp转换成px
     */
    private int dpToPx(final int dp) {
        // Adding 0.5 rounds to the nearest pixel: 14 dp at density 2.75 is 38.5, which becomes 39.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5);
    }

    /**
     * 自定义timer
     *
     */
    class ProgressTimer extends CountDownTimer {
        private long current;// 当前时间

        private ProgressTimer(final long millisInFuture, final long countDownInterval, final long duration) {
            super(millisInFuture, countDownInterval);
            current = duration;
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            current += 100;
            // 设置已完成当前百分比进度
            progress = (int) ((duration - millisUntilFinished) / (duration * 0.01f));
            setPercentage(progress);
        }

        @Override
        public void onFinish() {

        }
    }
}
