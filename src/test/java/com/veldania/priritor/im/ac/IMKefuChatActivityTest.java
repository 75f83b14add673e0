package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tuita.sdk.im.db.TuitaDb;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.MessageHistory;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.ImService;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A contact's chat: a typed text is stored, shown and reported sent; reopening shows it again. */
@RunWith(RobolectricTestRunner.class)
public class IMKefuChatActivityTest {

    @Test
    public void sentTextIsStoredShownAsSentAndComesBackOnReopening() {
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\"}", User.class));
        Contact contact = new Contact();
        contact.setChat_id(42L);
        contact.setNick_name("Ann");
        TuitaDb.get(RuntimeEnvironment.getApplication()).saveContact(contact);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMKefuChatActivity.class)
                .putExtra("TARGET_ID", 42L).putExtra("TARGET_TYPE", 0);

        ActivityController<IMKefuChatActivity> controller = Robolectric.buildActivity(IMKefuChatActivity.class, intent).setup();
        IMKefuChatActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.im_edit_text)).setText("hello Ann");
        chat.findViewById(R.id.im_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<MessageHistory> stored = ImService.getInstance().queryHistory(42L, -1, 0, 0);
        assertEquals(1, stored.size());
        assertEquals("hello Ann", stored.get(0).getContent());
        assertEquals(1, stored.get(0).getStatus());
        controller.pause().stop().destroy();

        IMKefuChatActivity again = Robolectric.buildActivity(IMKefuChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListAdapter adapter = ((com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView) again.findViewById(R.id.im_listview)).getRefreshableView().getAdapter();
        ChatMsgEntity shown = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ChatMsgEntity) {
                shown = (ChatMsgEntity) adapter.getItem(i);
            }
        }
        assertEquals("hello Ann", shown.getText());
        assertEquals(1, shown.status);
    }
}
