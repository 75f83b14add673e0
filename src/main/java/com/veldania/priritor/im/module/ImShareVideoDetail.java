/*
 * An immutable record of a short video, passed to the share screen as a Serializable intent extra.
 * All seventeen fields are set once in the constructor. Outside code can read only the id, title
 * and link, and the share screen sends the title and link as one text message.
 */
package com.veldania.priritor.im.module;

import java.io.Serializable;

/**
 * A short video as sent to an IM friend.
 */
public class ImShareVideoDetail implements Serializable {

    private final String siteId;
    private final String title;
    private final String url;
    private final String content;
    private final String img_url;
    private final String imageUrl;
    private final String video_id;
    private final String comm_num;
    private final String like_num;
    private final String forward_num;
    private final String video_alias;
    private final String is_vorgm;
    private final String page;
    private final String keyword;
    private final String id;
    private final String cid;
    private final String nickName;

    /**
     * All the arguments are positional Strings, so the compiler will not catch two that are
     * swapped; their order matches the field order above.
     */
    public ImShareVideoDetail(String siteId, String title, String url, String content, String img_url,
            String imageUrl, String video_id, String comm_num, String like_num, String forward_num,
            String video_alias, String is_vorgm, String page, String keyword, String id, String cid,
            String nickName) {
        this.siteId = siteId;
        this.title = title;
        this.url = url;
        this.content = content;
        this.img_url = img_url;
        this.imageUrl = imageUrl;
        this.video_id = video_id;
        this.comm_num = comm_num;
        this.like_num = like_num;
        this.forward_num = forward_num;
        this.video_alias = video_alias;
        this.is_vorgm = is_vorgm;
        this.page = page;
        this.keyword = keyword;
        this.id = id;
        this.cid = cid;
        this.nickName = nickName;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
