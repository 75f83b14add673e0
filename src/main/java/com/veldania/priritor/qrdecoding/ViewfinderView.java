/*
 * Redraws from CameraManager's frame rectangle on every invalidate, so the overlay follows
 * wherever that rectangle lies. drawViewfinder only requests a redraw.
 */
package com.veldania.priritor.qrdecoding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Darkens the preview around the scan frame and outlines the frame. */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        // Nothing is drawn until CameraManager.init has run.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // Black at alpha 0x60, about 38% opaque.
        paint.setColor(0x60000000);
        // Four bands cover everything outside the frame without overlap: full width above and
        // below, and the side strips between the frame's top and bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the frame's edges, so half of its 4 px falls inside.
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void release() {
        // Puts the paint back to defaults; onDraw sets style, colour and width again before each
        // use.
        paint.reset();
    }
}
