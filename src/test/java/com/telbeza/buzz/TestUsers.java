package com.telbeza.buzz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServicesHost;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.ProfileManager;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import example.vendor.server.LocalWebServices;

/**
 * Test fixture: the state that the sign-in service and the database hold for registered users, as
 * the app's registration and passphrase set-up leave it, and a clean start for each test (the
 * stand-ins live as long as the test JVM).
 */
public final class TestUsers {
    public static final String PASSWORD = "secret123";
    public static final String PASSPHRASE = "my passphrase";
    private static final AtomicInteger sCount = new AtomicInteger();

    private TestUsers() {
    }

    /** Signs out, empties the database and points the web services at the local server. */
    public static void reset() throws Exception {
        WebServicesHost.set(LocalWebServices.start());
        ProfileManager.logOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    /** An e-mail address no other test has used. */
    public static String email(String name) {
        return name.toLowerCase() + sCount.incrementAndGet() + "@example.com";
    }

    /**
     * Registers name: an account with PASSWORD, and User/&lt;uid&gt; holding the profile and a key
     * pair whose private key is kept under PASSPHRASE and under e-mail + password. Signed out
     * afterwards; returns the uid.
     */
    public static String register(String fullName, String email) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, PASSWORD);
        String uid = auth.getCurrentUser().getUid();
        KeyPair keys = EncryptionHelper.generateKeyPair();
        String[] names = fullName.split(" ", 2);
        Map<String, Object> user = new HashMap<>();
        user.put("id", uid);
        user.put("fullname", fullName);
        user.put("fname", names[0]);
        user.put("lname", names.length > 1 ? names[1] : "");
        user.put("email", email);
        user.put("emailVerified", true);
        user.put("publicKey", EncryptionHelper.exportPublicKey(keys.getPublic()));
        user.put("privateKey", EncryptionHelper.exportPrivateKey(keys.getPrivate(), PASSPHRASE));
        user.put("privateKeyFormat", 2);
        user.put("backupPrivateKey", EncryptionHelper.exportPrivateKey(keys.getPrivate(), email + PASSWORD));
        user.put("backupPrivateKeyFormat", 2);
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(uid).setValue(user);
        auth.signOut();
        idle();
        return uid;
    }

    /** Signs in as the login screen does once the sign-in service accepts the password. */
    public static void signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        UserRepository.getInstance().authSuccess(true, PASSWORD);
        idle();
        // The repository reads the user's record on a worker thread and posts it to the main one.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        for (int i = 0; i < 500 && !isSelf(uid); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    private static boolean isSelf(String uid) {
        User self = ProfileManager.getUser();
        return self != null && uid.equals(self.getId());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
