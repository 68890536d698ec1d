/*
 * Ties a saved recording to a place and sends it to a contact, then checks that it is kept until
 * the device enters that place. Two entry geofences are added, and GeofenceActivity, reached
 * through the row's Location, supplies the chosen place back to DictationsActivity, which marks
 * the dictation GEOFENCE. The contact pick then stores a ScheduledDictateItem in ProfileManager
 * instead of uploading. GeofenceHost moves the device and runs the transition jobs, and the posted
 * notification and its tap intent are checked against the contact, the place name and the
 * recording's path.
 */
package com.telbeza.buzz.chat.dictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.geofence.GeofenceActivity;
import com.telbeza.buzz.geofence.GeofenceEventType;
import com.telbeza.buzz.geofence.GeofenceHost;
import com.telbeza.buzz.geofence.GeofenceRepository;
import com.telbeza.buzz.geofence.Geotification;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kotlin.Unit;

/**
 * A dictation tied to a saved place (Location on its row, the place chosen in GeofenceActivity,
 * request 1020) and sent to a contact is kept until the device enters the place; the transition
 * then posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DictationLocationTest {
    /**
     * Used to read string resources and to reach the notification manager.
     */
    private Application mApp;
    /**
     * Uid of the registered contact; expected as the opponent of the kept dictation and in the tap
     * intent.
     */
    private String mContact;
    /**
     * Uid of the signed-in user; expected as the sender of the kept dictation.
     */
    private String mMe;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        // The contact must be registered before signInWithDictation, because registering signs
        // out; swapping these two calls would leave nobody signed in.
        mContact = DictationFixture.registerContact();
        // Passing the contact's uid puts it in the circle, so pickContact finds it as the first
        // row of the circle list.
        mMe = DictationFixture.signInWithDictation("Dan Dictates", mContact);
        GeofenceHost.setUp(10, 10);
        // A single saved recording, so row 0 of the dictations list is this one.
        DictationFixture.saveRecording("20260101120000");
    }

    /**
     * Adds an entry geofence of radius 200 centred at (latitude, 0) with the given id and name;
     * both callbacks do nothing, and idling lets the add complete before the next call.
     */
    private static void addPlace(String id, String name, double latitude) {
        GeofenceRepository.INSTANCE.addGeofence(new Geotification(new LatLng(latitude, 0), 200.0, id, name,
                GeofenceEventType.ON_ENTRY), () -> Unit.INSTANCE, (message) -> Unit.INSTANCE);
        TestUsers.idle();
    }

    /**
     * Every notification posted so far, read through Robolectric's shadow of the notification
     * manager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aDictationForAPlaceNotifiesOnArrival() throws Exception {
        // Home is added before Office, so Office is the most recently saved place and becomes the
        // one the dictation is tied to.
        addPlace("home", "Home", 20);
        addPlace("office", "Office", 0);
        DictationsActivity dictations = Robolectric.buildActivity(DictationsActivity.class).setup().get();
        DictationFixture.row(dictations, 0).findViewById(R.id.txtLocation).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dictations).getNextStartedActivityForResult();
        assertEquals(1020, pick.requestCode);
        // GeofenceActivity is built from the requested intent itself, so it sees whatever extras
        // the dictations screen put on it.
        ActivityController<GeofenceActivity> places = Robolectric.buildActivity(GeofenceActivity.class, pick.intent).setup();
        TestUsers.idle();
        // The last saved place is the one shown and offered.
        places.get().findViewById(R.id.btnUseLocation).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(places.get()).getResultCode());
        // The place screen's result is delivered by hand, since the two activities were built
        // separately.
        shadowOf(dictations).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(places.get()).getResultIntent());
        TestUsers.idle();
        // Read back from ProfileManager, which shows the GEOFENCE schedule was saved and not only
        // displayed.
        DictateItem tied = ProfileManager.getDictations().get(0);
        assertEquals(DictationScheduleType.GEOFENCE, tied.getScheduleType());

        // Send on a GEOFENCE row stores the dictation instead of uploading it; the toast and the
        // kept list below confirm that path.
        DictationFixture.row(dictations, 0).findViewById(R.id.btnSend).performClick();
        DictationFixture.pickContact(dictations);
        assertEquals(mApp.getString(R.string.toast_msg_geofence_triggered_dictation), ShadowToast.getTextOfLatestToast());
        List<ScheduledDictateItem> kept = ProfileManager.getLocationTriggeredDictations();
        assertEquals(1, kept.size());
        assertEquals(mContact, kept.get(0).getOpponentId());
        assertEquals(mMe, kept.get(0).getSenderId());

        // Reaching Home (another place) posts nothing; reaching the Office posts the reminder.
        GeofenceHost.moveTo(20, 0);
        // Home's centre fires one transition job, but Home is not the dictation's place, so
        // nothing may be posted.
        assertEquals(1, GeofenceHost.runTransitionJobs());
        assertTrue(notifications().isEmpty());
        // The centre of Office, whose entry should release the kept dictation.
        GeofenceHost.moveTo(0, 0);
        assertEquals(1, GeofenceHost.runTransitionJobs());
        assertEquals(1, notifications().size());
        Notification reminder = notifications().get(0);
        assertEquals("Dictation to " + DictationFixture.CONTACT_NAME + " at Office",
                reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your dictation to " + DictationFixture.CONTACT_NAME + " is ready to send.",
                reminder.extras.getString(Notification.EXTRA_TEXT));
        // The intent the notification would fire; it carries the contact's uid and the recording's
        // file path.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(mContact, tap.getStringExtra("EXTRA_KEY_OPPONENT_ID"));
        assertEquals(tied.getAudioPath(), tap.getStringExtra("EXTRA_KEY_ATTACHMENT_URI"));
    }
}
