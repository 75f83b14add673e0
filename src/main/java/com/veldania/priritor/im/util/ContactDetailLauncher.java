/*
 * Opens the chat detail screen for a contact's chat id through ImNavigator, which waits on request
 * code 100; a null contact opens nothing.
 */
package com.veldania.priritor.im.util;

import android.app.Activity;

import com.tuita.sdk.im.db.module.Contact;

/** Opens a contact's details. */
public final class ContactDetailLauncher {

    private ContactDetailLauncher() {
    }

    public static void open(Activity activity, Contact contact, int from) {
        if (contact != null) {
            ImNavigator.openChatDetail(activity, contact.getChat_id());
        }
    }
}
