/*
 * Plays one audio file at a time through a single MediaPlayer. Each play first releases the
 * previous player, and any failure while setting up or starting releases the new one.
 */
package voice;

import android.media.MediaPlayer;

/** Plays voice notes, one at a time. */
public final class VoiceManager {

    private static final VoiceManager INSTANCE = new VoiceManager();
    private MediaPlayer player;

    private VoiceManager() {
    }

    public static VoiceManager getInstance() {
        return INSTANCE;
    }

    public void play(String path) {
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopPlay();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
