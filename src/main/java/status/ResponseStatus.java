package status;

/**
 * What went wrong with a request that still answered: its code and message.
 */
public class ResponseStatus {

    private final int code;
    private final String message;

    public ResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
