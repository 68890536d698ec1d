/*
 * Tests the password-reset flow from the login screen. The forgot link on LoginActivity starts
 * ForgotPasswordActivity, which receives the e-mail and, when the reset button is pressed, shows a
 * success toast and finishes. A malformed e-mail is caught by a validation toast. An unknown one
 * shows the sign-in service's own error text, and the screen stays open in both cases. views binds
 * the generated view binding to the already inflated content layout, so the tests can set fields
 * and click buttons.
 */
package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.databinding.ActivityForgotLoginBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The forgotten-password link on the login screen opens ForgotPasswordActivity, which asks
 * the sign-in service to send the reset through FirebaseAuthHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    private App mApp;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void theLoginScreensLinkSendsTheResetForAKnownEmail() throws Exception {
        String email = TestUsers.email("Ann");
        TestUsers.register("Ann Lee", email);
        // LoginActivity reads the e-mail from this extra, and the forgot screen must receive it in
        // turn.
        Intent login = new Intent(mApp, LoginActivity.class).putExtra("EXTRA_KEY_EMAIL", email);
        Robolectric.buildActivity(LoginActivity.class, login).setup().get()
                .findViewById(R.id.txt_forgotLogIn).performClick();
        // The started intent is captured from the shadow application instead of being launched,
        // then used to build the next activity.
        Intent forgot = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());

        ForgotPasswordActivity activity =
                Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        ActivityForgotLoginBinding views = views(activity);
        // The e-mail given to the login screen arrives here already filled in.
        assertEquals(email, views.edtEmailId.getText().toString());
        views.btnResetPassword.performClick();
        TestUsers.idle();

        assertEquals(mApp.getString(R.string.success_password_reset), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownOrMalformedEmailIsReportedAndTheScreenStays() {
        // Opened without an e-mail extra, as if launched directly.
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(mApp, ForgotPasswordActivity.class)).setup().get();
        ActivityForgotLoginBinding views = views(activity);

        views.edtEmailId.setText("nobody-at-example");
        views.btnResetPassword.performClick();
        TestUsers.idle();
        // Text that is not an e-mail address is refused locally with the validation string.
        assertEquals(mApp.getString(R.string.validation_email), ShadowToast.getTextOfLatestToast());

        views.edtEmailId.setText(TestUsers.email("Nobody"));
        views.btnResetPassword.performClick();
        TestUsers.idle();
        // An unknown address passes validation, but the reset request fails. The toast carries the
        // service's message, which is matched by its prefix.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith("There is no user record"));
        assertFalse(activity.isFinishing());
    }

    private static ActivityForgotLoginBinding views(ForgotPasswordActivity activity) {
        // The first child of android.R.id.content is the root the activity set as its content.
        // Binding it gives typed access to the fields and buttons.
        return ActivityForgotLoginBinding.bind(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
