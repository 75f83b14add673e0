/*
 * Payload event pairing a timestamp and type code with a tag and detail, storing null strings as
 * empty. A static table filled at class load maps types 1 to 6 to report codes. getBody gives the
 * helper the tag's byte length and bytes, then the detail's, in that order.
 */
package app.report;

import event.PayloadEvent;

import java.util.HashMap;

public final class TelemetryRecord implements PayloadEvent {

    // 记录类型到上报类型码的映射
    private static HashMap<Integer, Short> codeMap = new HashMap<Integer, Short>();
    static {
        codeMap.put(1, com.ali.telescope.internal.report.c_2.g);
        codeMap.put(2, com.ali.telescope.internal.report.c_2.h);
        codeMap.put(3, com.ali.telescope.internal.report.c_2.i);
        codeMap.put(4, com.ali.telescope.internal.report.c_2.j);
        codeMap.put(5, com.ali.telescope.internal.report.c_2.k);
        codeMap.put(6, com.ali.telescope.internal.report.c_2.l);
    }

    public long timestamp;
    public short code;
    public String tag;
    public String detail;

    public TelemetryRecord(long time, String key, String body, int type) {
        timestamp = time;
        tag = key == null ? "" : key;
        detail = body == null ? "" : body;
        // A type outside 1 to 6 gets null from the map, and unboxing it throws
        // NullPointerException.
        code = codeMap.get(type).shortValue();
    }

    @Override
    public final long getTime() {
        return timestamp;
    }

    @Override
    public final short getType() {
        return code;
    }

    @Override
    public final byte[] getBody() {
        // getBytes uses the default charset, so a tag "é" counts 2 bytes under UTF-8, not 1.
        byte[] keyLength = com.ali.telescope.util.d_2.a(tag.getBytes().length);
        byte[] key = tag.getBytes();
        byte[] bodyLength = com.ali.telescope.util.d_2.a(detail.getBytes().length);
        byte[] body = detail.getBytes();
        return com.ali.telescope.util.d_2.a(keyLength, key, bodyLength, body);
    }
}
