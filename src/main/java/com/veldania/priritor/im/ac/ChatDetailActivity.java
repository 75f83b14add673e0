/*
 * Shows, as the screen's only view, the nickname of the contact whose id comes in the TARGET_ID
 * extra, looked up through ImService.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.im.util.ChatStateListener;

/** A contact chat's details: the contact's name. */
public class ChatDetailActivity extends IMBaseActivity {

    /** The chat screen that opened this one, told of changes. */
    public static ChatStateListener mDetailChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // A missing extra reads as id 0.
        title.setText(detailTitle(getIntent().getLongExtra("TARGET_ID", 0)));
        setContentView(title);
    }

    private static String detailTitle(long chatId) {
        com.tuita.sdk.im.db.module.Contact c = com.veldania.priritor.im.services.ImService.getInstance().getContact(chatId);
        // A contact that is not found leaves the title empty.
        return c == null ? "" : c.getNick_name();
    }
}
