/*
 * Full-screen player for a chat video, with an optional cover image shown over it. invoke() passes
 * the video and cover paths as extras. onCreate reads them, stretches the VideoView to the display
 * size, loads the cover and starts playback at once. When playback completes, the cover and start
 * button reappear and the controls are hidden; tapping start rewinds and plays again with visible
 * controls. Playback errors show a dialog, and an I/O error also stops playback.
 */
package com.veldania.priritor.videorecord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.render.MsgUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PlayChatVideoActivity extends BaseActivity implements View.OnClickListener{
    VideoView videoView; // 视频播放View
    /**
     * 跳转到播放录制视频的Activity
     *
     * @param context
     * @param videoPath 传入视频文件的路径
     */
    public static void invoke(Context context, String videoPath,String coverPath) {
        // FLAG_ACTIVITY_NEW_TASK is required so that invoke can start the activity from a context
        // that is not an Activity.
        Intent intent = new Intent();
        intent.setClass(context, PlayChatVideoActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        intent.putExtra(COVER_PATH,coverPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private String videoPath;
    private String coverPath;
    public static final String VIDEO_PATH = "video_path";
    public static final String COVER_PATH = "cover_path";
    private MediaController mediaController;
    ImageView startButton;
    FrameLayout coverLayout;
    FrameLayout loadingLayout;
    private ImageView completeBackView;
    private ImageView completeOkView;
    private ImageView chatBackView;
    private ImageView coverView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_chat_video);
        // Both extras are always set by invoke. A missing cover path is handled by the isEmpty
        // check below.
        videoPath = getIntent().getExtras().getString(VIDEO_PATH);
        coverPath=getIntent().getExtras().getString(COVER_PATH);
        videoView = (VideoView) findViewById(R.id.video_view);
        completeBackView = (ImageView) findViewById(R.id.recordvideo_complete_back);
        completeOkView = (ImageView) findViewById(R.id.recordvideo_complete_ok);
        chatBackView = (ImageView) findViewById(R.id.iv_chat_play_video_back);
        coverLayout = (FrameLayout) findViewById(R.id.fl_cover);

        coverView=(ImageView) findViewById(R.id.iv_cover);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        startButton = (ImageView) findViewById(R.id.iv_start_btn);
        startButton.setOnClickListener(this);

        // Uses the display size at creation, so the video fills the whole screen, not just the
        // space left by the layout.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        // The cast requires the VideoView's parent in activity_play_chat_video to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        videoLayoutParams.width = width;
        videoLayoutParams.height = height;
        videoView.setLayoutParams(videoLayoutParams);

        completeBackView.setOnClickListener(this);
        completeOkView.setOnClickListener(this);
        chatBackView.setOnClickListener(this);

        if (!TextUtils.isEmpty(coverPath)){
            // Any cover path containing "http" is passed on as is. Any other path is loaded as a
            // local file with a "file://" prefix, and only if the file exists. Otherwise the cover
            // stays empty.
            if (coverPath.contains("http")){
                ImageLoader.getInstance().displayImage(coverPath,coverView,MsgUtils.getImageOptions(context),null);
            }else{
                File f = new File(coverPath);
                if (f.exists())
                    ImageLoader.getInstance().displayImage("file://" + f.getAbsolutePath(), coverView, MsgUtils.getImageOptions(context));
            }

        }


        String path = videoPath;
        mediaController = new MediaController(this);
        videoView.setVideoURI(Uri.parse(path));
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        mediaController.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        // Calling start before the video is prepared is allowed, because VideoView records the
        // request and starts playback once preparation finishes.
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The cover layout is shown again over the finished video, together with the start
                // button that replays it.
                coverLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                // Swapping in a new, invisible controller hides the playback controls while the
                // cover is showing.
                MediaController mc = new MediaController(PlayChatVideoActivity.this);
                mc.setVisibility(View.INVISIBLE);
                videoView.setMediaController(mc);
            }
        });
        // Returning true below marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String msg = "";
                // Error codes not listed here leave msg empty, so the dialog then shows only its
                // title.
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        msg = "不能播放的视频";
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        msg = "媒体服务死掉";
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        msg = "未知错误";
                        break;
                }
                // Only I/O errors, which arrive in extra, stop playback. After that videoView is
                // null, and a finishing activity or a null player returns before any dialog is
                // shown.
                if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                    if (isFinishing() || mp == null) {
                        return true;
                    }
                    videoView.stopPlayback(); videoView = null;
                }

                new AlertDialog.Builder(PlayChatVideoActivity.this).setTitle("播放视频")
                        .setMessage(msg).setNegativeButton("取消", null).show();

                return true;
            }
        });

    }
    @Override
    public void onClick(View v) {
        // completeBackView and completeOkView also send their clicks here, but they fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_start_btn:
                // A new visible controller replaces the invisible one set on completion, so the
                // controls come back for the replay.
                final MediaController mc = new MediaController(this);
                mc.setVisibility(View.VISIBLE);
                videoView.setMediaController(mc);
                // Rewinding to 0 is needed because after completion the position is at the end of
                // the video.
                videoView.seekTo(0);
                videoView.start();
                coverLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_chat_play_video_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
