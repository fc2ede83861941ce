/*
 * Converts strings to Base64 of their UTF-8 bytes and back; the same input always gives the same
 * output, so an encoded key matches its stored entry.
 */
package ba;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Encodes the keys and values that PrefsStore keeps, the same way each time so that a key finds its entry. */
public final class AssetInstaller {

    public static String encrypt(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(String s) {
        // Input that is not valid Base64 throws IllegalArgumentException.
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
