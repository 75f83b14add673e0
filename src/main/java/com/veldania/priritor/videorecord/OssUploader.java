/*
 * Uploads a local video, audio or image file to an OSS bucket and reports the result through
 * UploadCallback. create() builds an instance whose constructor starts building the OSS client on
 * the shared thread pool, with STS credentials fetched from the configured host. setUploadCallback
 * must be called before upload, because the success, failure and missing-client paths call the
 * callback without a null check. upload() builds a date-based key and a CRC64-checked put request,
 * then runs the request on the pool and waits there for it to finish. It then passes the object's
 * public URL to uploadSuccess or calls uploadError.
 */
package com.veldania.priritor.videorecord;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.ThreadPoolHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public final  class OssUploader {
    /**
     * Bucket key of the latest upload: type folder, date, then object name; null when the flag is
     * not 0, 1 or 2.
     */
    private String remoteKey;
    private UploadCallback uploadCallback;
    private String filePath;
    private String objectName;
    private int objectFlag;

    /**
     * Assigned on a pool thread by the constructor, so it stays null until that task has run;
     * upload checks for this.
     */
    public OSS oss;
    private Context context;
    OSSCredentialProvider credentialProvider;

    public interface UploadCallback{
        void uploadError();
        void uploadSuccess(String url);
    }

    private OssUploader(Context context) {
        this.context=context;
        // The provider requests STS credentials from the host's "sts/getsts" endpoint whenever the
        // client needs them.
        credentialProvider = new OSSAuthCredentialsProvider(UrlConfig.getHost() + "sts/getsts");

        final ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        conf.setHttpDnsEnable(true);//启用HttpDns
        conf.setUserAgentMark("customUserAgent");//设置自定义UA

        // The client is built off the calling thread and nothing signals when it is ready, so an
        // upload started right after create() can find oss still null.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                oss = new OSSClient(context, UrlConfig.getHost(), credentialProvider, conf);
            }
        });

    }
    public static OssUploader create(Context context){
        return new OssUploader(context);
    }

    public final OssUploader setUploadCallback(UploadCallback uploadCallback){
        this.uploadCallback = uploadCallback;
        return this;
    }

    /**
     * Example: flag 1 with name "a.aac" gives the key "demoapp/audio/<today as yyyy-MM-dd>/a.aac".
     */
    public final void upload(String filePath, String objectName,int objectFlag){
        this.filePath=filePath;
        this.objectName = objectName;
        this.objectFlag = objectFlag;

        int objectFlag1=objectFlag;
        String remoteKeyBase = null;
        //compute the remote key from the object type flag and the current date; unknown flags give no key.
        SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // The date comes from the device clock and SimpleDateFormat's default time zone, so the
        // folder follows local time.
        String formattedCreationDate = simpleFormatter.format(new Date(System.currentTimeMillis()));
        if (objectFlag1 == 0) {
            remoteKeyBase = "demoapp/video/" + formattedCreationDate + "/";
        } else if (objectFlag1 == 1) {
            remoteKeyBase = "demoapp/audio/" + formattedCreationDate + "/";
        } else if (objectFlag1 == 2) {
            remoteKeyBase = "demoapp/image/" + formattedCreationDate + "/";
        }

        // With an unrecognised flag the key stays null and the request is still built with it.
        remoteKey = remoteKeyBase == null ? null : remoteKeyBase + this.objectName;

        // A null or empty name returns without calling the callback, but the fields and remoteKey
        // set above have already changed.
        if (this.objectName == null || this.objectName.equals("")) {
            return;
        }

        // 构造上传请求
        final PutObjectRequest putObjectRequest = new PutObjectRequest("demo-bucket", remoteKey, filePath);
        // 验证CRC64
        putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
        // Progress is only logged and is not passed to the callback.
        putObjectRequest.setProgressCallback(new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // waitUntilFinished blocks this pool thread until onSuccess or onFailure has run, so each
        // upload holds one pool thread for its whole duration.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the client task has not finished yet, the upload is not queued or
                    // retried; the caller just gets uploadError.
                    if (oss == null) {
                        uploadCallback.uploadError();

                    } else {
                        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        String objectKey = request.getObjectKey();
                                        // Builds the public URL for the stored key, and this URL
                                        // is the value uploadSuccess receives.
                                        String path = oss.presignPublicObjectURL("demo-bucket", objectKey);
                                        uploadCallback.uploadSuccess(path);
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                                        // Client-side and server-side failures both become the
                                        // same argument-free error, so the caller cannot tell them
                                        // apart.
                                        uploadCallback.uploadError();
                                    }
                                }
                        ).waitUntilFinished();

                    }
                }catch (Exception e){
                    // Exceptions thrown in this task, including any from the callbacks, are only
                    // printed and never reach uploadError.
                    e.printStackTrace();
                }
            }
        });
    }


}
