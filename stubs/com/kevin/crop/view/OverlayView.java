// Stands in for the crop library's overlay (not served): dims the picture outside the crop frame and draws the frame.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    GestureCropImageView cropImageView;
    private int dimmedColor = 0x8c000000;
    private boolean ovalDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
    }

    public void setOvalDimmedLayer(boolean oval) {
        ovalDimmedLayer = oval;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the package-level cropImageView is set. The library's overlay
        // works out its own frame from the target aspect ratio instead of reading it from the
        // image view.
        if (cropImageView == null) {
            return;
        }
        RectF frame = cropImageView.getCropRect();
        Path hole = new Path();
        if (ovalDimmedLayer) {
            hole.addOval(frame, Path.Direction.CW);
        } else {
            hole.addRect(frame, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(hole, Region.Op.DIFFERENCE);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (showCropFrame) {
            paint.setStrokeWidth(4);
            canvas.drawRect(frame, paint);
        }
        if (showCropGrid) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }
}
