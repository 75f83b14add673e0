// Stands in for the app's image upload to its cloud storage, which can't be reached here: hands back each file's own URI as its address.
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    public void upload(List<String> paths) {
        final List<String> urls = new ArrayList<String>();
        for (String path : paths) {
            if (path != null && new File(path).isFile()) {
                urls.add(new File(path).toURI().toString());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.uploadSuccess(urls);
            }
        });
    }
}
