/*
 * Holds one device memory sample as caller-filled maps plus a timestamp; getBody reads fixed keys
 * and passes their encodings, in a fixed order, to d_2.a.
 */
package telescope.report;

import com.ali.telescope.internal.report.c_2;
import com.ali.telescope.util.d_2;

import data.ReportData;

import java.util.Map;

public final class DeviceMemoryReport implements ReportData {
    /**
     * Not set here; getTime returns 0 unless the caller assigns it.
     */
    public long timestamp;
    public Map<String, String> stringValues;
    public Map<String, Double> numericValues;

    @Override
    public long getTime() {
        return this.timestamp;
    }


    @Override
    public short getType() {
        return c_2.J;
    }

    @Override
    public byte[] getBody() {
        // Both maps are needed; if either is null no body is built, even when the other holds
        // every key.
        if (this.stringValues != null && this.numericValues != null) {
            // Four strings then eleven doubles; a missing key still takes its argument slot as an
            // empty string or 0.0, so each value keeps its position among the fifteen arguments.
            return d_2.a(ReportEncoder.encodeString(this.stringValues.get("APILevel")), ReportEncoder.encodeString(this.stringValues.get("activityName")),
                    ReportEncoder.encodeString(this.stringValues.get("Info")), ReportEncoder.encodeString(this.stringValues.get("ClassName")), ReportEncoder.encodeDouble(this.numericValues.get("DeviceMem")), ReportEncoder.encodeDouble(this.numericValues.get("DeviceTotalAvailMem")), ReportEncoder.encodeDouble(this.numericValues.get("DeviceAvailMem")),
                    ReportEncoder.encodeDouble(this.numericValues.get("TotalUsedMem")), ReportEncoder.encodeDouble(this.numericValues.get("RemainMem")),
                    ReportEncoder.encodeDouble(this.numericValues.get("NativeHeapSize")), ReportEncoder.encodeDouble(this.numericValues.get("JavaHeapSize")),
                    ReportEncoder.encodeDouble(this.numericValues.get("DeviceScore")), ReportEncoder.encodeDouble(this.numericValues.get("SysScore")), ReportEncoder.encodeDouble(this.numericValues.get("PidScore")), ReportEncoder.encodeDouble(this.numericValues.get("ClassCount")));
        }
        return null;
    }
}
