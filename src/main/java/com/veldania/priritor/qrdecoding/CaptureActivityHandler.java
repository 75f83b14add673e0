/*
 * A Handler, bound to the looper of the thread that builds it, that drives a frame-by-frame decode
 * loop. The constructor sets the reader's hints. If the camera is open, it also starts the preview
 * and asks for one frame. Each decode message decodes that frame, then either stops the loop and
 * reports or asks for the next frame. The running flag gates the loop; quitSynchronously clears it
 * and drops queued frames. Album pictures go through the same reader regardless of the flag.
 */
package com.veldania.priritor.qrdecoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.gctv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.priritor.special.activity.ScaningFullScreenActivity;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Decodes for the scanner: the camera's preview frames one after another while it previews, and
 * a picture picked from the album (message selectimg_to_decoding with its Uri). A code found goes
 * to the screen's handleDecode; a picture without one to decodeImgFailed.
 */
public final class CaptureActivityHandler extends Handler {

    private final ScaningFullScreenActivity activity;
    /**
     * One reader serves both paths; decode resets it after every attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * True only while the camera loop is live: set by the constructor when the camera is open,
     * cleared on a hit or on quit.
     */
    private boolean running;

    public CaptureActivityHandler(ScaningFullScreenActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty format list leaves POSSIBLE_FORMATS unset, so the reader tries every
        // format it supports.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // TRY_HARDER trades decoding speed for a better chance of finding a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        CameraManager cameraManager = CameraManager.get();
        // Without an open camera the loop never starts, and only album pictures can be decoded.
        if (cameraManager != null && cameraManager.isOpen()) {
            running = true;
            cameraManager.startPreview();
            restartPreviewAndDecode();
        }
    }

    private void restartPreviewAndDecode() {
        // The request is one-shot: the camera delivers a single frame as a decode message, so
        // every miss must ask again.
        CameraManager.get().requestPreviewFrame(this, R.id.decode);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            // Drops a frame that was queued before a hit or before quit, so handleDecode cannot
            // fire twice.
            if (!running) {
                return;
            }
            byte[] data = (byte[]) message.obj;
            // Reads the whole preview, arg1 by arg2 from the top-left, as luminance without
            // mirroring. For example, a 1280x720 frame uses its first 1280*720 bytes.
            Result result = decode(new PlanarYUVLuminanceSource(data, message.arg1, message.arg2, 0, 0,
                    message.arg1, message.arg2, false));
            if (result != null) {
                // Cleared before reporting so no further frame is requested. A camera frame has no
                // bitmap, so null goes along.
                running = false;
                activity.handleDecode(result, null);
            } else {
                restartPreviewAndDecode();
            }
        } else if (message.what == R.id.selectimg_to_decoding) {
            Bitmap bitmap = loadBitmap((Uri) message.obj);
            Result result = null;
            if (bitmap != null) {
                // ARGB pixels row by row, with the stride equal to the width, as
                // RGBLuminanceSource expects.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            }
            if (result != null) {
                // Album decodes ignore running and pass the loaded bitmap along with the result.
                activity.handleDecode(result, bitmap);
            } else {
                // Reached both when the picture could not be loaded and when it holds no code.
                activity.decodeImgFailed();
            }
        }
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // ReaderException covers not-found, checksum and format failures; each of them means
            // no code.
            return null;
        } finally {
            // Runs after hits and misses alike, so no state carries into the next image.
            reader.reset();
        }
    }

    /** The picture, shrunk to at most about 1000 pixels a side. */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so a large picture is measured without being
            // loaded.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Integer division by 1000. A 4000x3000 picture gives 4, about 1000x750. Anything
            // whose longest side is under 2000 gives 1, full size. The decoder may round a sample
            // size down to a power of two, so 3 acts as 2.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as a missing file or a denied read, yields null and so leads to
            // decodeImgFailed.
            return null;
        }
    }

    public void quitSynchronously() {
        // Cleared first so that a frame already in the queue is ignored by handleMessage.
        running = false;
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        // Only decode messages are removed; a queued album picture is still handled.
        removeMessages(R.id.decode);
    }
}
