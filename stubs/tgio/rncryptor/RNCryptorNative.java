/*
 * Stand-in for RNCryptor-native (tgio.rncryptor): password-based encryption in the RNCryptor v3
 * format (AES-256-CBC with an HMAC-SHA256, keys from the password by PBKDF2), as Base64 text. The
 * real library's native code doesn't load on the JVM; the work is handed to the pure-Java RNCryptor
 * v3 library JNCryptor (org.cryptonode.jncryptor), so data stays compatible both ways.
 */
package tgio.rncryptor;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.nio.charset.StandardCharsets;

public class RNCryptorNative {

    /** The RNCryptor v3 message for plain (UTF-8), as the bytes of its Base64 text (no line breaks). */
    public byte[] encrypt(String plain, String password) {
        try {
            byte[] message = new AES256JNCryptor().encryptData(
                    plain.getBytes(StandardCharsets.UTF_8), password.toCharArray());
            return Base64.encode(message, Base64.NO_WRAP);
        } catch (CryptorException e) {
            throw new IllegalStateException("Encryption failed: " + e.getMessage(), e);
        }
    }

    /**
     * The text (UTF-8) of an RNCryptor v3 message given as Base64. A wrong password (the HMAC does
     * not match) or a malformed message throws IllegalArgumentException.
     */
    public String decrypt(String encryptedBase64, String password) {
        try {
            byte[] message = Base64.decode(encryptedBase64, Base64.DEFAULT);
            byte[] plain = new AES256JNCryptor().decryptData(message, password.toCharArray());
            return new String(plain, StandardCharsets.UTF_8);
        } catch (CryptorException e) {
            throw new IllegalArgumentException("Decryption failed: " + e.getMessage(), e);
        }
    }
}
