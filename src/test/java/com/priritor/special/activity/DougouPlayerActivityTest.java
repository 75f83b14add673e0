/*
 * Tests DougouPlayerActivity built from an intent holding two videos parsed from JSON. Video v1 is
 * uploaded by user 7, has 5 likes and is not liked; v2 is uploaded by user 8 and is already liked.
 * open waits for the info request of the video at the chosen position, and item looks up a view
 * inside a laid-out page of the vertical RecyclerView. Each test acts on page 0 and checks the
 * request, count, dialog or started activity that results. The cases are like and unlike, login
 * instead of a like, joining the uploader's community, delete only for the uploader, share-panel
 * entries found by tag, and the comment panel opening the reply screen.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The player opened from a grid item: counts, like, follow, delete, share and report. */
@RunWith(RobolectricTestRunner.class)
public class DougouPlayerActivityTest extends ShortVideoBackend {

    private DougouPlayerActivity open(int position) throws Exception {
        return open(position, "First");
    }

    /**
     * firstTitle is pasted into the JSON text unescaped, so it must not contain a quote or a
     * backslash.
     */
    private DougouPlayerActivity open(int position, String firstTitle) throws Exception {
        ArrayList<DougouSubListInfo> list = new Gson().fromJson(
                "[{\"id\":\"v1\",\"video_id\":\"u1\",\"title\":\"" + firstTitle + "\",\"userId\":\"7\",\"like_num\":\"5\","
                        + "\"comm_num\":\"2\",\"forward_num\":\"1\",\"is_like\":\"0\",\"video_alias\":\"org.a\",\"is_vorgm\":\"0\"},"
                        + "{\"id\":\"v2\",\"video_id\":\"u2\",\"title\":\"Second\",\"userId\":\"8\",\"like_num\":\"9\","
                        + "\"comm_num\":\"0\",\"forward_num\":\"0\",\"is_like\":\"1\",\"video_alias\":\"org.b\",\"is_vorgm\":\"1\"}]",
                new TypeToken<ArrayList<DougouSubListInfo>>() {
                }.getType());
        // play_position selects the page shown first; the other extras are the same for every
        // test.
        Intent intent = new Intent().putExtra("cid", "11").putExtra("dougouinfo", list)
                .putExtra("play_position", position).putExtra("page_index", 2).putExtra("hasMore", false);
        // The stand-in has no counts (getVideoLCNum): the count asked for in onCreate is written
        // into a page that is laid out after the first frame, and the stand-in answers sooner.
        DougouPlayerActivity player = Robolectric.buildActivity(DougouPlayerActivity.class, intent).setup().get();
        // Advances the main looper's clock by 200 ms so work posted around the first frame has run
        // before the info request is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The video asked for is v followed by position plus one, so position 0 gives v1 and
        // position 1 gives v2.
        assertEquals("v" + (position + 1), awaitCall("Interface/getVideoInfoById").params.get("id"));
        return player;
    }

    private View item(DougouPlayerActivity player, int position, int id) {
        RecyclerView pages = (RecyclerView) player.findViewById(R.id.rv_page_scroll);
        // findViewHolderForLayoutPosition gives null for a page that is not laid out, so this
        // throws NullPointerException for any page off screen.
        return pages.findViewHolderForLayoutPosition(position).itemView.findViewById(id);
    }

    @Test
    public void likeSendsTheLikeAndShowsTheNewCount() throws Exception {
        logIn("7");
        final DougouPlayerActivity player = open(0);
        // The like goes out under the first video's video_id, u1, rather than its id, v1.
        item(player, 0, R.id.rl_click_like).performClick();
        assertEquals("u1", awaitCall("webdata/up.groovy").params.get("url"));
        assertEquals("7", calls("webdata/up.groovy").get(0).params.get("userid"));
        final TextView count = (TextView) item(player, 0, R.id.tv_like_num);
        // The count shown must rise from the JSON's 5 to 6. A second click then sends the cancel
        // request.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "6".equals(count.getText().toString());
            }
        });
        assertEquals("6", count.getText().toString());
        item(player, 0, R.id.rl_click_like).performClick();
        awaitCall("webdata/up.cancel.groovy");
    }

    @Test
    public void likeWithoutLoginOpensLoginAndSendsNothing() throws Exception {
        DougouPlayerActivity player = open(0);
        item(player, 0, R.id.rl_click_like).performClick();
        // With nobody logged in, the like opens the login screen and sends no like request.
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(calls("webdata/up.groovy").isEmpty());
    }

    @Test
    public void followJoinsTheUploadersCommunity() throws Exception {
        logIn("7");
        DougouPlayerActivity player = open(0);
        item(player, 0, R.id.iv_add_social).performClick();
        // The join request carries the first video's video_alias, org.a.
        assertEquals("org.a", awaitCall("business/join.groovy").params.get("org_alias"));
        assertEquals("7", calls("business/join.groovy").get(0).params.get("userid"));
    }

    @Test
    public void ownerDeletesTheVideoAndOthersSeeNoDelete() throws Exception {
        logIn("9");
        // User 9 is not v1's uploader, so delete is hidden. The player is then opened again as
        // user 7, the uploader.
        assertEquals(View.GONE, item(open(0), 0, R.id.tv_delete).getVisibility());
        logIn("7");
        final DougouPlayerActivity player = open(0);
        View delete = item(player, 0, R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("v1", awaitCall("interface/delVideo").params.get("id"));
        // The owner's delete sends rdel "1"; the community-admin delete in DougouPlayerPagesTest
        // sends "2".
        assertEquals("1", calls("interface/delVideo").get(0).params.get("rdel"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isFinishing();
            }
        });
        assertTrue(player.isFinishing());
    }

    @Test
    public void sharePanelReportEntryOpensTheReportScreen() throws Exception {
        // External storage is reported as mounted before the share panel is opened, as in every
        // share test here.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DougouPlayerActivity player = open(0);
        item(player, 0, R.id.rl_share).performClick();
        android.view.ViewGroup panel = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup entries = (android.view.ViewGroup) panel.getChildAt(0);
        // This test expects the entry tagged 14 to open the report screen for v1.
        entries.findViewWithTag(14).performClick();
        Intent report = shadowOf(player).getNextStartedActivity();
        assertEquals(DougouReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("v1", report.getStringExtra("videoId"));
    }

    @Test
    public void aTitleWithAPercentSignIsShared() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        logIn("7");
        // The title contains a percent sign and must reach the friends screen's videoDetail extra
        // unchanged.
        DougouPlayerActivity player = open(0, "50% off");
        item(player, 0, R.id.rl_share).performClick();
        android.view.ViewGroup panel = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((android.view.ViewGroup) panel.getChildAt(0)).findViewWithTag(9).performClick();
        Intent friends = shadowOf(player).getNextStartedActivity();
        assertEquals("50% off", ((com.veldania.priritor.im.module.ImShareVideoDetail) friends.getSerializableExtra("videoDetail")).getTitle());
    }

    @Test
    public void commentPanelListsCommentsAndOpensTheReplies() throws Exception {
        final DougouPlayerActivity player = open(0);
        item(player, 0, R.id.rl_comment).performClick();
        assertEquals("v1", awaitCall("comment/list.groovy").params.get("url"));
        // The comment panel is looked up through the framework fragment manager, not the support
        // one, under the tag "comment".
        final android.widget.ListView list = (android.widget.ListView) player.getFragmentManager()
                .findFragmentByTag("comment").getView().findViewById(R.id.lv_comments);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        // Clicking the only comment opens the reply screen with that comment, id 31, in the post
        // extra.
        list.performItemClick(null, 0, 0);
        Intent replies = shadowOf(player).getNextStartedActivity();
        assertEquals(DougouCommentReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals(31L, ((com.veldania.priritor.circle.model.CommentsForCircleAndNews)
                replies.getSerializableExtra("post")).getComment_id());
    }
}
