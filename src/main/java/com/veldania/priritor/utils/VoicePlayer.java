/*
 * Plays audio from an address with one MediaPlayer, held by a single shared instance. Each play
 * releases the previous player first, so at most one sound plays at a time.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Plays one voice message at a time.
 */
public final class VoicePlayer {

    private static VoicePlayer instance;
    private MediaPlayer player;

    /**
     * The context is not read, and only the first call creates the instance.
     */
    public static synchronized VoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public void play(ImageView animView, int type, String url) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            // prepare is synchronous, so play returns only once the source is loaded; any failure
            // releases the half-built player.
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
