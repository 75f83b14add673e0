/*
 * Draws a white bar whose width is the played fraction of a FullWindowVideoView. While running, a
 * tick posted every 200 ms recomputes the fraction from the video's position and duration. Pause,
 * stop and clear cancel the tick, and clear also empties the bar.
 */
package com.priritor.special.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar along the bottom of a playing video: it follows the video's position while it runs.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint();
    private FullWindowVideoView videoView;
    private boolean running;
    private float fraction;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A zero duration, before the video is prepared, skips the update to avoid dividing by
            // zero but keeps ticking.
            if (running && videoView != null && videoView.getDuration() > 0) {
                fraction = videoView.getCurrentPosition() / (float) videoView.getDuration();
                invalidate();
            }
            if (running) {
                postDelayed(this, 200);
            }
        }
    };

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void updateProgress(int position, FullWindowVideoView videoView) {
        this.videoView = videoView;
        if (videoView.getDuration() > 0) {
            fraction = position / (float) videoView.getDuration();
        }
        resumeProgress();
    }

    public void startProgress() {
        resumeProgress();
    }

    public void resumeProgress() {
        // Removing first keeps a single tick chain even when resume is called twice.
        removeCallbacks(tick);
        running = true;
        post(tick);
    }

    public void pauseProgress() {
        running = false;
        removeCallbacks(tick);
    }

    public void stopProgress() {
        pauseProgress();
    }

    public void clearProgress() {
        pauseProgress();
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A fraction of 0.25 on a 400-pixel view draws a 100-pixel bar.
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), paint);
    }
}
