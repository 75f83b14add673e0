/*
 * An immutable description of a shared page, passed between screens as a Serializable intent
 * extra. Only the title and link have getters, and the share screen joins them into one text
 * message.
 */
package com.veldania.priritor.im.module;

import java.io.Serializable;

/**
 * A page shared to an IM friend: title, keyword, image, link, text, source and id.
 */
public class ImShareNews implements Serializable {

    private final String title;
    private final String keyword;
    private final String imageUrl;
    private final String url;
    private final String content;
    private final String source;
    private final String id;

    public ImShareNews(String title, String keyword, String imageUrl, String url, String content, String source,
                       String id) {
        this.title = title;
        this.keyword = keyword;
        this.imageUrl = imageUrl;
        this.url = url;
        this.content = content;
        this.source = source;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
