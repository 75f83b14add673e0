// Stand-in for the Upyun image host SDK's policy and signature maker (outside code, not served):
// the policy is the upload's path and expiry as text, and the signature is empty.
package upload;

import java.util.Map;

public final class OssClient {

    private OssClient() {
    }

    public static String makePolicy(String saveKey, long expiration, String bucket, Map<String, Object> options) {
        return saveKey + ";" + expiration + ";" + bucket;
    }

    public static String sign(String policy) {
        return "";
    }
}
