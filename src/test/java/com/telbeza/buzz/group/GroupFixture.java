package com.telbeza.buzz.group;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.google.firebase.database.FirebaseDatabase;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Set-up and steps shared by the group, organisation and snooze tests: the server's data a test
 * writes (a user's paid features, circles), groups made through the app's repository, reads of the
 * database stand-in, and the taps a user makes on lists, dialogs and the image picker.
 */
public final class GroupFixture {

    private GroupFixture() {
    }

    /**
     * TestUsers.reset(), then lets the work that the previous test's sign-in left queued (the app
     * starts each test signed in as the last test's user) finish before this test's users exist.
     */
    public static void reset() throws Exception {
        TestUsers.reset();
        idleFor(3000);
        TestUsers.reset();
        // The S3 stand-in keeps its objects under the Context it was first handed; each test has
        // its own app and files folder.
        AWSMobileClient.getInstance().initialize(ApplicationProvider.getApplicationContext());
    }

    /**
     * Starts WorkManager as the app's manifest does: Robolectric creates the manifest's content
     * providers when first asked for, so this asks for the androidx start-up provider, which runs
     * WorkManagerInitializer (default configuration, background executor).
     */
    public static void startWorkManager() {
        Application app = ApplicationProvider.getApplicationContext();
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".androidx-startup").close();
    }

    /** Grants the user a paid subscription with these features, as the receipt server records it. */
    public static void entitle(String uid, String... features) {
        Map<String, Object> subscription = new HashMap<>();
        for (String feature : features) {
            subscription.put(feature, true);
        }
        set("User/" + uid + "/subscriptions/test", subscription);
    }

    /** Puts other into uid's circle. */
    public static void circle(String uid, String otherUid, String otherName) {
        set("Circles/" + uid + "/" + otherUid, otherName);
    }

    public static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        TestUsers.idle();
    }

    /** The value the database holds at path (null if none). */
    public static Object read(String path) {
        return TestUsers.read(path).getValue();
    }

    /**
     * Signs in and lets the repositories load: the groups 2.6 s after the circles, then the
     * organisations.
     */
    public static void signIn(String email) {
        TestUsers.signIn(email);
        idleFor(3000);
    }

    public static User self() {
        return UserRepository.getInstance().getSelf().getValue();
    }

    /** Creates a group through the app's repository, as NewGroupActivity does; returns its id. */
    public static String createGroup(String name, User... members) throws InterruptedException {
        ArrayList<User> others = new ArrayList<>(Arrays.asList(members));
        Group group = Group.createGroup(null, self(), name, "", null, null, others);
        final String[] id = new String[1];
        GroupRepository.getInstance().createGroup(group, callback(id));
        await(() -> id[0] != null);
        idleFor(200);
        return id[0];
    }

    /**
     * Creates an organisation through the app's repository, as CreateOrganizationActivity does;
     * returns its id.
     */
    public static String createOrganization(String name, User... members) throws InterruptedException {
        ArrayList<User> others = new ArrayList<>(Arrays.asList(members));
        Group organization = Group.createOrganization(null, self(), name, null, null, null, others, true);
        final String[] id = new String[1];
        OrganizationRepository.getInstance().createOrganization(organization, callback(id));
        await(() -> id[0] != null);
        idleFor(200);
        return id[0];
    }

    /** The group as the app reads it from the database. */
    public static Group group(String gid) throws InterruptedException {
        final Group[] group = new Group[1];
        GroupRepository.getInstance().getGroup(gid, new BuzzCallback<Group>() {
            @Override
            public void onSuccess(Group result, String message) {
                group[0] = result;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        await(() -> group[0] != null);
        return group[0];
    }

    /** A user as the app reads them from the database. */
    public static User user(String uid) throws InterruptedException {
        final User[] user = new User[1];
        UserRepository.getInstance().getUser(uid, new BuzzCallback<User>() {
            @Override
            public void onSuccess(User result, String message) {
                user[0] = result;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        await(() -> user[0] != null);
        return user[0];
    }

    private static <T> BuzzCallback<T> callback(String[] message) {
        return new BuzzCallback<T>() {
            @Override
            public void onSuccess(T result, String text) {
                message[0] = text;
            }

            @Override
            public void onFailure(String error) {
                message[0] = "failed: " + error;
            }
        };
    }

    /** Taps the view viewId (or the row itself, for 0) in row position of the list. */
    public static void clickRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        TestUsers.idle();
    }

    /** Taps the view viewId of the dialog on top. */
    public static void clickInDialog(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(viewId).performClick();
        TestUsers.idle();
    }

    /**
     * Answers the image picker the activity opened with a 40 x 30 picture from the device, the
     * storage permission granted.
     */
    public static void pickPicture(Activity activity) throws IOException {
        Application app = ApplicationProvider.getApplicationContext();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
            throw new AssertionError("no picker: " + pick);
        }
        File image = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestUsers.idle();
    }

    public static void grantStorage() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The S3 stand-in's file for an "s3://key" address the app stored. */
    public static File s3File(String address) {
        Application app = ApplicationProvider.getApplicationContext();
        return new File(app.getFilesDir(), "s3/com.telbeza.buzzmedia/" + address.substring("s3://".length()));
    }

    /** The next activity started whose class is screen, skipping others (permission requests). */
    public static Intent nextStarted(Class<?> screen) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and background work run until condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idleFor(10);
        }
    }
}
