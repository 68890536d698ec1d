/*
 * Shows the incoming-call screen, which can appear over the lock screen and wake the display.
 * onCreate inflates the layout and applies the window flags. On first creation only, it adds an
 * IncomingCallFragment whose arguments are the launching intent's extras; on recreation the
 * fragment manager restores that fragment instead.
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

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.voice.fragment.InCallFragment;
import com.telbeza.buzz.voice.fragment.IncomingCallFragment;

public class IncomingCallActivity extends BaseActivity {

  private static final String TAG = "IncomingCallActivity";

  private void setWindowFlags() {
    /*
     * We need the Window flags to make the activity open when the device is in lock mode
     */
    int flags;

    final Window window = getWindow();

    // This is the same per-API flag building as the in-call screen. From API 27 the activity
    // methods take the place of TURN_SCREEN_ON and SHOW_WHEN_LOCKED, and KEEP_SCREEN_ON is added
    // on every level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      // setShowWhenLocked was introduced in API level 27 (Android O, MR1)
      setShowWhenLocked(true);
      setTurnScreenOn(true);

      flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
          WindowManager.LayoutParams.FLAG_FULLSCREEN;
    } else {
      flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
          WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
          WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    flags = flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    // The keyguard threshold is API 26, one below the check above. So on API 26 both the legacy
    // flags and requestDismissKeyguard apply, and below 26 FLAG_DISMISS_KEYGUARD is added instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
      if (mKeyguardManager != null) {
        mKeyguardManager.requestDismissKeyguard(this, null);
      }
    } else {
      flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    }


    window.addFlags(flags);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_incoming_call);
    // Set window flags according to build version
    setWindowFlags();

    // Skipped on recreation, so a second IncomingCallFragment is not stacked on top of the
    // restored one.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      IncomingCallFragment callFragment = new IncomingCallFragment();
      // The extras pass through unchanged; if the intent has none, the fragment gets null
      // arguments.
      callFragment.setArguments(intent.getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, callFragment).commit();
    }
  }

  @Override
  protected void onStart() {
    // These lifecycle overrides only log around the super calls.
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
    // Back is swallowed only when the container holds an InCallFragment. The IncomingCallFragment
    // added in onCreate is not one, so it takes the default path unless an InCallFragment has
    // replaced it.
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
