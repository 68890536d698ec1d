/*
 * Covers location messages: Bob shares a GPS fix from SendLocationActivity into his chat with Ann,
 * and Ann explores places near it. Geocoder is replaced by StreetGeocoder through Config, so the
 * fix's coordinates resolve to a known street address; setUp grants the location permissions and
 * enables the GPS provider before any screen opens. shareLocation is the common path: it drives
 * the attachment dialog, runs the picker screen by hand, feeds its result back to the chat and
 * waits until Ann's copy of the message exists. The explore tests then sign Bob out and Ann in,
 * with or without the buzzNearby subscription granted.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.inapp.ui.PurchaseActivity;
import com.telbeza.buzz.main.SettingsActivity;
import com.telbeza.buzz.map.SendLocationActivity;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.places.GooglePlace;
import com.telbeza.buzz.places.PlaceActivity;
import com.telbeza.buzz.places.PlacesActivity;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sharing the current location in a chat and exploring the places near a shared location,
 * with the location stand-in answering from Android's LocationManager and the places
 * search answered by the local web-services server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatLocationTest.StreetGeocoder.class)
public class ChatLocationTest {
    /**
     * Coordinates of the simulated fix; StreetGeocoder matches them within 1e-4 degrees and the
     * stored message is compared within 1e-9.
     */
    private static final double LATITUDE = 40.7411;
    private static final double LONGITUDE = -73.9897;

    private Application mApp;
    private String mAnn;
    private String mAnnEmail;
    private String mBob;
    private String mBobEmail;
    /**
     * Conversation id of Ann and Bob, the key under which every test looks for the shared
     * location.
     */
    private String mConversation;

    @Before
    public void setUp() throws Exception {
        // ChatFixture.reset stops the local server first, so its record of sent requests starts
        // empty for this test.
        ChatFixture.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mAnnEmail = TestUsers.email("ann");
        mAnn = ChatFixture.user("Ann Lee", mAnnEmail);
        mBobEmail = TestUsers.email("bob");
        mBob = ChatFixture.user("Bob Ray", mBobEmail);
        mConversation = MessageProvider.getConversationId(mAnn, mBob);

        // GPS is on (StreetGeocoder knows the street address of the test's location).
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both the permission grant and the enabled provider are in place before any screen asks
        // for a location; gpsFix supplies the position later.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The geocoder's answer for the test's location. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Stands in for Geocoder.getFromLocation: a point within 1e-4 degrees of the test location
         * (about 11 metres of latitude) gets one address line, any other point gets an empty list,
         * and maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            if (Math.abs(latitude - LATITUDE) < 1e-4 && Math.abs(longitude - LONGITUDE) < 1e-4) {
                address.setAddressLine(0, "5 W 21st St, New York");
                return List.of(address);
            }
            return List.of();
        }
    }

    @After
    public void tearDown() {
        ChatFixture.closeAll();
    }

    private LocationManager locationManager() {
        return (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone's GPS gets a fix. */
    private void gpsFix() {
        // A fresh GPS fix at the test location with 5 m accuracy, stamped from the current wall
        // clock and elapsed-realtime clock.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to whatever is listening on LocationManager; settle lets
        // the open screen act on it.
        shadowOf(locationManager()).simulateLocation(here);
        ChatFixture.settle();
    }

    /** Opens the chat's attachment options and taps Location. */
    private static void attachLocation(ChatActivity chat) {
        // The attachment icon opens a dialog, and its lyt_location row is the Location option;
        // settle after each tap lets the dialog and the started screen appear.
        chat.binding.lytEditor.imgAttachment.performClick();
        ChatFixture.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_location).performClick();
        ChatFixture.settle();
    }

    /**
     * Bob shares where he is with Ann: SendLocationActivity waits for the GPS fix, puts its address
     * in the caption, and he taps send.
     */
    private ActivityController<UserChatActivity> shareLocation() {
        // Signs Bob in; tests that go on as Ann close this chat, sign out and sign in again.
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);
        attachLocation(bobChat.get());
        // The chat starts the picker for a result, and the test opens that same intent itself
        // because Robolectric only records started screens.
        Intent picker = shadowOf(bobChat.get()).getNextStartedActivityForResult().intent;
        assertEquals(SendLocationActivity.class.getName(), picker.getComponent().getClassName());
        ActivityController<SendLocationActivity> sendLocation = ChatFixture.open(SendLocationActivity.class, picker);
        gpsFix();
        sendLocation.get().findViewById(R.id.btn_sendMapsMessage).performClick();
        // Send finishes the picker; its result code and intent are handed back to the chat with
        // receiveResult, which is what makes the chat send the message.
        assertTrue(sendLocation.get().isFinishing());
        shadowOf(bobChat.get()).receiveResult(picker, shadowOf(sendLocation.get()).getResultCode(),
                shadowOf(sendLocation.get()).getResultIntent());
        // Ann's copy under Messages/user appearing shows the send reached the database;
        // clearStarted then drops queued screen starts so later checks see only new ones.
        ChatFixture.waitFor(() -> !ChatFixture.messageKeys(mAnn, mConversation).isEmpty());
        ChatFixture.clearStarted();
        return bobChat;
    }

    /**
     * Writes subscriptions/feature under the user's record with the feature flag and willRenew
     * both true, then waits for the write with TestUsers.idle.
     */
    private void grant(String uid, String feature) {
        Map<String, Object> subscription = new HashMap<>();
        subscription.put(feature, true);
        subscription.put("willRenew", true);
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(uid).child("subscriptions").child(feature)
                .setValue(subscription);
        TestUsers.idle();
    }

    /** Taps "explore" on the chat's location message. */
    private static void explore(ChatActivity chat) {
        // Waits for at least one chat item, lays out the list so row 0 has a view holder, and taps
        // that row's explore link; with a single message, row 0 is the location.
        ChatFixture.waitFor(() -> chat.mChatAdapter.getItemCount() > 0);
        RecyclerView list = chat.binding.rcvChatConversation;
        ChatFixture.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_explore).performClick();
        ChatFixture.settle();
    }

    @Test
    public void theCurrentLocationIsSentWithItsAddressAsCaption() {
        shareLocation();

        // Exactly one message was sent, so the first key is the location message.
        String key = ChatFixture.messageKeys(mAnn, mConversation).get(0);
        // The shared node under Messages/data holds type and coordinates readable as stored, while
        // the caption is encrypted and read through Ann's private key in decrypt.
        DataSnapshot message = ChatFixture.read(FirebaseDatabaseHelper.getDataMessageReference(mConversation).child(key));
        assertEquals("location", message.child("type").getValue());
        assertEquals(LATITUDE, ((Number) message.child("latitude").getValue()).doubleValue(), 1e-9);
        assertEquals(LONGITUDE, ((Number) message.child("longitude").getValue()).doubleValue(), 1e-9);
        assertEquals("5 W 21st St, New York",
                ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mAnn), mConversation, key));
    }

    @Test
    public void withDoNotMarkLocationOnTheChatOffersSettingsInstead() {
        ChatFixture.signIn(mBobEmail);
        // Set after signing in so it applies to Bob's profile; with it, the Location option starts
        // no picker and shows a dialog whose positive button leads to SettingsActivity.
        ProfileManager.setDoNotMarkLocation(true);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);
        attachLocation(bobChat.get());

        assertNull(shadowOf(bobChat.get()).getNextStartedActivityForResult());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_positive).performClick();
        Intent settings = shadowOf(bobChat.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Nothing reaches Ann's side of the conversation.
        assertTrue(ChatFixture.messageKeys(mAnn, mConversation).isEmpty());
    }

    @Test
    public void exploringASharedLocationListsNearbyPlacesFromTheServerAndOpensOne() {
        // Bob's chat is closed and he is signed out before the grant is written and Ann signs in,
        // so her session starts with the subscription in place.
        ChatFixture.close(shareLocation());
        ChatFixture.signOut();
        grant(mAnn, "buzzNearby");
        ChatFixture.signIn(mAnnEmail);
        ActivityController<UserChatActivity> annChat = ChatFixture.openChat(mBob);

        explore(annChat.get());
        Dialog categories = ShadowDialog.getLatestDialog();
        // The first row searches by name; the next is Pharmacies.
        ChatFixture.clickRow(categories.findViewById(R.id.rcv_placeCategories), 1);
        Intent search = shadowOf(annChat.get()).getNextStartedActivity();
        assertEquals(PlacesActivity.class.getName(), search.getComponent().getClassName());

        // PlacesActivity is opened with the intent the chat started; its results come from the
        // local server, so the list is waited on until rows arrive.
        ActivityController<PlacesActivity> places = ChatFixture.open(PlacesActivity.class, search);
        RecyclerView list = places.get().findViewById(R.id.rcv_places);
        ChatFixture.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The server's answer for this search holds exactly two places.
        assertEquals(2, list.getAdapter().getItemCount());
        ChatFixture.clickRow(list, 0);
        Intent opened = shadowOf(places.get()).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), opened.getComponent().getClassName());
        // The pharmacy nearest the shared location comes first.
        GooglePlace place = (GooglePlace) opened.getSerializableExtra("EXTRA_KEY_PLACE");
        assertEquals("Midtown Care Pharmacy", place.getName());
        // Opening the place screen with the same intent shows the place name as toolbar title.
        ActivityController<PlaceActivity> shown = ChatFixture.open(PlaceActivity.class, opened);
        assertEquals("Midtown Care Pharmacy", shown.get().getToolbarTitle().getText().toString());
    }

    @Test
    public void inAOneToOneChatExploringNeedsTheNearbyEntitlement() {
        ChatFixture.close(shareLocation());
        ChatFixture.signOut();
        ChatFixture.signIn(mAnnEmail);
        ActivityController<UserChatActivity> annChat = ChatFixture.openChat(mBob);

        explore(annChat.get());
        Dialog offer = ShadowDialog.getLatestDialog();
        // Without buzzNearby, the dialog shown has an OK button and no category list, and no
        // screen is started.
        assertTrue(offer.findViewById(R.id.btn_ok) != null);
        assertNull(offer.findViewById(R.id.rcv_placeCategories));
        assertNull(shadowOf(annChat.get()).getNextStartedActivity());
    }
}
