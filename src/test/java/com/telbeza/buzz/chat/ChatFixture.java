package com.telbeza.buzz.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Connection;
import com.telbeza.buzz.models.Device;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.ProfileManager;

import example.vendor.server.LocalWebServices;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.PrivateKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Set-up for the chat tests: registered users with a phone of their own that is online (a device
 * token in User/&lt;uid&gt;/devices and a live connection, as UserRepository.updatePresence leaves
 * them, so pushes reach them and they show as online), the chat screens opened as the app opens
 * them, and waiting for the work that the app hands to its background threads and the local
 * server.
 */
final class ChatFixture {

    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private ChatFixture() {
    }

    /**
     * TestUsers.reset() with the local server started afresh: it keeps what it sent for as long
     * as it runs, and the chat tests look at the pushes their own users get.
     */
    static void reset() throws Exception {
        LocalWebServices.stop();
        TestUsers.reset();
    }

    /** Registers fullName, whose own phone (push token "phone-&lt;uid&gt;") is online. */
    static String user(String fullName, String email) throws Exception {
        String uid = TestUsers.register(fullName, email);
        FirebaseDatabaseHelper.getUserDevicesReference(uid).child("phone-" + uid)
                .setValue(Device.newInstance());
        FirebaseDatabaseHelper.getUserPresence(uid).child("phone-" + uid)
                .setValue(Connection.newInstance());
        TestUsers.idle();
        return uid;
    }

    static void signIn(String email) {
        TestUsers.signIn(email);
        settle();
    }

    static void signOut() {
        ProfileManager.logOut();
        settle();
    }

    /**
     * Runs the main looper, and lets background threads and the local server answer, until done
     * (at most a few seconds).
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("Timed out waiting");
        }
    }

    /** A few rounds of main looper and background work. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    /** The value at reference, read once. */
    static DataSnapshot read(DatabaseReference reference) {
        return TestUsers.read(reference);
    }

    /** uid's private key, as the owner's app unlocks it with the secret passphrase. */
    static PrivateKey privateKey(String uid) {
        String exported = (String) read(FirebaseDatabaseHelper.getUserDatabaseReferenceOf(uid)
                .child("privateKey")).getValue();
        return EncryptionHelper.importPrivateKey(exported, TestUsers.PASSPHRASE);
    }

    /**
     * The text of a message as its reader decrypts it: the message's AES key and IV from the
     * reader's copy (Messages/user/&lt;reader&gt;/&lt;conv&gt;/&lt;key&gt;/cipher, sealed with the
     * reader's public key), then the shared text (Messages/data/&lt;conv&gt;/&lt;key&gt;/text).
     * Null when the reader's key doesn't open it.
     */
    static String decrypt(String reader, PrivateKey readerKey, String conversationId, String key) {
        String cipher = (String) read(FirebaseDatabaseHelper.getUserMessageReference(reader, conversationId)
                .child(key).child("cipher")).getValue();
        String text = (String) read(FirebaseDatabaseHelper.getDataMessageReference(conversationId)
                .child(key).child("text")).getValue();
        byte[] sealed = cipher == null ? null : EncryptionHelper.rsaDecrypt(readerKey, cipher);
        if (sealed == null || sealed.length < 48) {
            return null;
        }
        return EncryptionHelper.aesDecryptString(text, EncryptionHelper.extractAesKey(sealed),
                EncryptionHelper.extractInitializationVector(sealed));
    }

    /** The keys of uid's copies of the conversation's messages, oldest first. */
    static List<String> messageKeys(String uid, String conversationId) {
        List<String> keys = new ArrayList<>();
        for (DataSnapshot child : read(FirebaseDatabaseHelper.getUserMessageReference(uid, conversationId))
                .getChildren()) {
            keys.add(child.getKey());
        }
        return keys;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sOpen.add(controller);
        settle();
        return controller;
    }

    /** A screen that caller started for a result (it knows its caller, as Android tells it). */
    static <T extends Activity> ActivityController<T> openForResult(Class<T> type, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        controller.setup();
        sOpen.add(controller);
        settle();
        return controller;
    }

    /** Forgets the screens started so far, so that the next look sees only what follows. */
    static void clearStarted() {
        while (nextStarted() != null) {
            // drained
        }
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, String extra, String value) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), type);
        intent.putExtra(extra, value);
        return open(type, intent);
    }

    /** The one-to-one chat with opponentId, as UserChatActivity.start opens it. */
    static ActivityController<UserChatActivity> openChat(String opponentId) {
        return open(UserChatActivity.class, "EXTRA_KEY_USER_ID", opponentId);
    }

    static void close(ActivityController<?> controller) {
        if (sOpen.remove(controller) && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        settle();
    }

    /**
     * Ends every screen a test opened: the repositories outlive a test, and a screen left
     * resumed would go on observing them in the next one.
     */
    static void closeAll() {
        for (ActivityController<?> controller : new ArrayList<>(sOpen)) {
            close(controller);
        }
    }

    /** Types text in the chat's editor and taps send. */
    static void type(ChatActivity chat, String text) {
        chat.binding.lytEditor.edtMessageDraft.setText(text);
        chat.binding.lytEditor.imgSendMessage.performClick();
        settle();
    }

    /** The decrypted texts the chat shows, newest first. */
    static List<String> shownTexts(ChatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (Object item : chat.mChatAdapter.getItems()) {
            if (item instanceof Message) {
                texts.add(((Message) item).getDecodedMessage());
            }
        }
        return texts;
    }

    /** The message the chat shows with this text. */
    static Message shown(ChatActivity chat, String text) {
        for (Object item : chat.mChatAdapter.getItems()) {
            if (item instanceof Message && text.equals(((Message) item).getDecodedMessage())) {
                return (Message) item;
            }
        }
        return null;
    }

    static Intent nextStarted() {
        return shadowOf(ApplicationProvider.<Application>getApplicationContext()).getNextStartedActivity();
    }

    /** Lays out a list so that its rows exist, and clicks row position. */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
