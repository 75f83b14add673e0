package telescope.report;

import com.ali.telescope.internal.report.c_2;
import com.ali.telescope.util.d_2;

import data.ReportData;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

public final class PageLoadReport implements ReportData {
    public long timestamp;
    public Map<String, String> stringValues;
    public Map<String, Double> numericValues;

    @Override
    public long getTime() {
        return this.timestamp;
    }


    @Override
    public short getType() {
        return c_2.H;
    }

    @Override
    public byte[] getBody() {
        // If either map is null the body is null. The page reports no fixed fields, so every entry
        // is written as its key and value, strings first, each map in key order.
        if (this.stringValues != null && this.numericValues != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : new TreeMap<>(this.stringValues).entrySet()) {
                byte[] field = d_2.a(ReportEncoder.encodeString(e.getKey()), ReportEncoder.encodeString(e.getValue()));
                out.write(field, 0, field.length);
            }
            for (Map.Entry<String, Double> e : new TreeMap<>(this.numericValues).entrySet()) {
                byte[] field = d_2.a(ReportEncoder.encodeString(e.getKey()), ReportEncoder.encodeDouble(e.getValue()));
                out.write(field, 0, field.length);
            }
            return out.toByteArray();
        }
        return null;
    }
}
