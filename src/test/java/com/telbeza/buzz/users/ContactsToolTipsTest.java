package com.telbeza.buzz.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The help menu of the contacts screen walks through its tooltips one at a time (a tap on
 * the overlay goes on, the close icon ends the tour); with tooltips hidden in Settings there is
 * no help menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsToolTipsTest {

    @Before
    public void setUp() throws Exception {
        People.reset();
        String email = TestUsers.email("tia");
        TestUsers.register("Tia Tips", email);
        TestUsers.signIn(email);
    }

    private static ActivityController<ContactsActivity> open() {
        ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return contacts;
    }

    /** The tooltip shown over the screen, or null. */
    private static TextView shownTip(ContactsActivity contacts) {
        TestUsers.idle();
        return find(contacts.findViewById(android.R.id.content));
    }

    private static TextView find(View view) {
        if (view.getId() == R.id.txtToolTipText && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The overlay of the tooltip shown: the first child of the layer the guide adds on top. */
    private static View overlay(ContactsActivity contacts) {
        ViewGroup content = contacts.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void helpWalksThroughTheTipsAndHiddenTipsHaveNoHelp() {
        ContactsActivity contacts = open().get();
        assertNull(shownTip(contacts));
        // The help item is an action view: its image takes the tap.
        shadowOf(contacts).getOptionsMenu().findItem(R.id.action_help).getActionView()
                .findViewById(R.id.imgTooltipHelp).performClick();
        TextView first = shownTip(contacts);
        assertTrue(first.getText().toString().startsWith("This view shows all your Circle colleagues"));

        overlay(contacts).performClick();
        TextView second = shownTip(contacts);
        assertTrue(second.getText().toString().startsWith("You can add users to your Buzz Circle."));

        ((ViewGroup) second.getParent()).findViewById(R.id.imgToolTipClose).performClick();
        assertNull(shownTip(contacts));

        ProfileManager.setHideToolTip(true);
        ContactsActivity hidden = open().get();
        assertFalse(shadowOf(hidden).getOptionsMenu().findItem(R.id.action_help).isVisible());
    }
}
