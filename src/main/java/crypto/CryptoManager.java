/*
 * Decrypts hex AES/CBC ciphertext through one shared instance, returning null on any failure
 * instead of throwing.
 */
package crypto;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a text key and IV. Ciphertext is taken as hex digits: a scanner types
 * them as plain keys (no shift), and what else the keys bring (the Enter) sits outside the code.
 */
public class CryptoManager {
    private static final CryptoManager instance = new CryptoManager();

    public static CryptoManager instance() {
        return instance;
    }

    /**
     * The hex ciphertext decrypted with key and iv (their bytes in charset) as text in charset;
     * null when it does not decrypt.
     */
    public String decrypt(String charset, String hexText, String key, String iv) {
        try {
            String hex = hexText.trim();
            // Two digits make one byte, so "0a1f" gives 2 bytes; an odd count drops the last
            // digit, and a non-hex pair throws and yields null.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Charset cs = Charset.forName(charset);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are the texts' bytes in the charset; a key that is not 16, 24 or 32 bytes
            // long, or an IV that is not 16 bytes long, throws, and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(cs), "AES"), new IvParameterSpec(iv.getBytes(cs)));
            return new String(cipher.doFinal(data), cs);
        } catch (Exception e) {
            return null;
        }
    }
}
