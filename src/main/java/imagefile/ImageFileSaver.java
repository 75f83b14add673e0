package imagefile;

import android.graphics.Bitmap;
import android.os.Environment;

import com.priritor.image.helper.BitmapSaver;

import java.io.File;

/** Saves a picture under a folder of external storage and gives its path. */
public final class ImageFileSaver {

    private ImageFileSaver() {
    }

    public static String saveBitmap(String folder, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
        BitmapSaver.compressToFile(bitmap, file, 80);
        return file.getAbsolutePath();
    }
}
