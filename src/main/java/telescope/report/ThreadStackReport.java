/*
 * Carries one thread stack sample and passes four encoded strings, then the numeric type and size
 * as doubles, in that fixed order to d_2.a.
 */
package telescope.report;

import com.ali.telescope.internal.report.c_2;
import com.ali.telescope.util.d_2;

import data.ReportData;

import java.util.Map;

public final class ThreadStackReport implements ReportData {
    public long timestamp;
    public Map<String, String> stringValues;
    public Map<String, Double> numericValues;

    @Override
    public long getTime() {
        return this.timestamp;
    }


    @Override
    public short getType() {
        return c_2.G;
    }

    @Override
    public byte[] getBody() {
        // Both maps must be non-null or the body is null; absent keys become an empty string or
        // 0.0.
        if (this.stringValues != null && this.numericValues != null) {
            return d_2.a(ReportEncoder.encodeString(this.stringValues.get("activityName")), ReportEncoder.encodeString(this.stringValues.get("threadName")), ReportEncoder.encodeString(this.stringValues.get("typeString")), ReportEncoder.encodeString(this.stringValues.get("stacks")), ReportEncoder.encodeDouble(this.numericValues.get("type")), ReportEncoder.encodeDouble(this.numericValues.get("size")));
        }
        return null;
    }
}
