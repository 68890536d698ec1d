/*
 * Static crypto helpers that generate RSA-2048 key pairs and move keys in and out of Base64 text:
 * public keys as X.509, private keys as PKCS#8 with an optional password layer from
 * RNCryptorNative. RSA-OAEP carries small payloads such as the 48-byte IV-plus-key buffer built by
 * generateCipher and split again by the extract methods. That buffer's parts feed AES-CBC string
 * encryption. The private-key path is symmetric: exportPrivateKey(PrivateKey, String)
 * Base64-encodes and then encrypts, and importPrivateKey decrypts and then Base64-decodes. Most
 * methods catch any exception and return null, so callers must check for null.
 */
package com.telbeza.buzz.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tgio.rncryptor.RNCryptorNative;

public final class EncryptionHelper {

  public static final String TAG = "EncryptionHelper";
  /**
   * Base64 flag used by base64Decode for every key import; NO_WRAP means the text has no line
   * breaks.
   */
  public static final int PRIVATE_KEY_FORMAT = Base64.NO_WRAP;
  private static final String CHARSET = "UTF-8";

  public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
    KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
    // Key size in bits; it also caps what rsaEncrypt can take per call.
    keyGen.initialize(2048);
    return keyGen.generateKeyPair();
  }

  /**
   * Expects the Base64 X.509 text that exportPublicKey produces; unlike most methods here it
   * throws on bad Base64 or key data instead of returning null.
   */
  public static PublicKey importPublicKey(String base64EncodeString) throws GeneralSecurityException {
    byte[] encodedKey = base64Decode(base64EncodeString);
    X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedKey);
    return KeyFactory.getInstance("RSA").generatePublic(pubKeySpec);
  }

  /**
   * The password must be the one given to exportPrivateKey; a wrong password or damaged text makes
   * decrypt or key parsing throw, which is logged and turned into null.
   */
  public static PrivateKey importPrivateKey(String base64EncodeString, String password) {
    try {
      RNCryptorNative rnCryptorNative = new RNCryptorNative();

      byte[] decodedKey = base64Decode(rnCryptorNative.decrypt(base64EncodeString, password));
      PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(decodedKey);
      PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(pkcs8EncodedKeySpec);
      // For added security we should clear the decodedKey handle.
      Arrays.fill(decodedKey, (byte) 0);
      return privateKey;

    } catch (Exception e) {
      LogHelper.error(TAG, "importPrivateKey failed: " + e.getMessage(), e);
    }
    return null;
  }

  /**
   * Two layers: the single-argument overload turns the PKCS#8 bytes into Base64 text, then
   * RNCryptorNative encrypts that text with the password; the encrypted bytes come back as a
   * String that importPrivateKey accepts.
   */
  public static String exportPrivateKey(PrivateKey privateKey, String password) {
    try {
      RNCryptorNative rnCryptorNative = new RNCryptorNative();
      byte[] encryptedKey = rnCryptorNative.encrypt(exportPrivateKey(privateKey), password);

      return new String(encryptedKey);
    } catch (Exception e) {
      LogHelper.error(TAG, "exportPrivateKey failed:", e);
    }
    return null;
  }

  /**
   * For a key already held as Base64 PKCS#8 text; for the same key and password this produces
   * output that importPrivateKey reads just like the PrivateKey overload's.
   */
  public static String exportPrivateKey(String base64EncodedPrivateKey, String password) {
    try {
      RNCryptorNative rnCryptorNative = new RNCryptorNative();
      byte[] encryptedKey = rnCryptorNative.encrypt(base64EncodedPrivateKey, password);
      return new String(encryptedKey);
    } catch (Exception e) {
      LogHelper.error(TAG, "exportPrivateKey failed:", e);
    }
    return null;
  }

  /**
   * Unencrypted Base64 of the PKCS#8 encoding, also the inner step of the password overload.
   */
  public static String exportPrivateKey(PrivateKey privateKey) {
    try {
      return base64Encode(privateKey.getEncoded());
    } catch (Exception e) {
      LogHelper.error(TAG, "exportPrivateKey failed :: " + e.getMessage(), e);
    }
    return null;
  }

  public static String exportPublicKey(PublicKey publicKey) {
    try {
      String base64EncodedPublicKey;
      // Going through KeyFactory.getKeySpec yields the X.509 SubjectPublicKeyInfo bytes that
      // importPublicKey's X509EncodedKeySpec expects.
      X509EncodedKeySpec encodedKeySpec = KeyFactory.getInstance("RSA")
          .getKeySpec(publicKey, X509EncodedKeySpec.class);
      base64EncodedPublicKey = base64Encode(encodedKeySpec.getEncoded());
      return base64EncodedPublicKey;
    } catch (Exception e) {
      LogHelper.error(TAG, "exportPublicKey failed :: " + e.getMessage(), e);
    }
    return null;
  }

  public static String rsaEncrypt(PublicKey publicKey, byte[] plainText) {
    try {
      // OAEP with SHA-1 adds 2*20+2 = 42 bytes of overhead, so a 2048-bit (256-byte) key takes at
      // most 214 plaintext bytes; the 48-byte generateCipher buffer fits, longer input fails and
      // returns null.
      Cipher encryptCipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
      encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
      return base64Encode(encryptCipher.doFinal(plainText));
    } catch (Exception e) {
      LogHelper.error(TAG, "rsaEncrypt failed :: " + e.getMessage(), e);
    }
    return null;
  }

  public static byte[] rsaDecrypt(PrivateKey privateKey, String ciphertextString) {
    try {
      // Inverse of rsaEncrypt: the Base64 must be NO_WRAP and the padding must match; a wrong key
      // or altered text makes doFinal throw, giving null.
      byte[] cipherText = Base64.decode(ciphertextString, Base64.NO_WRAP);
      Cipher decoderCipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
      decoderCipher.init(Cipher.DECRYPT_MODE, privateKey);
      byte[] decryptedBytes = decoderCipher.doFinal(cipherText);
      return decryptedBytes;
    } catch (Exception e) {
      LogHelper.error(TAG, "rsaDecrypt failed :: " + e.getMessage(), e);
    }
    return null;
  }

  /**
   * Generates 32 byte AES key.
   */
  public static byte[] generateAesKey() {
    // 32 bytes selects AES-256 when passed to aesEncryptString.
    SecureRandom secureRandom = new SecureRandom();
    byte[] key = new byte[32];
    secureRandom.nextBytes(key);
    return key;
  }

  public static byte[] generateInitializationVector() {
    SecureRandom secureRandom = new SecureRandom();
    // 16 bytes matches the AES block size that CBC needs for its IV.
    byte[] ivBytes = new byte[16];
    secureRandom.nextBytes(ivBytes);
    return ivBytes;
  }

  public static byte[] generateCipher(byte[] ivBytes, byte[] keyBytes) throws IOException {
    /**
     * Creates cipher with the equation cipher = ivBytes + keyBytes
     */
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // The extract methods depend on this order and on lengths 16 then 32, giving a 48-byte buffer.
    outputStream.write(ivBytes);
    outputStream.write(keyBytes);
    return outputStream.toByteArray();
  }

  public static byte[] extractInitializationVector(byte[] cipher) {
    /**
     * Extracts iv from cipher
     */
    byte[] ivBytes = Arrays.copyOfRange(cipher, 0, 16);
    return ivBytes;
  }

  public static byte[] extractAesKey(byte[] cipher) {
    // Bytes 16 to 47; a buffer shorter than 48 bytes gives a zero-padded tail, and one shorter
    // than 16 bytes throws.
    byte[] aesKey = Arrays.copyOfRange(cipher, 16, 48);
    return aesKey;
  }

  /**
   * Key must be 16, 24 or 32 bytes and iv 16; e.g. the 5-byte UTF-8 string "hello" pads to one
   * 16-byte block, returned as 24 Base64 characters.
   */
  public static String aesEncryptString(String plainText, byte[] key, byte[] iv) {
    String cipherText;
    try {
      IvParameterSpec iv2 = new IvParameterSpec(iv);
      SecretKeySpec key2 = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key2, iv2);

      cipherText = base64Encode(cipher.doFinal(plainText.getBytes(CHARSET)));
      return cipherText;
    } catch (Exception e) {
      LogHelper.error(TAG, "aesEncryptString failed :: " + e.getMessage(), e);
    }
    return null;
  }

  public static String aesDecryptString(String cipherText, byte[] key, byte[] iv) {
    try {
      // Any failure here, such as a wrong key or IV or bad padding, returns null with nothing
      // logged.
      byte[] cipherBytes = Base64.decode(cipherText, Base64.NO_WRAP);

      IvParameterSpec iv2 = new IvParameterSpec(iv);
      SecretKeySpec key2 = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, key2, iv2);
      return new String(cipher.doFinal(cipherBytes), CHARSET);
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Base64 encodes the given bytes without line wrapping.
   *
   * @param keyBytes source bytes
   * @return base64-encoded string
   */
  private static String base64Encode(byte[] keyBytes) {
    return Base64.encodeToString(keyBytes, Base64.NO_WRAP);
  }

  private static byte[] base64Decode(String base64String) {
    // Shares the private-key flag for both public and private key text.
    return Base64.decode(base64String, PRIVATE_KEY_FORMAT);
  }

  static String encryptParam(String param, String clientToken, String userToken) {
    RNCryptorNative rnCryptorNative = new RNCryptorNative();
    // Password is the plain concatenation, e.g. "ab" + "cd" gives "abcd", so decryptParam needs
    // the same tokens in the same order; with no null check here, a null token becomes the text
    // "null".
    String password = clientToken + userToken;
    String encryptParam;
    try {
      byte[] encryptByte = rnCryptorNative.encrypt(param, password);
      encryptParam = new String(encryptByte);
      return encryptParam;
    } catch (Exception e) {
      LogHelper.error(TAG, "encryptParam failed :: " + e.getMessage(), e);
    }
    return null;
  }

  static String decryptParam(String param, String clientToken, String userToken) {
    // Null tokens return null before any decryption is attempted.
    if (userToken == null || clientToken == null) {
      return null;
    }
    RNCryptorNative rnCryptorNative = new RNCryptorNative();
    String password = clientToken + userToken;
    String decryptParam;
    try {
      decryptParam = rnCryptorNative.decrypt(param, password);

      return decryptParam;
    } catch (Exception e) {
      LogHelper.error(TAG, "decryptParam failed :: " + e.getMessage(), e);
    }
    return null;
  }
}
