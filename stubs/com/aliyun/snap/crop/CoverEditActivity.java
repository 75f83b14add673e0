// Stand-in for the Aliyun cover editor screen (SDK not served; it renders the video): it offers
// no editing and hands back the first frame of the video, saved as a JPEG, under "thumbnail";
// with no frame it closes with no result.
package com.aliyun.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

public class CoverEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getIntent().getStringExtra("vidseo_path"));
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                File out = new File(getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpeg");
                FileOutputStream os = new FileOutputStream(out);
                frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.close();
                setResult(RESULT_OK, new Intent().putExtra("thumbnail", out.getAbsolutePath()));
            }
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        finish();
    }
}
