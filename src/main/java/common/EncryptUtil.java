/*
 * Encrypts text with AES under a key hashed from a secret and returns it as URL-safe Base64.
 */
package common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of text with a key derived from a secret, as Base64.
 */
public class EncryptUtil {

    public static String encrypt(String text, String secret) {
        try {
            // SHA-256 gives 32 bytes for any secret; only the first 16 become the AES-128 key.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
            // URL_SAFE swaps + and / for - and _, and NO_WRAP omits line breaks.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            // A null text or secret, or any cipher failure, comes out as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
