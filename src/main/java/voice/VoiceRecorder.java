package voice;

import android.media.MediaRecorder;

import java.io.IOException;

/** Records the microphone to an AMR file. */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private long startTime;

    public void start(String path) throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        startTime = System.currentTimeMillis();
    }

    /** Stops and gives the length in whole seconds. */
    public int stop() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
        }
        recorder.release();
        recorder = null;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }
}
