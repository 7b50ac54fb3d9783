/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes each of the 16 digest bytes as two
 * lower-case hex digits, giving a 32-character string.
 */
package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs pay-app requests: the MD5 digest of the text as lower-case hex.
 */
public class CryptoUtil {

    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // %02x on a byte prints a negative value in its unsigned form, so -1 becomes "ff"
                // and every byte fills exactly two characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
