// Small working replacement for the Telescope monitoring host's report manager (not served): keeps the reports in memory and logs each one.
package com.ali.telescope.internal.report;

import android.util.Log;

import event.Event;

import java.util.ArrayList;
import java.util.List;

public final class ReportManager {

    private static final ReportManager instance = new ReportManager();

    private final List<Event> reports = new ArrayList<>();

    public static ReportManager a() {
        return instance;
    }

    public synchronized void report(Event report) {
        reports.add(report);
        Log.i("ReportManager", "report type=" + report.getType() + " time=" + report.getTime());
    }

    /** A copy of the reports received so far, oldest first. */
    public synchronized List<Event> getReports() {
        return new ArrayList<>(reports);
    }
}
