package com.telbeza.buzz.auth.auto_logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.main.SettingsActivity;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The automatic log-out. The session's start schedules LogoutAlarmManager's alarm for the
 * timeout chosen in Settings; when it goes off, LogoutAlarmReceiver ends the session and the home
 * screen asks to sign in again. ProfileManager reads the test's clock, as it reads the device's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telbeza.buzz.utils.ProfileManager")
public class LogoutAlarmReceiverTest {
    private App mApp;
    private String mEmail;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mEmail = TestUsers.email("Ann");
        TestUsers.register("Ann Lee", mEmail);
        TestUsers.signIn(mEmail);
    }

    @Test
    public void theTimeoutChosenInSettingsEndsTheSessionAndHomeAsksToSignInAgain() throws Exception {
        chooseTimeout(0);
        assertEquals(TimeUnit.MINUTES.toMillis(15), logoutAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime(), 100);

        // The alarm goes off early (the receiver checks the clock), then once the time is up.
        PendingIntent alarm = logoutAlarm().operation;
        idleFor(Duration.ofMinutes(14));
        alarm.send();
        TestUsers.idle();
        assertFalse(ProfileManager.isSessionEnded());
        idleFor(Duration.ofMinutes(1).plusSeconds(1));
        alarm.send();
        TestUsers.idle();
        assertTrue(ProfileManager.isSessionEnded());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUsers.idle();
        home.findViewById(R.id.ll_invite_to_buzz).performClick();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mEmail, next.getStringExtra("EXTRA_KEY_EMAIL"));
    }

    @Test
    public void eachSessionStartReschedulesTheAlarmForTheWholeTimeout() {
        // Signing in started the clock with the default day.
        assertEquals(TimeUnit.DAYS.toMillis(1), logoutAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime(), 100);

        chooseTimeout(5);
        assertEquals(TimeUnit.DAYS.toMillis(30), logoutAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime(), 100);

        // A new sign-in restarts the clock: the session lasts 30 days from it.
        idleFor(Duration.ofDays(2));
        TestUsers.signIn(mEmail);
        assertEquals(TimeUnit.DAYS.toMillis(30), logoutAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime(), 100);
    }

    /** Settings' "Logout automatically" row, then the dialog's item at position. */
    private static void chooseTimeout(int position) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lyt_logoutAutomatically).performClick();
        TestUsers.idle();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_main);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestUsers.idle();
    }

    /** The one alarm the app keeps: each scheduling replaces the last. */
    private ShadowAlarmManager.ScheduledAlarm logoutAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(mApp.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(LogoutAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
