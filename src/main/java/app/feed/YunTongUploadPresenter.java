/*
 * Receives results of upload-related requests for a YunTongUploadView and sends no requests
 * itself. Id 37004 maps to post success or failure. Id 37005 delivers the invokeType value read
 * from the response body, or a failure.
 */
package app.feed;

import android.content.Context;

import com.google.gson.JsonObject;
import com.veldania.priritor.net.HttpResponse;

import app.redpacket.YunTongUploadView;

import http.HttpRequest;
import http.HttpResponseListener;

public final class YunTongUploadPresenter implements HttpResponseListener{

    private Context context;
    private YunTongUploadView view;


    /********************* 构造方法 *********************/

    /**
     * 构造方法
     *
     * @param pContext Context
     */
    public YunTongUploadPresenter(Context pContext, YunTongUploadView yunTongUploadView) {
        this.context = pContext;
        this.view = yunTongUploadView;
    }

    /********************* 网络回调 *********************/

    /**
     * 网络请求
     *
     * @param request HttpRequest
     */
    @Override
    public final void onHttpStart(HttpRequest request) {

    }

    @Override
    public final void onHttpResponse(HttpRequest request) {
        switch (request.getRequestId()) {
            case 37004:
                // A null view drops the result without notice.
                if (view != null) {
                    view.uploadPostSuccess();
                }
                break;
            case 37005:
                JsonObject body = ((HttpResponse) request.getResponse()).getBody();
                // Expects the body to hold an integer invokeType field.
                int invokeType = body.get("invokeType").getAsInt();
                if (view != null) {
                    view.getUploadTypeSuccess(invokeType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onHttpError(HttpRequest request) {
        switch (request.getRequestId()) {
            case 37004:
                if (view != null) {
                    view.uploadPostFail("");
                }
                break;
            case 37005:
                // This branch has no null check, so view must be set before a 37005 error arrives.
                view.getUploadTypeFail("");
                break;
            default:
                break;
        }
    }
}
