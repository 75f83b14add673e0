package com.veldania.priritor.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.priritor.special.activity.RedPacketRecordActivity;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.im.ac.ChatDetailActivity;
import com.veldania.priritor.im.ac.NewGroupDetailsActivity;

/** The chat's ways out: the message list, details of a chat or group, the @member list. */
public final class ImNavigator {

    private ImNavigator() {
    }

    public static void backToMessageList(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** The group's members to pick for an @mention; they come back with result 1792 ("selMembers"). */
    public static void openAtMemberList(Activity activity, Long groupId) {
        Intent intent = new Intent(activity, NewGroupDetailsActivity.class);
        intent.putExtra("TARGET_ID", groupId);
        intent.putExtra("pick_members", true);
        activity.startActivityForResult(intent, 1792);
    }

    /** Opens a group's chat by its id and the label it was shared under. */
    public static void openGroup(Activity activity, Long groupId, Long labelId) {
        Intent intent = new Intent(activity, NewGroupDetailsActivity.class);
        intent.putExtra("TARGET_ID", groupId);
        intent.putExtra("label_id", labelId);
        activity.startActivity(intent);
    }

    public static void openChatDetail(Activity activity, Long chatId) {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("TARGET_ID", chatId);
        activity.startActivityForResult(intent, 100);
    }

    public static void openGroupDetail(Activity activity, Group group, int snsType, String openInvite, String openCheck,
            String entryCondition, String orgAlias, String aliasName, String role) {
        Intent intent = new Intent(activity, NewGroupDetailsActivity.class);
        intent.putExtra("TARGET_ID", group.getGroup_id());
        intent.putExtra("open_invite", openInvite);
        intent.putExtra("open_check", openCheck);
        intent.putExtra("entry_condtion", entryCondition);
        intent.putExtra("org_alias", orgAlias);
        activity.startActivityForResult(intent, 4);
    }

    /** The tiger game needs its own screen, which this build lacks: nothing opens. */
    public static void openTigerGame(Activity activity, int targetType, Long targetId) {
    }

    /** A red packet's detail link: the records of received and sent red packets. */
    public static void openRedPacketDetail(Context context, String openId) {
        context.startActivity(new Intent(context, RedPacketRecordActivity.class));
    }
}
