package com.telbeza.buzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.auth.SplashActivity;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.main.ProfileActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: opens screens the way the app opens them, one after the other, as the host would
 * (the next screen is built from the intent the previous one started).
 */
public final class StartFixture {
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private StartFixture() {
    }

    /**
     * Opens the manifest's launcher activity and lets the splash's delay pass; returns the intent
     * of the screen it started.
     */
    public static Intent launch() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        sOpen.add(Robolectric.buildActivity(SplashActivity.class, launcher).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return next();
    }

    /** The screen started last (and not yet taken), failing when there is none. */
    public static Intent next() {
        Intent next = shadowOf((Application) ApplicationProvider.getApplicationContext())
                .getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** Opens the screen started last, which must be a screenClass, with the intent it was started with. */
    public static <T extends Activity> T open(Class<T> screenClass) {
        return open(screenClass, next());
    }

    /** Opens intent's screen, which must be a screenClass. */
    public static <T extends Activity> T open(Class<T> screenClass, Intent intent) {
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screenClass, intent).setup();
        sOpen.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper for two (virtual) seconds in small steps, with real pauses between
     * them, so that the work the app hands to background threads (parsing users, the local
     * server's answers) gets back to the main thread within it.
     */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Closes the screens opened here, newest first (for @After: an open chat would otherwise
     * hear the next test's sign-out).
     */
    public static void close() {
        for (int i = sOpen.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = sOpen.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        sOpen.clear();
        TestUsers.idle();
    }

    /** Clicks the shown view with id (a screen may hold it twice, one copy hidden). */
    public static void click(Activity screen, int id) {
        View view = shown(screen.getWindow().getDecorView(), id);
        assertNotNull("no shown view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        TestUsers.idle();
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the views with id in the rows a list shows, in order. */
    public static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Registers fullName, signs in and starts the app from its launcher: the home screen that the
     * splash opens, with the user loaded.
     */
    public static MainActivity home(String fullName, String email) throws Exception {
        TestUsers.register(fullName, email);
        return home(email);
    }

    /** Signs in as the registered email and starts the app from its launcher: the home screen. */
    public static MainActivity home(String email) {
        TestUsers.signIn(email);
        return open(MainActivity.class, launch());
    }

    /** Opens the signed-in user's own profile from home, by the picture in the drawer's header. */
    public static ProfileActivity profile(MainActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        click(home, R.id.image_drawer_header);
        return open(ProfileActivity.class);
    }
}
