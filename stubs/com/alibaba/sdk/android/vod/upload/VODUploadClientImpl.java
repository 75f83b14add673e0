// Stand-in for the Aliyun VOD upload client (SDK not served; it uploads to the video cloud). It
// sends nothing: start() reports each added file as started, then as uploaded when the file is
// there and as failed when it is not.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {

    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.setAuth(uploadAuth, uploadAddress);
    }

    @Override
    public void start() {
        for (UploadFileInfo info : files) {
            if (info.getStatus() != UploadFileInfo.UploadStateType.INIT) {
                continue;
            }
            info.setStatus(UploadFileInfo.UploadStateType.UPLOADING);
            callback.onUploadStarted(info);
            if (new File(info.getFilePath()).isFile()) {
                info.setStatus(UploadFileInfo.UploadStateType.SUCCESS);
                callback.onUploadSucceed(info);
            } else {
                info.setStatus(UploadFileInfo.UploadStateType.FAIlURE);
                callback.onUploadFailed(info, "FileNotExist", "no file at " + info.getFilePath());
            }
        }
    }
}
