// Stand-in for Tencent TRTC's statistics (the served TRTC has native code): the fields read.
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {

    public long sendBytes;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();

    public static class TRTCLocalStatistics {
        public int videoBitrate;
    }
}
