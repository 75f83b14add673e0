// Stand-in for the Aliyun short-video SDK (not served): the display modes.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode { FILL, SCALE }
