package com.veldania.priritor.view;

import com.veldania.priritor.im.module.ExpressionBean;

import emoji.Emoji;

/**
 * The expression panel's listener: an emoji or a picture expression was tapped.
 */
public final class ExpressionView {

    private ExpressionView() {
    }

    public interface EmojiItemListener {
        void emojiItemClick(Emoji emoji);

        void expressionItemClick(ExpressionBean expressionBean);
    }
}
