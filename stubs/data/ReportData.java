// Stand-in for the Telescope monitoring host's report type (not served): a report is an event with a body.
package data;

import event.PayloadEvent;

public interface ReportData extends PayloadEvent {
}
