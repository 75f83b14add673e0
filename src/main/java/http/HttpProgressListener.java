package http;

/**
 * Hears how far a download has come, on the main thread.
 */
public interface HttpProgressListener {

    void onHttpProgress(long total, long current);
}
