/*
 * Keeps the signed-in user's own profile, their circle members and their phone contacts in
 * LiveData, and writes user, device, presence, key and snooze records to the Firebase Realtime
 * Database. One eagerly built instance is shared by all callers. initialize() first detaches old
 * listeners through set(), then attaches the self listener and the circle child listener, writes
 * presence, and starts the group repository after a delay. Database callbacks and a single-thread
 * executor report results through postValue/setValue and BuzzCallback. getUser caches fetched
 * users in a map and a list, and republishes that list on every lookup. Circle adds and removes
 * are written to the database and come back through the circle listener, which fills
 * mCircleUserList.
 */
package com.telbeza.buzz.data.providers;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseCallback;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.UserAddedToCircleEvent;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.snooze.SnoozeNotificationWorker;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Connection;
import com.telbeza.buzz.models.Device;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.NotificationHelper;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.ContactsManager;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import cz.dorvezo.libsoftphone.Instance;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserRepository {

    private final String TAG = "UserRepository";
    /**
     * Posted once for each user that sortCircleAndUpdate handles, including users that were
     * already in the circle list.
     */
    private final UserAddedToCircleEvent mUserAddedToCircle = new UserAddedToCircleEvent();
    /**
     * Set to true when a database write starts and false when its completion callback runs, or
     * when the self listener is cancelled.
     */
    private final BooleanSingleEvent mLoadingStatus = new BooleanSingleEvent();
    /**
     * Full contact list after duplicates are removed and the list is sorted. It is the source that
     * getFilteredPhoneNumbers filters.
     */
    private final MutableLiveData<List<UserPhone>> mAllUserPhonesLiveData = new MutableLiveData<>();
    /**
     * The view of the contacts shown to callers. loadUserContacts sets it to the full list and
     * getFilteredPhoneNumbers narrows it.
     */
    private final MutableLiveData<List<UserPhone>> mFilteredNativeContacts = new MutableLiveData<>();
    /**
     * One listener object is used for the whole life of the instance, so set() can detach exactly
     * the listener that initSelf attached.
     */
    private final ValueEventListener mSelfEventListener;
    private final SingleThreadExecutor mSingleThreadExecutor;
    private final MainThreadExecutor mMainThreadExecutor;
    /**
     * Created when the class loads. Because of this, any Handler in the field initializers is
     * built on the thread that first touches the class.
     */
    private static final UserRepository INSTANCE = new UserRepository();
    /**
     * Users fetched through getUser, in the order they were last fetched. This list object is what
     * mUsersLiveData publishes.
     */
    private ArrayList<User> mUserList = new ArrayList<>();
    /**
     * Only assigned by set(). It stays null until set() or initialize() has run.
     */
    private MediatorLiveData<ArrayList<User>> mUsersLiveData;
    /**
     * Cache keyed by user id. getUser uses it as a fallback when a database read gives no valid
     * user or is cancelled.
     */
    private final ConcurrentHashMap<String, User> mUserHashMap = new ConcurrentHashMap<>();
    /**
     * Holds either the full circle list or a filtered copy from filterCircles.
     */
    private MediatorLiveData<ArrayList<User>> mCircles = new MediatorLiveData<>();
    /**
     * Source list for the circle view. The same object is published through mCircles, so any later
     * change to it also shows in the value observers already hold.
     */
    private ArrayList<User> mCircleUserList = new ArrayList<>();
    /**
     * Key of the most recent circle child reported by onChildAdded. It decides which fetch
     * callback may push back the settle timer.
     */
    private String mLastCircleId;
    private MediatorLiveData<User> mSelf = new MediatorLiveData<>();
    /**
     * Set to null once the circle settle runnable has fired. After that, new children no longer
     * postpone it until initialize() creates a new Handler.
     */
    private Handler mCircleUpdateDelayHandler = new Handler();
    private Query mSelfQuery = null;
    private Query mCirclesRef = null;
    private ChildEventListener mCirclesListener = null;

    private UserRepository() {
        // This listener only reads mSingleThreadExecutor when it is called, which happens after
        // the constructor has assigned the field below.
        mSelfEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Parsing and importing the key happen on the background executor. That is why the
                // result is delivered with postValue and not setValue.
                mSingleThreadExecutor.execute(() -> {
                    User user = null;
                    try {
                        user = dataSnapshot.getValue(User.class);
                    } catch (Exception e) {
                        LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
                        LogHelper.error(TAG, e.getMessage(), e);
                    }
                    // If the snapshot is missing or cannot be parsed, nothing is posted, and
                    // observers keep the last profile they received.
                    if (null == user) {
                        return;
                    }
                    // If the key import fails, the user is still posted, only without a public key
                    // object.
                    try {
                        user.setPublicKeyObject(EncryptionHelper.importPublicKey(user.getPublicKey()));
                    } catch (Exception e) {
                        LogHelper.error(TAG, "initSelf() :: " + e.getMessage());
                    }
                    mSelf.postValue(user);
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mLoadingStatus.postValue(false);
            }
        };
        mSingleThreadExecutor = new SingleThreadExecutor();
        mMainThreadExecutor = new MainThreadExecutor();
        // postValue is asynchronous. Until the main thread handles it, getValue() on these objects
        // can still return null.
        this.mAllUserPhonesLiveData.postValue(new ArrayList<>());
        this.mFilteredNativeContacts.postValue(new ArrayList<>());
    }

    /**
     * Detaches the self listener and the circle listener, then swaps in new LiveData objects.
     * Observers attached to the old objects get no further updates, so callers must fetch the
     * LiveData again after this runs. mCircleUserList and the user cache are left as they are.
     */
    public void set() {
        // The self query is no longer kept synced, which stops the local cache from being held for
        // a user who has left.
        if (null != mSelfQuery) {
            mSelfQuery.keepSynced(false);
            mSelfQuery.removeEventListener(mSelfEventListener);
            mSelfQuery = null;
        }
        if (null != mCirclesRef && null != mCirclesListener) {
            mCirclesRef.removeEventListener(mCirclesListener);
        }
        mCirclesRef = null;
        mCirclesListener = null;
        this.mUserList = new ArrayList<>();
        this.mUsersLiveData = new MediatorLiveData<>();
        this.mSelf = new MediatorLiveData<>();
        this.mCircles = new MediatorLiveData<>();
    }

    public BooleanSingleEvent getLoadingStatus() {
        return mLoadingStatus;
    }

    public MediatorLiveData<ArrayList<User>> getUsersLiveData() {
        return this.mUsersLiveData;
    }

    public UserAddedToCircleEvent getUserAddedToCircle() {
        return mUserAddedToCircle;
    }

    public LiveData<ArrayList<User>> getCircles() {
        return this.mCircles;
    }

    /**
     * Returns the one instance created when the class loaded. No lazy creation or locking is
     * involved.
     */
    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The order matters. set() clears the previous session's listeners before new ones are
     * attached. A new Handler is needed because the circle runnable sets the old one to null. Both
     * Handler() calls need a Looper on the calling thread.
     */
    public void initialize() {
        set();
        this.mCircleUpdateDelayHandler = new Handler();
        initSelf();
        initCircles();
        updatePresence();
    }

    /**
     * Marks the user's email as verified in the database. The loading flag is cleared on
     * completion whether or not the write succeeded.
     */
    private void setVerified() {
        LogHelper.debug(TAG, "PROCESSING setVerified :: ");
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("emailVerified", true);
        mLoadingStatus.setValue(true);
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(FirebaseAuthHelper.getUserId()).updateChildren(userMap, (databaseError, databaseReference) -> mLoadingStatus.setValue(false));
    }

    /**
     * Runs after a successful sign-in. It records preferences, marks the email verified if
     * Firebase says it is, and starts app data. It then tries to write the backup key, which only
     * happens if ProfileManager still returns both an email and a password.
     */
    public void authSuccess(boolean rememberEmail, String password) {
        ProfileManager.setFirstTime(true);
        ProfileManager.rememberUserEmailId(rememberEmail);
        FirebaseUser currentUser = FirebaseAuthHelper.getUser();
        if (currentUser != null && currentUser.isEmailVerified()) {
            getInstance().setVerified();
        }
        if (rememberEmail) {
            if (currentUser != null) {
                ProfileManager.saveUserEmailId(currentUser.getEmail());
            }
        } else {
            ProfileManager.clearUserEmailId();
        }
        App.getInstance().initAppData();
        ProfileManager.logLoginTime();
        if (!StringHelper.isEmptyOrNull(password)) {
            ProfileManager.savePassword(password);
        }
        // A null argument makes updateBackupPvtKey take the private key from the current self
        // value. That value may not be loaded yet right after sign-in.
        updateBackupPvtKey(null);
    }

    public void addUserToCircle(User user, BuzzCallback<String> buzzCallback) {
        addUserToCircle(user.getId(), user.getFullName(), false, buzzCallback);
    }

    /**
     * Writes the full userName under the signed-in user's circle node, keyed by userId. The
     * shortened name is only used in the success message. With reverse set, the signed-in user's
     * full name is also written under the other user's circle. The reverse write has no callback.
     */
    public void addUserToCircle(String userId, String userName, boolean reverse, BuzzCallback<String> buzzCallback) {
        String id = FirebaseAuthHelper.getUserId();
        // With no signed-in user, the callback gets the general failure message and nothing is
        // written.
        if (id == null) {
            if (buzzCallback != null) {
                buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }

        // Adding someone who is already in the shown circle list is rejected. If the list has not
        // been loaded yet, this check is skipped.
        if (null != mCircles.getValue() && mCircles.getValue().contains(new User(userId))) {
            if (buzzCallback != null) {
                buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }

        String name = StringHelper.shortString(userName);
        FirebaseDatabaseHelper.getCirclesDatabaseReference(id).child(userId).setValue(userName, (databaseError, databaseReference) -> {
            // The completion callback clears the loading flag whether the write succeeded or
            // failed.
            mLoadingStatus.setValue(false);
            if (databaseError == null) {
                String msg = App.getInstance().getString(R.string.success_add_user_to_circle, name);
                if (buzzCallback != null) {
                    buzzCallback.onSuccess(userId, msg);
                }
            } else {
                String msg = databaseError.getMessage();
                if (buzzCallback != null) {
                    buzzCallback.onFailure(msg);
                }
            }
        });

        if (reverse) {
            FirebaseDatabaseHelper.getCirclesDatabaseReference(userId).child(id).setValue(ProfileManager.getUser().getFullName());
        }
        mLoadingStatus.postValue(true);
    }

    public void removeUserFromCircle(User user, BuzzCallback<String> buzzCallback) {
        removeUserFromCircle(user.getId(), user.getFullName(), buzzCallback);
    }

    /**
     * Deletes a circle entry by writing null to it. The circle listener's onChildRemoved then
     * removes the user from the local list.
     */
    private void removeUserFromCircle(String userId, String userName, BuzzCallback<String> buzzCallback) {
        String id = FirebaseAuthHelper.getUserId();
        if (id == null) {
            if (buzzCallback != null) {
                buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }

        // Rejected when the circle list is known and does not contain the user. When the list is
        // null, the delete is attempted anyway.
        if (null != mCircles.getValue() && !mCircles.getValue().contains(new User(userId))) {
            if (buzzCallback != null) {
                buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }

        String name = StringHelper.shortString(userName);
        FirebaseDatabaseHelper.getCirclesDatabaseReference(id).child(userId).setValue(null, (databaseError, databaseReference) -> {
            mLoadingStatus.setValue(false);
            if (databaseError == null) {
                String msg = App.getInstance().getString(R.string.success_remove_user_from_circle, name);
                if (buzzCallback != null) {
                    buzzCallback.onSuccess(userId, msg);
                }
            } else {
                String msg = databaseError.getMessage();
                if (buzzCallback != null) {
                    buzzCallback.onFailure(msg);
                }
            }
        });
        mLoadingStatus.postValue(true);
    }

    /**
     * Writes the whole User object under its id, replacing any existing node. The loading flag is
     * cleared in the completion callback.
     */
    public void writeNewUserToDatabase(User user, BaseCallback<Void> callback) {
        FirebaseDatabaseHelper.getUsersDatabaseReference().child(user.getId())
                .setValue(user, (databaseError, databaseReference) -> {
                    mLoadingStatus.setValue(false);
                    if (databaseError == null) {
                        LogHelper.debug(TAG, "SUCCESS writeNewUserToDatabase :: " + user.getFullName() + " with " + user.getId());
                        if (callback != null) {
                            callback.onSuccess(null, App.getInstance().getString(R.string.success_registration));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(databaseError.getMessage());
                        }
                        LogHelper.error(TAG, "FAILURE writeNewUserToDatabase :: " + databaseError.getMessage());
                    }
                });
        mLoadingStatus.postValue(true);
    }

    /**
     * Sorts in place by short name, ignoring case. For example, "bob" comes before "Carl".
     */
    private void sortUsers(ArrayList<User> userArrayList) {
        Collections.sort(userArrayList, (o1, o2) -> o1.getShortName().compareToIgnoreCase(o2.getShortName()));
    }

    /**
     * Attaches a child listener to the signed-in user's circle node. Each child key is a user id
     * that is resolved with getUser. The settle runnable fires after
     * FIREBASE_FIRST_EVENT_THRESHOLD if no children arrive. Otherwise it fires
     * FIREBASE_ADD_THRESHOLD after the last resolved child.
     */
    private void initCircles() {
        String id = FirebaseAuthHelper.getUserId();
        if (id == null) {
            return;
        }

        // The list is started fresh here, but set() does not clear it. A previous session's
        // members are dropped only when initCircles gets past the user id check.
        mCircleUserList = new ArrayList<>();

        // Runs once the circle list has settled; afterwards the delay handler is dropped
        final Runnable circleUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != mCircleUpdateDelayHandler) {
                    // removeCallbacks(this) drops any other queued copy of this runnable, so it
                    // runs at most once for each handler.
                    mCircleUpdateDelayHandler.removeCallbacks(this);
                }
                mCircleUpdateDelayHandler = null;
                LogHelper.error(TAG, "circleUpdateRunnable");
            }
        };

        mCirclesRef = FirebaseDatabaseHelper.getCirclesDatabaseReference(id);
        mCirclesRef.addChildEventListener(mCirclesListener = new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot snap, String previousChildKey) {
                        LogHelper.debug(TAG, "SUCCESS initCircles : " + snap);

                        // getUser always delivers its result asynchronously, so by the time this
                        // callback runs, mLastCircleId already holds the key set below.
                        getUser(snap.getKey(), new BuzzCallback<User>() {
                            @Override
                            public void onSuccess(User data, String msg) {
                                sortCircleAndUpdate(data);
                                // Only the fetch for the most recently added key pushes the timer
                                // back. For example, with children a, b and c arriving quickly,
                                // only c's result (or failure) reschedules it.
                                if (StringHelper.equals(mLastCircleId, snap.getKey())) {
                                    if (null != mCircleUpdateDelayHandler) {
                                        mCircleUpdateDelayHandler.removeCallbacks(circleUpdateRunnable);
                                        mCircleUpdateDelayHandler.postDelayed(circleUpdateRunnable, FirebaseDatabaseHelper.FIREBASE_ADD_THRESHOLD);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                if (StringHelper.equals(mLastCircleId, snap.getKey())) {
                                    if (null != mCircleUpdateDelayHandler) {
                                        mCircleUpdateDelayHandler.removeCallbacks(circleUpdateRunnable);
                                        mCircleUpdateDelayHandler.postDelayed(circleUpdateRunnable, FirebaseDatabaseHelper.FIREBASE_ADD_THRESHOLD);
                                    }
                                }
                            }
                        });

                        mLastCircleId = snap.getKey();
                    }

                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {
                        // The snapshot key is the removed member's user id.
                        removeFromCircleAndUpdate(snapshot.getKey());
                    }

                    @Override
                    public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });

        LogHelper.debug(TAG, "PROCESSING initCircles : " + id);

        // Starts the initial wait, which covers a circle with no children at all.
        if (null != mCircleUpdateDelayHandler) {
            mCircleUpdateDelayHandler.removeCallbacks(circleUpdateRunnable);
            mCircleUpdateDelayHandler.postDelayed(circleUpdateRunnable, FirebaseDatabaseHelper.FIREBASE_FIRST_EVENT_THRESHOLD);
        }

        // Group initialization begins 2600 ms after the circles listener is attached, on the main
        // thread, whether or not the circle list has settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.error(TAG, "PROCESSING GroupRepository : initialize : " + id);
                mMainThreadExecutor.execute(() -> {
                    GroupRepository.getInstance().initialize();
                });
            }
        }, 2600);
    }

    /**
     * Adds the user to the circle list only once, keeping the list sorted, and publishes it with
     * setValue. That requires the main thread, which getUser's callbacks provide. The user list
     * and the added event are posted even when the user was already present.
     */
    private void sortCircleAndUpdate(User user) {
        if (!mCircleUserList.contains(user)) {
            mCircleUserList.add(user);
            sortUsers(mCircleUserList);
            mCircles.setValue(mCircleUserList);
        }
        mUsersLiveData.postValue(mUserList);
        mUserAddedToCircle.postValue(user);
    }

    /**
     * If the id is not in the local list, nothing changes and nothing is published.
     */
    private void removeFromCircleAndUpdate(String userId) {
        User user = getCircleUserById(userId);
        if (user != null) {
            mCircleUserList.remove(user);
            mCircles.setValue(mCircleUserList);
        }
    }

    /**
     * Linear search by id. It returns null when no member matches.
     */
    private User getCircleUserById(String userId) {
        for (User user : mCircleUserList)
            if (StringHelper.equals(userId, user.getId()))
                return user;

        return null;
    }

    /**
     * keepSynced(true) keeps the user's own node cached locally. The value listener then feeds
     * every change through mSelfEventListener.
     */
    private void initSelf() {
        String id = FirebaseAuthHelper.getUserId();
        if (id == null) {
            return;
        }
        mSelfQuery = FirebaseDatabaseHelper.getUserDatabaseReferenceOf(id);
        mSelfQuery.keepSynced(true);
        mSelfQuery.addValueEventListener(mSelfEventListener);
    }

    public MutableLiveData<User> getSelf() {
        return this.mSelf;
    }

    /**
     * Reads the device contacts on the background executor and removes duplicates with a
     * LinkedHashSet, which keeps each first occurrence in its original position. The result is
     * sorted by name ignoring case, and the same list is posted as both the full and the filtered
     * contacts.
     */
    public void loadUserContacts() {
        mSingleThreadExecutor.execute(() -> {
            ContactsManager contactsManager = new ContactsManager(App.getInstance());
            ArrayList<UserPhone> userPhoneArrayList = contactsManager.getContactsFromPhoneDirectory();
            LinkedHashSet<UserPhone> listToSet = new LinkedHashSet<>(userPhoneArrayList);
            ArrayList<UserPhone> userPhoneArrayListWithoutDup = new ArrayList<>(listToSet);
            Collections.sort(userPhoneArrayListWithoutDup, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
            mAllUserPhonesLiveData.postValue(userPhoneArrayListWithoutDup);
            mFilteredNativeContacts.postValue(userPhoneArrayListWithoutDup);
        });
    }

    public LiveData<List<UserPhone>> getAllPhoneNumbers() {
        return mAllUserPhonesLiveData;
    }

    /**
     * Filters by a case-insensitive substring of the name. For example, "an" matches "Anna" and
     * "Dan". An empty query restores the full list. This uses setValue, so it must be called on
     * the main thread. It returns the same LiveData object every time. If the full list is still
     * null, the filtered value is left unchanged.
     */
    public LiveData<List<UserPhone>> getFilteredPhoneNumbers(String s) {
        LogHelper.error(TAG, "getFilteredPhoneNumbers(): START:");
        LogHelper.error(TAG, "getFilteredPhoneNumbers(): FILTERED NATIVE CONTACT QUERY: " + s);
        List<UserPhone> allContacts = mAllUserPhonesLiveData.getValue();
        if (allContacts != null) {
            if (StringHelper.isEmptyOrNull(s)) {
                mFilteredNativeContacts.setValue(allContacts);
            } else {
                ArrayList<UserPhone> filtered = new ArrayList<>();
                for (UserPhone alContact : allContacts) {
                    if (alContact.getName().toLowerCase().contains(s.toLowerCase())) {
                        filtered.add(alContact);
                    }
                }
                Collections.sort(filtered, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                LogHelper.error(TAG, "FILTERED NATIVE CONTACT SIZE: " + filtered.size());
                mFilteredNativeContacts.setValue(filtered);
            }
        }
        LogHelper.error(TAG, "getFilteredPhoneNumbers(): END:");
        return mFilteredNativeContacts;
    }

    /**
     * Stores the device record under the signed-in user, keyed by the push token. A null device
     * deletes that record and the presence entry for the token. It also asks Firebase to delete
     * the installation and the messaging token, and those deletions complete asynchronously
     * outside this try block.
     */
    public void updateUserDevice(String token, Device device) {
        if (!FirebaseAuthHelper.isLoggedIn()) {
            return;
        }
        FirebaseDatabaseHelper.getUserDevicesReference(FirebaseAuthHelper.getUserId()).child(token).setValue(device);
        if (device == null) {
            FirebaseDatabaseHelper.getUserPresence(FirebaseAuthHelper.getUserId()).child(token).setValue(null);
            try {
                FirebaseInstallations.getInstance().delete();
                FirebaseMessaging.getInstance().deleteToken();
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * The token lookup is asynchronous. The last-online write below therefore runs first, and the
     * token-based presence and device writes follow when the lookup succeeds.
     */
    public void updatePresence() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        if (instanceIdResult == null) {
                            LogHelper.error(TAG, "XXXXXXXXX ERROR, Got NULL instance id result");
                            return;
                        }
                        String token = instanceIdResult.getToken();
                        if (!StringHelper.isEmptyOrNull(token)) {
                            updateUserConnection(token);
                            updateUserDevice(token, Device.newInstance());
                            ProfileManager.setFirebaseToken(token);
                            if (App.isRunning()) {
                                try {
                                    // The token is passed to the softphone library only while the
                                    // app is running. Failures there are logged and do not stop
                                    // the rest.
                                    Instance.Notifications.Push.setRegistrationId(token);
                                } catch (Exception e) {
                                    LogHelper.error(TAG, e.getMessage(), e);
                                }
                            }
                            LogHelper.error(TAG, "XXXXXXXXX Done, Renewing and Setting up Push Token");
                        } else {
                            LogHelper.error(TAG, "XXXXXXXXX Error, Renewing and Setting up Push Token: " + token);
                        }
                    }

                    // Writes a Connection entry under the token, and registers onDisconnect so the
                    // server removes it when this client drops off.
                    private void updateUserConnection(String token) {
                        if (!FirebaseAuthHelper.isLoggedIn()) {
                            return;
                        }
                        DatabaseReference database = FirebaseDatabaseHelper.getUserPresence(FirebaseAuthHelper.getUserId()).child(token);
                        database.setValue(Connection.newInstance());
                        database.onDisconnect().setValue(null);
                    }
                });

        // The token listener is registered even when logged out. Each of its writes checks the
        // login state itself.
        if (!FirebaseAuthHelper.isLoggedIn()) {
            return;
        }

        DatabaseReference lastOnlineRef = FirebaseDatabaseHelper.getLastOnlineReference(FirebaseAuthHelper.getUserId());
        lastOnlineRef.setValue(TimeHelper.serverTimeMillis());
        // The same expression is used for the current write and for the onDisconnect write, so the
        // disconnect write records the value that expression gives at that point.
        lastOnlineRef.onDisconnect().setValue(TimeHelper.serverTimeMillis());
    }

    /**
     * Empty or null hints are ignored. The result is only logged, and no callback is made.
     */
    public void changePassPhraseHint(String newPassphraseHint) {
        if (StringHelper.isEmptyOrNull(newPassphraseHint)) {
            return;
        }
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("passphraseHint", newPassphraseHint);
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(FirebaseAuthHelper.getUserId())
                .updateChildren(userInfo, (databaseError, databaseReference) -> {
                    if (databaseError == null) {
                        LogHelper.debug(TAG, "Successfully saved the passphrase hint to the database");
                    } else {
                        LogHelper.debug(TAG, "Error: Failed to save the passphrase hint to the database, databaseError: " + databaseError.getMessage());
                    }
                });
    }

    /**
     * Passes null as the public key, so the stored public key is kept. The value given as
     * newPassphrase is written as the privateKey field, and oldPublicKey is handed back as the
     * success data.
     */
    public void changePassphrase(String newPassphrase, String oldPublicKey, String newPassphraseHint, String email_password, BuzzCallback<String> buzzCallback) {

        updateEncKeys(null, newPassphrase, oldPublicKey, newPassphraseHint, email_password, buzzCallback,
                App.getInstance().getString(R.string.success_change_passphrase));
    }

    /**
     * Builds a new key pair. The private key is exported once with the passphrase, and once more
     * with email followed by password as a backup. The backup is only made when both email and
     * password are non-empty. The passphrase goes into the argument that updateEncKeys hands back
     * to onSuccess.
     */
    public void setUpPassphrase(String passphrase, String passphraseHint, String email, String password,
                                BuzzCallback<String> buzzCallback) {

        KeyPair keyPair;
        try {
            keyPair = EncryptionHelper.generateKeyPair();
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            LogHelper.error(TAG, noSuchAlgorithm.getMessage());
            if (buzzCallback != null) {
                buzzCallback.onFailure(noSuchAlgorithm.getMessage());
            }
            return;
        }
        PrivateKey privateKey = keyPair.getPrivate();
        String publicKeyString = EncryptionHelper.exportPublicKey(keyPair.getPublic());
        String email_password = (privateKey == null || StringHelper.isEmptyOrNull(email) || StringHelper.isEmptyOrNull(password)) ?
                null : EncryptionHelper.exportPrivateKey(privateKey, email + password);

        updateEncKeys(publicKeyString, EncryptionHelper.exportPrivateKey(privateKey, passphrase), passphrase,
                passphraseHint, email_password, buzzCallback, App.getInstance().getString(R.string.success_passphrase));
    }

    /**
     * Writes every key field in one updateChildren call, so Firebase applies them together and
     * leaves other user fields alone. An empty private key fails before any write. The optional
     * public key, hint and backup fields are only included when non-empty.
     */
    private void updateEncKeys(String publicKeyString, String newPrivateKey, String oldPublicKey, String
            passphraseHint, String email_password, BuzzCallback<String> buzzCallback,
                               String messageOnSuccess) {
        if (StringHelper.isEmptyOrNull(newPrivateKey)) {
            if (buzzCallback != null) {
                buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }

        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("os", 3);
        userInfo.put("privateKey", newPrivateKey);
        userInfo.put("privateKeyFormat", 2);
        if (!StringHelper.isEmptyOrNull(publicKeyString)) {
            userInfo.put("publicKey", publicKeyString);
        }
        if (!StringHelper.isEmptyOrNull(passphraseHint)) {
            userInfo.put("passphraseHint", passphraseHint);
        }
        if (!StringHelper.isEmptyOrNull(email_password)) {
            userInfo.put("backupPrivateKey", email_password);
            userInfo.put("backupPrivateKeyFormat", 2);
        }
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(FirebaseAuthHelper.getUserId())
                .updateChildren(userInfo, (databaseError, databaseReference) -> {
                    if (databaseError == null) {
                        if (buzzCallback != null) {
                            buzzCallback.onSuccess(oldPublicKey, messageOnSuccess);
                        }
                    } else {
                        if (buzzCallback != null) {
                            buzzCallback.onFailure(databaseError.getMessage());
                        }
                    }
                });
    }

    /**
     * Writes only the backup key and its format. An empty key is logged and skipped, and the
     * result is only logged.
     */
    private void updateEncBackupPvtKey(String email_password) {
        if (StringHelper.isEmptyOrNull(email_password)) {
            LogHelper.error(TAG, "Null backup key!!!");
            return;
        }
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("backupPrivateKey", email_password);
        userInfo.put("backupPrivateKeyFormat", 2);
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(FirebaseAuthHelper.getUserId())
                .updateChildren(userInfo, (databaseError, databaseReference) -> {
                    if (databaseError == null) {
                        LogHelper.error(TAG, "Successfully update the backup key");
                    } else {
                        LogHelper.error(TAG, "Error saving the backup key");
                    }
                });
    }

    /**
     * Without an explicit key, the key is taken from the current self value. Nothing is written
     * unless a key is found and ProfileManager returns both a stored email and a stored password.
     */
    public void updateBackupPvtKey(PrivateKey privateKey) {
        if (privateKey == null) {
            privateKey = ProfileManager.getPrivateKey(getSelf().getValue());
        }
        if (privateKey != null) {
            String email = ProfileManager.getUserEmailId();
            String password = ProfileManager.getPassword();
            if (!StringHelper.isEmptyOrNull(email) && !StringHelper.isEmptyOrNull(password)) {
                updateEncBackupPvtKey(EncryptionHelper.exportPrivateKey(privateKey, email + password));
            }
        }
    }

    /**
     * Resolves a user and always delivers the result on the main looper after 10 ms, except for an
     * empty id, which fails at once on the caller's thread. Fetched users go into mUserHashMap and
     * mUserList, and the list is republished on each success. userBuzzCallback must not be null.
     */
    public void getUser(String userId, BuzzCallback<User> userBuzzCallback) {
        if (StringHelper.isEmptyOrNull(userId)) {
            userBuzzCallback.onFailure("User Id is invalid!!!");
            return;
        }

        String id = ProfileManager.getUserId();
        // For the signed-in user's own id, any cached copy is removed from the map and the list.
        // The self LiveData value is returned instead, so the published user list leaves the own
        // user out. If self is not valid yet, the database is read as for anyone else.
        if (StringHelper.equals(id, userId)) {
            if (mUserHashMap != null && mUserHashMap.containsKey(id)) {
                User oldObj = mUserHashMap.remove(id);
                if (ValidationHelper.isValid(oldObj)) {
                    mUserList.remove(oldObj);
                }
            }
            User user = getSelf().getValue();
            if (ValidationHelper.isValid(user)) {
                mUserList.remove(user);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    mUsersLiveData.postValue(mUserList);
                    userBuzzCallback.onSuccess(user, user.getId());
                }, 10);
                return;
            }
        }

        DatabaseReference dbRef = FirebaseDatabaseHelper.getUserDatabaseReferenceOf(userId);
        // The listener removes itself on its first callback. This makes it a one-time read that
        // still sees locally cached data.
        dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dbRef.removeEventListener(this);
                User user = null;
                try {
                    user = dataSnapshot.getValue(User.class);
                } catch (Exception e) {
                    LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
                    LogHelper.error(TAG, e.getMessage(), e);
                }
                // When the node is missing or cannot be parsed, a valid cached copy from earlier
                // is returned as a success. Only when there is none does the call fail.
                if (!ValidationHelper.isValid(user)) {
                    if (mUserHashMap != null && mUserHashMap.containsKey(userId)) {
                        User cachedUser = mUserHashMap.get(userId);
                        if (ValidationHelper.isValid(cachedUser)) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                mUserList.remove(cachedUser);
                                mUserList.add(cachedUser);
                                mUsersLiveData.postValue(mUserList);
                                userBuzzCallback.onSuccess(cachedUser, cachedUser.getId());
                            }, 10);
                            return;
                        }
                    }
                    userBuzzCallback.onFailure("User is invalid!!!");
                    return;
                }
                try {
                    user.setPublicKeyObject(EncryptionHelper.importPublicKey(user.getPublicKey()));
                } catch (Exception e) {
                    LogHelper.error(TAG, "setPublicKey :: " + e.getMessage());
                }
                // Drops the previous cached object before storing the new one. This way a changed
                // profile replaces the old entry in the list and does not sit next to it.
                if (mUserHashMap != null && mUserHashMap.containsKey(user.getId())) {
                    User oldObj = mUserHashMap.get(user.getId());
                    if (ValidationHelper.isValid(oldObj)) {
                        mUserList.remove(oldObj);
                    }
                }
                mUserHashMap.put(user.getId(), user);
                User finalUser = user;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Removing before adding keeps a single equal entry in the list and moves it
                    // to the end.
                    mUserList.remove(finalUser);
                    mUserList.add(finalUser);
                    mUsersLiveData.postValue(mUserList);
                    userBuzzCallback.onSuccess(finalUser, finalUser.getId());
                }, 10);
            }

            @Override
            public void onCancelled(final DatabaseError databaseError) {
                dbRef.removeEventListener(this);
                // A cancelled read also falls back to the cached user. Without one, the error
                // details are passed to onFailure.
                if (mUserHashMap != null && mUserHashMap.containsKey(userId)) {
                    User user = mUserHashMap.get(userId);
                    if (ValidationHelper.isValid(user)) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            mUserList.remove(user);
                            mUserList.add(user);
                            mUsersLiveData.postValue(mUserList);
                            userBuzzCallback.onSuccess(user, user.getId());
                        }, 10);
                        return;
                    }
                }
                userBuzzCallback.onFailure(databaseError.getDetails());
            }
        });
    }

    /**
     * Publishes either the full circle list or a filtered copy, matching the full name as a
     * case-insensitive substring. mCircleUserList itself is never changed, so the next
     * sortCircleAndUpdate publishes the full list again.
     */
    public void filterCircles(String filterString) {
        if (StringHelper.isEmptyOrNull(filterString)) {
            mCircles.postValue(mCircleUserList);
        } else {
            ArrayList<User> users = new ArrayList<>();
            for (User user : mCircleUserList) {
                if (user.getFullName().toLowerCase().contains(filterString.toLowerCase())) {
                    users.add(user);
                }
            }
            mCircles.postValue(users);
        }
    }

    /**
     * Unlike filterCircles, an empty filter calls onFailure with an empty message and does not
     * return the full list. buzzCallback must not be null.
     */
    public void filterCirclesWithCallback(String filterString, BuzzCallback<ArrayList<User>> buzzCallback) {
        if (StringHelper.isEmptyOrNull(filterString)) {
            buzzCallback.onFailure("");
        } else {
            ArrayList<User> users = new ArrayList<>();
            for (User user : mCircleUserList) {
                if (user.getFullName().toLowerCase().contains(filterString.toLowerCase())) {
                    users.add(user);
                }
            }
            buzzCallback.onSuccess(users, "");
        }
    }

    /**
     * Fetches the user and adds them with reverse set, so each side's circle records the other.
     * Failures and write results are ignored.
     */
    void connectUsers(String userId) {
        getUser(userId, new BuzzCallback<User>() {
            @Override
            public void onSuccess(User data, String msg) {
                addUserToCircle(data.getId(), data.getFullName(), true, null);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Merges the given fields into the signed-in user's node. On success, the message holds the
     * key of the updated node.
     */
    public void updateUserProfile(Map<String, Object> userInfo, BuzzCallback<Void> buzzCallback) {
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(FirebaseAuthHelper.getUserId())
                .updateChildren(userInfo, (databaseError, databaseReference) -> {
                    if (databaseError == null) {
                        if (buzzCallback != null) {
                            buzzCallback.onSuccess(null, databaseReference.getKey());
                        }
                    } else {
                        if (buzzCallback != null) {
                            buzzCallback.onFailure(databaseError.getMessage());
                        }
                    }
                });
    }

    /**
     * Merges the fields one level down, or two levels when child_2 is set. The success message is
     * the key of the deepest node. child_1 must not be null.
     */
    public void updateUserProfile(String child_1, String child_2, Map<String, Object> userInfo,
                                  BuzzCallback<Void> buzzCallback) {
        if (child_2 == null) {
            FirebaseDatabaseHelper.getUserDatabaseReferenceOf(FirebaseAuthHelper.getUserId())
                    .child(child_1).updateChildren(userInfo, (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    if (buzzCallback != null) {
                        buzzCallback.onSuccess(null, databaseReference.getKey());
                    }
                } else {
                    if (buzzCallback != null) {
                        buzzCallback.onFailure(databaseError.getMessage());
                    }
                }
            });
        } else {
            FirebaseDatabaseHelper.getUserDatabaseReferenceOf(FirebaseAuthHelper.getUserId())
                    .child(child_1)
                    .child(child_2).updateChildren(userInfo, (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    if (buzzCallback != null) {
                        buzzCallback.onSuccess(null, databaseReference.getKey());
                    }
                } else {
                    if (buzzCallback != null) {
                        buzzCallback.onFailure(databaseError.getMessage());
                    }
                }
            });
        }
    }

    /**
     * A null argument leaves that field unchanged. An empty string is written as is.
     */
    public void updateUserCallerIdAndCallerName(String callerId, String callerName) {
        if (!FirebaseAuthHelper.isLoggedIn()) {
            return;
        }
        DatabaseReference database = FirebaseDatabaseHelper.getUserTelintaUserDatabaseReference(FirebaseAuthHelper.getUserId());
        if (callerId != null) {
            database.child("callerId").setValue(callerId);
        }
        if (callerName != null) {
            database.child("callerName").setValue(callerName);
        }
    }

    /**
     * Besides the fixed ids, this does a linear scan of the unfiltered circle list, so a filter
     * that is showing does not change the result.
     */
    public boolean isInCircle(String uid) {
        // The own user and the two support accounts always count as being in the circle
        if (StringHelper.equals(uid, ProfileManager.getUserId()) || StringHelper.equals(uid, "JilR5uZpE4YNqhZf20wkODCtXp22") || StringHelper.equals(uid, "jxreXApzLkOc1O8mvvAJNrAoKvn2")) {
            return true;
        }
        for (User user : mCircleUserList) {
            if (StringHelper.equals(uid, user.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves every member id through getUser and counts answers, successes and failures alike.
     * The callback fires once, when the count reaches the member count. Failed users are left out,
     * and the list is in arrival order. For example, with three members where one fails, a list of
     * two is delivered after the third answer. An empty map succeeds at once with an empty list.
     */
    public void getUsersByGroupMembers(HashMap<String, String> members, BuzzCallback<ArrayList<User>> buzzCallback) {
        ArrayList<User> userList = new ArrayList<>();
        int count = members.size();
        int[] answered = {0};
        if (count == 0 && buzzCallback != null) {
            buzzCallback.onSuccess(userList, null);
        }
        for (String child : members.keySet()) {
            UserRepository.getInstance().getUser(child, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User data, String msg) {
                    userList.add(data);
                    if (++answered[0] == count && buzzCallback != null) {
                        buzzCallback.onSuccess(userList, null);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (++answered[0] == count && buzzCallback != null) {
                        buzzCallback.onSuccess(userList, null);
                    }
                }
            });
        }
    }

    /**
     * Returns the current self at once if it has a non-empty fire id. Otherwise it observes until
     * the next change and then detaches. An observer only sees the mSelf object that exists now,
     * so a later set() replaces it and the callback never fires.
     */
    public void getSelfCallback(BuzzCallback<User> userBuzzCallback) {
        if (mSelf != null && mSelf.getValue() != null && !StringHelper.isEmptyOrNull(mSelf.getValue().getUserFireId())) {
            userBuzzCallback.onSuccess(mSelf.getValue(), "");
            return;
        }

        // observeForever must be called on the main thread. If a value is already present, even
        // one without a fire id, onChanged runs right away and that value is delivered.
        getSelf().observeForever(new Observer<User>() {
            @Override
            public void onChanged(User user) {
                getSelf().removeObserver(this);
                if (user == null) {
                    userBuzzCallback.onFailure("User is not initialized!");
                    return;
                }
                userBuzzCallback.onSuccess(user, "");
            }
        });
    }

    /**
     * The target is chosen in this order: a user-specific snooze, then a group snooze, then the
     * default. When both user and group are given, the user wins. Local notifications are
     * scheduled only after the database write succeeds. currentUser and selectedEventMode must not
     * be null.
     */
    public void createSnooze(EventCalender selectedEventMode, User user, Group group, User currentUser, BuzzCallback<String> buzzCallback) {
        Map<String, Object> snooze = new HashMap<>();
        snooze.put("calendar", selectedEventMode);
        snooze.put("title", selectedEventMode.getCaption());

        // The work tag comes from the same user and group pair. resetSnooze builds the same tag so
        // it can cancel these notifications.
        String workTag = SnoozeNotificationWorker.Companion.getSnoozeNotificationWorkTag(user, group);

        if (user != null) {
            FirebaseDatabaseHelper.getSnoozeUsersDatabaseReference(currentUser.getId()).child(user.getId())
                    .setValue(snooze, (databaseError, databaseReference) -> {
                        if (databaseError == null) {
                            if (buzzCallback != null) {
                                buzzCallback.onSuccess(null, "");
                            }
                            NotificationHelper.scheduleSnoozeLocalNotifications(selectedEventMode, workTag);
                        } else {
                            if (buzzCallback != null) {
                                buzzCallback.onFailure(databaseError.getMessage());
                            }
                        }
                    });
        } else if (group != null) {
            FirebaseDatabaseHelper.getSnoozeGroupsDatabaseReference(currentUser.getId()).child(group.getGroupId())
                    .setValue(snooze, (databaseError, databaseReference) -> {
                        if (databaseError == null) {
                            if (buzzCallback != null) {
                                buzzCallback.onSuccess(null, "");
                            }
                            NotificationHelper.scheduleSnoozeLocalNotifications(selectedEventMode, workTag);
                        } else {
                            if (buzzCallback != null) {
                                buzzCallback.onFailure(databaseError.getMessage());
                            }
                        }
                    });
        } else {
            FirebaseDatabaseHelper.getSnoozeDefaultDatabaseReference(currentUser.getId())
                    .setValue(snooze, (databaseError, databaseReference) -> {
                        if (databaseError == null) {
                            if (buzzCallback != null) {
                                buzzCallback.onSuccess(null, "");
                            }
                            NotificationHelper.scheduleSnoozeLocalNotifications(selectedEventMode, workTag);
                        } else {
                            if (buzzCallback != null) {
                                buzzCallback.onFailure(databaseError.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Uses the same user, then group, then default order as createSnooze, and deletes that node by
     * writing null. Local notifications for the matching work tag are cancelled only when the
     * delete succeeds.
     */
    public void resetSnooze(User user, Group group, User currentUser, BuzzCallback<String> buzzCallback) {
        String workTag = SnoozeNotificationWorker.Companion.getSnoozeNotificationWorkTag(user, group);

        if (user != null) {
            FirebaseDatabaseHelper.getSnoozeUsersDatabaseReference(currentUser.getId()).child(user.getId())
                    .setValue(null, (databaseError, databaseReference) -> {
                        if (databaseError == null) {
                            if (buzzCallback != null) {
                                buzzCallback.onSuccess(null, App.getInstance().getString(R.string.success_delete_snooze));
                            }
                            NotificationHelper.cancelSnoozeLocalNotifications(workTag);
                        } else {
                            if (buzzCallback != null) {
                                buzzCallback.onFailure(databaseError.getMessage());
                            }
                        }
                    });
        } else if (group != null) {
            FirebaseDatabaseHelper.getSnoozeGroupsDatabaseReference(currentUser.getId()).child(group.getGroupId())
                    .setValue(null, (databaseError, databaseReference) -> {
                        if (databaseError == null) {
                            if (buzzCallback != null) {
                                buzzCallback.onSuccess(null, App.getInstance().getString(R.string.success_delete_snooze));
                            }
                            NotificationHelper.cancelSnoozeLocalNotifications(workTag);
                        } else {
                            if (buzzCallback != null) {
                                buzzCallback.onFailure(databaseError.getMessage());
                            }
                        }
                    });
        } else {
            FirebaseDatabaseHelper.getSnoozeDefaultDatabaseReference(currentUser.getId())
                    .setValue(null, (databaseError, databaseReference) -> {
                        if (databaseError == null) {
                            if (buzzCallback != null) {
                                buzzCallback.onSuccess(null, App.getInstance().getString(R.string.success_delete_snooze));
                            }
                            NotificationHelper.cancelSnoozeLocalNotifications(workTag);
                        } else {
                            if (buzzCallback != null) {
                                buzzCallback.onFailure(databaseError.getMessage());
                            }
                        }
                    });
        }
    }
}
