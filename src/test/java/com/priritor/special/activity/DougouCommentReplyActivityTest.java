/*
 * Tests DougouCommentReplyActivity opened on comment 31, which is parsed from JSON. It uses
 * helpers inherited from ShortVideoBackend: logIn, awaitCall, calls, waitFor and restartBackend.
 * open waits for the reply-list request and for four replies, so every test starts from a filled
 * list. The tests cover sending a reply and the result on back, reporting a reply through the
 * long-press dialogs, deleting the user's own reply, and a delete that gets no answer, which must
 * hide the progress dialog and keep all four replies.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.circle.model.CommentsForCircleAndNews;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A comment with its replies: paging, replying, the result, and the comment operations. */
@RunWith(RobolectricTestRunner.class)
public class DougouCommentReplyActivityTest extends ShortVideoBackend {

    private DougouCommentReplyActivity open() throws Exception {
        // The post is built from JSON, so only these four fields are set; comment_id 31 is the
        // value the list request must carry.
        CommentsForCircleAndNews post = new Gson().fromJson(
                "{\"comment_id\":31,\"user_id\":8,\"nickname\":\"bob\",\"content\":\"nice\"}", CommentsForCircleAndNews.class);
        Intent intent = new Intent().putExtra("post", post).putExtra("isDougouVideo", true).putExtra("url", "v1");
        final DougouCommentReplyActivity reply = Robolectric.buildActivity(DougouCommentReplyActivity.class, intent).setup().get();
        assertEquals("31", awaitCall("reply/list.groovy").params.get("comment_id"));
        // The count of four comes from the short-video resource's reply list. Waiting for it keeps
        // every test from acting on an empty list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.replyList.size() == 4;
            }
        });
        return reply;
    }

    @Test
    public void repliesLoadAndReplySendsTheTextAsTypedAndBackReturnsFirstThree() throws Exception {
        logIn("7");
        final DougouCommentReplyActivity reply = open();
        // The first page of replies is requested 20 at a time.
        assertEquals("20", calls("reply/list.groovy").get(0).params.get("psize"));

        ((EditText) reply.findViewById(R.id.circle_follow_edit_text)).setText("hi there");
        reply.findViewById(R.id.circle_follow_send).performClick();
        assertEquals("hi there", awaitCall("reply/add.groovy").params.get("content"));
        assertEquals("31", calls("reply/add.groovy").get(0).params.get("comment_id"));
        // Sending grows the list from 4 to 5. The next assertion shows the new reply is put at
        // index 0.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.replyList.size() == 5;
            }
        });
        assertEquals("hi there", reply.replyList.get(0).getContent());

        reply.onBackPressed();
        // The result carries three replies even though the list now holds five, under the code
        // 400.
        assertEquals(400, shadowOf(reply).getResultCode());
        assertEquals(3, ((ArrayList<?>) shadowOf(reply).getResultIntent().getSerializableExtra("newReplyList")).size());
    }

    @Test
    public void longPressReportsAReplyWithTheChosenReason() throws Exception {
        logIn("7");
        DougouCommentReplyActivity reply = open();
        ListView list = (ListView) reply.findViewById(R.id.lv_circle_comment_list);
        // Position 1 is a reply that user 7 may not delete, so the delete entry is hidden. Its
        // report goes out with id 42.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Dialog operator = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, operator.findViewById(R.id.tv_delete).getVisibility());
        operator.findViewById(R.id.tv_report).performClick();
        // Choosing this reason sends type "2" with the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_low).performClick();
        assertEquals("42", awaitCall("comment/report.groovy").params.get("id"));
        assertEquals("2", calls("comment/report.groovy").get(0).params.get("type"));
    }

    @Test
    public void ownReplyIsDeletedAndLeavesTheList() throws Exception {
        logIn("7");
        final DougouCommentReplyActivity reply = open();
        ListView list = (ListView) reply.findViewById(R.id.lv_circle_comment_list);
        // Position 0 is user 7's own reply, id 41. Once it is deleted the list drops from 4 to 3
        // and "r2" moves to the front.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("41", awaitCall("comment/delete.groovy").params.get("id"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.replyList.size() == 3;
            }
        });
        assertEquals("r2", reply.replyList.get(0).getContent());
    }

    @Test
    public void aFailedDeleteTakesTheSpinnerAwayAndKeepsTheReply() throws Exception {
        // A private copy of the short-video data, without the delete answer, makes the delete
        // request fail while every other request still gets its answer.
        java.io.File data = java.nio.file.Files.createTempDirectory("reply").toFile();
        DougouPlayerPagesTest.copy(new java.io.File(getClass().getResource("/dougou").toURI()), data);
        new java.io.File(data, "comment/delete.groovy.json").delete();
        restartBackend(data);
        logIn("7");
        final DougouCommentReplyActivity reply = open();
        ListView list = (ListView) reply.findViewById(R.id.lv_circle_comment_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the button's listener runs
        // The newest dialog after the confirm must be a ProgressDialog; it is captured here so the
        // test can watch it close.
        final Dialog spinner = ShadowDialog.getLatestDialog();
        assertEquals(android.app.ProgressDialog.class, spinner.getClass());
        awaitCall("comment/delete.groovy");
        // After the failed delete the spinner must close, and the list must keep all four replies.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !spinner.isShowing();
            }
        });
        assertEquals(false, spinner.isShowing());
        assertEquals(4, reply.replyList.size());
    }
}
