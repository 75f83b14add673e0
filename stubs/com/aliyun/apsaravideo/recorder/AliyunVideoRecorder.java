// Stand-in for the Aliyun short-video recorder (not served; it drives a camera): it records
// nothing and notes the last start so a run can see it was asked.
package com.aliyun.apsaravideo.recorder;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

public final class AliyunVideoRecorder {

    public static AliyunSnapVideoParam lastParam;

    private AliyunVideoRecorder() {
    }

    public static void startRecord(Context context, AliyunSnapVideoParam param, String token) {
        lastParam = param;
    }
}
