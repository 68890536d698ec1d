/*
 * Tests EncryptionHelper with a freshly generated key pair. One test exports the private key under
 * a passphrase and imports it back. The other encrypts text with a random AES key and IV, wraps
 * that key with the public key, then unwraps it with the private key to decrypt.
 */
package com.telbeza.buzz.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.PrivateKey;

/**
 * The secret passphrase protects the private key in RNCryptor v3 form: the right passphrase gets
 * the same key back, a wrong one gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptionHelperTest {

    @Test
    public void privateKeyRoundTripsOnlyWithItsPassphrase() throws Exception {
        KeyPair keyPair = EncryptionHelper.generateKeyPair();
        String exported = EncryptionHelper.exportPrivateKey(keyPair.getPrivate(), "correct horse");

        PrivateKey imported = EncryptionHelper.importPrivateKey(exported, "correct horse");
        // Comparing getEncoded bytes checks the key material itself, not object identity.
        assertArrayEquals(keyPair.getPrivate().getEncoded(), imported.getEncoded());
        // A wrong passphrase must give null; an exception here would fail the test.
        assertNull(EncryptionHelper.importPrivateKey(exported, "wrong horse"));
    }

    @Test
    public void messageTextRoundTripsThroughAesAndRsaKeys() throws Exception {
        KeyPair keyPair = EncryptionHelper.generateKeyPair();
        byte[] aesKey = EncryptionHelper.generateAesKey();
        byte[] iv = EncryptionHelper.generateInitializationVector();

        String cipherText = EncryptionHelper.aesEncryptString("Hello Buzz", aesKey, iv);
        String wrappedKey = EncryptionHelper.rsaEncrypt(keyPair.getPublic(), aesKey);

        byte[] unwrappedKey = EncryptionHelper.rsaDecrypt(keyPair.getPrivate(), wrappedKey);
        // Decryption reuses the same IV; only the AES key went through RSA.
        assertEquals("Hello Buzz", EncryptionHelper.aesDecryptString(cipherText, unwrappedKey, iv));
    }
}
