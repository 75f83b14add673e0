// Stand-in for the Aliyun short-video recorder (SDK not served; it drives the camera). It records
// nothing: it hands on the video file that the run names in the system property
// priritor.recorder.video to the publish screen, as the recorder does after a recording, and does
// nothing when the run names none.
package com.aliyun.apsaravideo.recorder;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;

public final class AliyunVideoRecorder {

    public static final String VIDEO_PROPERTY = "priritor.recorder.video";

    private AliyunVideoRecorder() {
    }

    public static void startRecord(Activity activity, AliyunSnapVideoParam param, String token) {
        String path = System.getProperty(VIDEO_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.priritor.special.activity.DougouPublishActivity");
        intent.putExtra("mediaInfo_file_path", path);
        intent.putExtra("video_width", param.getVideoWidth());
        intent.putExtra("video_height", param.getVideoHeight());
        activity.startActivity(intent);
    }
}
