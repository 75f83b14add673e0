// Stand-in for the Upyun image host SDK (outside code, not served): the file is sent with a PUT to
// the configured host (the backend stand-in takes it), under the bucket's path and the policy's
// save key, and the upload answers with the file's address there.
package upload;

import com.veldania.priritor.net.UrlConfig;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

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
        try {
            String address = UrlConfig.getHost() + new URL(url).getPath().substring(1) + policy.substring(0, policy.indexOf(';'));
            if (!put(address, file)) {
                throw new UpyunException("upload refused");
            }
            return address;
        } catch (java.io.IOException e) {
            throw new UpyunException(e.toString());
        }
    }

    /** Sends the file to the address with a PUT; true when the host took it. */
    static boolean put(String address, File file) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        OutputStream out = conn.getOutputStream();
        out.write(Files.readAllBytes(file.toPath()));
        out.close();
        boolean taken = conn.getResponseCode() / 100 == 2;
        conn.disconnect();
        return taken;
    }
}
