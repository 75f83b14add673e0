/*
 * Reports a comment as request 20001 to comment/report.groovy on the default host.
 */
package app.request;

import http.BaseRequest;
import http.HttpResponseListener;

public final class CommentReportRequest extends BaseRequest{
	private String path;
		
	public CommentReportRequest(int id, HttpResponseListener listener) {
		
		super(20001, listener);
		path = "comment/report.groovy";
	}

	@Override
	public final String getUrl() {
		return getHost().concat(path);
	}

	/**
	 * Both values are sent as strings; a null commentId is sent as the text null.
	 */
	public final void addReportParams(Long commentId, int reportType) {

		addParam("id", String.valueOf(commentId));
		addParam("type", String.valueOf(reportType));
	}

}
