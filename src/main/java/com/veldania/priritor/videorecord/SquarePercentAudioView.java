/*
 * Ring-shaped progress view that times a recording. On ACTION_DOWN, handleTouch with flag "0"
 * calls onBegin and starts a CountDownTimer of countdownTime milliseconds that ticks about 100
 * times. Each tick turns the elapsed time into a percent, and setPercentage converts that into the
 * arc's sweep and redraws. Flag "1", the timer finishing, or stopRecording set the arc back to
 * zero and call onEnd. setCountdownTime and both listeners must be set before the first touch.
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

import config.AppConfig;

public class SquarePercentAudioView extends View {
	/**
	 * Read from percentMax (default 100), but onDraw uses it as the ring's size in dp. With the
	 * one-argument constructor it and both colours stay 0.
	 */
	private int maxValue;
	private int startAngle;
	private int sweepAngle;

	private int foregroundColor;
	private int backgroundColor;
	private Paint foregroundPaint;
	private Paint backgroundPaint;


	private int countdownTime;

	private CountDownTimer countDownTimer;

	int percent;


    RecordEndListener recordEndListener;
    public final void setRecordEndListener(RecordEndListener recordEndListener){
        this.recordEndListener=recordEndListener;
    }
	RecordBeginListener recordBeginListener;
	public final void setRecordBeginListener(RecordBeginListener recordBeginListener){
		this.recordBeginListener=recordBeginListener;
	}





	public SquarePercentAudioView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		foregroundPaint = new Paint();
		foregroundPaint.setColor(foregroundColor);
		foregroundPaint.setStyle(Paint.Style.STROKE);
		foregroundPaint.setAntiAlias(true);
		foregroundPaint.setStrokeWidth(14);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeWidth(14);

		// -90 makes the arc start at 12 o'clock, since drawArc measures 0 degrees from 3 o'clock.
		startAngle = ( - 90);
	}

	public SquarePercentAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CiclePercentView);
		maxValue = a.getInt(R.styleable.CiclePercentView_percentMax, 100);
		
		foregroundColor = a.getColor(R.styleable.CiclePercentView_percentProgressColor, getResources().getColor(R.color.recordvideo_progress_color));
		backgroundColor = a.getColor(R.styleable.CiclePercentView_percentRingBgColor, getResources().getColor(R.color.recordvideo_progress_bg_color));
		a.recycle();
		initPaints();
	}

	public final void setCountdownTime(int countdownTime2) {
        countdownTime= countdownTime2;
	}

	/**
	 * Unlike stopRecording, this does not call onEnd and does not redraw, so the arc shown stays
	 * until the next setPercentage call.
	 */
	public final void reset() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}

		percent = 0;

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: maxValue 100 at density 2.0 gives a square from (6,6) to (196,196) in pixels.
		RectF rectF = new RectF(6, 6, dpToPx(maxValue - 2), dpToPx(maxValue - 2));
		canvas.drawArc(rectF, 0, 360, false, backgroundPaint);
		canvas.drawArc(rectF, ((float)startAngle), sweepAngle, false, foregroundPaint);

	}   
	private int dpToPx(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel.
		return (int) (dp * density + 0.5);
	}



    public interface RecordEndListener{
        void onEnd();

    }
	public interface RecordBeginListener{
		void onBegin();
		void onProgress();
	}

	public final boolean handleTouch(MotionEvent event, String flag){

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only ACTION_DOWN is acted on, so the caller chooses start or stop through the flag,
			// not through the event type.
			if (flag.equals("0")) {

				recordBeginListener.onBegin();
                final int duration = countdownTime;

                // The tick interval is one hundredth of the duration; for example, 10000 ms ticks
                // every 100 ms.
                countDownTimer = new CountDownTimer(duration, (long) (duration/ 100f)) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Example: duration 10000 with 7500 ms left gives (2500 / 10000) * 100 =
						// 25.
						percent = (int)((duration - millisUntilFinished) / ((float) duration)* 100);

						// onProgress is called only when live mode is enabled and a live service
						// instance is bound; the arc is updated either way.
						if (AppConfig.isLiveEnabled()){
							if (com.priritor.platform.live.LiveServiceManager.getBoundInstance()!=null){
								recordBeginListener.onProgress();
							}
						}


						setPercentage(percent);
					}


					@Override
					public void onFinish() {
						percent=0;
						setPercentage(percent);

                        recordEndListener.onEnd();
					}
				}.start();
			}else if (flag.equals("1")) { // 松开

				// Cancelling here relies on a timer started earlier by flag "0".
				countDownTimer.cancel();

				percent=0;
				setPercentage(percent);

                recordEndListener.onEnd();

			}

			break;
		
		default:
			break;
		}
		// Returns true for every event, so the touch is always marked as handled.
		return true;
		
	}

	public final void stopRecording() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}

		percent=0;
		setPercentage(percent);

		recordEndListener.onEnd();
	}
	
	 final void setPercentage(int percent) {
		// Example: 25 percent gives a sweep of 0.25 * 360 = 90 degrees; invalidate then triggers
		// onDraw with the new sweep.
		sweepAngle = (int) (percent / 100f * 360);
		invalidate();
	}
}
