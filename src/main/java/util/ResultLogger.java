/*
 * Turns text into the lowercase hexadecimal SHA-256 digest of its UTF-8 bytes, 64 characters long.
 * salt returns the first 16 of those characters for "salt" followed by the uid.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Signs the app's web and upload headers: a salt from the request's time and a SHA-256 hash. */
public final class ResultLogger {

    public String salt(String uid) {
        return hash("salt" + uid).substring(0, 16);
    }

    public String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and prints a negative byte as unsigned, e.g. 0x0a gives
                // "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
