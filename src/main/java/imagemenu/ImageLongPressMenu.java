/*
 * Shows a one-item dialog for a long-pressed image. Choosing the item downloads the image through
 * RequestManager into the public pictures folder, with this object as both listeners. The toast
 * then comes from onHttpProgress on success and from onHttpError on failure.
 */
package imagemenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;

import http.HttpProgressListener;
import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

/**
 * The menu of an image a user holds a finger on in a web page: save it to the pictures folder.
 */
public class ImageLongPressMenu implements HttpResponseListener, HttpProgressListener {

    private final Activity activity;
    private final String imageUrl;

    public ImageLongPressMenu(Activity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.gallery_save)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // download creates this folder if it is missing and names the file after
                        // the URL's last path segment.
                        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                        // The id 0 is only echoed back in the request handed to onHttpError.
                        RequestManager.getInstance().download(0, dir, imageUrl, ImageLongPressMenu.this, ImageLongPressMenu.this);
                    }
                })
                .show();
    }

    @Override
    public void onHttpProgress(long total, long current) {
        // download calls this once, after the file is saved, so it serves as the success notice,
        // and the counts are ignored.
        Toast.makeText(MainApplication.getInstance(), R.string.down_image_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * download never calls onHttpResponse, so nothing is needed here.
     */
    @Override
    public void onHttpResponse(HttpRequest request) {
    }

    @Override
    public void onHttpError(HttpRequest request) {
        // Uses the application context, so the toast can still show if the activity has finished
        // before the download ends.
        Toast.makeText(MainApplication.getInstance(), R.string.down_image_fail, Toast.LENGTH_SHORT).show();
    }
}
