/*
 * Holds what a share sends. Title, link, thumbnail, text and image address are fixed when it is
 * built, and the share link and share type can be set later.
 */
package hg;

import android.graphics.Bitmap;

/**
 * What a share sends: title, link, thumbnail, text and image address.
 */
public class ShareContent {

    /**
     * A share-type value that callers can pass to setShareType.
     */
    public static final int TYPE_VIDEO = 3;

    private final String title;
    private final String url;
    private final Bitmap thumb;
    private final String content;
    private final String imageUrl;
    private String shareUrl;
    /**
     * Stays 0 until setShareType is called.
     */
    private int shareType;

    public ShareContent(String title, String url, Bitmap thumb, String content, String imageUrl) {
        this.title = title;
        this.url = url;
        this.thumb = thumb;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
