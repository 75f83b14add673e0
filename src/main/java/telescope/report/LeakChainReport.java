/*
 * Describes one leak chain: getBody encodes the activity name, the chain text and the leak size,
 * in that order, and passes them as one array to d_2.a.
 */
package telescope.report;

import com.ali.telescope.internal.report.c_2;
import com.ali.telescope.util.d_2;

import data.ReportData;

import java.util.Map;

public final class LeakChainReport implements ReportData {
    public long timestamp;
    public Map<String, String> stringValues;
    public Map<String, Double> numericValues;

    @Override
    public long getTime() {
        return this.timestamp;
    }


    @Override
    public short getType() {
        return c_2.F;
    }

    @Override
    public byte[] getBody() {
        // Returns null unless both maps are set; missing keys encode as empty strings or 0.0.
        if (this.stringValues != null && this.numericValues != null) {
            return d_2.a(new byte[][]{ReportEncoder.encodeString(this.stringValues.get("activityName")), ReportEncoder.encodeString(this.stringValues.get("chain")),
                    ReportEncoder.encodeDouble(this.numericValues.get("leakSize"))});
        }
        return null;
    }
}
