// Stand-in for the Aliyun short-video recorder (SDK not served; it drives the camera). It records
// nothing: it hands on the video file that the run names in the system property
// priritor.recorder.video to the publish screen, as the recorder does after a recording, and does
// nothing more when the run names none. The last start's settings are kept for a run to see.
package com.aliyun.apsaravideo.recorder;

import android.content.Context;
import android.content.Intent;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;

public final class AliyunVideoRecorder {

    public static final String VIDEO_PROPERTY = "priritor.recorder.video";

    public static AliyunSnapVideoParam lastParam;

    private AliyunVideoRecorder() {
    }

    public static void startRecord(Context context, AliyunSnapVideoParam param, String token) {
        lastParam = param;
        String path = System.getProperty(VIDEO_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.priritor.special.activity.DougouPublishActivity");
        intent.putExtra("mediaInfo_file_path", path);
        intent.putExtra("video_width", param.getVideoWidth());
        intent.putExtra("video_height", param.getVideoHeight());
        context.startActivity(intent);
    }
}
