// Stand-in for the Telescope monitoring host as its plug-ins see it (not served).
package core;

import com.ali.telescope.internal.report.ReportManager;

public interface PluginHost {
    ReportManager getReporter();
}
