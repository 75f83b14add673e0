package com.veldania.priritor.im.util;

/** What the chat screen is told by its detail screens and its group channel bar. */
public interface ChatStateListener {
    void showTitleIcon();

    void hideTitleIcon();

    void showTipsText(int tipText);

    void isBindSns(int bindSns, String openInvite, String openCheck, String entryCondition, String orgAlias, String aliasName, String role);

    void msgNotifyChange(boolean isOpen);
}
