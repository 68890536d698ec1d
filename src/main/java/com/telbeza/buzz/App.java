/*
 * Starts the app process: it turns on crash reporting, sets up Firebase Realtime Database disk
 * persistence, loads user data when logged in, and follows whether the whole process is in the
 * foreground to take the database connection online or offline. The softphone library is started
 * lazily. handlePush queues push payloads in sPushes and schedules start(). start() sets up the
 * library once, registers this object as its listener, fetches the Firebase push token and then
 * drains the queue into the library's push handler. A new call starts CallService in the
 * foreground. A call that reaches a terminal state is closed here when no MainActivity is tracked.
 * getInstance, and through it isRunning and start, depend on onCreate having stored this instance
 * and the context.
 */
package com.telbeza.buzz;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.CannedMessageRepository;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.MessageProviderFactory;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.inapp.ui.BillingClientLifecycle;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.CallService;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.SDK;
import cz.dorvezo.libsoftphone.data.Addon;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.PushTestScheduleResult;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleTracker;
import cz.dorvezo.libsoftphone.support.lifecycle.list.ActivityList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The four listener interfaces take effect only after setUpDorvezo passes this object to
 * mListeners.register.
 */
public class App extends Application implements LifecycleObserver,
        Listeners.OnPushTestArrived,
        Listeners.OnPushTestScheduled,
        Listeners.OnNewCall,
        Listeners.OnCallStateChanged {
    private static final String TAG = "App";

    /**
     * Assigned in onCreate. getInstance returns it only if it equals the application context
     * registered with AndroidUtil.
     */
    private static App mAppInstance;
    /**
     * Stays false until the first process ON_START callback. After that it follows the ON_START
     * and ON_STOP callbacks.
     */
    private static boolean mForeground = false;


    /**
     * Static observer handed to Instance.setObserver. Its register call also attaches this App's
     * call and push-test callbacks.
     */
    public static final Listeners mListeners = new Listeners() {
        // Falls back to the bundled ringtone asset when the system ringtone is unavailable
        public Object getRingtone(CallEvent event) {
            try {
                Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(AndroidUtil.getContext(), RingtoneManager.TYPE_RINGTONE);
                return RingtoneManager.getRingtone(AndroidUtil.getContext(), ringtoneUri);
            } catch (Exception e) {
                // If the system lookup throws and the asset cannot be opened either, both errors
                // are logged and null is returned. The method can return either a Ringtone or an
                // InputStream, which is why the return type is Object.
                InputStream ringtone = null;
                try {
                    ringtone = AndroidUtil.getAssets().open("jazz.caf");
                } catch (IOException e2) {
                    LogHelper.error(TAG, e2.getMessage(), e2);
                }
                LogHelper.error(TAG, e.getMessage(), e);
                return ringtone;
            }
        }
    };

    /**
     * 70 * 1,000,000 gives 70,000,000 bytes, the size passed to setPersistenceCacheSizeBytes.
     */
    private static final long DATABASE_CACHE = 70 * 1000000L;
    private static final int SIZE_IN_MB = 70;

    public static App getInstance() {
        // Throws in both failure cases: no context has been set yet, or the application context is
        // not the stored instance.
        if (!AndroidUtil.hasContext()) {
            throw new IllegalStateException("Invalid application specified in Android Manifest");
        }

        App application = (App) AndroidUtil.getApplicationContext();
        if (mAppInstance.equals(application)) {
            return mAppInstance;
        }
        throw new IllegalStateException("Invalid application specified in Android Manifest");
    }

    public static boolean isForeground() {
        return mForeground;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before AndroidUtil.setContext so that a later getInstance finds a matching
        // instance.
        mAppInstance = this;
        AndroidUtil.setContext(this);
        LogHelper.info(TAG, "Creating Buzz Application ...");
        initCrashReporting();

        // Persistence is configured only when a FirebaseApp exists. Firebase requires
        // setPersistenceEnabled before any other use of the database instance, so this has to run
        // this early.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            FirebaseDatabase.getInstance().setPersistenceCacheSizeBytes(DATABASE_CACHE);
        }

        initAppData();
        // Registered last, so the ON_START and ON_STOP handlers below run only after the
        // repositories may have been initialized.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void initCrashReporting() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }



    /**
     * Process-wide ON_STOP, which fires after the app's last visible activity stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        LogHelper.error(TAG, "XXXXXXXXXX Application is in Background XXXXXXXXXX");
        FirebaseDatabaseHelper.goOffline();
        mForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        LogHelper.error(TAG, "XXXXXXXXXX Application is in Foreground XXXXXXXXXX");
        FirebaseDatabaseHelper.goOnline();
        // Presence is updated only after goOnline, once the database connection has been resumed.
        UserRepository.getInstance().updatePresence();
        mForeground = true;
    }

    public void initAppData() {
        // When no one is logged in, the repositories stay uninitialized until initAppData is
        // called again.
        if (FirebaseAuthHelper.isLoggedIn()) {
            UserRepository.getInstance().initialize();
            CannedMessageRepository.getInstance().initialize();
        }
    }

    public void release() {
        UserRepository.getInstance().set();
        ChatRepository.getInstance().set();
        GroupRepository.getInstance().set();
        OrganizationRepository.getInstance().set();
        CannedMessageRepository.getInstance().set();
        MessageProviderFactory.set();
    }


    public void setUpDorvezo() {

        LogHelper.error(TAG, "XXX setUpDorvezo : start XXX");
        // A null preferences object means the library has not been initialized in this process.
        // Everything in this block therefore runs at most once, and the native library is loaded
        // only if it is also missing.
        if (Instance.preferences == null) {
            if (Instance.library == null) {
                Instance.loadLibrary(this);
                LogHelper.error(TAG, "Done.... loading the library");
            }
            Xml parse = null;
            // Provisioning is parsed only when the SDK reports that feature. A parse failure
            // leaves parse null, and init still goes ahead without it.
            try {
                if (AndroidUtil.contains(SDK.features, SDK.Feature.Provisioning)) {
                    parse = Xml.parse(AndroidUtil.getAsset("provisioning.xml"));
                    LogHelper.error(TAG, "Done.... loading the provisioning info");
                }
            } catch (Exception e) {
                LogHelper.error(TAG, "XXX IllegalStateException : Failed to parse provisioning info XXX", e);
            }
            Instance.init(this, parse, LibSoftPreferences.class);
            Instance.setObserver(mListeners);
            LogHelper.error(TAG, "Done.... setting up the voip call observer");

            // These settings can only be applied after Instance.init has created the preferences.
            // updateAll runs after them so that registration picks them up.
            Instance.preferences.trafficLogging.set(false);
            Instance.preferences.sipMessageCapture.set(false);
            Instance.preferences.verifyCertificates.set(true);
            Instance.Settings.setAddonEnabled(Addon.ZRTP, true);
            Instance.preferences.incomingCallsMode.set("push");
            Instance.Registration.updateAll();

        }
        // Runs on every call, even when the init block was skipped. The listener registration is
        // repeated each time too.
        mRunning = true;
        mListeners.register(this);

        // The token arrives asynchronously, after this method has returned. A non-empty token is
        // saved in ProfileManager and also given to the library as the push registration id.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                LogHelper.error(TAG, "FirebaseInstanceId : OnCompleteListener : start");
                // A failed task returns early, so the token from any earlier run stays in place.
                if (!task.isSuccessful()) return;

                String str = null;
                try {
                    InstanceIdResult res = task.getResult();
                    str = res != null ? res.getToken() : null;
                } catch (Exception e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                }

                if (!StringHelper.isEmptyOrNull(str)) {
                    ProfileManager.setFirebaseToken(str);
                    Instance.Notifications.Push.setRegistrationId(str);
                    LogHelper.error(TAG, "XXXXXXXXX Done, Setting up Push Token");
                } else {
                    LogHelper.error(TAG, "XXXXXXXXX Error, Setting up Push Token: " + str);
                }
                LogHelper.error(TAG, "FirebaseInstanceId : OnCompleteListener : end");
            }
        });

        LogHelper.error(TAG, "XXX setUpDorvezo : end XXX");
    }

    private void onStart() {
        LogHelper.error(TAG, "XXX onStart() : start XXX");
        // Throws if the app is already running. start() checks isRunning before calling this, so a
        // repeated start() never reaches the throw.
        if (isRunning()) {
            throw new IllegalStateException("The application has already started");
        }
        setUpDorvezo();
        LogHelper.error(TAG, "XXX onStart() : end XXX");
    }

    /**
     * May be called many times. The library is set up only on the first call, but queued pushes
     * are drained on every call.
     */
    public static void start() {
        LogHelper.error(TAG, "XXX start() : start XXX");
        App application = getInstance();
        if (!isRunning()) {
            application.onStart();
        }
        application.handlePushes();
        LogHelper.error(TAG, "XXX start() : end XXX");
    }

    public static void handlePush(Map<String, String> entries) {
        LogHelper.error(TAG, "XXX handlePush() : start XXX");
        // Pushes are added to the shared list under its own lock. App.start is then passed to
        // AndroidUtil.rendezvous rather than called directly.
        List<Map<String, String>> list = sPushes;
        synchronized (list) {
            // %H prints the map's hashCode in hex, not its contents.
            LogHelper.error(TAG, String.format("Push notification %H queued for handling", entries));
            list.add(entries);
        }
        AndroidUtil.rendezvous(new Runnable() {
            public void run() {
                App.start();
            }
        });
        LogHelper.error(TAG, "XXX handlePush() : end XXX");
    }

    protected void handlePushes() {
        List<Map<String, String>> list = sPushes;
        // The lock is held for the whole drain, so a handlePush arriving at the same time waits
        // until the queue has been cleared.
        synchronized (list) {
            LogHelper.error(TAG, "XXX handlePushes() : start XXX");
            Iterator<Map<String, String>> it = list.iterator();
            while (it.hasNext()) {
                Map<String, String> map = it.next();
                try {
                    LogHelper.error(TAG, String.format("Handling push notification %H", map));
                    // The payload is wrapped in XML under a pushMessage root. A true result is
                    // logged as an incoming call. Otherwise a non-empty "s_missed" entry raises a
                    // toast.
                    if (Instance.Notifications.Push.handle(AndroidUtil.toXml("pushMessage", map))) {
                        LogHelper.error(TAG, "XXXXXXX handlePushes(): INCOMING CALL notification");
                    } else {
                        LogHelper.error(TAG, "XX handlePushes(): missed call alert notification");
                        if (!TextUtils.isEmpty(map.get("s_missed"))) {
                            AndroidUtil.toast(true, "Missed call PN arrived.");
                        }
                    }
                } catch (Throwable e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                }
            }
            // Clearing after the loop means each entry is tried once. Entries that threw are
            // dropped as well, after their errors are logged.
            sPushes.clear();
            LogHelper.error(TAG, "XXX handlePushes() : end XXX");
        }
    }


    private boolean mRunning = false;
    /**
     * Shared between handlePush and handlePushes. Both only touch it while synchronized on the
     * list itself.
     */
    private static final List<Map<String, String>> sPushes = new LinkedList<>();

    /**
     * Goes through getInstance, so it throws the same IllegalStateException when called before
     * onCreate.
     */
    public static boolean isRunning() {
        return getInstance().mRunning;
    }




    public void onPushTestArrived(String pushToken) {
        LogHelper.error(TAG, "Push is working");
    }

    public void onPushTestScheduled(String pushToken, PushTestScheduleResult result) {
        // Any result other than Success is logged as a failure.
        if (result == PushTestScheduleResult.Success) {
            LogHelper.error(TAG, "Push test scheduled");
        } else {
            LogHelper.error(TAG, "Push test failed");
        }
    }

    public void onNewCall(CallEvent event) {
        LogHelper.error(TAG, "XXXX onNewCall() : start");
        LogHelper.error(TAG, "XXXX onNewCall() [ call state:" + Instance.Calls.getState(event));

        LogHelper.error(TAG, "XXXX onNewCall() : Starting  MainActivity ....");
        // Only the event id travels in the intent, together with a fixed action string.
        // UiHelper.startForegroundService starts CallService.
        Intent intent = new Intent(this, CallService.class);
        intent.putExtra("EXTRA_NEW_CALL_EVENT_ID", event.getEventId());
        intent.setAction("call.test.action.start");
        UiHelper.startForegroundService(this, intent);

        LogHelper.error(TAG, "XXXX onNewCall() : end");
    }

    public void onCallStateChanged(CallEvent event, Call.State state) {
        LogHelper.error(TAG, String.format("XX onCallStateChanged(): start: call state [%s]", state.getLabel()));
        // A call is closed here only when it is terminal and no MainActivity remains in the
        // tracked activity list. Otherwise the call is left open.
        if (state.isTerminal()
                && getActivityList().getLast(MainActivity.class) == null) {
            Instance.Calls.close(event);
        }
    }


    private ActivityList getActivityList() {
        return LifecycleTracker.getInstance().getActivityList();
    }

    /**
     * Each call delegates to the companion's getInstance, passing this application.
     */
    public final BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.Companion.getInstance(this);
    }
}
