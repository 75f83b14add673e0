// Small working replacement for the Telescope monitoring host's byte encoding helpers (not served).
package com.ali.telescope.util;

import java.io.ByteArrayOutputStream;

public final class d_2 {

    /** The int as four bytes, lowest first (the same order as the reports' doubles). */
    public static byte[] a(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The parts joined in order. */
    public static byte[] a(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
