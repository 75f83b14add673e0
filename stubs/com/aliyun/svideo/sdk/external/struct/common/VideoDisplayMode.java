// Stand-in for the Aliyun short-video SDK's display mode (SDK not served).
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL
}
