/*
 * Drives DougouPlayerActivity's pages against per-test copies of the short-video answers. serve
 * copies /dougou into a temporary folder, writes any extra answers into it and restarts the
 * backend on that folder. open starts the player on two videos at position 0 and keeps the
 * controller for lifecycle steps. It then advances the looper clock 1.1 seconds and waits for the
 * info and user-community requests. The tests cover counts, the product pane and tap-to-pause,
 * swiping to the next page and loading more, resuming after leaving, counting a forward and
 * selecting communities, and the admin entry that loads by org alias and deletes.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's pages: counts, products, tap to pause, swiping on and loading the next page. */
@RunWith(RobolectricTestRunner.class)
public class DougouPlayerPagesTest extends ShortVideoBackend {

    /**
     * The folder the backend serves. The swipe test writes an answer into it after open, and
     * requests made after that write get the new answer.
     */
    private File data;
    /**
     * Kept so a test can take the activity through leave, pause, stop, restart and resume.
     */
    private org.robolectric.android.controller.ActivityController<DougouPlayerActivity> controller;

    /** The short-video answers and these. */
    private void serve(String... pathsAndBodies) throws Exception {
        data = Files.createTempDirectory("player").toFile();
        copy(new File(getClass().getResource("/dougou").toURI()), data);
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            Files.write(new File(data, pathsAndBodies[i] + ".json").toPath(),
                    ("{\"head\":{\"code\":200},\"body\":" + pathsAndBodies[i + 1] + "}").getBytes("UTF-8"));
        }
        restartBackend(data);
    }

    /**
     * Copies a directory tree recursively. Files.copy throws if a target file already exists, so
     * the destination should be empty. listFiles returns null for a non-directory, which makes the
     * loop throw. DougouCommentReplyActivityTest uses this method too.
     */
    static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                t.mkdirs();
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath());
            }
        }
    }

    private DougouPlayerActivity open(boolean hasMore) throws Exception {
        ArrayList<DougouSubListInfo> list = new Gson().fromJson(
                "[{\"id\":\"v1\",\"video_id\":\"u1\",\"title\":\"First\",\"userId\":\"7\",\"like_num\":\"5\",\"comm_num\":\"2\",\"forward_num\":\"1\"},"
                        + "{\"id\":\"v2\",\"video_id\":\"u2\",\"userId\":\"8\",\"like_num\":\"9\",\"comm_num\":\"0\",\"forward_num\":\"0\"}]",
                new TypeToken<ArrayList<DougouSubListInfo>>() {
                }.getType());
        Intent intent = new Intent().putExtra("cid", "11").putExtra("dougouinfo", list)
                .putExtra("play_position", 0).putExtra("page_index", 2).putExtra("hasMore", hasMore);
        controller = Robolectric.buildActivity(DougouPlayerActivity.class, intent).setup();
        DougouPlayerActivity player = controller.get();
        // 1.1 seconds takes the clock past the roughly one-second delay before the user-community
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        awaitCall("Interface/getVideoInfoById");
        awaitCall("interface/getUserOrgs"); // asked a second in: has the user communities
        return player;
    }

    private static View item(DougouPlayerActivity player, int position, int id) {
        RecyclerView pages = (RecyclerView) player.findViewById(R.id.rv_page_scroll);
        return pages.findViewHolderForLayoutPosition(position).itemView.findViewById(id);
    }

    /** The id asked for in the last call on the path, or null. */
    private String lastId(String path) {
        java.util.List<backend.BackendStub.Call> found = calls(path);
        // The last call is taken so that a poll after a swipe sees the newest page's request
        // rather than v1's from the first page.
        return found.isEmpty() ? null : found.get(found.size() - 1).params.get("id");
    }

    private static void awaitText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
        assertEquals(text, view.getText().toString());
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, so they form one gesture; the up comes 50 ms later at
        // the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past the double-tap wait
    }

    @Test
    public void swipingUpPlaysTheNextVideoWithItsCountsAndAsksForTheNextPage() throws Exception {
        // The next page returns two more videos, v3 and v4.
        serve("Interface/getVideosByCid", "[{\"id\":\"v3\"},{\"id\":\"v4\"}]");
        DougouPlayerActivity player = open(true);
        // the counts are served from now on (the first page's count answer would come before its page is laid out)
        Files.write(new File(data, "Interface/getVideoLCNum.json").toPath(),
                "{\"head\":{\"code\":200},\"body\":{\"like_num\":\"15\",\"comm_num\":\"4\",\"forward_num\":\"3\",\"is_like\":\"1\"}}".getBytes("UTF-8"));
        final RecyclerView pages = (RecyclerView) player.findViewById(R.id.rv_page_scroll);
        // Scrolling by one full page height moves from page 0 to page 1.
        pages.smoothScrollBy(0, pages.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both requests must name v2; lastId is used because the v1 requests from the
                // first page come earlier in the record.
                return "v2".equals(lastId("Interface/getVideoInfoById")) && "v2".equals(lastId("Interface/getVideoLCNum"));
            }
        });
        assertEquals("v2", awaitCall("Interface/getVideoInfoById").params.get("id"));
        assertEquals("v2", awaitCall("Interface/getVideoLCNum").params.get("id"));
        awaitText((TextView) item(player, 1, R.id.tv_like_num), "15");
        assertEquals("4", ((TextView) item(player, 1, R.id.tv_comment_num)).getText().toString());
        assertEquals("3", ((TextView) item(player, 1, R.id.tv_share_num)).getText().toString());
        final DougouPlayerActivity shown = player;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((VideoView) item(shown, 1, R.id.video_view)).isPlaying();
            }
        });
        assertTrue(((VideoView) item(player, 1, R.id.video_view)).isPlaying());

        // The next page is requested as page "2", taken from the page_index extra, for cid 11.
        assertEquals("2", awaitCall("Interface/getVideosByCid").params.get("page"));
        assertEquals("11", calls("Interface/getVideosByCid").get(0).params.get("cid"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getAdapter().getItemCount() == 5;
            }
        });
        assertEquals(5, pages.getAdapter().getItemCount()); // four videos and the loading footer
    }

    @Test
    public void theFirstPagesCountsShowThoughTheyComeBeforeItsPageIsLaidOut() throws Exception {
        // The counts are served from the start, so page 0's answer arrives before that page is
        // laid out; the like count must still become 15.
        serve("Interface/getVideoLCNum", "{\"like_num\":\"15\",\"comm_num\":\"4\",\"forward_num\":\"3\",\"is_like\":\"1\"}");
        DougouPlayerActivity player = open(false);
        awaitText((TextView) item(player, 0, R.id.tv_like_num), "15");
    }

    @Test
    public void aTapPausesAndShowsTheProducts_anotherResumes() throws Exception {
        // The info answer carries one product, "Tea", which must fill the product pane.
        serve("Interface/getVideoInfoById", "{\"video_url\":\"http://127.0.0.1:1/v.mp4\",\"shop_info\":[{\"title\":\"Tea\",\"marketprice\":\"8\"}]}");
        DougouPlayerActivity player = open(false);
        awaitText((TextView) item(player, 0, R.id.tv_product_title), "Tea");
        assertEquals(View.VISIBLE, item(player, 0, R.id.ll_product_content).getVisibility());
        VideoView video = (VideoView) item(player, 0, R.id.video_view);
        assertTrue(video.isPlaying());
        // VideoView's private mOnInfoListener is read by reflection and called with the
        // rendering-start code, so the player acts as though the first frame had shown before the
        // taps below.
        android.media.MediaPlayer.OnInfoListener firstFrame = org.robolectric.util.ReflectionHelpers.getField(video, "mOnInfoListener");
        firstFrame.onInfo(null, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);

        // The first tap pauses playback and shows the one-item product list; the second tap
        // resumes.
        tap(video);
        assertFalse(video.isPlaying());
        RecyclerView goods = (RecyclerView) item(player, 0, R.id.rcv_recommend_product);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals(1, goods.getAdapter().getItemCount());
        tap(video);
        assertTrue(video.isPlaying());
    }

    @Test
    public void afterHomeAndBackASwipeStopsThisVideoAndStartsTheNextFromItsStart() throws Exception {
        serve("Interface/getVideoInfoById", "{\"video_url\":\"http://127.0.0.1:1/v.mp4\"}");
        DougouPlayerActivity player = open(false);
        VideoView first = (VideoView) item(player, 0, R.id.video_view);
        // The video is sought to 5000 ms, then the activity is taken home and back. Playback must
        // resume at that same position.
        first.seekTo(5000); // five seconds played
        controller.userLeaving().pause().stop();
        controller.restart().resume();
        assertTrue(first.isPlaying());
        assertEquals(5000, first.getCurrentPosition());

        RecyclerView pages = (RecyclerView) player.findViewById(R.id.rv_page_scroll);
        pages.smoothScrollBy(0, pages.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final VideoView second = (VideoView) item(player, 1, R.id.video_view);
        // After the swipe, the second video must play from 0 and the first must be stopped.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.isPlaying();
            }
        });
        assertTrue(second.isPlaying());
        assertFalse(first.isPlaying());
        assertEquals(0, second.getCurrentPosition());
    }

    @Test
    public void aSharedVideoCountsTheForward_andCanBeSelectedIntoMyCommunities() throws Exception {
        // An empty body is enough for the forward request to succeed.
        serve("Interface/setVideoForwardNum", "{}");
        logIn("7");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DougouPlayerActivity player = open(false);
        item(player, 0, R.id.rl_share).performClick();
        android.view.ViewGroup panel = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((android.view.ViewGroup) panel.getChildAt(0)).findViewWithTag(14).performClick();
        // The test sends this broadcast itself. It must lead to a forward request for v1 and raise
        // the share count from 1 to 2.
        player.sendBroadcast(new Intent("FORWARD_SHORT_VIDEO"));
        assertEquals("v1", awaitCall("Interface/setVideoForwardNum").params.get("id"));
        awaitText((TextView) item(player, 0, R.id.tv_share_num), "2");

        final View selectUse = item(player, 0, R.id.tv_select_use);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return selectUse.getVisibility() == View.VISIBLE;
            }
        });
        // The report screen opened from the share panel is cleared first, so the next started
        // activity read is the community selection.
        shadowOf(player).clearNextStartedActivities();
        selectUse.performClick();
        Intent select = shadowOf(player).getNextStartedActivity();
        assertEquals(DougouScialSelectActivity.class.getName(), select.getComponent().getClassName());
        // Selection opens with type 1, multiple choice allowed and relation_id v1.
        assertEquals(1, select.getIntExtra("type", 0));
        assertTrue(select.getBooleanExtra("isMoreCheck", false));
        assertEquals("v1", select.getStringExtra("relation_id"));
    }

    @Test
    public void aCommunityAdminLoadsItsVideosAndDeletesOneNotHisOwn() throws Exception {
        // No extra answers are given, so only the default copy is served.
        serve();
        logIn("9");
        // what a community's video entry (GroupNavHandler, nav type 18) puts for an admin
        Intent intent = new Intent().putExtra("cid", "").putExtra("DELETE", true).putExtra("org_alias", "org.a");
        // No video list is passed, so the player must load page 1 itself by the org_alias extra.
        final DougouPlayerActivity player = Robolectric.buildActivity(DougouPlayerActivity.class, intent).setup().get();
        assertEquals("org.a", awaitCall("Interface/getVideosByCid").params.get("org_alias"));
        assertEquals("1", calls("Interface/getVideosByCid").get(0).params.get("page"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("v1", awaitCall("Interface/getVideoInfoById").params.get("id"));

        View delete = item(player, 0, R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("v1", awaitCall("interface/delVideo").params.get("id"));
        // A community admin deleting another user's video sends rdel "2", where the owner sends
        // "1".
        assertEquals("2", calls("interface/delVideo").get(0).params.get("rdel"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isFinishing();
            }
        });
        assertTrue(player.isFinishing());
    }
}
