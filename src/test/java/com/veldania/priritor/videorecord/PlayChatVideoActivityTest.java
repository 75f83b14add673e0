/*
 * Runs PlayChatVideoActivity through one whole life under Robolectric. invoke starts it, and the
 * started intent is read back from the application's shadow and used to build the activity. The
 * test then checks that playback starts at once with the cover hidden, fakes the end of the video
 * through the captured completion listener, and clicks replay and back in turn. The steps depend
 * on their order: the replay checks mean something only after completion has shown the cover and
 * the button.
 */
package com.veldania.priritor.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.veldania.priritor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** A chat video: it plays at once, shows its cover and a replay button at the end, and replays from the start. */
@RunWith(RobolectricTestRunner.class)
public class PlayChatVideoActivityTest {

    @Test
    public void playsThenOffersAReplayFromTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        PlayChatVideoActivity.invoke(app, "/sdcard/chat/v1.mp4", "/sdcard/chat/none.jpg");
        // The intent is taken from what invoke actually started, not built by hand, so the
        // activity sees exactly the extras invoke put in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        PlayChatVideoActivity activity = Robolectric.buildActivity(PlayChatVideoActivity.class, intent).setup().get();
        VideoView view = (VideoView) activity.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(view);
        assertEquals("/sdcard/chat/v1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        View cover = activity.findViewById(R.id.fl_cover);
        assertEquals(View.GONE, cover.getVisibility());

        // The completion listener is called directly, with a null player, to act as the end of the
        // video.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_start_btn).getVisibility());

        // Seeking to 9000 ms first means a position of 0 after the click proves the replay rewinds
        // instead of resuming.
        view.seekTo(9000);
        activity.findViewById(R.id.iv_start_btn).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(0, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        activity.findViewById(R.id.iv_chat_play_video_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
