package com.veldania.priritor.im.search;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The local search index of chat messages: one file a message under
 * DIR/USER/TYPE/TARGET/ID, holding its text.
 */
public final class SearchIndexer {

    private SearchIndexer() {
    }

    public static void delete(String dir, Long userId, short chatType, Long targetId, int msgId, String text) throws UnsupportedEncodingException {
        String name = URLEncoder.encode(String.valueOf(msgId), "UTF-8");
        new File(dir, userId + "/" + chatType + "/" + targetId + "/" + name).delete();
    }
}
