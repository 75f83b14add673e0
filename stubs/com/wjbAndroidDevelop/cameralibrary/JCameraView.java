// Stand-in for JCameraView, the camera view library (not served; it drives the camera), under the
// member names the app calls. It shows no preview. A click stands for the capture button: in photo
// mode it hands a blank frame of the view's size to the capture listener; in record mode it hands
// the video file that the run names in the system property priritor.camera.video, with its first
// frame, or reports an error when there is none.
package com.wjbAndroidDevelop.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import cameralistener.CameraErrorListener;
import cameralistener.CaptureListener;
import cameralistener.ClickListener;

public class JCameraView extends FrameLayout {

    public static final String VIDEO_PROPERTY = "priritor.camera.video";
    /** Features: photo only, video only. */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;

    private int features = BUTTON_STATE_ONLY_RECORDER;
    private CameraErrorListener errorListener;
    private CaptureListener captureListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
    }

    /** The folder for recorded videos. */
    public static void a(String saveVideoPath) {
    }

    /** The media quality (bit rate). */
    public static void c(int mediaQuality) {
    }

    /** The features: photo only or video only. */
    public void b(int features) {
        this.features = features;
    }

    /** The tip over the capture button. */
    public void b(String tip) {
    }

    /** Switches to the front camera. */
    public void b() {
    }

    /** The longest recording, in seconds. */
    public void a(int maxDuration) {
    }

    public void a(CameraErrorListener listener) {
        errorListener = listener;
    }

    public void a(CaptureListener listener) {
        captureListener = listener;
    }

    /** The left (back) button. */
    public void a(ClickListener listener) {
    }

    /** The right button. */
    public void b(ClickListener listener) {
    }

    /** Resumes the preview. */
    public void c() {
    }

    /** Pauses the preview. */
    public void d() {
    }

    private void capture() {
        if (features == BUTTON_STATE_ONLY_CAPTURE) {
            captureListener.captureSuccess(Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888));
            return;
        }
        String path = System.getProperty(VIDEO_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            errorListener.onError();
            return;
        }
        errorListener.onRecordStart();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap firstFrame;
        try {
            retriever.setDataSource(path);
            firstFrame = retriever.getFrameAtTime(0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        captureListener.recordSuccess(path, firstFrame);
    }
}
