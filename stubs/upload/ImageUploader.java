// Stands in for the app's image upload to its cloud storage, which can't be reached here: each
// file is sent with a PUT to the configured host (the backend stand-in takes it), under image/,
// and the listener gets the addresses there of the files that were taken.
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veldania.priritor.net.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageUploader {

    public interface UploadListener {
        void uploadSuccess(List<String> urls);
    }

    private UploadListener listener;

    private ImageUploader() {
    }

    public static ImageUploader with(Context context) {
        return new ImageUploader();
    }

    public ImageUploader setUploadListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    public void upload(final List<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<String>();
                for (String path : paths) {
                    File file = path == null ? null : new File(path);
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    String address = UrlConfig.getHost() + "image/" + System.currentTimeMillis() + "_" + file.getName();
                    try {
                        if (UpyunClient.put(address, file)) {
                            urls.add(address);
                        }
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.uploadSuccess(urls);
                    }
                });
            }
        }).start();
    }
}
