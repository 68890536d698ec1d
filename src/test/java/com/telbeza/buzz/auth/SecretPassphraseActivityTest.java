package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivitySecretPassphraseBinding;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.PrivateKey;

/**
 * The secret passphrase that keeps the user's private key. The home screen asks for it when
 * the user has no key pair (or this device can't read the key); SecretPassphraseActivity then
 * sets it up or recovers the key with it, through EncryptionHelper and UserRepository (the change,
 * which the profile opens, is ProfileActivityTest's).
 * The app keeps the key under e-mail + passphrase, and a backup under e-mail + password.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretPassphraseActivityTest {
    private App mApp;
    private String mEmail;
    private String mUid;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mEmail = TestUsers.email("Ann");
        mUid = TestUsers.register("Ann Lee", mEmail);
    }

    @Test
    public void homeAsksAUserWithoutKeysToSetAPassphraseWhichStoresTheKeyPair() throws Exception {
        DatabaseReference user = FirebaseDatabaseHelper.getUserDatabaseReferenceOf(mUid);
        user.child("publicKey").removeValue();
        user.child("privateKey").removeValue();
        user.child("backupPrivateKey").removeValue();
        TestUsers.signIn(mEmail);

        SecretPassphraseActivity screen = openFromHome();
        ActivitySecretPassphraseBinding views = views(screen);
        views.edtPassPhrase.setText("blue horse");
        views.edtPassPhraseHint.setText("a colour and an animal");
        views.btnDone.performClick();
        TestUsers.idle();

        DataSnapshot stored = RegistrationActivityTest.read("User/" + mUid);
        assertNotNull(stored.child("publicKey").getValue());
        assertEquals("a colour and an animal", stored.child("passphraseHint").getValue());
        PrivateKey key = EncryptionHelper.importPrivateKey(
                (String) stored.child("privateKey").getValue(), mEmail + "blue horse");
        assertNotNull(key);
        assertEquals(key, EncryptionHelper.importPrivateKey(
                (String) stored.child("backupPrivateKey").getValue(), mEmail + TestUsers.PASSWORD));
        assertTrue(ProfileManager.hasPassPhrase());
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onADeviceThatCantReadTheKeyOnlyTheRightPassphraseRecoversIt() throws Exception {
        // The key pair as the app stores it, without the password backup this device could use.
        KeyPair keys = EncryptionHelper.generateKeyPair();
        DatabaseReference user = FirebaseDatabaseHelper.getUserDatabaseReferenceOf(mUid);
        user.child("publicKey").setValue(EncryptionHelper.exportPublicKey(keys.getPublic()));
        user.child("privateKey").setValue(EncryptionHelper.exportPrivateKey(keys.getPrivate(),
                mEmail + TestUsers.PASSPHRASE));
        user.child("passphraseHint").setValue("the usual");
        user.child("backupPrivateKey").removeValue();
        TestUsers.signIn(mEmail);

        SecretPassphraseActivity screen = openFromHome();
        ActivitySecretPassphraseBinding views = views(screen);
        assertEquals("the usual", views.edtPassPhraseHint.getText().toString());

        views.edtPassPhrase.setText("   ");
        views.btnDone.performClick();
        assertEquals(mApp.getString(R.string.validation_passphrase), views.edtPassPhrase.getError());
        views.edtPassPhrase.setText("not my passphrase");
        views.btnDone.performClick();
        TestUsers.idle();
        assertEquals(mApp.getString(R.string.wrong_passphrase), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(ProfileManager.hasPassPhrase());

        // Typed with spaces around it, which setting the passphrase trimmed off.
        views.edtPassPhrase.setText(" " + TestUsers.PASSPHRASE + " ");
        views.btnDone.performClick();
        TestUsers.idle();
        assertTrue(screen.isFinishing());
        assertTrue(ProfileManager.hasPassPhrase());
        // The recovered key is backed up again under e-mail + password.
        assertEquals(keys.getPrivate(), EncryptionHelper.importPrivateKey((String) RegistrationActivityTest
                .read("User/" + mUid + "/backupPrivateKey").getValue(), mEmail + TestUsers.PASSWORD));
    }

    /** Opens home as sign-in does; home opens the passphrase screen for a result. */
    private SecretPassphraseActivity openFromHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        selfWhenLoaded();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SecretPassphraseActivity.class.getName(), asked.intent.getComponent().getClassName());
        SecretPassphraseActivity screen =
                Robolectric.buildActivity(SecretPassphraseActivity.class, asked.intent).setup().get();
        TestUsers.idle();
        return screen;
    }

    /** The signed-in user, which UserRepository reads off the main thread. */
    private static com.telbeza.buzz.models.User selfWhenLoaded() throws InterruptedException {
        for (int i = 0; i < 300 && UserRepository.getInstance().getSelf().getValue() == null; i++) {
            Thread.sleep(10);
            TestUsers.idle();
        }
        TestUsers.idle();
        return UserRepository.getInstance().getSelf().getValue();
    }

    private static ActivitySecretPassphraseBinding views(Activity activity) {
        return ActivitySecretPassphraseBinding.bind(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
