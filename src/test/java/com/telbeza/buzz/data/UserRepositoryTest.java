/*
 * Checks UserRepository and FirebaseDatabaseHelper paths against the database used under
 * Robolectric. One test writes a User, reads it back through its user path, and checks both the
 * bean and the stored key names. The other test listens on a conversation's messages ordered by
 * date, writes two children in the opposite order to their dates, removes one, and checks the
 * exact list of events. TestUsers.reset runs before each test, and TestUsers.idle lets pending
 * work finish between writes and checks.
 */
package com.telbeza.buzz.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.BaseCallback;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's data paths over the database stand-in: a user written by UserRepository comes back
 * through FirebaseDatabaseHelper's paths as the same bean, and a conversation's message listener
 * hears messages in order, with the previous key.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
    }

    @Test
    public void newUserIsReadBackThroughTheUsersPath() {
        User user = new User();
        user.setId("uid-1");
        user.setFullName("Ann Lee");
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setEmail("ann@example.com");
        // The callback hands its message out through a one-element array. A failure is prefixed
        // with "failed: ", and if neither callback runs the entry stays null; either way the check
        // below fails.
        final String[] result = new String[1];
        UserRepository.getInstance().writeNewUserToDatabase(user, new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void response, String message) {
                result[0] = message;
            }

            @Override
            public void onFailure(String error) {
                result[0] = "failed: " + error;
            }
        });
        TestUsers.idle();
        assertEquals("Registration successful", result[0]);

        DataSnapshot read = TestUsers.read(FirebaseDatabaseHelper.getUserDatabaseReferenceOf("uid-1"));
        // getValue maps the snapshot back into a User through its annotated keys.
        User back = read.getValue(User.class);
        assertEquals("Ann Lee", back.getFullName());
        assertEquals("ann@example.com", back.getEmail());
        // Stored under its @PropertyName key, not the Java name.
        assertTrue(read.child("fullname").exists());
        assertFalse(read.child("fullName").exists());
    }

    @Test
    public void messageListenerHearsAddsInDateOrderAndRemovals() {
        DatabaseReference messages = FirebaseDatabaseHelper.getUserMessageReference("uid-1", "conv-1");
        final List<String> events = new ArrayList<>();
        // Ordering by the date child makes previousChildName follow date order rather than key
        // order.
        messages.orderByChild("date").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                events.add("added " + snapshot.child("text").getValue() + " after " + previousChildName);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                events.add("changed " + snapshot.child("text").getValue());
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                events.add("removed " + snapshot.child("text").getValue());
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // b, dated 2, is written before a, dated 1, and both writes happen before any idling.
        messages.child("b").setValue(message("second", 2));
        messages.child("a").setValue(message("first", 1));
        TestUsers.idle();
        messages.child("b").removeValue();
        TestUsers.idle();

        // b is added with no sibling, so its previous key is null. a, with the lower date, sorts
        // before b, so its previous key is also null. Removing b reports its last text, and no
        // change or move event arrives, which leaves exactly three events.
        assertEquals("added second after null", events.get(0));
        assertEquals("added first after null", events.get(1));
        assertEquals("removed second", events.get(2));
        assertEquals(3, events.size());
    }

    /**
     * Builds a raw child holding the text the listener prints and the date the query orders by;
     * the date is boxed as a Long.
     */
    private static Map<String, Object> message(String text, long date) {
        Map<String, Object> message = new HashMap<>();
        message.put("text", text);
        message.put("date", date);
        return message;
    }
}
