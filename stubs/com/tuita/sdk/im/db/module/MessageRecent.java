// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** The message list's entry for one chat: its last message, unread count and draft. */
public class MessageRecent implements Serializable {
    private long myid;
    private long chat_id;
    private int chat_type;
    private String content;
    private long date;
    private int bubble_num;
    private String drafttext;
    private String draftforat;
    private String by1;

    public long getMyid() { return myid; }
    public void setMyid(long myid) { this.myid = myid; }
    public long getChat_id() { return chat_id; }
    public void setChat_id(long chat_id) { this.chat_id = chat_id; }
    public int getChat_type() { return chat_type; }
    public void setChat_type(int chat_type) { this.chat_type = chat_type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public int getBubble_num() { return bubble_num; }
    public void setBubble_num(int bubble_num) { this.bubble_num = bubble_num; }
    public String getDrafttext() { return drafttext; }
    public void setDrafttext(String drafttext) { this.drafttext = drafttext; }
    public String getDraftforat() { return draftforat; }
    public void setDraftforat(String draftforat) { this.draftforat = draftforat; }
    public String getBy1() { return by1; }
    public void setBy1(String by1) { this.by1 = by1; }
}
