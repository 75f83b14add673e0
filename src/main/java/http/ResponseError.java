package http;

import com.veldania.priritor.net.HttpResponse;

/**
 * Why a request failed: the head code and the parsed answer when the server gave one, otherwise
 * the transport's status and no response.
 */
public class ResponseError {

    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_SERVER = 2;
    public static final int TYPE_PARSE = 3;

    private final int type;
    private final int code;
    private final HttpResponse response;

    public ResponseError(int type, int code, HttpResponse response) {
        this.type = type;
        this.code = code;
        this.response = response;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
