/*
 * Wraps two maps in a PageLoadReport stamped with the current wall-clock time in milliseconds and
 * passes it to report on the object returned by ReportManager.a().
 */
package telescope.report;

import com.ali.telescope.internal.report.ReportManager;

import java.util.Map;

public final class ReportDispatcher {
    public static void report(Map<String, String> stringValues, Map<String, Double> numericValues) {
        PageLoadReport report = new PageLoadReport();
        report.stringValues = stringValues;
        report.numericValues = numericValues;
        report.timestamp = System.currentTimeMillis();
        ReportManager.a().report(report);
    }


    private static final class InstanceHolder {
        /**
         * Created on first use of InstanceHolder, which getInstance triggers.
         */
        private static ReportDispatcher instance = new ReportDispatcher();
    }

    public static ReportDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private ReportDispatcher() {
    }
}
