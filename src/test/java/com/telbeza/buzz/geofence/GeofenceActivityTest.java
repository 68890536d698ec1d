/*
 * Drives the places screen and its editor under Robolectric, with AddressBookGeocoder answering
 * address searches and GeofenceHost acting as the device's location and geofencing side. Each test
 * signs in a new user, places the device at (10, 10) and opens GeofenceActivity. It then works
 * through menu taps, editor fields and dialogs. Results are read three ways: the latest toast, the
 * list ProfileManager saves, and how many transitions GeofenceHost hands to the job service after
 * the device moves. A place must be saved and registered before moving across it can count as a
 * transition.
 */
package com.telbeza.buzz.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Places for location reminders, added, edited and deleted from GeofenceActivity; each change
 * is registered with the geofencing client (seen by crossing the place) and saved; the boot
 * broadcast registers the saved places again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressBookGeocoder.class)
public class GeofenceActivityTest {
    private Application mApp;
    private GeofenceActivity mPlaces;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        String email = TestUsers.email("gina");
        TestUsers.register("Gina Geo", email);
        TestUsers.signIn(email);
        // The device starts at (10, 10), away from both (20, 20) and (30, 30). This runs before
        // the activity is built, so the geofencing client is already bound to this test's
        // Application.
        GeofenceHost.setUp(10, 10);
        mPlaces = Robolectric.buildActivity(GeofenceActivity.class).setup().get();
        TestUsers.idle();
    }

    /** The editor the places screen opened last. */
    private UpdateGeofenceActivity editor() {
        // getNextStartedActivity removes the intent from the queue, so each call returns a newer
        // start. The editor is built from that same intent, so whatever the places screen put in
        // it reaches the editor.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(UpdateGeofenceActivity.class.getName(), next.getComponent().getClassName());
        UpdateGeofenceActivity editor = Robolectric.buildActivity(UpdateGeofenceActivity.class, next).setup().get();
        TestUsers.idle();
        return editor;
    }

    private static void type(UpdateGeofenceActivity editor, int field, String text) {
        ((EditText) editor.findViewById(field)).setText(text);
        TestUsers.idle();
    }

    /** The saved-place list from the toolbar, its first row tapped: the update-or-delete dialog. */
    private Dialog chooseFirstPlace() {
        mPlaces.findViewById(R.id.img_displayPicture).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rows = list.findViewById(R.id.rcvMain);
        // The list sits in a dialog that has had no layout pass. Without this measure and layout,
        // findViewHolderForAdapterPosition(0) has no row to return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Asserting exactly one entry means every check after an edit also proves the edit replaced
     * the place instead of adding a second one.
     */
    private static Geotification saved() {
        List<Geotification> all = ProfileManager.getGeotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void aPlaceIsAddedEditedAndDeleted() {
        shadowOf(mPlaces).clickMenuItem(R.id.action_add);
        UpdateGeofenceActivity add = editor();
        type(add, R.id.edtName, "Office");
        type(add, R.id.edtRadius, "200");
        AddressBookGeocoder.put("1 Harbour Road", 30, 30);
        // The typed address has a trailing space, but the book key has none. The geocoder matches
        // names exactly, so the search succeeds only if the app trims the text first.
        type(add, R.id.edtAddress, "1 Harbour Road ");
        add.findViewById(R.id.imgSearch).performClick();
        add.findViewById(R.id.txtUpdate).performClick();
        TestUsers.idle();
        assertEquals(mApp.getString(R.string.msg_geofence_add_success), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        Geotification office = saved();
        assertEquals("Office", office.getNote());
        assertEquals(200.0, office.getRadius(), 0);
        assertEquals(30.0, office.getCoordinate().latitude, 1e-9);
        assertEquals(30.0, office.getCoordinate().longitude, 1e-9);
        assertEquals(GeofenceEventType.ON_ENTRY, office.getEventType());
        // Registered: leaving is not watched, coming back is a transition.
        GeofenceHost.moveTo(20, 20);
        GeofenceHost.moveTo(30, 30);
        // The moves go (10, 10) to (20, 20), which is outside 200 m of (30, 30), then back to (30,
        // 30). That gives one entry; the ON_ENTRY place ignores the exit.
        assertEquals(1, GeofenceHost.runTransitionJobs());

        // Update: now a reminder on leaving, wider.
        Dialog choice = chooseFirstPlace();
        // In the update-or-delete dialog, btn_cancel opens the editor for the chosen place;
        // btn_ok, used further down, deletes it.
        choice.findViewById(R.id.btn_cancel).performClick();
        UpdateGeofenceActivity edit = editor();
        assertEquals("Office", ((EditText) edit.findViewById(R.id.edtName)).getText().toString());
        type(edit, R.id.edtRadius, "500");
        // btnExit switches the event type to ON_EXIT, as the check on the saved place confirms.
        edit.findViewById(R.id.btnExit).performClick();
        edit.findViewById(R.id.txtUpdate).performClick();
        TestUsers.idle();
        assertEquals(mApp.getString(R.string.msg_geofence_update_success), ShadowToast.getTextOfLatestToast());
        Geotification changed = saved();
        // The identifier is unchanged, so the update re-registered the same place rather than
        // creating a new one.
        assertEquals(office.getIdentifier(), changed.getIdentifier());
        assertEquals(500.0, changed.getRadius(), 0);
        assertEquals(GeofenceEventType.ON_EXIT, changed.getEventType());
        GeofenceHost.moveTo(30, 30);
        GeofenceHost.moveTo(20, 20);
        // Starting inside at (30, 30) and moving out to (20, 20) is the one exit the widened
        // ON_EXIT place now watches.
        assertEquals(1, GeofenceHost.runTransitionJobs());

        // Delete: gone from the list and from the client.
        chooseFirstPlace().findViewById(R.id.btn_ok).performClick();
        TestUsers.idle();
        assertEquals(mApp.getString(R.string.msg_geofence_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ProfileManager.getGeotifications().isEmpty());
        GeofenceHost.moveTo(30, 30);
        GeofenceHost.moveTo(20, 20);
        // The same exit path now counts nothing, because deleting removed the place from the
        // client as well as from the list.
        assertEquals(0, GeofenceHost.runTransitionJobs());
    }

    @Test
    public void savedPlacesAreWatchedAgainOnceTheDeviceHasRestarted() {
        // Saved before a restart, which dropped the geofencing client's geofences.
        ProfileManager.saveGeotifications(List.of(new Geotification(
                new LatLng(30, 30), 200.0, "office", "Office", GeofenceEventType.ON_ENTRY)));
        GeofenceHost.moveTo(20, 20);
        GeofenceHost.moveTo(30, 30);
        // Saving straight through ProfileManager registers nothing with the client, so a full
        // entry produces no transition.
        assertEquals(0, GeofenceHost.runTransitionJobs());

        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestUsers.idle();
        GeofenceHost.moveTo(20, 20);
        GeofenceHost.moveTo(30, 30);
        assertEquals(1, GeofenceHost.runTransitionJobs());
    }

    @Test
    public void aPlaceWithoutNameOrRadiusOrFoundAddressIsNotSaved() {
        shadowOf(mPlaces).clickMenuItem(R.id.action_add);
        UpdateGeofenceActivity add = editor();
        add.findViewById(R.id.txtUpdate).performClick();
        TestUsers.idle();
        // With every field empty, the name is the first check that fails.
        assertEquals(mApp.getString(R.string.msg_valid_name), ShadowToast.getTextOfLatestToast());

        type(add, R.id.edtName, "Gym");
        type(add, R.id.edtRadius, "wide");
        // The radius toast appears while "wide" is typed, before Update is tapped, so the radius
        // is checked as the text changes.
        assertEquals(mApp.getString(R.string.msg_valid_radius), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.txtUpdate).performClick();
        TestUsers.idle();
        assertEquals(mApp.getString(R.string.msg_valid_radius), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(ProfileManager.getGeotifications().isEmpty());

        type(add, R.id.edtAddress, "Nowhere at all");
        add.findViewById(R.id.imgSearch).performClick();
        TestUsers.idle();
        // The book has no entry for this name, so the geocoder returns an empty list and the
        // editor reports the location as not found.
        assertEquals(mApp.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
    }
}
