package app.redpacket;

/**
 * The view of the abnormal-event publishing.
 */
public interface YunTongPublishView {
    void uploadPostSuccess();

    void uploadPostFail(String message);
}
