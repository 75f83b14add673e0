/*
 * Turns a button into a hold-to-record control. Pressing starts a VoiceRecorder on a new AMR file
 * in the app's files, named by the time. Lifting or cancelling stops it and passes the path and
 * the length in seconds to the listener. path carries the state between the two events, and null
 * means there is no usable recording.
 */
package voice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/** Hold the button to record a voice note; letting go hands the file and its length to the listener. */
public class VoiceButtonHelper implements View.OnTouchListener {

    public interface VoiceRecordListener {
        void onRecordFinished(String audioFilePath, int timeLength);
    }

    private final Context context;
    private final VoiceRecorder recorder = new VoiceRecorder();
    private VoiceRecordListener listener;
    private String path;

    public VoiceButtonHelper(Button button, Context context) {
        this.context = context;
        button.setOnTouchListener(this);
    }

    public void setRecordListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            File dir = new File(context.getFilesDir(), "priritor/voice");
            dir.mkdirs();
            path = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
            try {
                recorder.start(path);
            } catch (IOException | RuntimeException e) {
                // A failed start leaves path null, so the release that follows reports nothing.
                path = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // stop returns 0 when no recorder is running, so this also works after a failed start.
            int length = recorder.stop();
            if (path != null && listener != null) {
                listener.onRecordFinished(path, length);
            }
            path = null;
        }
        return true;
    }
}
