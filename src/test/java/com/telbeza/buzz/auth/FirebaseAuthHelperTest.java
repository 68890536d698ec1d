/*
 * Checks FirebaseAuthHelper's register and login callbacks through an anonymous subclass that
 * stores the user passed to onAuthSuccess and the message passed to onAuthFailure. Each test idles
 * so the callbacks have arrived before it asserts. A registered account must sign in again with
 * the same uid, while a wrong password or an unknown e-mail must produce a failure message.
 */
package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.firebase.auth.FirebaseUser;
import com.telbeza.buzz.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration and sign-in through the app's FirebaseAuthHelper, against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseAuthHelperTest {
    private FirebaseUser mSignedIn;
    private String mFailure;

    private FirebaseAuthHelper mHelper;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        // Results come back only through these two fields, which the tests read after idling.
        mHelper = new FirebaseAuthHelper() {
            @Override
            protected void onAuthSuccess(FirebaseUser user) {
                mSignedIn = user;
            }

            @Override
            protected void onAuthFailure(String errorMessage) {
                mFailure = errorMessage;
            }
        };
    }

    @Test
    public void registeredUserSignsInAgainWithThePassword() {
        String email = TestUsers.email("Ann");
        mHelper.register(email, TestUsers.PASSWORD);
        TestUsers.idle();
        assertEquals(email, mSignedIn.getEmail());
        String uid = FirebaseAuthHelper.getUserId();

        // Logging out and clearing mSignedIn makes sure the next success comes from login, not
        // from the earlier register.
        FirebaseAuthHelper.logOut();
        mSignedIn = null;
        mHelper.login(email, TestUsers.PASSWORD);
        TestUsers.idle();
        assertEquals(uid, mSignedIn.getUid());
        assertNull(mFailure);
    }

    @Test
    public void wrongPasswordOrUnknownAccountFailsWithAMessage() {
        String email = TestUsers.email("Ben");
        mHelper.register(email, TestUsers.PASSWORD);
        FirebaseAuthHelper.logOut();

        mHelper.login(email, "not-the-password");
        TestUsers.idle();
        assertNotNull(mFailure);
        // A failed login leaves nobody signed in.
        assertEquals(false, FirebaseAuthHelper.isLoggedIn());

        // Cleared so the second failure is seen on its own.
        mFailure = null;
        mHelper.login(TestUsers.email("Nobody"), TestUsers.PASSWORD);
        TestUsers.idle();
        assertNotNull(mFailure);
    }
}
