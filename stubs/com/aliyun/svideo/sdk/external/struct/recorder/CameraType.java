// Stand-in for the Aliyun short-video SDK's camera choice (SDK not served).
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
