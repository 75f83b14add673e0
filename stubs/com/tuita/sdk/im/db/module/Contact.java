// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** A friend in the address book. */
public class Contact implements Serializable {
    private long chat_id;
    private String nick_name;
    private String comment_name;
    private String image;
    private int is_news_notify;

    public long getChat_id() { return chat_id; }
    public void setChat_id(long chat_id) { this.chat_id = chat_id; }
    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }
    public String getComment_name() { return comment_name; }
    public void setComment_name(String comment_name) { this.comment_name = comment_name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public int getIs_news_notify() { return is_news_notify; }
}
