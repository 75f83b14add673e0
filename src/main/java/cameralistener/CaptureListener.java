package cameralistener;

import android.graphics.Bitmap;

/** The camera view's results: a photo, or a recorded video with its first frame. */
public interface CaptureListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
