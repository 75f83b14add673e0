/*
 * Event carrying a timestamp and a type code chosen in the constructor: type 1 and type 2 pick two
 * different report constants, and any other value leaves the code at 0.
 */
package app.report;

import event.Event;

public final class ReportHeader implements Event {
    public long timestamp;
    public short code;

    public ReportHeader(int type, long ts) {
        if (type == 1) {
            code = com.ali.telescope.internal.report.c_2.d;
        } else if (type == 2) {
            code = com.ali.telescope.internal.report.c_2.c;
        }

        this.timestamp = ts;
    }

    @Override
    public final long getTime() {
        return timestamp;
    }

    @Override
    public final short getType() {
        return code;
    }
}
