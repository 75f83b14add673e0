// Small working replacement for the Telescope monitoring host's main-thread block report (not served).
package com.ali.telescope.internal.plugins.mainthreadblock;

import android.util.Log;

import com.ali.telescope.internal.report.c_2;
import com.ali.telescope.util.d_2;

import data.ReportData;

/**
 * A block seen on a thread: when, what it blocked on (key) and on which thread, with the stack
 * that a(Throwable) gives.
 */
public final class a_2 implements ReportData {
    public final long time;
    public final String key;
    public final String extra;
    public final String thread;
    public Throwable cause;

    public a_2(long time, String key, String extra) {
        this.time = time;
        this.key = key;
        this.extra = extra;
        this.thread = Thread.currentThread().getName();
    }

    public void a(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public short getType() {
        return c_2.A;
    }

    @Override
    public byte[] getBody() {
        return d_2.a(text(key), text(thread), text(extra), text(Log.getStackTraceString(cause)));
    }

    private static byte[] text(String s) {
        byte[] bytes = s == null ? new byte[0] : s.getBytes();
        return d_2.a(d_2.a(bytes.length), bytes);
    }
}
