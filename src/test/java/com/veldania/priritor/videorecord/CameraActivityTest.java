/*
 * Walks one flow from the chat screen to the camera and back. The chat's video entry pops a list,
 * and its first choice starts CameraActivity for a result, which is then built from that intent.
 * JCameraView.VIDEO_PROPERTY points recording at a small file in the cache, and
 * ShadowMediaMetadataRetriever is given a first frame and a 65000 ms duration for it. After a
 * click on the camera view, the test waits for the camera to finish and inspects the recorded PUT
 * requests and the result extras. It then feeds the result back to the chat and taps the new
 * message.
 */
package com.veldania.priritor.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.veldania.priritor.AppStartTest;
import com.veldania.priritor.R;
import com.veldania.priritor.im.ac.IMKefuChatActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.utils.UserManager;
import com.wjbAndroidDevelop.cameralibrary.JCameraView;

import backend.BackendStub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The chat camera: a recorded video and its first frame go up through OssUploader (the stand-in
 * takes the PUTs), the extras come back to the chat, which sends a video message that opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // The chat data directory supplies the backend's answers for the chat screen opened in the
        // test.
        backend = AppStartTest.startBackend(new File("src/test/resources/chat/chat"));
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clearing the property keeps the recorded-video path from reaching other tests in the
        // same JVM.
        System.clearProperty(JCameraView.VIDEO_PROPERTY);
    }

    @Test
    public void aRecordedVideoIsUploadedReturnedToTheChatAndPlays() throws Exception {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\"}", User.class));
        // Camera and audio are granted up front, so no permission request stands between the tap
        // and the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IMKefuChatActivity.class).putExtra("TARGET_ID", 42L);
        IMKefuChatActivity chat = Robolectric.buildActivity(IMKefuChatActivity.class, open).setup().get();

        // The chat's video entry, then "record a video" in the choice it pops up.
        // (A touch focuses the chat's input; Robolectric's activity keeps its focus apart, so it is told.)
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.im_edit_text));
        // The chat's video entry is looked up by the numeric view id 8.
        chat.findViewById(8).performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("录制视频", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        // The camera is expected to be started with REQUEST_CODE_VIDEO_RECORD. The same started
        // intent is used later when the result is handed back.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(IMKefuChatActivity.REQUEST_CODE_VIDEO_RECORD, started.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        File video = new File(camera.getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // The file's content is not parsed here. The frame and duration come from the retriever
        // shadow, registered under the file's path.
        out.write(new byte[] {0, 0, 0, 24});
        out.close();
        System.setProperty(JCameraView.VIDEO_PROPERTY, video.getPath());
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // 65000 ms is 65 seconds, which the camera returns as "01:05" in video_sum_time.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // The uploader field is read by reflection. The loop waits until its oss client is set,
        // and its ten-second deadline is shared with the finish loop below.
        Field uploader = CameraActivity.class.getDeclaredField("uploader");
        uploader.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (((OssUploader) uploader.get(camera)).oss == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        // The click stands for a recording. The loop waits for the camera to finish, idling the
        // main looper so work posted there runs.
        camera.findViewById(R.id.jcameraview).performClick();
        while (!camera.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        List<String> puts = new ArrayList<String>();
        for (BackendStub.Call call : backend.getCalls()) {
            if ("PUT".equals(call.method)) {
                puts.add(call.path);
            }
        }
        // Two PUTs are expected: the video under demoapp/video first, then the cover frame under
        // demoapp/image. Each file name is the user id 7 followed by digits.
        assertEquals(2, puts.size());
        assertTrue(puts.get(0), puts.get(0).matches(".*demoapp/video/.*/7\\d+\\.MP4"));
        assertTrue(puts.get(1), puts.get(1).matches(".*demoapp/image/.*/7\\d+\\.jpg"));
        // The returned video path ends with the uploaded object's path from demoapp onward.
        assertTrue(result.getStringExtra("alioss_video_path").endsWith(puts.get(0).substring(puts.get(0).indexOf("demoapp"))));
        assertTrue(result.getStringExtra("alioss_photo_path").endsWith(".jpg"));
        assertEquals(video.getPath(), result.getStringExtra("local_video_path"));
        assertTrue(new File(result.getStringExtra("local_photo_path")).isFile());
        assertEquals("01:05", result.getStringExtra("video_sum_time"));

        // Back in the chat: a video message, whose tap plays the uploaded video.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, result);
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        // The first item after the list's headers is the new video message. Tapping its text view
        // starts the player with both uploaded paths.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.im_item_text).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayChatVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(result.getStringExtra("alioss_video_path"), play.getStringExtra(PlayChatVideoActivity.VIDEO_PATH));
        assertEquals(result.getStringExtra("alioss_photo_path"), play.getStringExtra(PlayChatVideoActivity.COVER_PATH));
    }
}
