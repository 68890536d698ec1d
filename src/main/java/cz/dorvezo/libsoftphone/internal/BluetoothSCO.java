/*
 * Routes call audio to a Bluetooth headset over SCO and tells registered BluetoothEventReceivers
 * about headset and route changes. The constructor asks for the headset profile proxy; once it
 * connects, a broadcast receiver for headset-connection and SCO-audio-state events is registered
 * 200 ms later, and headsets that are already connected are picked up then. Connection broadcasts
 * set mIsBTHeadsetConnected and, after a further 700 ms, switch the AudioManager SCO flag and
 * notify receivers; SCO broadcasts set mIsAudioRouteActive and notify receivers at once.
 * startBluetoothRoute and stopBluetoothRoute hand the wanted state to ScoStateChanger, which calls
 * start or stop SCO and retries until the broadcast-driven flag matches. Delayed work runs through
 * AndroidUtil.handler.
 */
package cz.dorvezo.libsoftphone.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;

/**
 * Keeps its state in two flags: mIsBTHeadsetConnected is set by connection broadcasts and the
 * startup check, and mIsAudioRouteActive only by SCO broadcasts and profile disconnection.
 */
class BluetoothSCO implements BluetoothAPI {
    public static final Log LOG = new Log(BluetoothSCO.class);
    final private BluetoothAdapter mBTAdapter;
    private BluetoothHeadset mBTHeadset;
    final private BluetoothReceiver mBTReceiver;
    private boolean mIsBTHeadsetConnected;
    private boolean mIsAudioRouteActive;
    final private ScoStateChanger mStateChanger = new ScoStateChanger();
    private ArrayList<BluetoothEventReceiver> mReceivers;
    private boolean mIsReceiverRegistered;
    final private VoiceUnit mVoiceUnit;

    /**
     * A device without a Bluetooth adapter throws here; a disabled adapter is only logged. The
     * proxy request is asynchronous and answered through mBTReceiver.onServiceConnected.
     */
    BluetoothSCO(VoiceUnit voiceUnit) throws BluetoothUnavailableException {

        mVoiceUnit = voiceUnit;

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBTAdapter == null) // no bluetooth
        {
            LOG.warning("Bluetooth - Device does not support bluetooth!");
            throw new BluetoothUnavailableException();
        }

        if (!mBTAdapter.isEnabled()) {
            LOG.info("Bluetooth - Bluetooth adapter is not enabled");
        }

        mBTReceiver  = new BluetoothReceiver();
        mIsBTHeadsetConnected = false;
        mIsAudioRouteActive = false;
        mReceivers = new ArrayList<>();

        mBTAdapter.getProfileProxy(AndroidUtil.getContext(), mBTReceiver, BluetoothProfile.HEADSET);
    }

    @Override
    public void registerReceiver(BluetoothEventReceiver receiver) {
        // Receivers are notified in registration order; registering one twice notifies it twice.
        mReceivers.add(receiver);
    }

    @Override
    public boolean isBluetoothRouteStarted() {
        return mIsAudioRouteActive;
    }

    @Override
    public boolean isBluetoothHeadsetAvailable() {
        return mIsBTHeadsetConnected;
    }

    @Override
    public void unregisterReceiver() {
        // Clears listeners first, so no callback already posted to the handler reaches them
        // afterwards.
        mReceivers.clear();
        // The receiver is registered only after the proxy connects, so it is unregistered only
        // when it has actually been registered.
        if (mBTHeadset != null)
        {
            mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBTHeadset);
            mBTHeadset = null;
        }
        if (mIsReceiverRegistered)
        {
            mIsReceiverRegistered = false;
            AndroidUtil.getContext().unregisterReceiver(mBTReceiver);
        }
    }

    @Override
    public void startBluetoothRoute() {
        LOG.info("Bluetooth - startBluetoothRoute()");

        // Starts only when a headset is marked connected, which happens from a connection
        // broadcast or from the check made when the receiver is registered.
        if (!isBluetoothHeadsetAvailable())
        {
            LOG.warning("Bluetooth - No headset connected");
            return;
        }

        // Forces communication mode before asking for SCO, changing the shared AudioManager mode
        // for the whole app.
        if (mVoiceUnit.getAudioManager().getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            LOG.warning("Bluetooth - AudioManager not in MODE_IN_COMMUNICATION! Setting now...");
            mVoiceUnit.getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        mStateChanger.change(true);
    }

    @Override
    public void stopBluetoothRoute() {
        LOG.info("Bluetooth - stopBluetoothRoute()");

        // Nothing to stop unless an SCO broadcast has reported the route as connected.
        if (!mIsAudioRouteActive) {
            return;
        }

        LOG.info("Bluetooth - stopping bluetooth route");
        mStateChanger.change(false);
    }

    class BluetoothUnavailableException extends Exception {
    }

    /**
     * One object plays both roles: it is the profile listener given to getProfileProxy and the
     * broadcast receiver registered in initializeReceiver.
     */
    private class BluetoothReceiver extends BroadcastReceiver implements BluetoothProfile.ServiceListener {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (null == action) {
                return;
            }

            // Actions without a case here, such as headset audio-state changes that the filter
            // also admits, are ignored.
            switch (action) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                    // A missing extra reads as 0; states other than connected, connecting and
                    // disconnected are logged and otherwise ignored.
                    final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        LOG.info("BluetoothReceiver - headset connected");
                        setBTHeadsetConnection(true);
                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        LOG.info("BluetoothReceiver - headset disconnected");
                        setBTHeadsetConnection(false);
                    } else if (state == BluetoothProfile.STATE_CONNECTING) {
                        // in connecting state - do nothing, everything is handled in case STATE_CONNECTED
                    } else {
                        LOG.warning("BluetoothReceiver - headset unknown state changed: " + state);
                    }
                    break;
                }
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED: {
                    // Both the disconnected and error states mark the route stopped, so receivers
                    // get onAudioRouteStopped in either case.
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
                    if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                        LOG.info("BluetoothReceiver - headset SCO audio state connected - bluetooth route started");
                        setBTHeadsetScoConnection(true);
                    } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                        LOG.info("BluetoothReceiver - headset SCO audio state disconnected - bluetooth route stopped");
                        setBTHeadsetScoConnection(false);
                    } else if(state == AudioManager.SCO_AUDIO_STATE_ERROR)
                    {
                        LOG.info("BluetoothReceiver - headset SCO audio state error - bluetooth route stopped");
                        setBTHeadsetScoConnection(false);
                    }
                    else {
                        LOG.warning("BluetoothReceiver - headset unknown SCO state changed: " + state);
                    }
                    break;
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }
            LOG.info("Bluetooth - HEADSET profile disconnected");
            // Resets every flag, because without the proxy nothing is known about the headset or
            // the route; receivers are not notified of this reset.
            mBTHeadset = null;
            mIsBTHeadsetConnected = false;
            mIsAudioRouteActive = false;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }
            LOG.info("Bluetooth - HEADSET profile connected");
            mBTHeadset = (BluetoothHeadset)proxy;
            LOG.info("Bluetooth - Registering receiver");
            // Registration runs 200 ms later on the handler rather than inside this callback.
            AndroidUtil.handler.postDelayed(this::initializeReceiver, 200);
        }
        private IntentFilter getIntentFilter()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.bluetooth.BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            filter.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(android.media.AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            return filter;
        }
        private void initializeReceiver()
        {
            // The proxy may have been closed or disconnected in the 200 ms since the post, so
            // registration is skipped then.
            if (mBTHeadset == null)
            {
                return;
            }
            IntentFilter intentFilter = getIntentFilter();
            AndroidUtil.getApplicationContext().registerReceiver(mBTReceiver, intentFilter);
            mIsReceiverRegistered = true;

            int connectedHeadsets = mBTHeadset.getConnectedDevices().size();
            // A headset connected before the receiver existed sends no broadcast, so the proxy's
            // connected-device list is checked once here.
            if (connectedHeadsets > 0) { // check if there is headset connected at launch of the app (sticky state) - setBTHeadsetConnection will set everything
                LOG.info("Bluetooth - From sticky state - bt headset connected");
                setBTHeadsetConnection(true);
            }
        }

        private void setBTHeadsetConnection(boolean isConnected) {
            // The flag changes at once so startBluetoothRoute sees it, while the AudioManager SCO
            // flag and receiver callbacks follow 700 ms later on the handler.
            mIsBTHeadsetConnected = isConnected;
            LOG.info("Bluetooth - Headset " + (isConnected?"CONNECTED":"DISCONNECTED"));
            AndroidUtil.handler.postDelayed(() -> {
                mVoiceUnit.getAudioManager().setBluetoothScoOn(isConnected);

                for (BluetoothEventReceiver receiver : mReceivers) {
                    if (isConnected) {
                        receiver.onBluetoothHeadsetConnected();
                    } else {
                        receiver.onBluetoothHeadsetDisconnected();
                    }
                }
            }, 700);
        }

        private void setBTHeadsetScoConnection(boolean isConnected)
        {
            // This is the flag ScoStateChanger polls between attempts to learn whether its request
            // took effect.
            mIsAudioRouteActive = isConnected;

            for (BluetoothEventReceiver receiver : mReceivers)
            {
                if (isConnected) {
                    receiver.onAudioRouteStarted();
                } else {
                    receiver.onAudioRouteStopped();
                }
            }
        }
    }

    /**
     * Drives SCO toward mDesired with at most 20 tries spaced 200 ms apart, about 4 seconds in
     * all. Only one loop runs at a time; mAttemptsLeft above 0 marks it as running.
     */
    private class ScoStateChanger {
        private static final int NUMBER_OF_ATTEMPTS = 20;
        private static final int ATTEMPT_DELAY = 200; // milliseconds
        private int mAttemptsLeft = 0;
        boolean mDesired;

        private void stop(boolean succeeded)
        {
            if (succeeded)
            {
                // Attempt count is the total minus what remains plus one: a success on the first
                // pass gives 20 - 20 + 1 = 1.
                LOG.info("Bluetooth - SCO update finished successfully in "+(NUMBER_OF_ATTEMPTS - mAttemptsLeft + 1)+" attempts. Current state: "+mIsAudioRouteActive);
            }
            else
            {
                LOG.warning("Bluetooth - SCO update failed. Current state is: "+mIsAudioRouteActive);
            }
            mAttemptsLeft = 0;
            // Aligning mDesired with the real state lets a later change() request the opposite
            // state, or even the same one again if the route moved in the meantime.
            mDesired = mIsAudioRouteActive;
        }

        private void run()
        {
            // A broadcast may have brought the route to the wanted state since the last try, so
            // success is checked before issuing another request.
            if (mDesired == mIsAudioRouteActive)
            {
                stop(true);
                return;
            }
            if (mDesired)
            {
                mVoiceUnit.getAudioManager().startBluetoothSco();
            }
            else
            {
                mVoiceUnit.getAudioManager().stopBluetoothSco();
            }
            // The flag only changes through broadcasts, so right after the request it usually
            // still differs and the loop waits for the next pass.
            if (isBluetoothRouteStarted() == mDesired)
            {
                mVoiceUnit.onRouteChanged();
                stop(true);
                return;
            }
            // Counts down from 20; when it reaches 0 the loop gives up and adopts the current
            // state as the desired one.
            mAttemptsLeft--;
            if (mAttemptsLeft <= 0)
            {
                stop(false);
                return;
            }
            AndroidUtil.handler.postDelayed(this::run, ATTEMPT_DELAY);
        }

        private void change(boolean desired)
        {
            // Ignored when the same state is already wanted or the route is already in it.
            if (mDesired == desired || mIsAudioRouteActive == desired)
            {
                return;
            }
            mDesired = desired;

            // While a loop is pending, only the target and the attempt budget change; the queued
            // run() picks up the new mDesired, so no second loop starts.
            if (mAttemptsLeft > 0)
            {
                mAttemptsLeft = NUMBER_OF_ATTEMPTS;
                return;
            }
            mAttemptsLeft = NUMBER_OF_ATTEMPTS;

            run();
        }
    }
}
