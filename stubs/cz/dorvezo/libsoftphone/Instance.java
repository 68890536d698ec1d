/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): the SDK's entry point. There is no SIP
 * stack or native library behind it: it keeps SIP accounts and registers those with a username,
 * runs calls through their states (an outgoing call is answered by the other side after a few
 * seconds; an incoming one arrives by push and is missed if nobody answers), keeps hold, mute,
 * audio route and DTMF, and tells the observer's listeners of each change on the main thread.
 */
package cz.dorvezo.libsoftphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Addon;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.support.Listeners;

import java.io.Closeable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class Instance {
    private static final Log LOG = new Log(Instance.class);

    /** Non-null once loadLibrary has run. */
    public static String library;
    /** The SDK's settings; non-null once init has run. */
    public static Preferences preferences;

    private static Xml sProvisioning;
    private static Listeners sObserver;

    /** Every call the SDK knows, by event id, until it is closed. */
    private static final Map<Long, CallRecord> sCalls = new LinkedHashMap<>();

    private Instance() {
    }

    /** Loads the SDK (no native code here). */
    public static void loadLibrary(Context context) {
        if (!AndroidUtil.hasContext()) {
            AndroidUtil.setContext(context);
        }
        library = "softphone (stand-in)";
    }

    /**
     * Starts the SDK: creates the preferences from the given class and lets it override its
     * defaults, and keeps the provisioning (which may be null).
     */
    public static void init(Context context, Xml provisioning, Class<? extends Preferences> preferencesClass) {
        if (library == null) {
            throw new IllegalStateException("Instance.loadLibrary has not been called");
        }
        if (!AndroidUtil.hasContext()) {
            AndroidUtil.setContext(context);
        }
        Preferences created;
        try {
            created = preferencesClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + preferencesClass.getName(), e);
        }
        created.overrideDefaults();
        sProvisioning = provisioning;
        preferences = created;
        LOG.info("Started; provisioning %s, user agent %s",
                provisioning == null ? "none" : "given", created.userAgentOverride.get());
    }

    /** The observer whose registered listeners are told of SDK events. */
    public static void setObserver(Listeners observer) {
        sObserver = observer;
    }

    /** Tells, later on the main thread, every listener of the observer that implements type. */
    private static <T> void tell(Class<T> type, Consumer<T> call) {
        Listeners observer = sObserver;
        if (observer != null) {
            AndroidUtil.handler.post(() -> observer.dispatch(type, call));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Calls

    /** What the SDK keeps about one call. */
    private static final class CallRecord {
        final CallEvent event;
        volatile Call.State state;
        Call.HoldState localHold = Call.HoldState.NotHeld;
        /** DTMF digits sent while the call was established. */
        final StringBuilder dtmf = new StringBuilder();
        Ringtone ringtone;

        CallRecord(CallEvent event, Call.State state) {
            this.event = event;
            this.state = state;
        }
    }

    /** An outgoing call rings this long after Trying... */
    private static final long RINGING_AFTER_MS = 1000;
    /** ...and is answered by the other side this long after it started ringing. */
    private static final long ANSWERED_AFTER_MS = 3000;
    /** An incoming call nobody answers is missed after this long. */
    private static final long MISSED_AFTER_MS = 45000;

    /** Events.post results other than 0 (taken). */
    private static final int POST_NO_REMOTE_USER = 1;
    private static final int POST_NOT_REGISTERED = 2;
    private static final int POST_ALREADY_POSTED = 3;

    private static CallRecord record(CallEvent event) {
        synchronized (sCalls) {
            return event == null ? null : sCalls.get(event.getEventId());
        }
    }

    private static void add(CallRecord call) {
        synchronized (sCalls) {
            sCalls.put(call.event.getEventId(), call);
        }
    }

    /** Moves the call to state and tells OnCallStateChanged; nothing if it is in it already. */
    private static void changeState(CallRecord call, Call.State state) {
        Call.State old = call.state;
        if (old == state) {
            return;
        }
        call.state = state;
        if (old == Call.State.IncomingRinging) {
            stopRingtone(call);
        }
        LOG.info("Call %d: %s -> %s", call.event.getEventId(), old, state);
        tell(Listeners.OnCallStateChanged.class, l -> l.onCallStateChanged(call.event, state));
    }

    /** Moves the call from one state to the next after a delay, if it is still in the first. */
    private static void changeLater(CallRecord call, Call.State from, Call.State to, long delayMs) {
        AndroidUtil.handler.postDelayed(() -> {
            if (call.state == from && record(call.event) == call) {
                changeState(call, to);
            }
        }, delayMs);
    }

    private static void startRingtone(CallRecord call) {
        Listeners observer = sObserver;
        if (observer == null) {
            return;
        }
        try {
            Object ringtone = observer.getRingtone(call.event);
            if (ringtone instanceof Ringtone) {
                call.ringtone = (Ringtone) ringtone;
                call.ringtone.play();
            } else if (ringtone instanceof Closeable) {
                // A raw stream can't be played without the SDK's decoder: released unplayed.
                ((Closeable) ringtone).close();
            }
        } catch (Exception e) {
            LOG.warning("Ringtone failed: %s", e);
        }
    }

    private static void stopRingtone(CallRecord call) {
        Ringtone ringtone = call.ringtone;
        call.ringtone = null;
        if (ringtone != null) {
            try {
                ringtone.stop();
            } catch (Exception e) {
                LOG.warning("Ringtone stop failed: %s", e);
            }
        }
    }

    public static final class Calls {
        private Calls() {
        }

        /** The call with this event id, or null when the SDK does not know it (or has closed it). */
        public static CallEvent getCall(long eventId) {
            synchronized (sCalls) {
                CallRecord call = sCalls.get(eventId);
                return call == null ? null : call.event;
            }
        }

        /** The call's state; Terminated for a call the SDK does not know (or has closed). */
        public static Call.State getState(CallEvent event) {
            CallRecord call = record(event);
            return call == null ? Call.State.Terminated : call.state;
        }

        /** Ends the call if it is still going (telling Terminated) and forgets it. */
        public static void close(CallEvent event) {
            CallRecord call;
            synchronized (sCalls) {
                call = event == null ? null : sCalls.remove(event.getEventId());
            }
            if (call != null && !call.state.isTerminal()) {
                changeState(call, Call.State.Terminated);
            }
        }

        /** Rejects a ringing incoming call; false for any other call. */
        public static boolean rejectIncomingEverywhere(CallEvent event) {
            CallRecord call = record(event);
            if (call == null || call.state != Call.State.IncomingRinging) {
                return false;
            }
            changeState(call, Call.State.IncomingRejected);
            return true;
        }

        /** Answers a ringing incoming call; false for any other call. */
        public static boolean answerIncoming(CallEvent event, Call.DesiredMedia media) {
            CallRecord call = record(event);
            if (call == null || call.state != Call.State.IncomingRinging) {
                return false;
            }
            changeState(call, Call.State.Established);
            return true;
        }

        /** Ends a call that is still going; false for an ended or unknown call. */
        public static boolean hangup(CallEvent event) {
            CallRecord call = record(event);
            if (call == null || call.state.isTerminal()) {
                return false;
            }
            changeState(call, Call.State.Terminated);
            return true;
        }

        /** Whether this side holds the call; the other side never does here. */
        public static Call.HoldStates isHeld(CallEvent event) {
            CallRecord call = record(event);
            return new Call.HoldStates(call == null ? Call.HoldState.NotHeld : call.localHold,
                    Call.HoldState.NotHeld);
        }

        /** Holds or resumes an established call, telling OnCallHoldStateChanged on a change. */
        public static void setHeld(CallEvent event, boolean held) {
            CallRecord call = record(event);
            Call.HoldState state = held ? Call.HoldState.Held : Call.HoldState.NotHeld;
            if (call == null || call.state != Call.State.Established || call.localHold == state) {
                return;
            }
            call.localHold = state;
            Call.HoldStates states = isHeld(event);
            LOG.info("Call %d: hold %s", event.getEventId(), states);
            tell(Listeners.OnCallHoldStateChanged.class, l -> l.onCallHoldStateChanged(call.event, states));
        }
    }

    public static final class Events {
        private Events() {
        }

        /**
         * Places an outgoing call to the event's remote user through the account it names. The
         * call goes Trying, Ringing, then Established when the other side answers, each told
         * through OnCallStateChanged (OnNewCall is for calls that arrive, not for those the app
         * places). Returns 0 when the call is taken; otherwise non-zero and
         * nothing happens (no remote user, account not registered, event already posted).
         */
        public static int post(CallEvent event) {
            RemoteUser user = event.getRemoteUser();
            if (user == null || user.getTransportUri() == null || user.getTransportUri().isEmpty()) {
                return POST_NO_REMOTE_USER;
            }
            if (Registration.getRegistrationState(user.getAccountId()) != RegistrationState.Registered) {
                LOG.warning("Call to %s refused: account %s is not registered",
                        user.getTransportUri(), user.getAccountId());
                return POST_NOT_REGISTERED;
            }
            if (record(event) != null) {
                return POST_ALREADY_POSTED;
            }
            CallRecord call = new CallRecord(event, Call.State.Trying);
            add(call);
            LOG.info("Call %d: calling %s", event.getEventId(), user.getTransportUri());
            tell(Listeners.OnCallStateChanged.class, l -> l.onCallStateChanged(event, Call.State.Trying));
            changeLater(call, Call.State.Trying, Call.State.Ringing, RINGING_AFTER_MS);
            changeLater(call, Call.State.Ringing, Call.State.Established, RINGING_AFTER_MS + ANSWERED_AFTER_MS);
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    public static final class Registration {
        private static final Map<String, AccountXml> sAccounts = new LinkedHashMap<>();
        private static final Map<String, RegistrationState> sStates = new HashMap<>();
        /** Set by the first updateAll: from then on saved accounts register. */
        private static boolean sStarted;

        private Registration() {
        }

        /** Registers every saved account that can be (and starts registering those saved later). */
        public static synchronized void updateAll() {
            sStarted = true;
            for (String id : sAccounts.keySet()) {
                update(id);
            }
        }

        public static synchronized AccountXml getAccount(String id) {
            return sAccounts.get(id);
        }

        /** Keeps the account under its "id" attribute, replacing one with the same id. */
        public static synchronized void saveAccount(AccountXml account) {
            String id = account.getXml().getAttribute("id");
            if (id == null) {
                throw new IllegalArgumentException("The account has no id attribute");
            }
            sAccounts.put(id, account);
            update(id);
        }

        public static synchronized void deleteAccount(String id) {
            sAccounts.remove(id);
            update(id);
        }

        public static synchronized RegistrationState getRegistrationState(String id) {
            RegistrationState state = id == null ? null : sStates.get(id);
            return state == null ? RegistrationState.NotRegistered : state;
        }

        /** An account registers when registration has started and it has a username. */
        private static void update(String id) {
            AccountXml account = sAccounts.get(id);
            String username = account == null ? null : account.getXml().getChildValue("username");
            boolean hasUsername = username != null && !username.isEmpty();
            RegistrationState state = sStarted && hasUsername
                    ? RegistrationState.Registered : RegistrationState.NotRegistered;
            if (sStarted && account != null && !hasUsername) {
                tell(Listeners.OnRegistrationErrorMessage.class,
                        l -> l.onRegistrationErrorMessage(id, "The account has no username"));
            }
            if (state != getRegistrationState(id)) {
                sStates.put(id, state);
                LOG.info("Account %s: %s", id, state);
                tell(Listeners.OnRegistrationStateChanged.class, l -> l.onRegistrationStateChanged(id, state));
            }
        }
    }

    public static final class Settings {
        private static final Set<Addon> sEnabled = EnumSet.noneOf(Addon.class);

        private Settings() {
        }

        public static synchronized void setAddonEnabled(Addon addon, boolean enabled) {
            if (enabled) {
                sEnabled.add(addon);
            } else {
                sEnabled.remove(addon);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Notifications and push

    public static final class Notifications {
        /** The channel of the SDK's notifications (created on first use). */
        public static final String CHANNEL_ID = "softphone_calls";
        private static final int NOTIFICATION_ID = 0x50f7;

        private Notifications() {
        }

        /** Shows (or replaces) the SDK's notification. */
        public static void update(Notification notification) {
            NotificationManager manager = AndroidUtil.getSystemService(NotificationManager.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW));
            }
            manager.notify(NOTIFICATION_ID, notification);
        }

        public static final class Push {
            private static String sRegistrationId;
            /** Ids of call pushes already handled: a push delivered twice rings once. */
            private static final Set<String> sHandledIds = new HashSet<>();

            private Push() {
            }

            /** The device's push token, under which incoming calls are pushed to it. */
            public static synchronized void setRegistrationId(String registrationId) {
                sRegistrationId = registrationId;
                LOG.info("Push registration id set (%d chars)", registrationId == null ? 0 : registrationId.length());
            }

            /**
             * Handles a push: a call push ("c" set, no "s_missed") becomes an incoming call from "t"
             * (shown as "displayName") that rings, told through OnNewCall. Returns true for a call
             * push, false for anything else (such as a missed-call alert).
             */
            public static boolean handle(Xml push) {
                String type = push.getChildValue("c");
                String missed = push.getChildValue("s_missed");
                if (type == null || type.isEmpty() || (missed != null && !missed.isEmpty())) {
                    return false;
                }
                String id = push.getChildValue("id");
                synchronized (Push.class) {
                    if (id != null && !sHandledIds.add(id)) {
                        return true;
                    }
                }
                CallEvent event = new CallEvent(new RemoteUser(push.getChildValue("t"),
                        push.getChildValue("displayName"), null));
                CallRecord call = new CallRecord(event, Call.State.IncomingRinging);
                add(call);
                LOG.info("Call %d: incoming from %s", event.getEventId(), push.getChildValue("t"));
                startRingtone(call);
                tell(Listeners.OnNewCall.class, l -> l.onNewCall(event));
                changeLater(call, Call.State.IncomingRinging, Call.State.IncomingMissed, MISSED_AFTER_MS);
                return true;
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Audio

    public static final class Audio {
        private static boolean sMuted;
        private static AudioRoute sRoute = AudioRoute.Receiver;
        /** The DTMF key held down, or 0. */
        private static char sDtmfKey;

        private Audio() {
        }

        public static synchronized void setMuted(boolean muted) {
            sMuted = muted;
            if (AndroidUtil.hasContext()) {
                AndroidUtil.getSystemService(AudioManager.class).setMicrophoneMute(muted);
            }
        }

        public static synchronized boolean isMuted() {
            return sMuted;
        }

        /** Moves call audio to an available route, telling OnAudioRouteChanged on a change. */
        public static synchronized void setCallAudioRoute(AudioRoute route) {
            if (route == sRoute || !getAvailableCallAudioRoutes().contains(route)) {
                return;
            }
            sRoute = route;
            if (AndroidUtil.hasContext()) {
                AndroidUtil.getSystemService(AudioManager.class).setSpeakerphoneOn(route == AudioRoute.Speaker);
            }
            tell(Listeners.OnAudioRouteChanged.class, l -> l.onAudioRouteChanged(route));
        }

        public static synchronized AudioRoute getCallAudioRoute() {
            return sRoute;
        }

        /** Earpiece and speaker, plus the headsets the AudioManager lists as outputs. */
        public static Set<AudioRoute> getAvailableCallAudioRoutes() {
            Set<AudioRoute> routes = EnumSet.of(AudioRoute.Receiver, AudioRoute.Speaker);
            if (!AndroidUtil.hasContext()) {
                return routes;
            }
            AudioManager manager = AndroidUtil.getSystemService(AudioManager.class);
            for (AudioDeviceInfo device : manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                switch (device.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                        routes.add(AudioRoute.Headset);
                        break;
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        routes.add(AudioRoute.BluetoothSCO);
                        break;
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                        routes.add(AudioRoute.BluetoothA2DP);
                        break;
                    default:
                        break;
                }
            }
            return routes;
        }

        /** Presses a DTMF key: sent to every established call. */
        public static void dtmfOn(char key) {
            synchronized (Audio.class) {
                sDtmfKey = key;
            }
            synchronized (sCalls) {
                for (CallRecord call : sCalls.values()) {
                    if (call.state == Call.State.Established) {
                        call.dtmf.append(key);
                    }
                }
            }
            LOG.debug("DTMF %c on", key);
        }

        /** Releases the DTMF key. */
        public static synchronized void dtmfOff() {
            if (sDtmfKey != 0) {
                LOG.debug("DTMF %c off", sDtmfKey);
            }
            sDtmfKey = 0;
        }
    }
}
