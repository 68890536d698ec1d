package com.telbeza.buzz.chat.dictate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.users.ContactsActivity;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ProfileManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Set-up shared by the dictation tests: a signed-in user whose plan includes buzzDictation, a
 * contact in their circle, and recordings as DictateDialog leaves them (a WAV file under
 * files/audio named by its time, and its entry in ProfileManager).
 */
final class DictationFixture {
    static final String CONTACT_NAME = "Cara Contact";

    private DictationFixture() {
    }

    /**
     * Starts WorkManager for this test's Application, as its start-up provider does on a device,
     * with its work running on a background thread and its data in memory.
     */
    static void startWorkManager() {
        Application app = ApplicationProvider.getApplicationContext();
        Configuration config = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /**
     * Registers CONTACT_NAME (before anyone signs in: registering signs out); returns their uid.
     * First lets what the previous test's signed-in user left pending (its circle's look-ups)
     * settle, or its contact shows in this test's circle.
     */
    static String registerContact() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return TestUsers.register(CONTACT_NAME, TestUsers.email("cara"));
    }

    /**
     * Registers and signs in a user with a renewing plan that includes buzzDictation, with the
     * given users in their circle (as adding a contact leaves it); returns the uid.
     */
    static String signInWithDictation(String fullName, String... circle) throws Exception {
        String email = TestUsers.email(fullName.split(" ")[0]);
        String uid = TestUsers.register(fullName, email);
        Map<String, Object> plan = new HashMap<>();
        plan.put("buzzDictation", true);
        plan.put("willRenew", true);
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(uid).child("subscriptions").child("dictation")
                .setValue(plan);
        for (String contact : circle) {
            FirebaseDatabaseHelper.getCirclesDatabaseReference(uid).child(contact).setValue(CONTACT_NAME);
        }
        TestUsers.signIn(email);
        startWorkManager();
        ProfileManager.saveDictations(new ArrayList<>());
        ProfileManager.saveLocationTriggeredDictations(new ArrayList<>());
        return uid;
    }


    /**
     * Answers ContactsActivity, opened for a result by the dictations screen, by tapping the contact
     * in the circle list; hands its result back to the dictations screen.
     */
    static void pickContact(DictationsActivity dictations) {
        ShadowActivity.IntentForResult request = shadowOf(dictations).getNextStartedActivityForResult();
        ActivityController<ContactsActivity> controller =
                Robolectric.buildActivity(ContactsActivity.class, request.intent);
        shadowOf(controller.get()).setCallingActivity(dictations.getComponentName());
        ContactsActivity contacts = controller.setup().get();
        settle();
        RecyclerView circle = contacts.findViewById(R.id.rcv_buzzCircle);
        // The screen stacks four weighted lists under its header rows; on the test's small screen
        // the circle list gets no height, so it is laid out on its own here.
        circle.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        circle.layout(0, 0, 1080, circle.getMeasuredHeight());
        circle.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        shadowOf(dictations).receiveResult(request.intent, shadowOf(contacts).getResultCode(),
                shadowOf(contacts).getResultIntent());
        settle();
    }

    /** A 4-second recording saved as the dictation screen saves one; returns it. */
    static DictateItem saveRecording(String timeName) throws IOException {
        Application app = ApplicationProvider.getApplicationContext();
        File dir = new File(app.getFilesDir(), "audio");
        dir.mkdirs();
        File raw = new File(dir, "raw.pcm");
        try (FileOutputStream out = new FileOutputStream(raw)) {
            out.write(new byte[4 * 88200]);
        }
        File wav = new File(dir, timeName + ".wav");
        FileHelper.copyWaveFile(raw.getPath(), wav.getPath());
        raw.delete();
        ShadowMediaMetadataRetriever.addMetadata(wav.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        DictateItem item = DictateItem.createDictateItem(wav.getPath(), "Recording on " + timeName, "00:04");
        ArrayList<DictateItem> saved = ProfileManager.getDictations();
        saved.add(item);
        ProfileManager.saveDictations(saved);
        return item;
    }

    /** The row of the list at position, once the list has laid out its changes. */
    static View row(DictationsActivity activity, int position) {
        TestUsers.idle();
        RecyclerView list = activity.findViewById(R.id.rcv_audioDictations);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(DictationsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rcv_audioDictations);
        return list.getAdapter().getItemCount();
    }

    /** Runs the main looper for a while: the app's callbacks post with short delays. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
