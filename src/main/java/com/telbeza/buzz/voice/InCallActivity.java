/*
 * Hosts the active-call screen, which can appear over the lock screen. On first creation it reads
 * the launching intent and checks that it carries a BuzzCallUser. It then re-broadcasts the
 * intent's action and extras through LocalBroadcastManager so in-app receivers see the call
 * action. Finally it either finishes for a decline or adds an InCallFragment to the container.
 * setWindowFlags runs after setContentView, and back presses are ignored while the call fragment
 * is shown.
 */
package com.telbeza.buzz.voice;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.notification.NotificationHelper;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.fragment.InCallFragment;

public class InCallActivity extends BaseActivity {

  private static final String TAG = "InCallActivity";

  /**
   * We need the Window flags to make the activity open when the device is in lock mode
   */
  private void setWindowFlags() {
    // Flags are collected per API level and applied in one addFlags call at the end. Example: on
    // API 28 this yields IGNORE_CHEEK_PRESSES | FULLSCREEN | KEEP_SCREEN_ON, plus
    // setShowWhenLocked, setTurnScreenOn and a keyguard dismiss request. On API 25 it yields
    // TURN_SCREEN_ON | SHOW_WHEN_LOCKED | IGNORE_CHEEK_PRESSES | FULLSCREEN | KEEP_SCREEN_ON |
    // DISMISS_KEYGUARD.
    int flags;

    final Window window = getWindow();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      // setShowWhenLocked was introduced in API level 27 (Android O, MR1)
      setShowWhenLocked(true);
      setTurnScreenOn(true);

      flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    } else {
      // Below API 27, show-when-locked and turn-screen-on can only come from window flags, so they
      // stand in for the two activity calls above.
      flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
          WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    flags = flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    // This check uses API 26 while the one above uses 27, so on API 26 both the legacy flags and
    // requestDismissKeyguard apply.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
      if (mKeyguardManager != null) {
        // With a null callback, the result of the dismiss request is not reported back to the
        // activity.
        mKeyguardManager.requestDismissKeyguard(this, null);
      }
    } else {
      flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    }

    window.addFlags(flags);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // These LogHelper.error calls only trace the lifecycle and change no state.
    LogHelper.error(TAG, "XX onCreate(): start: savedInstanceState:" + savedInstanceState);
    // Clear the incoming call notification if any
    NotificationHelper.clearIncomingCallNotification();

    // The notification is cleared before super.onCreate, so this also happens when the activity is
    // recreated from saved state.
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_incall);
    // Set window flags according to Android version
    setWindowFlags();

    // This block runs only on first creation. After a recreation the fragment manager restores the
    // fragment and the broadcast is not sent again, so each launch delivers its action once.
    if (savedInstanceState == null) {
      /*
       * Forward the launching intent as a local broadcast and show the common
       * InCall screen fragment
       */
      Intent intent = getIntent();
      if (intent == null) {
        LogHelper.error(TAG, "XX onCreate(): intent is NULL");
        finish();
        return;
      }

      BuzzCallUser buzzCallUser = UiHelper.getBuzzCallUserFromIntent(intent);
      if (buzzCallUser == null) {
        LogHelper.error(TAG, "XX onCreate(): BuzzCallUser is NULL");
        finish();
        return;
      }

      // The forwarded intent keeps only the action and extras and names no component, so any local
      // receiver registered for that action gets it.
      Intent newIntent = new Intent(intent.getAction());
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        newIntent.putExtras(bundle);
      }
      LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
      LogHelper.error(TAG, "XX onCreate():broadcasting newIntent:" + intent.toString());

      // When call is DECLINE we are simply broadcasting intent and finishing the activity
      if ("com.telbeza.buzz.DECLINE_CALL".equals(intent.getAction())) {
        finish();
      } else {
        InCallFragment fragment = new InCallFragment();
        if (bundle != null) {
          // Without extras the fragment gets no arguments at all rather than an empty bundle.
          fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
      }
    }
    LogHelper.error(TAG, "XX onCreate(): end");
  }

  @Override
  protected void onStart() {
    LogHelper.error(TAG, "XX onStart(): start");
    super.onStart();
    LogHelper.error(TAG, "XX onStart(): end");
  }

  @Override
  protected void onResume() {
    LogHelper.error(TAG, "XX onResume(): start");
    super.onResume();
    LogHelper.error(TAG, "XX onResume(): end");
  }

  @Override
  protected void onPause() {
    LogHelper.error(TAG, "XX onPause(): start");
    super.onPause();
    LogHelper.error(TAG, "XX onPause(): end");
  }

  @Override
  protected void onStop() {
    LogHelper.error(TAG, "XX onStop(): start");
    super.onStop();

    LogHelper.error(TAG, "XX onStop(): end");
  }

  @Override
  protected void onDestroy() {
    LogHelper.error(TAG, "XX onDestroy(): start");

    super.onDestroy();

    LogHelper.error(TAG, "XX onDestroy(): end");
  }

  @Override
  public void onBackPressed() {
    LogHelper.error(TAG, "XX onBackPressed() : start");
    // Back is ignored while an InCallFragment occupies the container, so the back key cannot leave
    // the call screen. With no fragment or any other fragment, the default back behaviour runs.
    Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
    if (frag == null) {
      super.onBackPressed();
    } else if (frag instanceof InCallFragment) {
      LogHelper.error(TAG, "XX onBackPressed(): As call is going on so do nothing");
    } else {
      super.onBackPressed();
    }
    LogHelper.error(TAG, "XX onBackPressed(): end");
  }

}
