package http;

/**
 * Receives a request's result on the main thread.
 */
public interface HttpResponseListener {

    void onHttpResponse(HttpRequest request);

    void onHttpError(HttpRequest request);

    default void onHttpStart(HttpRequest request) {
    }
}
