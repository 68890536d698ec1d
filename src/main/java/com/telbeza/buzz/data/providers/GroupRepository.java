/*
 * Keeps an in-memory, name-sorted list of the signed-in user's groups in step with Firebase
 * Realtime Database and publishes it through LiveData. init reads the user's group index once,
 * then listens for child additions and removals; each added key is fetched from the groups node
 * and merged into mGroups. A debounced runnable starts the chat and organization repositories once
 * that initial burst of additions goes quiet. The write methods change the group node, mirror the
 * change into affected users' group indexes, and then patch the cached list through updateGroups
 * or removeFromGroups, which re-sort and post it. getCommonGroups keeps a separate listener and
 * list for groups two users share.
 */
package com.telbeza.buzz.data.providers;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.SingleLiveEvent;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class GroupRepository {

    /**
     * Eagerly created singleton; every caller shares the same cached list, LiveData and listeners.
     */
    private static final GroupRepository INSTANCE = new GroupRepository();
    private final String TAG = "GroupRepository";

    /**
     * Posted with the mGroups instance itself, so observers receive the live list, or a separate
     * list while a search filter is applied.
     */
    private MediatorLiveData<ArrayList<Group>> mGroupsLiveData = new MediatorLiveData<>();

    /**
     * Key of the most recent child seen by the user-groups listener; group fetches finish
     * asynchronously, so only the fetch whose key still matches this one restarts the settle
     * timer.
     */
    private String mLastGroupId;
    /**
     * Non-null only while the initial group list is still settling; set to null once the dependent
     * repositories have been started, which switches off the debounce in onChildAdded.
     */
    private Handler mGroupUpdateDelayHandler = new Handler(Looper.getMainLooper());
    private final ToastMessage mToastMessage = new ToastMessage();
    /**
     * Only handed out through getGroupCreated in this class; nothing here posts to it.
     */
    private final SingleLiveEvent<Group> mGroupCreated = new SingleLiveEvent<>();
    private final MediatorLiveData<ArrayList<Group>> mCommonGroupsLiveData = new MediatorLiveData<>();
    /**
     * Query and listener from the last getCommonGroups call, kept so that the next call can detach
     * them before attaching new ones.
     */
    private Query mCommonGroupsQuery;
    private ChildEventListener mCommonGroupsListener;

    /**
     * Cache of the user's groups, kept sorted by name; any code that touches it also posts
     * mGroupsLiveData so observers see the change.
     */
    private ArrayList<Group> mGroups = new ArrayList<>();
    /**
     * Used by the member, rename and info methods so that the start of their Firebase writes runs
     * on that executor instead of the caller's thread.
     */
    private final SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();

    public static GroupRepository getInstance() {
        return INSTANCE;
    }

    private GroupRepository() {
    }

    /**
     * Must run after ProfileManager has a user id, otherwise init returns without attaching any
     * listener.
     */
    public void initialize() {
        init();
    }

    /**
     * Replaces both the list and the LiveData object, so observers attached to the previous
     * getAllGroupsLiveData result stop receiving updates and must fetch the LiveData again.
     */
    public void set() {
        mGroups = new ArrayList<>();
        mGroupsLiveData = new MediatorLiveData<>();
    }

    private void init() {
        // The no-argument Handler binds to the looper of the thread that calls init, replacing the
        // main-looper handler set at field initialization.
        mGroupUpdateDelayHandler = new Handler();

        if (ProfileManager.getUserId() == null)
            return;

        // A single read first tells whether the user has any groups at all; with none, no
        // onChildAdded would ever arrive to trigger the delayed start, so it is done here
        // directly.
        FirebaseDatabaseHelper.getUserGroupsDatabaseReference(ProfileManager.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (!dataSnapshot.exists()) {

                    if (ProfileManager.isLoggedIn() && ProfileManager.hasPrivateKey()) {

                        ChatRepository.getInstance().initialize();
                        OrganizationRepository.getInstance().initialize();
                    }
                    // Clearing the handler here stops the onChildAdded callbacks from scheduling a
                    // second start of the dependent repositories.
                    mGroupUpdateDelayHandler = null;
                }


                // Initializes the dependent repositories once the group list has settled
                Runnable groupListUpdaterRunner = new Runnable() {
                    @Override
                    public void run() {

                        // The runnable cancels any further copy of itself and clears the handler,
                        // so it starts the dependent repositories at most once per init.
                        if (mGroupUpdateDelayHandler != null)
                            mGroupUpdateDelayHandler.removeCallbacks(this);

                        mGroupUpdateDelayHandler = null;

                        if (ProfileManager.isLoggedIn() && ProfileManager.hasPrivateKey()) {

                            ChatRepository.getInstance().initialize();
                            OrganizationRepository.getInstance().initialize();
                        }
                    }
                };


                // Attached even when the user has no groups, so groups joined later still reach
                // the cache; the listener is never detached in this class.
                FirebaseDatabaseHelper.getUserGroupsDatabaseReference(ProfileManager.getUserId()).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildName) {

                        if (dataSnapshot.getKey() == null)
                            return;

                        // addGroup fetches the full group node; the key is recorded in
                        // mLastGroupId right after the call, before the fetch returns.
                        addGroup(dataSnapshot.getKey(), new BuzzCallback<Group>() {
                            @Override
                            public void onSuccess(Group group, String msg) {

                                // Removing before adding replaces any equal entry instead of
                                // duplicating it when a group arrives again.
                                mGroups.remove(group);
                                mGroups.add(group);
                                sortGroups(mGroups);
                                mGroupsLiveData.postValue(mGroups);


                                // Debounce: with keys A, B and C added in a burst, mLastGroupId is
                                // C, so only C's fetch restarts the timer. If D arrives before the
                                // delay expires, D's fetch cancels the pending run and posts it
                                // again.
                                if (StringHelper.equals(mLastGroupId, dataSnapshot.getKey())) {

                                    if (mGroupUpdateDelayHandler != null) {
                                        mGroupUpdateDelayHandler.removeCallbacks(groupListUpdaterRunner);
                                        mGroupUpdateDelayHandler.postDelayed(groupListUpdaterRunner, FirebaseDatabaseHelper.FIREBASE_ADD_THRESHOLD);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {

                                // A failed fetch for the latest key still restarts the timer, so
                                // one unreadable group does not stop the dependent repositories
                                // from starting.
                                if (StringHelper.equals(mLastGroupId, dataSnapshot.getKey())) {

                                    if (mGroupUpdateDelayHandler != null) {
                                        mGroupUpdateDelayHandler.removeCallbacks(groupListUpdaterRunner);
                                        mGroupUpdateDelayHandler.postDelayed(groupListUpdaterRunner, FirebaseDatabaseHelper.FIREBASE_ADD_THRESHOLD);
                                    }
                                }

                            }
                        });

                        mLastGroupId = dataSnapshot.getKey();
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
                        LogHelper.debug(TAG, "onChildChanged:: key=" + dataSnapshot.getKey() + " : previousChildName : " + previousChildName);
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                        LogHelper.debug(TAG, "onChildRemoved:: key=" + dataSnapshot.getKey());

                        if (dataSnapshot.getKey() == null)
                            return;

                        // Only the local cache is changed; the group node itself is left as is.
                        removeGroup(dataSnapshot);
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
                        LogHelper.debug(TAG, "onChildMoved:: key=" + dataSnapshot.getKey() + " : previousChildName : " + previousChildName);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        LogHelper.error(TAG, "onCancelled:: error =" + databaseError);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Removes the first cached group whose id equals the removed index key and posts the list; an
     * unknown key leaves everything unchanged and posts nothing.
     */
    private void removeGroup(DataSnapshot dataSnapshot) {

        String deleteKey = dataSnapshot.getKey();
        for (int i = 0; i < mGroups.size(); i++) {

            if (StringHelper.equals(deleteKey, mGroups.get(i).getGroupId())) {

                mGroups.remove(i);
                mGroupsLiveData.postValue(mGroups);
                break;
            }
        }
    }

    /**
     * Resolves a group key to its Group with one read. A parse exception or an invalid object
     * gives onFailure; a group whose stored id differs from its key triggers no callback at all.
     */
    private void addGroup(final String groupKey, final BuzzCallback<Group> addGroupCallback) {

        FirebaseDatabaseHelper.getGroupsDatabaseReference(groupKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Group group = null;
                try {
                    // getValue can throw when the stored data does not match Group's fields, which
                    // is why it is wrapped and reported as a failure.
                    group = dataSnapshot.getValue(Group.class);
                } catch (Exception e) {

                    LogHelper.error(TAG, "Group snapshot key :" + dataSnapshot.getKey());
                    LogHelper.error(TAG, "XXXXX Group data snapshot :" + dataSnapshot.toString());

                    LogHelper.error(TAG, e.getMessage(), e);

                    if (addGroupCallback != null)
                        addGroupCallback.onFailure(e.getMessage());
                    return;
                }

                if (!ValidationHelper.isValid(group)) {

                    if (addGroupCallback != null)
                        addGroupCallback.onFailure(null);

                    return;
                }

                if (StringHelper.equals(group.getGroupId(), dataSnapshot.getKey())) {

                    if (addGroupCallback != null)
                        addGroupCallback.onSuccess(group, null);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                if (addGroupCallback != null)
                    addGroupCallback.onFailure(null);
            }
        });
    }

    /**
     * Only assigns an id, generating a new database key when the group has none, and returns it as
     * the msg argument of onSuccess; nothing is written. When no user is signed in it returns
     * without calling the callback.
     */
    public void createGroupKey(Group group, BuzzCallback<Void> callback) {

        if (FirebaseAuthHelper.getUserId() == null)
            return;

        String groupKey;
        if (StringHelper.isEmptyOrNull(group.getGroupId())) {

            groupKey = FirebaseDatabaseHelper.getNewGroupKey();
            group.setGroupId(groupKey);
        } else
            groupKey = group.getGroupId();

        if (callback != null)
            callback.onSuccess(null, groupKey);
    }

    /**
     * Writes the whole group node, then on success mirrors the group name into every member's
     * group index; the key comes back in onSuccess's msg argument.
     */
    public void createGroup(Group group, BuzzCallback<Void> callback) {

        if (FirebaseAuthHelper.getUserId() == null)
            return;

        String groupKey;
        if (StringHelper.isEmptyOrNull(group.getGroupId())) {

            groupKey = FirebaseDatabaseHelper.getNewGroupKey();

            // getNewGroupKey can return null, in which case the general failure string is reported
            // and nothing is written.
            if (groupKey == null) {

                if (callback != null)
                    callback.onFailure(App.getInstance().getString(R.string.general_failure));
                return;
            }

            group.setGroupId(groupKey);
        } else
            groupKey = group.getGroupId();

        FirebaseDatabaseHelper.getGroupsDatabaseReference(groupKey).setValue(group, (databaseError, databaseReference) -> {
            if (databaseError == null) {

                // The index writes are not awaited, so the callback can report success before
                // members' indexes are updated; their errors are only logged.
                updateToUserGroups(group);

                if (callback != null)
                    callback.onSuccess(null, groupKey);
            } else {

                if (callback != null)
                    callback.onFailure(databaseError.getMessage());
            }
        });
    }

    /**
     * Overwrites the whole group node with the given object; it returns silently, without a
     * callback, when no one is signed in or the group has no id.
     */
    public void updateGroup(Group group, BuzzCallback<Void> callback) {

        if (FirebaseAuthHelper.getUserId() == null)
            return;

        if (StringHelper.isEmptyOrNull(group.getGroupId()))
            return;


        FirebaseDatabaseHelper.getGroupsDatabaseReference(group.getGroupId()).setValue(group, (databaseError, databaseReference) -> {
            if (databaseError == null) {

                // The cache is refreshed only after the database accepted the write.
                updateGroups(group);


                if (callback != null)
                    callback.onSuccess(null, group.getGroupId());
            } else {

                if (callback != null)
                    callback.onFailure(databaseError.getMessage());
            }
        });
    }


    /**
     * For every key in groupMembers, writes the group name under that user's index, keyed by group
     * id; it does nothing when there is no local user or the members map is null.
     */
    private void updateToUserGroups(Group group) {

        if (ProfileManager.getUser() == null)
            return;

        Set<String> userIds;
        if (group.getGroupMembers() != null) {

            userIds = group.getGroupMembers().keySet();
            for (String userId : userIds) {

                FirebaseDatabaseHelper.getUserGroupsDatabaseReference(userId).child(group.getGroupId()).setValue(group.getGroupName(), (databaseError, databaseReference) -> {
                    if (databaseError == null) {

                        LogHelper.debug(TAG, "Success");
                    } else {

                        LogHelper.error(TAG, "Failure=" + databaseError.getMessage());
                    }
                });
            }
        }
    }

    public SingleLiveEvent<Group> getGroupCreated() {
        return mGroupCreated;
    }

    public LiveData<ArrayList<Group>> getAllGroupsLiveData() {
        return mGroupsLiveData;
    }

    public LiveData<ArrayList<Group>> getCommonGroupsLiveData() {
        return mCommonGroupsLiveData;
    }

    public ToastMessage getToastMessage() {
        return mToastMessage;
    }


    /**
     * Two writes in order: the member entry in the group node, then the group name in the user's
     * own index. The local Group gains the member only after both succeed, and mGroupsLiveData is
     * not posted here.
     */
    public void addMemberToGroup(Group group, final String userId, final String name, BuzzCallback<Void> callback) {

        LogHelper.debug(TAG, "groupId>>" + group.getGroupId() + "userId>>" + userId + "name>>" + name);

        mSingleThreadExecutor.execute(() -> {

            FirebaseDatabaseHelper.getGroupsDatabaseReference(group.getGroupId())
                    .child("groupMembers")
                    .child(userId)
                    .setValue(name, (databaseError, databaseReference) -> {

                        if (databaseError == null) {

                            FirebaseDatabaseHelper.getUserGroupsDatabaseReference(userId).child(group.getGroupId()).setValue(group.getGroupName(), (databaseError1, databaseReference1) -> {
                                if (databaseError1 == null) {

                                    addMember(group, userId, name);

                                    if (callback != null)
                                        callback.onSuccess(null, userId);
                                } else {

                                    if (callback != null)
                                        callback.onFailure(databaseError1.getMessage());
                                }
                            });
                        } else {

                            if (callback != null)
                                callback.onFailure(databaseError.getMessage());
                        }
                    });
        });
    }


    /**
     * Write is started without a completion listener; the cache is not touched.
     */
    public void setBroadcastGroup(boolean isBroadcast, String groupId) {
        FirebaseDatabaseHelper.getGroupBroadcastDBRef(groupId).setValue(isBroadcast);
    }

    /**
     * The admin write is not awaited; the cache is refreshed at once with the group object as
     * passed to this method.
     */
    public void setAdmin(String adminId, Group group) {
        FirebaseDatabaseHelper.getGroupAdminDBRef(group.getGroupId()).setValue(adminId);
        updateGroups(group);
    }


    /**
     * The admin cannot be removed (case-insensitive id match) and gets the general failure string.
     * Otherwise the member entry is removed from the group node, then the group is removed from
     * that user's index; the cache is patched only after both succeed.
     */
    public void removeMember(final Group group, final String userId, final BuzzCallback<Void> callback) {

        if (!group.getAdmin().equalsIgnoreCase(userId)) {
            FirebaseDatabaseHelper.getGroupsDatabaseReference(group.getGroupId())
                    .child("groupMembers")
                    .child(userId)
                    .removeValue((databaseError, databaseReference) -> {
                        if (databaseError != null) {
                            if (callback != null) {
                                callback.onFailure(databaseError.getMessage());
                            }
                            return;
                        }
                        FirebaseDatabaseHelper.getUserGroupsDatabaseReference(userId)
                            .child(group.getGroupId()).removeValue((databaseError1, databaseReference1) -> {
                        if (databaseError1 == null) {

                            removeMember(group, userId);

                            if (callback != null) {
                                callback.onSuccess(null, userId);
                            }

                        } else {
                            if (callback != null) {
                                callback.onFailure(databaseError1.getMessage());
                            }
                        }
                    });
                    });

        } else {
            if (callback != null) {
                callback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
        }
    }


    /**
     * Applies a completed removal to the cached copy. Removing the signed-in user drops the whole
     * group from the list, while removing anyone else keeps it and re-posts it with the smaller
     * member map.
     */
    private void removeMember(Group group, String userId) {

        if (group == null || StringHelper.isEmptyOrNull(userId))
            return;

        if (!ValidationHelper.isNullOrEmptyMap(group.getGroupMembers())) {

            if (group.getGroupMembers().containsKey(userId)) {
                group.getGroupMembers().remove(userId);
            }
        }

        if (StringHelper.equals(userId, ProfileManager.getUserId())) {
            // When user remove themselves
            removeFromGroups(group);
        } else
            updateGroups(group);
    }

    /**
     * Shared by every path that changes a cached group: replaces an equal entry, re-sorts by name
     * and posts the list.
     */
    private void updateGroups(Group group) {

        mGroups.remove(group);
        mGroups.add(group);
        sortGroups(mGroups);
        mGroupsLiveData.postValue(mGroups);
    }

    private void removeFromGroups(Group group) {

        mGroups.remove(group);
        mGroupsLiveData.postValue(mGroups);
    }

    private void addMember(Group group, String userId, String name) {

        group.getGroupMembers().put(userId, name);
    }

    /**
     * Sorts in place by group name.
     */
    private void sortGroups(ArrayList<Group> groups) {

        Collections.sort(groups, (group1, t1) -> {
            // A US Collator orders names alphabetically rather than by raw character codes. For
            // example, "apple" sorts before "Banana", whereas String.compareTo would put "Banana"
            // first because uppercase letters have lower codes.
            Collator collator = Collator.getInstance(Locale.US);
            return collator.compare(group1.getGroupName(), t1.getGroupName());
        });

    }


    /**
     * Posts into the same LiveData as the full list, so a filtered result stays visible until the
     * next post. That post can be another filter call, an empty query restoring mGroups, or any
     * cache update that re-posts mGroups.
     */
    public void filterGroups(String searchQuery) {

        if (StringHelper.isEmptyOrNull(searchQuery)) {

            mGroupsLiveData.postValue(mGroups);
        } else {
            ArrayList<Group> filterGroups = new ArrayList<>();

            for (Group group : mGroups) {
                // Case-insensitive substring match: the query "te" keeps "Team A" and "Alpha Test"
                // but not "Blue".
                if (group.getGroupName().toLowerCase().contains(searchQuery.toLowerCase()))
                    filterGroups.add(group);
            }

            mGroupsLiveData.postValue(filterGroups);
        }
    }


    /**
     * Same matching as the posting variant, but the result goes only to the callback and the
     * LiveData is left alone. An empty query is reported through onFailure with an empty message,
     * so callback must not be null.
     */
    public void filterGroups(String searchQuery, BuzzCallback<ArrayList<Group>> callback) {

        if (StringHelper.isEmptyOrNull(searchQuery)) {

            callback.onFailure("");
        } else {
            ArrayList<Group> filterGroups = new ArrayList<>();

            for (Group group : mGroups) {
                if (group.getGroupName().toLowerCase().contains(searchQuery.toLowerCase()))
                    filterGroups.add(group);
            }

            callback.onSuccess(filterGroups, "");
        }
    }


    /**
     * Renames in order: group node name, optional marquee, then the name in the given user's index
     * only. Other members' index entries keep the old name.
     */
    public void updateGroupName(Group group, String userId, String newGroupName, String newMarquee, BuzzCallback<Void> callback) {

        mSingleThreadExecutor.execute(() -> {
            FirebaseDatabaseHelper.getGroupsDatabaseReference(group.getGroupId())
                    .child("groupName")
                    .setValue(newGroupName, (databaseError, databaseReference) -> {
                        if (databaseError == null) {

                            // The marquee write is not awaited, and an empty or null marquee skips
                            // it, so the stored marquee is kept.
                            if (!StringHelper.isEmptyOrNull(newMarquee)) {
                                FirebaseDatabaseHelper.getGroupsDatabaseReference(group.getGroupId())
                                        .child("marquee")
                                        .setValue(newMarquee);
                            }

                            FirebaseDatabaseHelper.getUserGroupsDatabaseReference(userId).child(group.getGroupId()).setValue(newGroupName, (databaseError1, databaseReference1) -> {
                                if (databaseError1 == null) {

                                    // The callback runs before the cache is updated, so code in
                                    // onSuccess still sees the old name on the cached group.
                                    if (callback != null) {

                                        callback.onSuccess(null, userId);
                                    }

                                    // A group that is not in the cache is not modified locally.
                                    int index = mGroups.indexOf(group);
                                    if (-1 == index)
                                        return;

                                    group.setGroupName(newGroupName);
                                    group.setMarquee(newMarquee);

                                    updateGroups(group);

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(databaseError1.getMessage());
                                    }
                                }
                            });
                        } else {

                            if (callback != null) {
                                callback.onFailure(databaseError.getMessage());
                            }
                        }
                    });
        });
    }




    /**
     * updateChildren merges only the given keys into the group node. Of those keys, only "info" is
     * copied into the cached group. The callback is called without a null check, so it must be
     * supplied.
     */
    public void updateGroupInformation(String groupId, Map<String, Object> groupInfoHash, BuzzCallback<Void> callback) {
        mSingleThreadExecutor.execute(() -> {
            FirebaseDatabaseHelper.getGroupsDatabaseReference(groupId).updateChildren(groupInfoHash, (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    if (groupInfoHash.containsKey("info")) {
                        // Looks up the cached entry through a Group built from just the id, so the
                        // match depends on how Group.equals compares groups.
                        int index = mGroups.indexOf(new Group(groupId));
                        if (-1 != index) {
                            Group group = mGroups.get(index);
                            group.setInfo((String) groupInfoHash.get("info"));
                            updateGroups(group);
                        }
                    }
                    callback.onSuccess(null, databaseReference.getKey());

                } else {
                    callback.onFailure(databaseError.getMessage());
                }
            });
        });
    }


    /**
     * Reads one group node once and returns it. It also refreshes the cached copy, but only when
     * an equal group is already in the list, so groups the user does not belong to never enter the
     * cache.
     */
    public void getGroup(String groupId, BuzzCallback<Group> groupBuzzCallback) {

        FirebaseDatabaseHelper.getGroupsDatabaseReference(groupId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Group group = null;
                try {
                    group = dataSnapshot.getValue(Group.class);
                } catch (Exception e) {
                    LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
                    LogHelper.error(TAG, e.getMessage(), e);
                }

                // Both a parse exception and a missing node end up here with the general failure
                // string.
                if (group == null) {
                    if (groupBuzzCallback != null)
                        groupBuzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                    return;
                }

                groupBuzzCallback.onSuccess(group, "");

                if (mGroups.remove(group)) {
                    mGroups.add(group);
                    sortGroups(mGroups);
                    mGroupsLiveData.postValue(mGroups);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                groupBuzzCallback.onFailure(databaseError.getMessage());
            }
        });
    }

    /**
     * For each member, removes the member entry from the group node and then the group from that
     * user's index. An empty members map afterwards is what isGroupDeleted treats as deleted. It
     * returns with no callback when there are no members.
     */
    public void deleteGroup(Group group, BuzzCallback<Void> callback) {

        if (group.getGroupMembers() == null || group.getGroupMembers().size() == 0)
            return;

        int count = -1;
        int memberCount = group.getGroupMembers().size();

        Set<String> keysSet = group.getGroupMembers().keySet();
        for (String userId : keysSet) {

            // Captures this member's position in the iteration, starting at 0, for the success
            // check below.
            int memberIndex = ++count;

            FirebaseDatabaseHelper.getGroupsDatabaseReference(group.getGroupId())
                    .child("groupMembers")
                    .child(userId)
                    .removeValue((databaseError, databaseReference) -> {
                        if (databaseError != null) {
                            if (callback != null)
                                callback.onFailure(databaseError.getMessage());
                            return;
                        }
                        FirebaseDatabaseHelper.getUserGroupsDatabaseReference(userId)
                            .child(group.getGroupId()).removeValue((databaseError1, t1) -> {
                        if (databaseError1 == null) {

                            // Update to recents db when group row got deleted
                            if (StringHelper.equals(userId, group.getAdmin())) {

                                // Only the admin's recent entry for this group is flagged as
                                // deleted.
                                FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(userId, group.getGroupId())
                                        .child("deleted").setValue(true);
                            }

                            // For the signed-in member this drops the group from the cache; for
                            // others it re-posts it.
                            removeMember(group, userId);

                            // Success is sent only from the completion for the member iterated
                            // last. With three members the indices are 0, 1 and 2, so the message
                            // comes from index 2's removal, whatever order the removals finish in.
                            if (callback != null && memberCount - 1 == memberIndex)
                                callback.onSuccess(null, App.getInstance().getString(R.string.success_group_deleted, group.getGroupName()));

                        } else {
                            if (callback != null)
                                callback.onFailure(databaseError1.getMessage());
                        }
                    });
                    });
        }
    }

    /**
     * Delegates to the web service manager; this repository keeps no state for it.
     */
    public void enableChatHistory(String userId, String groupId, BuzzCallback<Void> callback) {
        WebServiceManager.Companion.getINSTANCE().enableChatHistory(userId, groupId, callback);
    }


    /**
     * True only when the signed-in user's id is a key in groupMembers with a non-null value.
     */
    public boolean checkMembership(Group group) {
        if (group == null)
            return false;

        if (ValidationHelper.isNullOrEmptyMap(group.getGroupMembers()))
            return false;

        return group.getGroupMembers().get(ProfileManager.getUserId()) != null;

    }

    /**
     * A group with no members map, or an empty one, counts as deleted, which matches the state
     * deleteGroup leaves behind.
     */
    public boolean isGroupDeleted(Group group) {

        return ValidationHelper.isNullOrEmptyMap(group.getGroupMembers());
    }

    /**
     * Lists the groups in the sender's index whose members include the receiver. The result is
     * posted step by step into mCommonGroupsLiveData, starting from an empty list.
     */
    public void getCommonGroups(User sender, final User receiver) {

        final ArrayList<Group> commonGroupsList = new ArrayList<>();
        // The empty list is posted first, so observers drop the previous pair's results before any
        // new group arrives.
        mCommonGroupsLiveData.postValue(commonGroupsList);

        // The child listener stays attached until the next call, so groups the sender joins later
        // are also checked and appended.
        if (mCommonGroupsQuery != null && mCommonGroupsListener != null)
            mCommonGroupsQuery.removeEventListener(mCommonGroupsListener);
        mCommonGroupsQuery = FirebaseDatabaseHelper.getUserGroupsDatabaseReference(sender.getId());
        mCommonGroupsListener = mCommonGroupsQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot1, String s) {


                if (dataSnapshot1.getKey() == null)
                    return;

                // Each index key is read once from the groups node, since the index holds only
                // names and membership is checked on the full group.
                FirebaseDatabaseHelper.getGroupsDatabaseReference(dataSnapshot1.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        try {
                            Group commonGroup = dataSnapshot.getValue(Group.class);

                            if (commonGroup != null && commonGroup.getGroupMembers() != null) {

                                if (commonGroup.getGroupMembers().containsKey(receiver.getId())) {

                                    commonGroupsList.add(commonGroup);
                                    // The same list instance is posted again after each addition,
                                    // so observers receive the growing list.
                                    mCommonGroupsLiveData.postValue(commonGroupsList);
                                }
                            }

                        } catch (Exception e) {
                            LogHelper.error(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

}
