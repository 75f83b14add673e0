package com.veldania.priritor.im.util;

import android.text.TextUtils;

import com.tuita.sdk.im.db.module.Contact;

/** The name a contact is shown under: the name the user gave them, else their nick name. */
public final class ContactNameHelper {

    private ContactNameHelper() {
    }

    public static String getDisplayName(Contact contact) {
        return TextUtils.isEmpty(contact.getComment_name()) ? contact.getNick_name() : contact.getComment_name();
    }
}
