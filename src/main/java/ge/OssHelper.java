package ge;

import android.content.Context;

import com.priritor.special.activity.DougouPublishActivity;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.ThreadPoolHelper;
import com.veldania.priritor.utils.UserManager;

import java.io.File;

/**
 * Where the app's pictures go on OSS: the endpoint (from the host setting), the bucket and the
 * object keys; and the upload of a goods picture for the publish screen.
 */
public final class OssHelper {

    private static final String BUCKET = "priritor-image";

    private OssHelper() {
    }

    public static String getEndpoint() {
        String host = UrlConfig.getHost();
        return host.substring(0, host.length() - 1);
    }

    /** The address of the STS server that hands out the upload credentials. */
    public static String getStsServer() {
        return UrlConfig.getHost() + "sts/getsts";
    }

    public static String getBucketName() {
        return BUCKET;
    }

    public static String createObjectKey(Context context) {
        return "image/" + UserManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Uploads the picture in the background and hands its address (null when the upload failed)
     * to the screen's uploadSuccess on the main thread.
     */
    public static void uploadImage(final DougouPublishActivity activity, String userId, final File file) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String key = createObjectKey(activity);
                String url = null;
                if (OssClient.uploadFile(file, getBucketName(), key, getEndpoint()) != null) {
                    url = OssClient.getFileUrl(getBucketName(), key, getEndpoint());
                }
                final String result = url;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.uploadSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Uploads an abnormal-event picture in the background and hands its address (null when the
     * upload failed) to the presenter's uploadSuccess on the main thread.
     */
    public static void upload(final app.feed.YunTongPublishPresenter presenter, String userId, final File file) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String key = createObjectKey(null);
                String url = null;
                if (OssClient.uploadFile(file, getBucketName(), key, getEndpoint()) != null) {
                    url = OssClient.getFileUrl(getBucketName(), key, getEndpoint());
                }
                final String result = url;
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.uploadSuccess(result);
                    }
                });
            }
        });
    }
}
