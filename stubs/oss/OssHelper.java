// Stands in for the app's upload to the Aliyun OSS cloud, which can't be reached here: hands back the file's own URI as its address.
package oss;

import android.os.Handler;
import android.os.Looper;

import app.feed.YunTongPublishPresenter;

import java.io.File;

public final class OssHelper {

    private OssHelper() {
    }

    public static void upload(final YunTongPublishPresenter presenter, String userId, final File file) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                presenter.uploadSuccess(file.toURI().toString());
            }
        });
    }
}
