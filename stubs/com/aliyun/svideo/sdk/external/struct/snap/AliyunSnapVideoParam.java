// Stand-in for the Aliyun short-video SDK's recorder settings (not served): it keeps the values.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

public class AliyunSnapVideoParam {

    public int maxDuration;
    public int minDuration;

    public static class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int v) { return this; }
        public Builder setRatioMode(int v) { return this; }
        public Builder setRecordMode(int v) { return this; }
        public Builder setFilterList(String[] v) { return this; }
        public Builder setBeautyLevel(int v) { return this; }
        public Builder setBeautyStatus(boolean v) { return this; }
        public Builder setCameraType(CameraType v) { return this; }
        public Builder setFlashType(FlashType v) { return this; }
        public Builder setNeedClip(boolean v) { return this; }
        public Builder setMaxDuration(int v) { param.maxDuration = v; return this; }
        public Builder setMinDuration(int v) { param.minDuration = v; return this; }
        public Builder setVideoQuality(VideoQuality v) { return this; }
        public Builder setGop(int v) { return this; }
        public Builder setVideoCodec(VideoCodecs v) { return this; }
        public Builder setFrameRate(int v) { return this; }
        public Builder setCropMode(VideoDisplayMode v) { return this; }
        public Builder setSortMode(int v) { return this; }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
