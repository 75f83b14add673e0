// Stand-in for the Aliyun short-video SDK's video quality (SDK not served).
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
