// Stand-in for the video cache proxy (outside code, not served): it caches nothing and hands
// back the address it is given, so the player streams the video directly.
package bh;

import android.content.Context;

public class VideoProxy {

    public VideoProxy(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
