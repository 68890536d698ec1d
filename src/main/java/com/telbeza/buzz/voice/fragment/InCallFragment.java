/*
 * Shows the active-call screen, fills the caller and callee labels from the call-user bundle, and
 * turns button presses into in-process broadcasts for mute, speaker, hold and ending the call.
 * Call-state broadcasts reach an inner receiver that is registered only between onResume and
 * onPause. An established state starts the duration chronometer, and a terminal state stops it and
 * leaves the screen. Stopping the timer turns the chronometer text into milliseconds, reports the
 * finish to a call-message provider if one exists, and inserts a call-log row. The provider is
 * created asynchronously after a user lookup, so every use of it checks for null first.
 */
package com.telbeza.buzz.voice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.CallMessageProvider;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.calllog.CallDBHelper;
import com.telbeza.buzz.widget.AutoResizeTextView;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;

/**
 * Lives for one call: the screen is built once from the arguments bundle, and the timer and call
 * messages are driven by later call-state broadcasts and button presses.
 */
public class InCallFragment extends BaseFragment {
    /**
     * Sends the control intents and carries CALL_STATE intents to mIntentReceiver; both stay
     * inside the app process.
     */
    private LocalBroadcastManager mBroadcastManager;
    private IntentReceiver mIntentReceiver;

    private FragmentActivity mActivity;
    /**
     * Call details unpacked from the fragment arguments. The timer, the end-call handling and the
     * log writing all read it later, so onCreateView must set it before anything else.
     */
    private BuzzCallUser mBuzzCallUser;

    private AutoResizeTextView mCalleridCallerName;
    private TextView mCalleridPhoneNumber;
    private TextView mTextViewCalleeContactName;
    private TextView mTextViewCalleeBuzzId;
    private TextView mTextViewCalleeNumber;
    private Chronometer mCallDuration;
    private ToggleButton mButtonMute;
    private ToggleButton mButtonSpeaker;
    private ToggleButton mButtonHold;
    private FloatingActionButton mButtonEndCall;

    private AudioManager mAudioManager;

    /**
     * Proximity wake lock that blanks the screen while the phone is held to the ear; it is
     * acquired in onResume and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;

    private static final String TAG = "InCallFragment";
    /**
     * When true, ending the call finishes the whole activity instead of popping the fragment back
     * stack.
     */
    private boolean mFromNotification;
    /**
     * Stays null until the asynchronous user lookup in onCreateView succeeds, and also for on-net
     * incoming calls, which never create one. Every use checks for null.
     */
    private CallMessageProvider mCallMsgProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.error(TAG, "XX onCreateView(): start");

        mActivity = requireActivity();

        // Without arguments or a decodable call user there is nothing to show, so the activity is
        // finished and no view is returned.
        final Bundle args = getArguments();
        if (args == null) {
            LogHelper.error(TAG, "XX onCreateView(): fragment arguments is null");
            mActivity.finish();
            return null;
        }

        mBuzzCallUser = UiHelper.getBuzzCallUserFromBundle(args);
        if (mBuzzCallUser == null) {
            LogHelper.error(TAG, "XX onCreateView(): Buzz Call user details are null");
            mActivity.finish();
            return null;
        }

        // An empty or null caller id falls back to the account's own phone number. If that is also
        // null, the "no phone" label is shown below.
        String callerId = mBuzzCallUser.getCallerId();
        if (StringHelper.isEmptyOrNull(callerId)) {
            callerId = mBuzzCallUser.getBuzzPhoneNo();
        }

        // The on-net flag picks the caller-id source below, decides whether the callee id is
        // shown, and chooses the call-message flow.
        mFromNotification = mBuzzCallUser.isFromNotification();
        boolean isOnnet =  mBuzzCallUser.isOnnetBuzzCall();

        final String calleePhoneNo = mBuzzCallUser.getCalleePhoneNo();
        String calleeName = mBuzzCallUser.getCalleeName();
        String calleeBuzzId = mBuzzCallUser.getCalleeBuzzId();

        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        mBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mIntentReceiver = new IntentReceiver();

        PowerManager powerManager = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK blanks the screen whenever the proximity sensor is
        // covered. With reference counting off, one release() frees the lock however many times
        // onResume acquired it.
        mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "buzz:active_call");
        if(mWakeLock != null) {
            mWakeLock.setReferenceCounted(false);
        }


        View view = inflater.inflate(R.layout.fragment_incall, container, false);


        // Find various text views that we fill in
        mCalleridCallerName = view.findViewById(R.id.callerid_caller_name);
        mCalleridCallerName.setText(mBuzzCallUser.getCallerName());
        mCalleridPhoneNumber = view.findViewById(R.id.callerid_phone_number);
        // Caller label priority: missing number, then for on-net calls the profile's own caller
        // name and id (or the literal "BUZZ CALL" when the profile or its caller details are
        // absent), and otherwise the raw caller id.
        if (callerId == null) {
            mCalleridPhoneNumber.setText(R.string.no_phone);
        } else if (isOnnet) {
            User buzzUser = ProfileManager.getUser();
            if (buzzUser != null) {
                TelintaUser telintaUser = buzzUser.getTelintaUser();
                if (telintaUser != null) {
                    String buzzCallerName = telintaUser.getCallerName();
                    String buzzCallerId = telintaUser.getCallerId();

                    mCalleridCallerName.setText(buzzCallerName);
                    mCalleridPhoneNumber.setText(buzzCallerId);
                } else {
                    mCalleridPhoneNumber.setText("BUZZ CALL");
                }
            } else {
                mCalleridPhoneNumber.setText("BUZZ CALL");
            }
        } else {
            mCalleridPhoneNumber.setText(callerId);
        }

        // Find various text views that we fill in
        mTextViewCalleeContactName = view.findViewById(R.id.textViewCalleeContactName);
        mTextViewCalleeBuzzId = view.findViewById(R.id.textViewCalleeBuzzId);
        mTextViewCalleeNumber = view.findViewById(R.id.textViewCalleeNumber);

        if (!StringHelper.isEmptyOrNull(calleeName)) {
            mTextViewCalleeContactName.setText(calleeName);
        } else {
            mTextViewCalleeContactName.setText(R.string.unknown_number);
        }

        // The callee's id is shown only on on-net calls and is cleared otherwise, so the label
        // never keeps stale layout text.
        if (isOnnet && !StringHelper.isEmptyOrNull(calleeBuzzId)) {
            mTextViewCalleeBuzzId.setText(calleeBuzzId);
        } else {
            mTextViewCalleeBuzzId.setText("");
        }

        // When no callee number is given, the layout's default text stays. The dialpad click
        // listener appends digits to whatever this view holds.
        if (!StringHelper.isEmptyOrNull(calleePhoneNo)) {
            mTextViewCalleeNumber.setText(calleePhoneNo);
        }

        RelativeLayout button0 = view.findViewById(R.id.button0);
        RelativeLayout button1 = view.findViewById(R.id.button1);
        RelativeLayout button2 = view.findViewById(R.id.button2);
        RelativeLayout button3 = view.findViewById(R.id.button3);
        RelativeLayout button4 = view.findViewById(R.id.button4);
        RelativeLayout button5 = view.findViewById(R.id.button5);
        RelativeLayout button6 = view.findViewById(R.id.button6);
        RelativeLayout button7 = view.findViewById(R.id.button7);
        RelativeLayout button8 = view.findViewById(R.id.button8);
        RelativeLayout button9 = view.findViewById(R.id.button9);
        RelativeLayout buttonPound = view.findViewById(R.id.buttonPound);
        RelativeLayout buttonStar = view.findViewById(R.id.buttonStar);

        // Each key's view tag holds its character. The click listener appends it to the shown
        // number, and the touch listener plays its DTMF tone.
        button0.setOnClickListener(dialerButtonClickListener);
        button1.setOnClickListener(dialerButtonClickListener);
        button2.setOnClickListener(dialerButtonClickListener);
        button3.setOnClickListener(dialerButtonClickListener);
        button4.setOnClickListener(dialerButtonClickListener);
        button5.setOnClickListener(dialerButtonClickListener);
        button6.setOnClickListener(dialerButtonClickListener);
        button7.setOnClickListener(dialerButtonClickListener);
        button8.setOnClickListener(dialerButtonClickListener);
        button9.setOnClickListener(dialerButtonClickListener);
        button0.setOnClickListener(dialerButtonClickListener);
        buttonStar.setOnClickListener(dialerButtonClickListener);
        buttonPound.setOnClickListener(dialerButtonClickListener);

        button0.setOnTouchListener(dialerButtonTouchListener);
        button1.setOnTouchListener(dialerButtonTouchListener);
        button2.setOnTouchListener(dialerButtonTouchListener);
        button3.setOnTouchListener(dialerButtonTouchListener);
        button4.setOnTouchListener(dialerButtonTouchListener);
        button5.setOnTouchListener(dialerButtonTouchListener);
        button6.setOnTouchListener(dialerButtonTouchListener);
        button7.setOnTouchListener(dialerButtonTouchListener);
        button8.setOnTouchListener(dialerButtonTouchListener);
        button9.setOnTouchListener(dialerButtonTouchListener);
        buttonStar.setOnTouchListener(dialerButtonTouchListener);
        buttonPound.setOnTouchListener(dialerButtonTouchListener);

        mCallDuration = view.findViewById(R.id.callDurationTimer);
        mButtonEndCall = view.findViewById(R.id.buttonEndCall);
        mButtonMute = view.findViewById(R.id.buttonMute);
        mButtonSpeaker = view.findViewById(R.id.buttonSpeaker);
        mButtonHold = view.findViewById(R.id.buttonHold);

        // isChecked() already reflects the new toggle state when onClick runs, so a checked button
        // sends MUTE and its label switches to offer the opposite action.
        mButtonMute.setOnClickListener(view1 -> {
            Intent intent = new Intent();

            if (mButtonMute.isChecked()) {
                intent.setAction("com.telbeza.buzz.MUTE");
                mButtonMute.setText(R.string.unmute);
            } else {
                intent.setAction("com.telbeza.buzz.UNMUTE");
                mButtonMute.setText(R.string.mute);
            }

            mBroadcastManager.sendBroadcast(intent);
        });

        // Same pattern as mute: checked routes audio to the speaker and relabels the button
        // "earpiece", and unchecked does the reverse.
        mButtonSpeaker.setOnClickListener(view12 -> {
            Intent intent = new Intent();

            if (mButtonSpeaker.isChecked()) {
                intent.setAction("com.telbeza.buzz.SPEAKER");
                mButtonSpeaker.setText(R.string.earpiece);
            } else {
                intent.setAction("com.telbeza.buzz.EARPIECE");
                mButtonSpeaker.setText(R.string.speaker);
            }

            mBroadcastManager.sendBroadcast(intent);
        });

        // Same pattern again for hold: checked sends HOLD and shows "unhold".
        mButtonHold.setOnClickListener(view13 -> {
            Intent intent = new Intent();

            if (mButtonHold.isChecked()) {
                intent.setAction("com.telbeza.buzz.HOLD");
                mButtonHold.setText(R.string.unhold);
            } else {
                intent.setAction("com.telbeza.buzz.UNHOLD");
                mButtonHold.setText(R.string.hold);
            }

            mBroadcastManager.sendBroadcast(intent);
        });



        // Hangs up, then stops the timer, which also records the call duration and log entry, and
        // then leaves the screen the same way a terminal call state does.
        mButtonEndCall.setOnClickListener(view14 -> {
            mBroadcastManager.sendBroadcast(new Intent("com.telbeza.buzz.END_CALL"));
            stopTimer();
            if (mFromNotification) {
                mActivity.finish();
                LogHelper.error(TAG, "XX mButtonEndCall(): Got here from Notification so starting MainActivity and ending current activity");
            } else {
                goBack();
            }
        });

        // Call type 1 uses "Call to" wording and type 2 uses "Call from". Off-net calls look up a
        // fixed shared account, and on-net type 1 calls look up the callee's own account. On-net
        // type 2 calls create no provider.
        int callType = mBuzzCallUser.getCallType();
        String buzzUserId;
        boolean isOnNetCall = mBuzzCallUser.isOnnetBuzzCall();
        String buzzCalleeId = mBuzzCallUser.getCalleeBuzzId();
        if (callType == 1) {
            if(!isOnNetCall) { //is offnetcall
                // generic Buzz user id used for off-net calls
                buzzUserId = "NmujiZUtyIdCFJwwdBIRDzC54JH3";
            }else {
                buzzUserId = buzzCalleeId;
            }
            // The lookup is asynchronous, so mCallMsgProvider may be assigned after an Established
            // broadcast has already arrived. In that case no in-progress message is posted.
            UserRepository.getInstance().getUser(buzzUserId, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User user, String message) {
                    // Provider failures are caught and printed so that a messaging error never
                    // breaks the call screen.
                    try {
                        mCallMsgProvider = CallMessageProvider.create(user);
                        mCallMsgProvider.setCallType(1);

                        if(!isOnNetCall){
                            String callerName = null;
                            // Off-net start message, for example "Call to 5551234 Started", built
                            // from the callee's phone number.
                            String callDisplayName = String.format("Call to %s Started", mBuzzCallUser.getCalleePhoneNo());
                            String callerId = mBuzzCallUser.getCalleePhoneNo();
                            boolean isOnNetCall = false;
                            mCallMsgProvider.callStart(isOnNetCall, null, callDisplayName, callerId, false);
                        }else{
                            User currentUser = ProfileManager.getUser();
                            if(currentUser != null) {
                                currentUser.getId().equals(user.getId());
                            }
                            mCallMsgProvider.callStart(true, false, null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    LogHelper.error(TAG, "Error Inserting call message:" + msg);
                }
            });
        }
        else if (callType == 2 ){
            // generic Buzz user id used for off-net calls

                if(!isOnNetCall) { //is offnetcall
                    String generalBuzzUserId =  "NmujiZUtyIdCFJwwdBIRDzC54JH3";
                    UserRepository.getInstance().getUser(generalBuzzUserId, new BuzzCallback<User>() {
                        @Override
                        public void onSuccess(User user, String message) {
                            try {
                                // Incoming off-net calls build the provider from both the shared
                                // account and the signed-in profile.
                                mCallMsgProvider = CallMessageProvider.create(user, ProfileManager.getUser());
                                mCallMsgProvider.setCallType(2);
                                String callerName = null;
                                String callDisplayName = String.format("Call from %s Started", mBuzzCallUser.getCalleePhoneNo());
                                mCallMsgProvider.callStart(false, null, callDisplayName, mBuzzCallUser.getCalleePhoneNo(), false);

                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String msg) {
                            LogHelper.error(TAG, "Error Inserting call message:" + msg);
                        }
                    });

                }
        }


        return view;
    }

    @Override
    public void onResume() {
        LogHelper.error(TAG, "XX onResume(): start");
        super.onResume();

        // Times out after 10 minutes (10*60*1000 = 600000 ms) in case onPause never runs. Because
        // the lock is not reference counted, acquiring it again on each resume does not stack.
        if(mWakeLock != null) {
            mWakeLock.acquire(10*60*1000L /*10 minutes*/);
        }

        // Call-state updates are received only while the fragment is resumed. States broadcast
        // while it is paused are missed.
        if ((mBroadcastManager != null) && (mIntentReceiver != null)) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.telbeza.buzz.CALL_STATE");
            mBroadcastManager.registerReceiver(mIntentReceiver, intentFilter);
        }

        LogHelper.error(TAG, "XX onResume(): end");

    }


    @Override
    public void onPause() {
        LogHelper.error(TAG, "XX onPause(): start");

        // Checking isHeld avoids releasing a lock that has already timed out or was never
        // acquired.
        if((mWakeLock) != null){
            if(mWakeLock.isHeld()){
                mWakeLock.release();
            }
        }

        if ((mBroadcastManager != null) && (mIntentReceiver != null)) {
            mBroadcastManager.unregisterReceiver(mIntentReceiver);
        }

        super.onPause();

        LogHelper.error(TAG, "XX onPause(): end");
    }

    /**
     * Reacts to CALL_STATE broadcasts. Eight terminal states end the screen, Established starts
     * the timer and posts an in-progress message, and every other state is ignored.
     */
    private class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if ("com.telbeza.buzz.CALL_STATE".equals(action)) {
                // The state travels as a serialized Call.State extra under the same key as the
                // action name. A missing extra gives null and nothing happens.
                final Call.State callState = (Call.State) intent.getSerializableExtra("com.telbeza.buzz.CALL_STATE");
                String phoneNumber = intent.getStringExtra("buzz_call_remote_user_phone_number");
                // A missing flag defaults to false, which selects the worded off-net in-progress
                // message.
                boolean isBuzzCall = intent.getBooleanExtra("buzz_call_type",false);

                if (callState != null) {
                    LogHelper.error(TAG, String.format("XX onCallStateChanged(): start: call state [%s]", callState.getLabel()));

                    switch (callState) {
                        // Every state in this group ends the call from the screen's side.
                        // stopTimer records the duration and log entry before the fragment pops or
                        // the activity finishes.
                        case Busy:
                        case Terminated:
                        case IncomingRejected:
                        case IncomingForwarded:
                        case IncomingAnsweredElsewhere:
                        case IncomingMissed:
                        case Unauthorized:
                        case Error:
                            LogHelper.error(TAG, "XX onReceive(): call state is Terminal");
                            stopTimer();
                            if (mFromNotification) {
                                mActivity.finish();
                                LogHelper.error(TAG, "XX onReceive(): Got here from Notification so starting MainActivity and ending current activity");
                            } else {
                                goBack();
                            }

                            break;
                        case Established:
                            LogHelper.error(TAG, "XX onReceive(): call state is Established");
                            startTimer();
                            try {
                                if(mCallMsgProvider != null){
                                    if(!isBuzzCall){
                                        // The wording follows the provider's call type: type 2
                                        // gives "Call from 5551234 - in Progress" and anything
                                        // else gives "Call to ...".
                                        if(mCallMsgProvider.getCallType() == 2 ){
                                            mCallMsgProvider.callInProgress(String.format("Call from %s - in Progress", phoneNumber));
                                        }else{
                                            mCallMsgProvider.callInProgress(String.format("Call to %s - in Progress", phoneNumber));
                                        }
                                    }else{
                                        mCallMsgProvider.callInProgress();
                                    }

                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * getParentFragmentManager throws when the fragment is not attached. That case and an empty
     * back stack both finish the activity; otherwise the top entry is popped synchronously.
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
            } else {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    fragmentManager.popBackStackImmediate();
                }
            }
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage(), e);
        }

    }

    /**
     * OnClickListener for all the dialer "buttons"; see onCreateView().
     */
    private final View.OnClickListener dialerButtonClickListener = new View.OnClickListener() {
        // Appends the key's tag to the current number text and reformats the whole string. For
        // example, "555" plus tag "1" is passed to NumberUtils.format as "5551".
        @Override
        public void onClick(View v) {
            CharSequence formattedPhoneNumber = NumberUtils.format(mTextViewCalleeNumber.getText() + v.getTag().toString());
            LogHelper.error(TAG, "dialer onclick phonenumber:" + formattedPhoneNumber);
            mTextViewCalleeNumber.setText(formattedPhoneNumber);
        }
    };

    /**
     * OnTouchListener for all the dialer "buttons"; see onCreateView().
     */
    private final View.OnTouchListener dialerButtonTouchListener = (view, event) -> {
        // The tone plays only while the key is held down. ACTION_CANCEL also stops it, so a finger
        // sliding off the key does not leave the tone running. Returning false lets the click
        // listener still fire and append the digit.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Instance.Audio.dtmfOn(view.getTag().toString().charAt(0));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Instance.Audio.dtmfOff();
        }
        return false;
    };

    public void startTimer() {
        if (mCallDuration == null) {
            return;
        }

        // The chronometer is changed on the UI thread. Setting its base to the current
        // elapsedRealtime makes it count from zero at the moment the call is established.
        mActivity.runOnUiThread(() -> {
            LogHelper.error(TAG, "Started timer.");
            mCallDuration.setBase(SystemClock.elapsedRealtime());
            mCallDuration.start();
        });
    }

    public void stopTimer() {

        if (mCallDuration == null) {
            return;
        }

        // The work runs on the UI thread because it reads the chronometer's displayed text and
        // calls getString, which needs the fragment to still be attached.
        mActivity.runOnUiThread(() -> {
            LogHelper.error(TAG, "Stopped timer.");
            mCallDuration.stop();

            // The duration is read from the displayed text, so it has one-second resolution. For
            // example, "02:15" gives 135000 ms, a callDuration of 135.0 s, and a start time 135000
            // ms before now.
            String callDurationString = mCallDuration.getText().toString();
            long callDurationInMillis = getMillSecondsFromDurationString(callDurationString);
            double callDuration = callDurationInMillis / 1000.0;
            long callStartTime = System.currentTimeMillis() - callDurationInMillis;

            LogHelper.error(TAG, ">>>>> Call Duration >>>>> callStartTime:" + callStartTime + ", callDuration:" + callDuration);

            String calleeName = mBuzzCallUser.getCalleeName();
            if (StringHelper.isEmptyOrNull(calleeName)) {
                calleeName = getString(R.string.unknown_number);
            }

            int callType = mBuzzCallUser.getCallType();
            String buzzCalleeId = mBuzzCallUser.getCalleeBuzzId();
            String phoneNumber = mBuzzCallUser.getCalleePhoneNo();
            boolean isOnnetCall = mBuzzCallUser.isOnnetBuzzCall();

            // Off-net calls get a worded finish message chosen by call type, such as "Call from
            // 5551234 - Finished". On-net calls pass only the duration.
            String callMessage = "";
            try {
                if(mCallMsgProvider != null){
                    if(!isOnnetCall) {
                        if(mCallMsgProvider.getCallType() == 2 ){
                            callMessage = String.format("Call from %s - Finished", phoneNumber);
                            mCallMsgProvider.callFinish(callDurationInMillis, callMessage);
                        }
                        else {
                            callMessage = String.format("Call to %s - Finished", phoneNumber);
                            mCallMsgProvider.callFinish(callDurationInMillis, callMessage);
                        }

                    }else {
                        mCallMsgProvider.callFinish(callDurationInMillis);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The log row is written even when no provider exists. A missing callee name is stored
            // as the "unknown number" label.
            CallDBHelper callDBHelper = new CallDBHelper(mActivity, ProfileManager.getUserId());
            callDBHelper.insertData(callType, calleeName, buzzCalleeId, phoneNumber, isOnnetCall, callStartTime, callDuration);

        });
    }

    /**
     * Accepts "MM:SS" or "H:MM:SS", the formats a Chronometer displays. Empty input or any other
     * number of colon-separated parts returns 0. A part that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static long getMillSecondsFromDurationString(String durationString){
        if(StringHelper.isEmptyOrNull(durationString)){
            return 0;
        }

        String hhMMssArray[] = durationString.split(":");
        if (hhMMssArray.length < 2 || hhMMssArray.length > 3) {
            return 0;
        }

        int hour = 0;
        int minute = 0;
        int seconds = 0;

        // Two parts are minutes and seconds: "05:07" gives 5*60000 + 7*1000 = 307000. Three parts
        // add hours: "1:02:03" gives 3600000 + 120000 + 3000 = 3723000.
        if (hhMMssArray.length == 2) {
            seconds = Integer.parseInt(hhMMssArray[1]);
            minute = Integer.parseInt(hhMMssArray[0]);
        } else {
            seconds = Integer.parseInt(hhMMssArray[2]);
            minute = Integer.parseInt(hhMMssArray[1]);
            hour = Integer.parseInt(hhMMssArray[0]);
        }

        long durationInMillis = seconds * 1000 + minute * 60 * 1000 + hour * 3600 * 1000;

        return durationInMillis;
    }

}
