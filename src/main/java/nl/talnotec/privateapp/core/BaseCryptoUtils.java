/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 without line breaks, and derives AES keys from a password with PBKDF2. Both public
 * instance methods catch every failure, pass its text to a subclass callback and return null, so
 * callers test for null rather than catch.
 */
package nl.talnotec.privateapp.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseCryptoUtils {

    protected abstract void onBadEncryption(String error);

    protected abstract void onBadDecryption(String error);

    /**
     * AES/CBC of the text, as Base64; null (after onBadEncryption) when it fails.
     */
    public String encrypt(String text, byte[] key, byte[] iv) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            onBadEncryption(e.toString());
            return null;
        }
    }

    /**
     * Reverses encrypt; null when there is no text, or (after onBadDecryption) when it fails.
     */
    public String decrypt(String text, byte[] key, byte[] iv) {
        if (text == null) {
            return null;
        }
        // Bad Base64, a key that is not 16, 24 or 32 bytes long or an iv that is not 16 bytes long
        // all end in the catch.
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv)
                    .doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            onBadDecryption(e.toString());
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        // A new Cipher per call, as a Cipher holds state between init and doFinal.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * A 256-bit AES key derived from the password and salt (PBKDF2).
     */
    public static SecretKey generateKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 1000 iterations of HMAC-SHA1 with a 256-bit length yield 32 key bytes.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password, salt, 1000, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
