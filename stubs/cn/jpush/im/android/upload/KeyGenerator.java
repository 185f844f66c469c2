// Stand-in for JMessage's upload KeyGenerator: storage keys for uploaded files.
package cn.jpush.im.android.upload;

import java.security.SecureRandom;

public class KeyGenerator {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex of bytes; "" for null. */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    /** A new random key: 32 lower-case hex digits. */
    public static String generate() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return encode(bytes).toLowerCase();
    }

    /** The key part of a media ID such as "qiniu/image/KEY"; a new key when there is no media ID. */
    public static String fromMediaId(String mediaId) {
        if (mediaId == null || mediaId.isEmpty()) {
            return generate();
        }
        return mediaId.substring(mediaId.lastIndexOf('/') + 1);
    }
}
