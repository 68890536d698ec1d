/*
 * Drives GetPhoneNumberActivity through three dependent pickers: state, city, number. Each field
 * opens an AlertDialog list. pick finds the row with the wanted title and clicks it. The test then
 * waits for the next list (mCities, then mPhoneNumbers), read from the activity's static fields,
 * to fill from the server before the next pick. The first test follows all three steps to the
 * order and checks buzzPhone in the database and on screen. The second checks the prompts when a
 * step is skipped or the name is blank.
 */
package com.telbeza.buzz.voice;

import static com.telbeza.buzz.voice.VoiceFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The native Buzz number purchase (GetPhoneNumberActivity, which nothing in the app
 * starts): state, city and number are picked from the number vendor's lists, and the number is
 * ordered and assigned to the user (User/&lt;uid&gt;/buzzPhone).
 */
@RunWith(RobolectricTestRunner.class)
public class GetPhoneNumberActivityTest {

    private String mAnn;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        String email = TestUsers.email("ann");
        mAnn = VoiceFixture.caller("Ann Lee", email, null);
        TestUsers.signIn(email);
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    private static String text(GetPhoneNumberActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The picker list the screen keeps under name (mCities, mPhoneNumbers), filled from the server. */
    private static boolean loaded(String name) {
        try {
            // The list is read by reflection from a static field, which is why get takes null. A
            // missing field becomes an AssertionError, so a waiting test fails instead of polling
            // on.
            Field list = GetPhoneNumberActivity.class.getDeclaredField(name);
            list.setAccessible(true);
            return !((List<?>) list.get(null)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps field and picks the row titled title in the list it opens. */
    private static void pick(GetPhoneNumberActivity screen, int field, String title) {
        screen.findViewById(field).performClick();
        // The latest dialog is read only after settle, so the list opened by this click is the one
        // searched.
        VoiceFixture.settle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                // The row view comes from the adapter, with position and id both i, which is what
                // the dialog's item listener gets on a real tap.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                VoiceFixture.settle();
                return;
            }
        }
        // Reached only when no row's text equals title, for example when the server's list lacks
        // it.
        throw new AssertionError(title + " is not in the list");
    }

    @Test
    public void aNumberPickedByStateAndCityIsOrderedAndAssigned() throws Exception {
        GetPhoneNumberActivity screen = VoiceFixture.open(GetPhoneNumberActivity.class,
                new Intent(VoiceFixture.app(), GetPhoneNumberActivity.class));
        // The state list is filled from the server after the screen opens, so no pick can happen
        // before it is loaded.
        VoiceFixture.waitFor(() -> !GetPhoneNumberActivity.mStates.isEmpty());
        assertEquals("Ann Lee", text(screen, R.id.edt_name));
        // The name comes prefilled from Ann's profile, and ordering stays disabled until a number
        // is picked.
        assertFalse(screen.findViewById(R.id.btn_get_phone_number).isEnabled());

        pick(screen, R.id.edt_state, "New York");
        VoiceFixture.waitFor(() -> loaded("mCities"));
        pick(screen, R.id.edt_city, "New York City");
        VoiceFixture.waitFor(() -> loaded("mPhoneNumbers"));
        pick(screen, R.id.edt_number, "2125550178");
        assertEquals("2125550178", text(screen, R.id.edt_number));
        assertTrue(screen.findViewById(R.id.btn_get_phone_number).isEnabled());

        screen.findViewById(R.id.btn_get_phone_number).performClick();
        String assigned = "You have been sucessfully assigned BUZZ PHONE NUMBER";
        // Ordering is asynchronous; the success dialog is awaited before buzzPhone and
        // tv_buzz_number are checked.
        VoiceFixture.waitFor(() -> assigned.equals(VoiceFixture.dialogMessage()));
        assertEquals(assigned, VoiceFixture.dialogMessage());
        assertEquals("2125550178", read("User/" + mAnn + "/buzzPhone"));
        assertEquals("2125550178", text(screen, R.id.tv_buzz_number));
        VoiceFixture.tapDialog(R.id.btn_ok);
        // OK on the success dialog finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachStepAsksForTheOneBefore() throws Exception {
        GetPhoneNumberActivity screen = VoiceFixture.open(GetPhoneNumberActivity.class,
                new Intent(VoiceFixture.app(), GetPhoneNumberActivity.class));
        VoiceFixture.waitFor(() -> !GetPhoneNumberActivity.mStates.isEmpty());

        screen.findViewById(R.id.edt_city).performClick();
        // Tapping city before any state is chosen shows a dialog asking for the state.
        assertEquals("Please choose the state", VoiceFixture.dialogMessage());

        pick(screen, R.id.edt_state, "Texas");
        VoiceFixture.waitFor(() -> loaded("mCities"));
        screen.findViewById(R.id.edt_number).performClick();
        // With a state but no city, tapping number asks for the city.
        assertEquals("Please choose the city", VoiceFixture.dialogMessage());

        ((TextView) screen.findViewById(R.id.edt_name)).setText("");
        // With the name cleared, even the state field refuses and puts the error on the name
        // field.
        screen.findViewById(R.id.edt_state).performClick();
        assertEquals("Caller's / Organization name field is empty",
                ((TextView) screen.findViewById(R.id.edt_name)).getError().toString());
    }
}
