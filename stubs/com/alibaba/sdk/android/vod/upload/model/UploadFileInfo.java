// Stand-in for the Aliyun VOD upload SDK's file entry (SDK not served).
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {

    public enum UploadStateType {
        INIT, UPLOADING, SUCCESS, FAIlURE, CANCELED, PAUSING, PAUSED, DELETED
    }

    private final String filePath;
    private final VodInfo vodInfo;
    private UploadStateType status = UploadStateType.INIT;
    private String uploadAuth;
    private String uploadAddress;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public UploadStateType getStatus() {
        return status;
    }

    public void setStatus(UploadStateType status) {
        this.status = status;
    }

    public void setAuth(String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }
}
