/*
 * Downloads a page over HttpURLConnection on a thread of its own and posts the outcome to a
 * Handler, whose thread then receives it. Callers set the URL, the handler and its origin tag
 * before start(). run dereferences the handler first, so a missing handler throws before any
 * message exists. Any exception, including a malformed URL, sends the failure code with no data.
 */
package com.veldania.priritor.ydypt.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the sudoku home page off the main thread and hands its text to the handler: what 200
 * with urlContent and from in the data, or what -200 when it can't be fetched.
 */
public class SudokuHtmlParser extends Thread {

    private String url;
    private Handler handler;
    private String from;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHandler(Handler handler, String from) {
        this.handler = handler;
        this.from = from;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read give up after 15 seconds, which ends in the failure message
            // instead of a thread that blocks indefinitely.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                // Copies until read returns -1 at end of stream. The text is decoded only after
                // the whole body is buffered, so a multi-byte character split across two reads
                // stays intact.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                conn.disconnect();
            }
            Bundle data = new Bundle();
            data.putString("urlContent", out.toString("UTF-8"));
            data.putString("from", from);
            msg.setData(data);
            msg.what = 200;
        } catch (Exception e) {
            msg.what = -200;
        }
        handler.sendMessage(msg);
    }
}
