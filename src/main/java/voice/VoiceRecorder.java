/*
 * Wraps MediaRecorder to record the microphone as AMR-NB into a given file. start and stop bracket
 * one recording, and a non-null recorder means one is under way. The panel constructor adds a
 * touch handler that starts a recording on press, and on lift or cancel stops it and passes the
 * file and its length to the listener.
 */
package voice;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;

/** Records the microphone to an AMR file; given a panel, holding the panel records a voice note. */
public class VoiceRecorder {

    public interface VoiceRecorderListener {
        void onRecordFinish(String fileLocalPath, int voiceLength);

        void onRecordStart();
    }

    private MediaRecorder recorder;
    private long startTime;
    private VoiceRecorderListener listener;

    public VoiceRecorder() {
    }

    /** Holding the panel records; letting go hands the file and its length in seconds to the listener. */
    public VoiceRecorder(RelativeLayout panel, final Activity activity) {
        panel.setOnTouchListener(new View.OnTouchListener() {
            // Each panel's handler keeps its own file path between the press and the release.
            private String path;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                    File dir = new File(activity.getFilesDir(), "priritor/voice");
                    dir.mkdirs();
                    path = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
                    try {
                        start(path);
                    } catch (IOException | RuntimeException e) {
                        // A failed start can leave a half-set-up recorder. Releasing and clearing
                        // it makes the following stop return 0, but path stays set, so the
                        // listener still gets the file with length 0.
                        if (recorder != null) {
                            recorder.release();
                        }
                        recorder = null;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int length = stop();
                    if (listener != null && path != null) {
                        listener.onRecordFinish(path, length);
                    }
                    path = null;
                }
                return true;
            }
        });
    }

    public void setRecorderListener(VoiceRecorderListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void start(String path) throws IOException {
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, format, encoder and file set in this order before
        // prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        // The clock starts only after start succeeds, so the length counts from the moment
        // recording actually began.
        startTime = System.currentTimeMillis();
    }

    /** Stops and gives the length in whole seconds. */
    public int stop() {
        if (recorder == null) {
            return 0;
        }
        try {
            // MediaRecorder's stop throws when no valid data was recorded. The recorder is
            // released either way.
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
        }
        recorder.release();
        recorder = null;
        // Milliseconds are cut down to whole seconds, so 2,900 ms gives 2.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /** Stops a recording under way without handing it on. */
    public void release() {
        stop();
        listener = null;
    }
}
