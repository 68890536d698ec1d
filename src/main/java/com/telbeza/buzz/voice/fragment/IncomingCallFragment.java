/*
 * Shows an incoming call screen, rings and vibrates according to the ringer mode, and passes the
 * user's answer or decline on to InCallActivity. onCreateView reads the caller from the fragment
 * arguments, fills the labels, wires both buttons and starts the alerts. Each button stops the
 * alerts, finishes the host activity and starts InCallActivity with an action naming the choice.
 * While the fragment is resumed, a local broadcast receiver watches call state updates. On a
 * terminal state it silences the alerts and leaves the screen. onDestroyView releases the player,
 * stops vibration and drops the binding.
 */
package com.telbeza.buzz.voice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.FragmentIncomingCallBinding;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.InCallActivity;

import cz.dorvezo.libsoftphone.data.Call;

public class IncomingCallFragment extends BaseFragment {

  private static final String TAG = "IncomingCallFragment";
  private FragmentIncomingCallBinding binding;

  IntentReceiver mIntentReceiver;
  private MediaPlayer mPlayer;
  private Uri mUriRingtone;
  private Vibrator mVibrator;
  private FragmentActivity mActivity;
  private LocalBroadcastManager mBroadcastManager;
  /**
   * Durations in milliseconds, alternating wait and vibrate and starting with a 0 ms wait, so the
   * device buzzes for 1 s and pauses for 1 s.
   */
  private final long[] mVibrationPattern = { 0, 1000, 1000, 1000, 1000, 1000, 1000 };
  private String callerName;
  private String callerNumber;
  /**
   * Taken from the arguments; on a terminal call state it decides between finishing the activity
   * and calling goBack.
   */
  private boolean mFromNotification;

  private View mView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mActivity = requireActivity();
    mIntentReceiver = new IntentReceiver();
    mBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
    AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

    mUriRingtone = RingtoneManager
        .getDefaultUri(RingtoneManager.TYPE_RINGTONE);

    // MediaPlayer.create returns null when the ringtone cannot be prepared, hence the null check
    // before every use of mPlayer.
    mPlayer = MediaPlayer.create(mActivity, mUriRingtone);

    if (mPlayer != null) {
      // Looping keeps the ringtone sounding until a button or a terminal call state stops it.
      mPlayer.setLooping(true);
    }

    mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);

    Bundle fragArgs = getArguments();

    // With no arguments there is no caller to show, so the host activity is finished and no view
    // is returned.
    if (fragArgs == null) {
      LogHelper.error(TAG, "XX onCreateView(): fragment arguments is null");
      mActivity.finish();
      return null;
    }

    BuzzCallUser buzzCallUser = UiHelper.getBuzzCallUserFromBundle(fragArgs);

    if (buzzCallUser == null) {
      LogHelper.error(TAG, "XX onCreateView(): Buzz Call user details are null");
      mActivity.finish();
      return null;
    }

    // The callee getters describe the remote party of this incoming call and feed the labels
    // below.
    callerName = buzzCallUser.getCalleeName();
    callerNumber = buzzCallUser.getCalleePhoneNo();
    mFromNotification = buzzCallUser.isFromNotification();
    String calleeBuzzId = buzzCallUser.getCalleeBuzzId();
    boolean isBuzzId = buzzCallUser.isOnnetBuzzCall();
    // onDestroyView sets binding to null, so after a view teardown this inflates a fresh layout
    // even though mView still holds the old root.
    if (mView == null || binding == null) {
      binding = FragmentIncomingCallBinding.inflate(inflater, container, false);
      mView = binding.getRoot();
    }

    // A null or empty name shows the unknown_number string; a missing number below shows
    // unavailable instead.
    if (!StringHelper.isEmptyOrNull(callerName)) {
      binding.textViewDisplayName.setText(callerName);
    } else {
      binding.textViewDisplayName.setText(getString(R.string.unknown_number));
    }
    if (!StringHelper.isEmptyOrNull(callerNumber)) {
      binding.textViewIncomingNumber.setText(callerNumber);
    } else {
      binding.textViewIncomingNumber.setText(getString(R.string.unavailable));
    }
    // The Buzz ID is shown only for on-net calls that carry a non-empty ID; otherwise the label is
    // cleared.
    if (isBuzzId && !StringHelper.isEmptyOrNull(calleeBuzzId)) {
      binding.textViewIncomingBuzzId.setText(calleeBuzzId);
    } else {
      binding.textViewIncomingBuzzId.setText("");
    }

    // Ringing and vibration are stopped before the activity finishes so they do not outlast the
    // screen; the caller then travels to InCallActivity as a parcelable under the ANSWER_CALL
    // action.
    binding.buttonCall.setOnClickListener(view -> {
        LogHelper.error(TAG, "XX button Answer on click : start");

        if (mPlayer != null) {
          mPlayer.stop();
        }
        mVibrator.cancel();

        mActivity.finish();
        Intent i = UiHelper.putBuzzCallUserParcelableAsIntent(mActivity,
            InCallActivity.class, "com.telbeza.buzz.ANSWER_CALL", buzzCallUser);

        // The extra holds the shown number text, which is the unavailable placeholder when no
        // number arrived.
        i.putExtra(
            "com.telbeza.buzz.ANSWER_CALL",
            binding.textViewIncomingNumber.getText().toString());
        // If InCallActivity is already in the task, the activities above it are cleared; the
        // in-call screen is kept out of recents.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mActivity.startActivity(i);
      }
    );

    // Follows the answer path step for step but uses DECLINE_CALL as both the action and the extra
    // key.
    binding.buttonEndCall.setOnClickListener(view -> {
        LogHelper.error(TAG, "XX button Decline on click : start");
        if (mPlayer != null) {
          mPlayer.stop();
        }
        mVibrator.cancel();

        mActivity.finish();
        Intent i = UiHelper.putBuzzCallUserParcelableAsIntent(mActivity,
            InCallActivity.class, "com.telbeza.buzz.DECLINE_CALL", buzzCallUser);
        i.putExtra(
            "com.telbeza.buzz.DECLINE_CALL",
            binding.textViewIncomingNumber.getText().toString());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mActivity.startActivity(i);
        LogHelper.error(TAG, "XX button Decline on click : end");
      }
    );

    // Vibrate unless silent; play the ringtone only in normal ringer mode
    if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
      // Repeat index 0 restarts the pattern from its start until cancel is called.
      mVibrator.vibrate(mVibrationPattern, 0);
      if (am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
        if (mPlayer != null) {
          mPlayer.start();
        }
      }
    }

    return mView;
  }

  /**
   * Applies the same fallback text as onCreateView; it needs a live binding, so it only works
   * between onCreateView and onDestroyView.
   */
  private void setCallerName(String callerName) {
    this.callerName = callerName;
    if (!StringHelper.isEmptyOrNull(callerName)) {
      binding.textViewDisplayName.setText(this.callerName);
    } else {
      binding.textViewDisplayName.setText(getString(R.string.unknown_number));
    }
  }

  private void setFromNumber(String callerNumber) {
    this.callerNumber = callerNumber;
    if (!StringHelper.isEmptyOrNull(this.callerNumber)) {
      binding.textViewIncomingNumber.setText(this.callerNumber);
    } else {
      binding.textViewIncomingNumber.setText(getString(R.string.unavailable));
    }
  }

  @Override
  public void onResume() {
    LogHelper.error(TAG, "XX onResume(): start");
    super.onResume();

    // Registered here and unregistered in onPause, so call state updates are handled only while
    // the fragment is resumed.
    if (mBroadcastManager != null && mIntentReceiver != null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.telbeza.buzz.CALL_STATE");
      mBroadcastManager.registerReceiver(mIntentReceiver, filter);
    }

    LogHelper.error(TAG, "XX onResume(): end");
  }

  @Override
  public void onPause() {
    LogHelper.error(TAG, "XX onPause(): start");
    if (mBroadcastManager != null && mIntentReceiver != null) {
      mBroadcastManager.unregisterReceiver(mIntentReceiver);
    }

    super.onPause();
    LogHelper.error(TAG, "XX onPause(): end");
  }

  @Override
  public void onDestroyView() {
    LogHelper.error(TAG, "XX onDestroyView(): start");

    super.onDestroyView();

    if (mPlayer != null) {
      mPlayer.release();
    }

    // Nulling the player makes the null checks in the buttons and the receiver skip it after
    // release.
    mPlayer = null;
    mVibrator.cancel();
    LogHelper.error(TAG, "XX onDestroyView(): end");
    binding = null;
  }

  /**
   * Finishes the activity when no parent fragment manager can be obtained
   * (getParentFragmentManager throws when the fragment is detached) or its back stack is empty;
   * otherwise it pops the top entry at once. Failures are only logged.
   */
  private void goBack() {
    FragmentManager fragmentManager = null;
    try {
      fragmentManager = getParentFragmentManager();
    } catch (Exception e) {
      LogHelper.error(TAG, e.getMessage(), e);
    }

    try {
      if (fragmentManager == null) {
        mActivity.finish();
      } else if (fragmentManager.getBackStackEntryCount() == 0) {
        mActivity.finish();
      } else {
        fragmentManager.popBackStackImmediate();
      }
    } catch (Exception e) {
      LogHelper.error(TAG, e.getMessage(), e);
    }
  }

  private class IntentReceiver extends BroadcastReceiver {

    public IntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.telbeza.buzz.CALL_STATE".equals(intent.getAction())) {
        Call.State currentState = (Call.State) intent.getSerializableExtra("com.telbeza.buzz.CALL_STATE");

        String from = intent.getStringExtra("buzz_call_remote_user_display_name");
        String fromNumber = intent.getStringExtra("buzz_call_remote_user_phone_number");
        boolean fromBuzzId = intent.getBooleanExtra("buzz_call_type", false);

        if (currentState != null) {

          // Only terminal states act here, for example the caller hanging up before the call is
          // answered.
          if (currentState.isTerminal()) {
            if (mPlayer != null) {
              mPlayer.stop();
            }
            mVibrator.cancel();

            // A screen opened from a notification closes its activity; otherwise it returns
            // through goBack to whatever screen lies beneath.
            if (mFromNotification) {
              mActivity.finish();
              LogHelper.error(TAG, "XX onReceive(): Got here from Notification so starting MainActivity and ending current activity");
            } else {
              goBack();
            }
          }
        }
      }
    }
  }

}
