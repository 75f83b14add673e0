// Stand-in for the Aliyun short-video SDK (not served): the cameras.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType { BACK, FRONT }
