/*
 * Shows a splash screen and, after a fixed delay, sends the user to the main, login or
 * verification screen. onCreate posts the delayed routing first and then logs out at once unless
 * "remember me" was chosen, so the routing later sees the logged-out state. onDestroy cancels the
 * pending routing.
 */
package com.telbeza.buzz.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;

public class SplashActivity extends Activity {
    private Handler mHandler = new Handler();
    private Runnable mRunnable;

    /**
     * Delay in milliseconds before routing, as postDelayed expects.
     */
    private static final int TIMEOUT = 3500;

    private static final String TAG = "SplashActivity";
    private static final boolean DEBUG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mRunnable = () -> showTime();
        mHandler.postDelayed(mRunnable, TIMEOUT);
        logOutIfNotSaved();
    }

    /**
     * check if 'Remember me' is selected previously, if not logout the user from app
     */
    private void logOutIfNotSaved() {
        if (!ProfileManager.toRememberUserEmailId()) {
            ProfileManager.logOut();
        }
    }

    /**
     * after the delay, route the user to the main, login or verification screen
     */
    private void showTime() {
        if (ProfileManager.isLoggedIn() && ProfileManager.hasPassword()) {
            // Before the main screen, stored settings and dictations are transferred and the
            // backup private key is refreshed with null.
            ProfileManager.transferUserSettings();
            ProfileManager.transferDictations();
            UserRepository.getInstance().updateBackupPvtKey(null);
            MainActivity.start(this);
        } else if (ProfileManager.isLoadedOnce()) {
            // A user seen before but not logged in goes to login with the stored email filled in.
            LoginActivity.start(this, ProfileManager.getUserEmailId());
        } else {
            VerifyUserActivity.start(this);
        }
        // Closes the splash so Back from the next screen does not return here.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Cancels the routing if the splash is destroyed before the delay ends, so no next
            // screen opens afterwards.
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
