package com.telbeza.buzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.data.WebServicesHost;

import example.vendor.server.LocalWebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as the host does (Robolectric creates App, then this opens the manifest's launcher
 * activity), with the app's web services on the local server, and prints the screen the app
 * reaches once the splash has routed:
 * {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void startFromLauncher() throws Exception {
        WebServicesHost.set(LocalWebServices.start());
        Application app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(launcherClass, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Started " + launcherClass.getSimpleName() + ", which opened "
                + (next == null ? "nothing" : next.getComponent().getShortClassName()));
    }
}
