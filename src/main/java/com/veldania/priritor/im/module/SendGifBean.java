/*
 * Holds a GIF message's content and is written only through setters. The height and width are kept
 * as strings, next to the GIF's name, its remote URL and a local file path.
 */
package com.veldania.priritor.im.module;

/** The content of a GIF message (type 22). */
public class SendGifBean {
    private String gif_h;
    private String gif_w;
    private String gif_name;
    private String gif_url;
    private String local_url;

    public void setGif_h(String gif_h) { this.gif_h = gif_h; }
    public void setGif_w(String gif_w) { this.gif_w = gif_w; }
    public void setGif_name(String gif_name) { this.gif_name = gif_name; }
    public void setGif_url(String gif_url) { this.gif_url = gif_url; }
    public void setLocal_url(String local_url) { this.local_url = local_url; }
}
