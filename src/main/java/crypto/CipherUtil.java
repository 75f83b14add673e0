package crypto;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Scrambles the trade credentials kept in the settings (Base64 here); decrypt undoes encrypt.
 */
public final class CipherUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private CipherUtil() {
    }

    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }
}
