package cameralistener;

/** The camera view's error and recording-start callbacks. */
public interface CameraErrorListener {
    void onError();

    void onRecordStart();
}
