package com.telbeza.buzz.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.PhoneNumbers;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Set-up for the call tests: users whose SIP (Telinta) account the backend has provisioned under
 * User/&lt;uid&gt;/telintaUser, the home screen with the call service the app starts from it, the
 * call screens opened as the app opens them, what CallService broadcasts, and waiting for the
 * work the app hands to the local server. The softphone SDK stand-in lives as long as the test
 * JVM: each user gets a SIP account of its own, and after() lets go of this test's service and
 * application.
 */
public final class VoiceFixture {
    /** The SIP domain of the accounts made here. */
    public static final String SIP_DOMAIN = "sip.buzz.example";
    /** The account the app files off-net calls under (InCallFragment, UserChatActivity). */
    public static final String CALLS_ACCOUNT = "NmujiZUtyIdCFJwwdBIRDzC54JH3";

    private static final List<ActivityController<?>> sActivities = new ArrayList<>();
    private static final List<ServiceController<?>> sServices = new ArrayList<>();

    private VoiceFixture() {
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value at path, read once. */
    public static Object read(String path) {
        return TestUsers.read(path).getValue();
    }

    /** The SIP username the backend gave uid. */
    public static String sipUser(String uid) {
        return "sip" + uid.substring(0, 8).toLowerCase();
    }

    /**
     * Registers fullName with a SIP account and buzzPhone, the Buzz phone number (none when null),
     * as the account's caller id and the user's one caller id.
     */
    public static String caller(String fullName, String email, String buzzPhone) throws Exception {
        String uid = TestUsers.register(fullName, email);
        Map<String, Object> telinta = new HashMap<>();
        telinta.put("domain", SIP_DOMAIN);
        telinta.put("username", sipUser(uid));
        telinta.put("password", "sip-secret");
        telinta.put("email", email);
        telinta.put("callerName", fullName);
        if (buzzPhone != null) {
            telinta.put("callerId", buzzPhone);
            db("User/" + uid + "/buzzPhone").setValue(buzzPhone);
            Map<String, Object> callerId = new HashMap<>();
            callerId.put("callerId", buzzPhone);
            callerId.put("callerName", fullName);
            callerId.put("number", buzzPhone);
            db("User/" + uid + "/buzzCallerIds/0").setValue(callerId);
        }
        db("User/" + uid + "/telintaUser").setValue(telinta);
        TestUsers.idle();
        return uid;
    }

    /** The backend's account under which off-net calls are filed. */
    public static void callsAccount() throws Exception {
        KeyPair keys = EncryptionHelper.generateKeyPair();
        Map<String, Object> user = new HashMap<>();
        user.put("id", CALLS_ACCOUNT);
        user.put("fullname", "Buzz Calls");
        user.put("fname", "Buzz");
        user.put("lname", "Calls");
        user.put("email", "calls@buzz.example");
        user.put("publicKey", EncryptionHelper.exportPublicKey(keys.getPublic()));
        db("User/" + CALLS_ACCOUNT).setValue(user);
        TestUsers.idle();
    }

    /**
     * A new start for a call test: TestUsers.reset(), a phone-number parser of this test's own
     * (NumberUtils keeps one for the process), and a locked screen.
     */
    public static void reset() throws Exception {
        TestUsers.reset();
        PhoneNumbers.forgetParser();
        lockScreen();
    }

    /**
     * The call screens ask to be shown over the lock screen; Robolectric's KeyguardManager can
     * only take the app's null dismiss callback while the keyguard is locked.
     */
    private static void lockScreen() {
        shadowOf(app().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    /**
     * Follows the app's activities for the process lifecycle (App.isForeground), as the
     * manifest's provider does when a device starts the process; Robolectric creates no providers.
     */
    public static void trackForeground() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sActivities.add(controller);
        settle();
        return controller.get();
    }

    /** Signs in and opens the home screen, as the launcher does for a signed-in user. */
    public static MainActivity home(String email) {
        TestUsers.signIn(email);
        return open(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** The activity the app asked to start next, opened; null when it asked for none. */
    public static Activity openNext() throws Exception {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(type, next);
    }

    /**
     * The system's part: creates CallService for the start the app asked for last (or hands that
     * start to service, when it is already running) and runs its onStartCommand.
     */
    public static CallService startCallService(CallService service) {
        Intent start = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (CallService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        if (start == null) {
            throw new AssertionError("The app did not start CallService");
        }
        for (ServiceController<?> controller : sServices) {
            if (controller.get() == service) {
                controller.withIntent(start).startCommand(0, 2);
                settle();
                return service;
            }
        }
        ServiceController<CallService> controller =
                Robolectric.buildService(CallService.class, start).create().startCommand(0, 1);
        sServices.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Signs in, opens the home screen with the call service the app starts, and taps the Phone
     * tile: the dial pad.
     */
    public static PhoneActivity dialPad(String email) throws Exception {
        home(email).findViewById(R.id.lyt_phone).performClick();
        Intent dialPad = shadowOf(app()).getNextStartedActivity();
        startCallService(null);
        return open(PhoneActivity.class, dialPad);
    }

    /** The message of the app's message dialog (UiHelper.showMessageDialog) shown last. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tv_message_text);
        return message == null ? null : message.getText().toString();
    }

    /** Taps a button (R.id.btn_ok, R.id.btn_cancel) of the message dialog shown last. */
    public static void tapDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    /** A row of a list dialog (DialogListBinding: CallerIdListDialog, VerifiedPhoneListDialog). */
    public static RecyclerView.ViewHolder dialogRow(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_main);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Records every broadcast named actions that the app sends. */
    public static List<Intent> record(String... actions) {
        List<Intent> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, filter);
        return seen;
    }

    /** "CALL_STATE=Trying" for each broadcast: its action's last part and the value under it. */
    public static List<String> values(List<Intent> broadcasts) {
        List<String> values = new ArrayList<>();
        for (Intent intent : broadcasts) {
            String action = intent.getAction();
            Serializable value = intent.getSerializableExtra(action);
            values.add(action.substring(action.lastIndexOf('.') + 1) + "=" + value);
        }
        return values;
    }

    /** Runs the main looper, letting the local server answer, until done (or a few seconds). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A few rounds of main looper and local-server work. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    /** Lets simulated time pass (the SDK stand-in's calls ring and are answered on its clock). */
    public static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Ends this test's screens and service, and takes this test's application off the SDK's
     * observer, so that the next test's calls reach only its own.
     */
    public static void after() {
        for (ActivityController<?> controller : sActivities) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        sActivities.clear();
        for (ServiceController<?> controller : sServices) {
            controller.destroy();
        }
        sServices.clear();
        App.mListeners.unregister(app());
        // the process lifecycle's stop comes a moment after the last activity's
        pass(1);
    }
}
