package http;

/**
 * Hears how far a download has come, on the main thread.
 */
public interface HttpProgressListener {

    void onHttpProcess(long total, long current);
}
