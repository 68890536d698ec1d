package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.Screens;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's route: SplashActivity, opened by the manifest's launcher intent, opens the next
 * screen once its delay has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    @Test
    public void firstRunOpensVerifyUser() {
        ProfileManager.setFirstTime(false);
        assertEquals(VerifyUserActivity.class.getName(), Screens.launch().getComponent().getClassName());
    }

    @Test
    public void knownSignedOutUserOpensLoginWithTheRememberedEmail() throws Exception {
        String email = TestUsers.email("Ann");
        TestUsers.register("Ann Lee", email);
        TestUsers.signIn(email);
        ProfileManager.logOut();

        LoginActivity login = Screens.open(LoginActivity.class, Screens.launch());
        assertEquals(email, ((TextView) login.findViewById(R.id.edt_emailId)).getText().toString());
    }

    @Test
    public void signedInUserWithPasswordOpensMain() throws Exception {
        String email = TestUsers.email("Ann");
        TestUsers.register("Ann Lee", email);
        TestUsers.signIn(email);
        assertEquals(MainActivity.class.getName(), Screens.launch().getComponent().getClassName());
    }
}
