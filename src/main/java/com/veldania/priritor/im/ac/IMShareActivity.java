package com.veldania.priritor.im.ac;

import com.veldania.priritor.im.module.ImShareNews;
import com.veldania.priritor.im.module.ImShareVideoDetail;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;

import com.tuita.sdk.im.db.module.Contact;
import com.veldania.priritor.im.render.MessageManager;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.utils.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Forwards chat messages, or a shared page or short video: a tap on a contact sends them there, then the chat leaves its edit mode (result 5). */
public class IMShareActivity extends ContactsListActivity {

    public static void invoke(Activity activity, List<ChatMsgEntity> messages) {
        Intent intent = new Intent(activity, IMShareActivity.class);
        intent.putExtra("messages", new ArrayList<ChatMsgEntity>(messages));
        activity.startActivityForResult(intent, 5);
    }

    /** The tapped contact's chat gets the shared messages. */
    @Override
    protected void onContactPicked(Contact contact) {
        forward(contact.getChat_id());
    }

    @SuppressWarnings("unchecked")
    private void forward(long chatId) {
        MessageManager manager = new MessageManager(this, chatId, 0);
        Long me = Long.valueOf(UserManager.getInstance().getUserId());
        List<ChatMsgEntity> messages = (List<ChatMsgEntity>) getIntent().getSerializableExtra("messages");
        for (ChatMsgEntity m : messages != null ? messages : sharedMessages()) {
            ChatMsgEntity copy = new ChatMsgEntity();
            copy.userId = me;
            copy.setSendId(me);
            copy.setType(m.getType());
            copy.setText(m.getText());
            manager.sendText(copy);
        }
        setResult(RESULT_OK);
        finish();
    }

    /** A shared page or short video goes as one text message: its title and its link. */
    private List<ChatMsgEntity> sharedMessages() {
        ImShareNews news = (ImShareNews) getIntent().getSerializableExtra("news");
        ImShareVideoDetail video = (ImShareVideoDetail) getIntent().getSerializableExtra("videoDetail");
        ChatMsgEntity m = new ChatMsgEntity();
        m.setText(news != null ? news.getTitle() + "\n" + news.getUrl() : video.getTitle() + "\n" + video.getUrl());
        return Collections.singletonList(m);
    }

    /** Opens the friend list to send a short video to. */
    public static void startSYIMFriendActWithVideoDetail(Context context, ImShareVideoDetail detail) {
        Intent intent = new Intent(context, IMShareActivity.class);
        intent.putExtra("videoDetail", detail);
        context.startActivity(intent);
    }

    /** Opens the friend list to send a shared page to. */
    public static void startWebToSYIMFriendAct(Context context, com.veldania.priritor.im.module.ImShareNews news) {
        Intent intent = new Intent(context, IMShareActivity.class);
        intent.putExtra("news", news);
        context.startActivity(intent);
    }
}
