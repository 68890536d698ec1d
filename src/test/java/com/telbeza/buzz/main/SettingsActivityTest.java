/*
 * Tests SettingsActivity, reached from MainActivity's drawer: each control flips a ProfileManager
 * value, and the screens that read that value follow it. setUp signs in a fresh user, lets the
 * home screen settle and drains the intents it started on its own. It then picks the drawer's
 * Settings entry and builds SettingsActivity from the intent that was produced. The first test
 * toggles the switches and picks the grid style in a dialog, then resumes the home screen to see
 * the grid shown. The second turns on debug logging through a confirm dialog and clears the cache.
 * tearDown switches the static logging flags off again so they do not carry into later tests.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import cz.dorvezo.libsoftphone.Instance;

/**
 * The drawer's Settings; each switch and row saves the device setting it names, and the
 * screens that read it follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application mApp;
    /**
     * Kept as a controller so the test can pause and resume the home screen after the style
     * change.
     */
    private ActivityController<MainActivity> mHome;
    private SettingsActivity mSettings;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        String email = TestUsers.email("sam");
        TestUsers.register("Sam Settings", email);
        TestUsers.signIn(email);
        mHome = Robolectric.buildActivity(MainActivity.class).setup();
        // settle gives the home screen one second of looper time in steps of 100 ms.
        settle();
        // Emptying the queue of started intents makes the next one read the intent started by the
        // Settings entry.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }
        ((NavigationView) mHome.get().findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_settings, 0);
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is only recorded, not launched, so the activity is built from it by
        // hand.
        mSettings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the process-wide flags that the debug-logging test turns on.
        LogHelper.FORCE_LOG = false;
        Instance.preferences.trafficLogging.set(false);
        Instance.preferences.sipMessageCapture.set(false);
    }

    private static void settle() {
        // Advances the main looper by one second in total, in ten steps of 100 ms.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void switchesAndTheHomeStyleAreSavedAndFollowed() {
        // Each switch check reads the value before the click and expects its inverse, so the test
        // holds whatever default the profile starts with.
        boolean statusBar = ProfileManager.shouldShowStatusBar();
        mSettings.findViewById(R.id.switch_show_status_bar).performClick();
        assertEquals(!statusBar, ProfileManager.shouldShowStatusBar());
        // fullScreen must equal the old value. If the bar was shown (true), the click hides it and
        // FLAG_FULLSCREEN is set; if it was hidden (false), the flag is cleared.
        boolean fullScreen = (mSettings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        assertEquals(statusBar, fullScreen);

        // The help menu (tooltips) follows the hide-tooltips switch, both ways.
        for (int i = 0; i < 2; i++) {
            boolean hidden = ProfileManager.shouldHideToolTip();
            mSettings.findViewById(R.id.switch_hide_tooltip).performClick();
            // Runs any pending work before the options menu is inspected.
            TestUsers.idle();
            assertEquals(!hidden, ProfileManager.shouldHideToolTip());
            // The help item is visible exactly when tooltips were hidden before this click and are
            // now shown again.
            assertEquals(hidden, shadowOf(mSettings).getOptionsMenu().findItem(R.id.action_help).isVisible());
        }

        boolean remember = ProfileManager.toRememberUserEmailId();
        mSettings.findViewById(R.id.switch_rememberUserId).performClick();
        assertEquals(!remember, ProfileManager.toRememberUserEmailId());
        boolean advanced = ProfileManager.isAdvancedSecurity();
        mSettings.findViewById(R.id.switch_advanceSecurity).performClick();
        assertEquals(!advanced, ProfileManager.isAdvancedSecurity());

        // Grid home: picked in the style dialog, shown when the home screen comes back.
        mSettings.findViewById(R.id.lyt_preferredInterface).performClick();
        // The dialog opened by the style row is the most recently shown one.
        Dialog styles = ShadowDialog.getLatestDialog();
        RecyclerView rows = styles.findViewById(R.id.rcvMain);
        // A RecyclerView that is not attached to a window has no laid-out children. It is measured
        // at 1080 wide and at most 1920 tall and then laid out, so that
        // findViewHolderForAdapterPosition returns a holder rather than null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // Clicking row position 1 is what the next assertions expect to save "Grid".
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Grid", ProfileManager.getInterfaceStyle());
        assertEquals("Grid >", ((TextView) mSettings.findViewById(R.id.txt_preferredInterface)).getText().toString());
        // Pausing and resuming the home screen makes it apply the saved style, so the grid becomes
        // visible and the list is hidden.
        mHome.pause().resume();
        settle();
        assertEquals(View.VISIBLE, mHome.get().findViewById(R.id.grid_main).getVisibility());
        assertEquals(View.GONE, mHome.get().findViewById(R.id.list_main).getVisibility());
    }

    @Test
    public void debugLoggingAndClearingTheCache() throws Exception {
        // Opens the debugging confirmation; its OK turns on three flags together, which are
        // checked below.
        mSettings.findViewById(R.id.lyt_debuggingSupport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(LogHelper.FORCE_LOG);
        assertTrue(Instance.preferences.trafficLogging.get());
        assertTrue(Instance.preferences.sipMessageCapture.get());
        assertEquals(mApp.getString(R.string.debugging_status, mApp.getString(R.string.enabled)),
                ((TextView) mSettings.findViewById(R.id.txt_debugging_status)).getText().toString());
        // Cancel leaves it on.
        mSettings.findViewById(R.id.lyt_debuggingSupport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(LogHelper.FORCE_LOG);

        // A file in the cache folder whose disappearance shows that the clear ran.
        File cached = new File(mApp.getCacheDir(), "thumb.jpg");
        assertTrue(cached.createNewFile());
        mSettings.findViewById(R.id.lyt_clearCache).performClick();
        // txt_doIt is the confirming choice in the clear-cache dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_doIt).performClick();
        // Waits for the toast for at most 100 rounds of a 10 ms sleep plus a looper idle, about
        // one second in all. Sleeping lets work off the main looper progress, and idling runs
        // anything it posts back.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            TestUsers.idle();
        }
        assertEquals("Cache cleared!", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }
}
