// Stand-in for the Aliyun short-video SDK's recorder settings (SDK not served): it keeps what the
// app sets; the stand-in recorder reads the size and the longest duration.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

public final class AliyunSnapVideoParam {

    /** Resolution modes 0..3: 360p, 480p, 540p, 720p (the short side). */
    private static final int[] SHORT_SIDES = {360, 480, 540, 720};

    public int maxDuration;
    public int minDuration;
    private int resolutionMode;
    private int ratioMode;

    public int getVideoWidth() {
        return SHORT_SIDES[resolutionMode];
    }

    /** Ratio modes: 0 is 3:4, 1 is 1:1, 2 is 9:16. */
    public int getVideoHeight() {
        int w = getVideoWidth();
        return ratioMode == 0 ? w * 4 / 3 : ratioMode == 1 ? w : w * 16 / 9;
    }

    public static final class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int mode) {
            param.resolutionMode = mode;
            return this;
        }

        public Builder setRatioMode(int mode) {
            param.ratioMode = mode;
            return this;
        }

        /**
         * This setter and the later ones up to build() ignore their argument, except
         * setMaxDuration and setMinDuration. The SDK's builder keeps each setting in the param it
         * builds.
         */
        public Builder setRecordMode(int mode) {
            return this;
        }

        public Builder setFilterList(String[] filters) {
            return this;
        }

        public Builder setBeautyLevel(int level) {
            return this;
        }

        public Builder setBeautyStatus(boolean on) {
            return this;
        }

        public Builder setCameraType(CameraType type) {
            return this;
        }

        public Builder setFlashType(FlashType type) {
            return this;
        }

        public Builder setNeedClip(boolean clip) {
            return this;
        }

        public Builder setMaxDuration(int ms) {
            param.maxDuration = ms;
            return this;
        }

        public Builder setMinDuration(int ms) {
            param.minDuration = ms;
            return this;
        }

        public Builder setVideoQuality(VideoQuality quality) {
            return this;
        }

        public Builder setGop(int gop) {
            return this;
        }

        public Builder setVideoCodec(VideoCodecs codec) {
            return this;
        }

        public Builder setFrameRate(int rate) {
            return this;
        }

        public Builder setCropMode(VideoDisplayMode mode) {
            return this;
        }

        public Builder setSortMode(int mode) {
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
