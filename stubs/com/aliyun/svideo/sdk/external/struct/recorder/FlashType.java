// Stand-in for the Aliyun short-video SDK (not served): the flash modes.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType { ON, OFF, AUTO, TORCH }
