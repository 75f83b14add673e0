// Stand-in for the Upyun image host SDK (outside code, not served): nothing is sent; the upload
// answers with the path named in the policy, as the image host would.
package upload;

import java.io.File;

public final class UpyunClient {

    private UpyunClient() {
    }

    public static long getExpiration() {
        return System.currentTimeMillis() / 1000 + 600;
    }

    public static String upload(String policy, String signature, String url, File file) throws UpyunException {
        if (file == null || !file.canRead()) {
            throw new UpyunException("file not readable");
        }
        return policy.substring(0, policy.indexOf(';'));
    }
}
