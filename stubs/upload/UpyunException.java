// Stand-in for the Upyun image host SDK's error (outside code, not served).
package upload;

public class UpyunException extends Exception {

    public UpyunException(String message) {
        super(message);
    }
}
