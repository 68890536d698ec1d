/*
 * Opens the home screen as a registered, signed-in user, chooses chat support from the drawer and
 * presses the dialog's positive button. It then checks three effects of that one click: the
 * ChatSupportDialog closes, the clipboard holds support text that starts with a header and names
 * the login, and UserChatActivity is started for a fixed support user id. setUp resets TestUsers
 * and signs the user in first, and the copied login text names that user.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.UserChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The chat-with-support dialog, from the home screen's drawer, copies the support
 * information and opens the support chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSupportDialogTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        String email = TestUsers.email("hana");
        TestUsers.register("Hana Helpme", email);
        TestUsers.signIn(email);
    }

    @Test
    public void supportGetsTheUsersDetailsOnTheClipboardAndItsChatOpens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of main-looper time lets the home screen finish its loads before the drawer
        // is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Empties the queue, so the next started intent read is the one the dialog caused.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_chat_support, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Drawer handling shows the support dialog itself, not a generic dialog.
        assertTrue(dialog instanceof ChatSupportDialog);
        dialog.findViewById(R.id.txt_positive).performClick();

        assertFalse(dialog.isShowing());
        String copied = ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("Support information:"));
        // The login line gives the user's name followed by an opening bracket.
        assertTrue(copied, copied.contains("Login : Hana Helpme [" ));
        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat always opens with this one support user id.
        assertEquals("JilR5uZpE4YNqhZf20wkODCtXp22", chat.getStringExtra("EXTRA_KEY_USER_ID"));
    }
}
