/*
 * Logs errors and offers a contrast colour choice and an MD5 hex helper.
 */
package app.web.util;

import android.graphics.Color;
import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ErrorLogger {
    public static void log(Exception ex) {
        // A null message is logged as "null" through String.valueOf.
        Log.e("AppYet", String.valueOf(ex.getMessage()), ex);
    }

    /**
     * Black on light backgrounds, white on dark ones.
     */
    public static int foregroundColorFor(int background) {
        double luminance = 0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background);
        // Red 255,0,0 weighs 76.2 and gets white; yellow 255,255,0 weighs 225.9 and gets black.
        return luminance > 150 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The MD5 of the text as 32 hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x restores leading zeros, so the result
            // is always 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
