/*
 * Uploads a local file to an OSS bucket and builds public object addresses. Each call makes a new
 * client whose credentials come from the STS server address given by OssHelper, and the network
 * work blocks the calling thread.
 */
package ge;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.veldania.priritor.MainApplication;

import java.io.File;

/**
 * Blocking uploads to OSS, with credentials from the STS server; call off the main thread.
 */
public final class OssClient {

    private OssClient() {
    }

    private static OSS client(String endpoint) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // With retries off, a failed put is not repeated; each attempt is limited by the 15-second
        // connection and socket timeouts.
        conf.setMaxErrorRetry(0);
        return new OSSClient(MainApplication.getInstance(), endpoint,
                new OSSAuthCredentialsProvider(OssHelper.getStsServer()), conf);
    }

    /** The uploaded object's address, or null when the upload failed. */
    public static String uploadFile(File file, String bucket, String key, String endpoint) {
        try {
            OSS oss = client(endpoint);
            // Any exception here, from the network or from the service, is caught below and turns
            // into null.
            oss.putObject(new PutObjectRequest(bucket, key, file.getAbsolutePath()));
            return oss.presignPublicObjectURL(bucket, key);
        } catch (Exception e) {
            // Callers read null as a failed upload, and the cause is dropped.
            return null;
        }
    }

    public static String getFileUrl(String bucket, String key, String endpoint) {
        return client(endpoint).presignPublicObjectURL(bucket, key);
    }
}
