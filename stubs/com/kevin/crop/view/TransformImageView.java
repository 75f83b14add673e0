// Stands in for the crop library's image view (not served): loads the picture and keeps its placement matrix.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);
    }

    protected final Matrix imageMatrix = new Matrix();
    protected Bitmap bitmap;
    private TransformImageListener listener;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /** Decodes the picture now; the listener hears of it once the caller's set-up has run. */
    public void setImageUri(Uri uri) throws Exception {
        // Decodes on the calling thread at full size in this stub, unlike the crop library, which
        // decodes in the background and scales the picture down to a maximum bitmap size.
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        final Exception error = bitmap == null ? new IllegalArgumentException("Cannot decode " + uri) : null;
        if (bitmap != null) {
            setImageBitmap(bitmap);
            onImageLoaded();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onLoadComplete();
                } else {
                    listener.onLoadFailure(error);
                }
            }
        });
    }

    protected void onImageLoaded() {
    }

    public Bitmap getViewBitmap() {
        return bitmap;
    }

    protected void applyMatrix() {
        setImageMatrix(new Matrix(imageMatrix));
    }
}
