package app.redpacket;

/**
 * The view of the barcode upload.
 */
public interface YunTongUploadView {
    void uploadPostSuccess();

    void uploadPostFail(String message);

    void getUploadTypeSuccess(int invokeType);

    void getUploadTypeFail(String message);
}
