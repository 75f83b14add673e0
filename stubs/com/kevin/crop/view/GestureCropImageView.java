// Stands in for the crop library's gesture crop view (not served): pinch and drag the picture under a centred frame, and crop to that frame.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {

    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private float targetAspectRatio;
    private int maxResultX;
    private int maxResultY;
    private boolean wrapped;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinching scales with no limit here. The library keeps the picture between a
                // minimum and a maximum scale. Shrinking below the frame is undone only when the
                // finger lifts, through the check in onTouchEvent.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                imageMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * This flag is stored but never read: there is no rotate gesture here. In the library, two
     * fingers turn the picture while rotation is enabled.
     */
    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setMaxResultImageSizeX(int x) {
        maxResultX = x;
    }

    public void setMaxResultImageSizeY(int y) {
        maxResultY = y;
    }

    /** 0 takes the picture's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        if (bitmap != null && !imageCovers(getCropRect())) {
            setImageToWrapCropBounds();
        }
        invalidate();
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio <= 0 && bitmap != null) {
            return bitmap.getWidth() / (float) bitmap.getHeight();
        }
        return targetAspectRatio;
    }

    /** The frame: the largest rectangle of the target ratio centred in the view (the picture's size before layout). */
    public RectF getCropRect() {
        float w = getWidth() > 0 ? getWidth() : bitmap != null ? bitmap.getWidth() : 0;
        float h = getHeight() > 0 ? getHeight() : bitmap != null ? bitmap.getHeight() : 0;
        float ratio = getTargetAspectRatio();
        if (ratio <= 0 || w <= 0 || h <= 0) {
            return new RectF(0, 0, w, h);
        }
        float fw = w;
        float fh = w / ratio;
        if (fh > h) {
            fh = h;
            fw = h * ratio;
        }
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    /** Scales and centres the picture so that it covers the frame. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null) {
            return;
        }
        RectF frame = getCropRect();
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        // This jumps straight to the covering scale and position. The library animates the picture
        // into place.
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        wrapped = true;
        applyMatrix();
    }

    private boolean imageCovers(RectF frame) {
        if (!wrapped) {
            return false;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        return image.contains(frame);
    }

    /** The part of the picture under the frame, scaled down to the maximum size when one is set. */
    public Bitmap cropImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (!wrapped) {
            setImageToWrapCropBounds();
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF area = getCropRect();
        inverse.mapRect(area);
        Rect r = new Rect(Math.round(area.left), Math.round(area.top), Math.round(area.right), Math.round(area.bottom));
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (maxResultX > 0 && maxResultY > 0 && (r.width() > maxResultX || r.height() > maxResultY)) {
            float scale = Math.min(maxResultX / (float) r.width(), maxResultY / (float) r.height());
            Bitmap scaled = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(r.width() * scale)), Math.max(1, Math.round(r.height() * scale)), true);
            if (scaled != result) {
                result.recycle();
            }
            result = scaled;
        }
        return result;
    }

    @Override
    protected void onImageLoaded() {
        wrapped = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageToWrapCropBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        dragDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && !imageCovers(getCropRect())) {
            setImageToWrapCropBounds();
        }
        return true;
    }
}
