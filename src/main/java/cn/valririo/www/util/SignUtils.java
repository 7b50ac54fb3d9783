/*
 * Computes an HMAC-SHA256 of the UTF-8 body, keyed with the UTF-8 password bytes, and writes the
 * 32-byte result as 64 lower-case hex characters.
 */
package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request body with the account's password: HMAC-SHA256, in lower-case hex.
 */
public class SignUtils {

    public static String sign(String body, String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a null body or password, comes back as an unchecked
            // IllegalStateException that wraps it.
            throw new IllegalStateException(e);
        }
    }
}
