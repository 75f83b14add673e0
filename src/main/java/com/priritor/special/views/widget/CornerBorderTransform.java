/*
 * Glide bitmap transformation that center-crops the image to a square, paints it as a circle and
 * strokes a border of the set width and colour on its rim. The disk cache key includes both
 * values, so each border style is cached apart.
 */
package com.priritor.special.views.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation: the image cut to a circle with a border of the given width and colour.
 */
public class CornerBorderTransform extends BitmapTransformation {

    private final float borderWidth;
    private final int borderColor;

    public CornerBorderTransform(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The circle's diameter is the shorter side: a 200x300 image gives 200, cropped from y =
        // 50.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = size / 2f;
        paint.setShader(new BitmapShader(Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                (toTransform.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // A stroke straddles its path, so the radius is cut by half the width to keep the border
        // inside the bitmap: with r 100 and width 4, the border spans radius 96 to 100.
        canvas.drawCircle(r, r, r - borderWidth / 2, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("CornerBorderTransform" + borderWidth + borderColor).getBytes());
    }
}
