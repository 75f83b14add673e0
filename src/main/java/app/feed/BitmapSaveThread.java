/*
 * Downloads each image URL on a background thread, saves each bitmap to a file through the
 * presenter's saveBitmap, then posts one task to the holder's Handler that replaces the
 * presenter's imageFiles with the new list. The list order follows bitmapUrls, and a save that
 * fails adds null in that slot.
 */
package app.feed;

import android.graphics.Bitmap;

import com.veldania.priritor.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片存储到本地
 */
 final class BitmapSaveThread extends Thread {

     final YunTongPublishPresenter presenter;
     final YunTongPublishPresenter.MainThreadHolder holder;
     final List              bitmapUrls;

    BitmapSaveThread(YunTongPublishPresenter presenter, YunTongPublishPresenter.MainThreadHolder holder, List bimgUrls){
        this.presenter = presenter;
        this.holder = holder;
        this.bitmapUrls = bimgUrls;
    }

@Override
public final void run() {
    final List<File> fileList = new ArrayList<File>();
    Bitmap bitmap;
    File    file;
    for (String signUrl : (List<String>)bitmapUrls) {
        bitmap = BitmapUtils.getBitmap(signUrl);
        // Each name is "bimg", the current millisecond time and a number from 0 to 99, so two
        // images saved in the same millisecond differ only by that number.
        file = presenter.saveBitmap(bitmap, "bimg" + System.currentTimeMillis() + (int)(Math.random() * 100));
        fileList.add(file);
    }
    // The clear and add run together in the posted task, so imageFiles changes on the handler's
    // thread, not on this one.
    holder.handler.post(new Runnable() {

        @Override
        public final void run() {
            presenter.imageFiles.clear();
            presenter.imageFiles.addAll(fileList);

        }
    });
}
}
