/*
 * Gson type token for GroupMember that also keeps the chat activity passed at construction.
 */
package com.veldania.priritor.im.ac;

import com.google.gson.reflect.TypeToken;
import com.veldania.priritor.im.module.GroupMember;

final class GroupMemberTypeToken extends TypeToken<GroupMember> {
    final IMKefuChatActivity activity;

    GroupMemberTypeToken(IMKefuChatActivity activity) {
        super();
        this.activity = activity;
    }
}
