/*
 * VideoView that stretches to whatever size its parent gives, records the playback position on
 * pause for a later resume, and renames the stock listener setters.
 */
package com.priritor.special.views.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills its parent, keeps the position where it was paused, and takes its
 * listeners under the player's names.
 */
public class FullWindowVideoView extends VideoView {

    public int playbackPosition;

    public FullWindowVideoView(Context context) {
        super(context);
    }

    public FullWindowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 0 as the default lets the spec's size win over the video's aspect ratio, so the
        // view fills its bounds; an unspecified spec yields 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    public void setVideoUri(Uri uri) {
        // The URI is also stored as the view's tag, so holders can tell which video the view
        // plays.
        setTag(uri);
        setVideoURI(uri);
    }

    @Override
    public void pause() {
        playbackPosition = getCurrentPosition();
        super.pause();
    }

    public void release() {
        stopPlayback();
    }

    public void setInfoListener(MediaPlayer.OnInfoListener listener) {
        setOnInfoListener(listener);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        setOnErrorListener(listener);
    }
}
