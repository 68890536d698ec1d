package com.telbeza.buzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServicesHost;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.ProfileManager;

import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    private static final List<Activity> sScreens = new ArrayList<>();

    private TestUsers() {
    }

    /** Signs out, empties the database and points the web services at the local server. */
    public static void reset() throws Exception {
        WebServicesHost.set(LocalWebServices.start());
        closeScreens();
        Application app = ApplicationProvider.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sScreens.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        settle();
        ProfileManager.logOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        settle();
    }

    /**
     * Takes down the screens the last test left open, so that their observers of the app's
     * singletons don't take the next test's events.
     */
    private static void closeScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            Activity screen = sScreens.get(i);
            if (!screen.isDestroyed() && screen instanceof LifecycleOwner) {
                if (((LifecycleOwner) screen).getLifecycle().getCurrentState()
                        .isAtLeast(Lifecycle.State.RESUMED)) {
                    instrumentation.callActivityOnPause(screen);
                }
                try {
                    instrumentation.callActivityOnDestroy(screen);
                } catch (RuntimeException e) {
                    // A screen whose user has signed out since: it is gone all the same.
                }
            }
        }
        sScreens.clear();
    }

    /**
     * Lets the last test's worker threads and delayed answers arrive (each given real and looper
     * time), so that none lands in the next.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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

    /** What the database holds at path, read once. */
    public static DataSnapshot read(String path) {
        return read(FirebaseDatabase.getInstance().getReference().child(path));
    }

    /** What the database holds at reference, read once. */
    public static DataSnapshot read(DatabaseReference reference) {
        DataSnapshot[] result = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
