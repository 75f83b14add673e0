// Stand-in for the Aliyun short-video SDK's thumbnail fetcher (SDK not served): it takes each
// frame from the platform's MediaMetadataRetriever and reports an error when there is none.
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

public final class AliyunThumbnailFetcherFactory {

    private AliyunThumbnailFetcherFactory() {
    }

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new AliyunIThumbnailFetcher() {
            private String path;

            @Override
            public int addVideoSource(String path, long startTime, long endTime, long overlapTime) {
                this.path = path;
                return 0;
            }

            @Override
            public int setParameters(int width, int height, CropMode mode, VideoDisplayMode displayMode, int cacheSize) {
                // This ignores the size, crop mode and cache settings, so frames come back at the
                // video's own size. The SDK scales each thumbnail to the width and height set
                // here.
                return 0;
            }

            @Override
            public int requestThumbnailImage(long[] times, OnThumbnailCompletion callback) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    for (long time : times) {
                        Bitmap frame = retriever.getFrameAtTime(time * 1000);
                        if (frame == null) {
                            callback.onError(-1);
                        } else {
                            callback.onThumbnailReady(frame, time);
                        }
                    }
                } catch (RuntimeException e) {
                    callback.onError(-1);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                return 0;
            }

            @Override
            public void release() {
                path = null;
            }
        };
    }
}
