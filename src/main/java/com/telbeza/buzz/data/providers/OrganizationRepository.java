/*
 * Keeps an observable, in-memory view of the organizations the signed-in user belongs to, mirrored
 * from the Firebase Realtime Database, and writes organization changes back to it. A child
 * listener on the user's organization ids starts two listeners for each organization: one on the
 * organization record and one on its member list. Their callbacks fill the organization map, the
 * paid-subscription map, the per-organization member map and the list of other users, and each
 * change posts a fresh value to the matching MediatorLiveData. The public write methods update
 * several database nodes and then refresh the local map through updateAndPostAllOrganizationList.
 * initialize needs a known user id, and set detaches the listeners and swaps in empty state.
 */
package com.telbeza.buzz.data.providers;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.SingleLiveEvent;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.ManagersItem;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Process-wide singleton. The database listener callbacks and the methods below all mutate the
 * same maps and lists without locking, and some writers run their steps on mSingleThreadExecutor.
 */
@SuppressWarnings({"unchecked", "JavaDoc"})
public class OrganizationRepository {
    private static final boolean DEBUG = false;
    // Created eagerly when the class loads, and the constructor is private, so getInstance always
    // hands back this one object.
    private static final OrganizationRepository INSTANCE = new OrganizationRepository();
    private static final String TAG = "OrganizationRepository";
    private final ToastMessage mToastMessage = new ToastMessage();
    private final SingleLiveEvent<Group> mOrgCreated = new SingleLiveEvent<>();
    // Id of the organization most recently reported by mUserOrgsListener. It is assigned just
    // before that organization's members listener is attached.
    private String mLastOrgId;
    // Receives a new list on every organization change. set replaces the whole instance, so
    // observers must fetch it again through the getter afterwards.
    private MediatorLiveData<ArrayList<Group>> mOrgsLiveData = new MediatorLiveData<>();
    // Organization id to Group. This is the source of every list posted to mOrgsLiveData, and
    // getOrganization also uses it as a cache before reading the database.
    @NotNull
    private HashMap<String, Group> mUserOrganizationsMap = new HashMap<>();
    // Keeps the exact listener instance registered for each organization so that
    // removeOrgValueListener can detach it. set does not replace this map; removeEventListeners
    // empties it key by key instead.
    private final HashMap<String, ValueEventListener> mOrgValueEventListeners = new HashMap<>();
    // Holds an organization's subscriptions only while they are non-empty, so an organization
    // whose subscriptions become empty drops out on its next update. getAllUserOrgSubscription
    // merges these entries.
    @NotNull
    private HashMap<String, Map<String, Map<String, Object>>> mOrgPaidSubscriptionMap = new HashMap<>();
    // A Handler built without an explicit Looper binds to the Looper of the thread that creates
    // the singleton.
    private Handler mOrgUpdateDelayHandler = new Handler();
    // When run, this cancels any further posts of itself and sets the handler field to null. After
    // that, the null check in init skips the delayed post, so it is scheduled at most once per
    // repository lifetime.
    private final Runnable mOrgListUpdaterRunner = new Runnable() {
        @Override
        public void run() {
            if (mOrgUpdateDelayHandler != null) {
                mOrgUpdateDelayHandler.removeCallbacks(this);
            }
            mOrgUpdateDelayHandler = null;
        }
    };
    // Organization id to a map of member id to member name, built only by the member child
    // listeners and pruned when an organization or its last member goes away.
    @NotNull
    private HashMap<String, HashMap<String, String>> mOrgMembersMap = new HashMap<>();
    // The member listener for each organization, kept so that removeOrgMembersListener can detach
    // the same instance.
    @NotNull
    private HashMap<String, ChildEventListener> mOrgMembersChildListenerMap = new HashMap<>();
    // Usually carries mOrgMembersMap itself, the same mutable instance, and only
    // filterOrganizations posts a separate filtered copy.
    @NotNull
    private MediatorLiveData<HashMap<String, HashMap<String, String>>> mOrgMembersLiveData = new MediatorLiveData<>();
    // Users who share at least one organization with the current user, excluding that user.
    // Entries are added and removed through updateOrgUsersList(String, boolean), and the list
    // object itself is what gets posted.
    @NotNull
    private ArrayList<User> mOrgUsers = new ArrayList<>();
    @NotNull
    private MediatorLiveData<ArrayList<User>> mOrgUsersLiveData = new MediatorLiveData<>();
    // Reacts to additions and removals under the user's organization-id node. Changes, moves and
    // cancellations are ignored, so renaming an organization there does not reach this listener.
    private final ChildEventListener mUserOrgsListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            String id = dataSnapshot.getKey();
            if (null != id) {
                // A new id starts the record listener and then the members listener. Both are
                // keyed by this id, and onChildRemoved tears them down.
                fetchOrganizationFromDB(id);
                mLastOrgId = id;
                setupOrgMembersListener(mLastOrgId);
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String orgId = dataSnapshot.getKey();
            if (null != orgId) {
                // The local data is dropped before the listeners are detached.
                // removeOrganizationFromRepo reads mOrgMembersMap to work out which users no
                // longer share any organization.
                removeOrganizationFromRepo(dataSnapshot);
                removeOrgMembersListener(orgId);
                removeOrgValueListener(orgId);
            }
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    // Serializes the multi-step writes of addMemberToOrganization, setAdmin, removeMember,
    // updateOrganizationName and updateOrganizationInformation off the calling thread.
    private final SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();

    private OrganizationRepository() {
    }

    // Only returns the instance built at class load, so every caller shares the same state.
    public static synchronized OrganizationRepository getInstance() {
        return INSTANCE;
    }

    // Does nothing when ProfileManager has no user id yet, so it must be called again after
    // sign-in to start the listeners.
    public void initialize() {
        init();
    }

    // Listeners are detached before the maps are replaced, because removeEventListeners finds them
    // by walking the keys of the current listener maps. The LiveData fields are
    // also replaced, so an observer attached through a getter before this call stays on the old
    // instance and gets no further values.
    public void set() {
        removeEventListeners();
        mUserOrganizationsMap = new HashMap<>();
        mOrgsLiveData = new MediatorLiveData<>();
        mOrgPaidSubscriptionMap = new HashMap<>();
        mOrgMembersMap = new HashMap<>();
        mOrgMembersChildListenerMap = new HashMap<>();
        mOrgMembersLiveData = new MediatorLiveData<>();
        mOrgUsers = new ArrayList<>();
        mOrgUsersLiveData = new MediatorLiveData<>();
    }

    // Takes copies of the key sets before looping, because each remove helper deletes its key from
    // the map being walked. Iterating the live key set while removing would throw
    // ConcurrentModificationException.
    private void removeEventListeners() {
        if (null != mOrgMembersChildListenerMap) {
            for (String orgId : new ArrayList<>(mOrgMembersChildListenerMap.keySet())) {
                removeOrgMembersListener(orgId);
            }
        }
        for (String orgId : new ArrayList<>(mOrgValueEventListeners.keySet())) {
            removeOrgValueListener(orgId);
        }
        String userId = FirebaseAuthHelper.getUserId();
        // The user-organizations listener is detached only when FirebaseAuthHelper still reports
        // an id; the listener was attached with ProfileManager's id in init.
        if (StringHelper.isEmptyOrNull(userId)) return;
        removeUserOrgsListener(userId);
    }

    private void init() {
        String userId = ProfileManager.getUserId();
        if (null == userId) return;
        setupUserOrgsListener(userId);
        // Reschedules the handler-clearing runnable after the first-event threshold, removing any
        // earlier pending copy first so only one post is queued.
        if (null != mOrgUpdateDelayHandler) {
            mOrgUpdateDelayHandler.removeCallbacks(mOrgListUpdaterRunner);
            mOrgUpdateDelayHandler.postDelayed(mOrgListUpdaterRunner, FirebaseDatabaseHelper.FIREBASE_FIRST_EVENT_THRESHOLD);
        }
    }

    private void setupUserOrgsListener(String userId) {
        // Ordered by key, and removeUserOrgsListener rebuilds the same ordered query so that the
        // removal targets the query the listener was added to. keepSynced(false) means this
        // location is not kept cached while nothing listens.
        Query userOrgsDBRef = FirebaseDatabaseHelper.getUserOrganizationsDBRef(userId).orderByKey();
        userOrgsDBRef.keepSynced(false);
        userOrgsDBRef.addChildEventListener(mUserOrgsListener);
    }

    private void removeUserOrgsListener(String userId) {
        Query userOrgsDBRef = FirebaseDatabaseHelper.getUserOrganizationsDBRef(userId).orderByKey();
        userOrgsDBRef.keepSynced(false);
        userOrgsDBRef.removeEventListener(mUserOrgsListener);
    }

    /**
     * Listens to the organization in the firebase DB and adds/updates it in the local store
     */
    private void fetchOrganizationFromDB(String groupId) {
        // A persistent listener: every later change to the organization record comes back through
        // onDataChange and replaces the local copy.
        ValueEventListener groupEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getKey();
                Group organization = null;
                try {
                    // Deserialization throws when the stored data does not fit Group. The change
                    // is then logged and ignored, and the previous local copy stays.
                    organization = dataSnapshot.getValue(Group.class);
                } catch (Exception e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                    return;
                }
                // Only records that ValidationHelper accepts reach the map and the posted list.
                if (ValidationHelper.isValid(organization)) {
                    updateAndPostAllOrganizationList(organization);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                LogHelper.error(TAG, "Cancelled : Getting Organization details, Error :" + databaseError.getMessage());
            }
        };

        DatabaseReference groupDatabaseReference = FirebaseDatabaseHelper.getGroupsDatabaseReference(groupId);
        groupDatabaseReference.keepSynced(false);
        groupDatabaseReference.addValueEventListener(groupEventListener);

        // The stored instance is what removeOrgValueListener later detaches. A second call for the
        // same id would overwrite the stored entry.
        mOrgValueEventListeners.put(groupId, groupEventListener);
    }

    private void removeOrgValueListener(String orgId) {
        // Removing from the map first makes a second call for the same id a no-op.
        ValueEventListener valueListener = mOrgValueEventListeners.remove(orgId);
        if (null != valueListener) {
            DatabaseReference orgRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
            orgRef.keepSynced(false);
            orgRef.removeEventListener(valueListener);
        }
    }

    // Replaces the map entry for the group's id, refreshes its subscriptions entry, then posts a
    // new sorted copy. Observers therefore never receive the map's own values collection.
    // postValue hands off to the main thread, and when several posts happen before delivery, only
    // the last list is dispatched.
    private void updateAndPostAllOrganizationList(Group DBGroup) {
        if (null != DBGroup) {
            String keyId = DBGroup.getGroupId();
            mUserOrganizationsMap.remove(keyId);
            mUserOrganizationsMap.put(keyId, DBGroup);
            mOrgPaidSubscriptionMap.remove(keyId);
            Map<String, Map<String, Object>> orgPaidSubscriptions = DBGroup.getSubscriptions();
            // Null or empty subscriptions leave no entry at all, matching the rule kept by
            // mOrgPaidSubscriptionMap.
            if (null != orgPaidSubscriptions && !orgPaidSubscriptions.isEmpty()) {
                mOrgPaidSubscriptionMap.put(keyId, orgPaidSubscriptions);
            }
            ArrayList<Group> tempArrayList = new ArrayList<>(mUserOrganizationsMap.values());
            sortAllOrganizationList(tempArrayList);
            mOrgsLiveData.postValue(tempArrayList);
        }
    }

    // Unlike updateAndPostAllOrganizationList, this posts the remaining organizations unsorted, in
    // HashMap order.
    private void removeOrganizationFromRepo(DataSnapshot dataSnapshot) {
        if (null != dataSnapshot) {
            String id = dataSnapshot.getKey();
            mOrgPaidSubscriptionMap.remove(id);
            mUserOrganizationsMap.remove(id);
            mOrgsLiveData.postValue(new ArrayList<>(mUserOrganizationsMap.values()));

            // Posts the same member map instance even when nothing was removed. The user list is
            // only reconsidered when the removed organization had members.
            HashMap<String, String> removedGroup = mOrgMembersMap.remove(id);
            mOrgMembersLiveData.postValue(mOrgMembersMap);
            if (null != removedGroup && removedGroup.size() > 0) {
                updateOrgUsersList(removedGroup);
            }
        }
    }

    // Builds the union of members across the remaining organizations and asks for removal only of
    // removed members found nowhere else. Example: after removing A {u1,u2} while B {u2,u3}
    // remains, the union is {u2,u3}, so only u1 is removed. Only keys are read, so callers may
    // pass null names.
    private void updateOrgUsersList(HashMap<String, String> removedGroup) {
        HashMap<String, String> allOrgsMembers = new HashMap<>();
        Set<Entry<String, HashMap<String, String>>> set = mOrgMembersMap.entrySet();
        for (Entry<String, HashMap<String, String>> entry : set) {
            allOrgsMembers.putAll(entry.getValue());
        }
        Set<Entry<String, String>> removedGroupMemberSet = removedGroup.entrySet();
        for (Entry<String, String> entry : removedGroupMemberSet) {
            if (!allOrgsMembers.containsKey(entry.getKey())) {
                updateOrgUsersList(entry.getKey(), false);
            }
        }
    }

    // One listener per organization. It adds members to mOrgMembersMap under orgId, asks for users
    // it has not seen in this organization to be added to mOrgUsers, and handles removals. The
    // orgId is captured by the anonymous listener.
    private void setupOrgMembersListener(String orgId) {
        ChildEventListener membersChildListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String memberId = dataSnapshot.getKey();
                // The stored value must be a String. Any other type throws ClassCastException from
                // this cast.
                String memberName = (String) dataSnapshot.getValue();
                // Entries with an empty key or an empty name are skipped entirely, so they never
                // reach the member map or the user list.
                if (StringHelper.isEmptyOrNull(memberId) || StringHelper.isEmptyOrNull(memberName)) return;

                // The entry is removed and put back around the update. The null branch covers a
                // null value stored under an existing key.
                if (mOrgMembersMap.containsKey(orgId)) {
                    HashMap<String, String> members = mOrgMembersMap.remove(orgId);
                    if (null == members) {
                        members = new HashMap<>();
                        members.put(memberId, memberName);
                        updateOrgUsersList(memberId, true);
                    } else {
                        // A member already recorded for this organization triggers neither a user
                        // lookup nor a second insert, so repeated events are ignored.
                        if (!members.containsKey(memberId)) {
                            members.put(memberId, memberName);
                            updateOrgUsersList(memberId, true);
                        }
                    }
                    mOrgMembersMap.put(orgId, members);
                } else {
                    HashMap<String, String> members = new HashMap<>();
                    members.put(memberId, memberName);
                    // The first member of an organization creates its inner map.
                    updateOrgUsersList(memberId, true);
                    mOrgMembersMap.put(orgId, members);
                }
                // Posted even when the member was already known, so observers may receive an
                // unchanged map.
                mOrgMembersLiveData.postValue(mOrgMembersMap);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Not Used
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String memberId = dataSnapshot.getKey();
                // Removes the member from this organization's map, and drops the organization's
                // entry once its last member has left. The user-list check then runs against the
                // other organizations: a user who is still in another one stays in mOrgUsers.
                HashMap<String, String> members = mOrgMembersMap.remove(orgId);
                if (null != members) {
                    members.remove(memberId);
                    if (!members.isEmpty()) {
                        mOrgMembersMap.put(orgId, members);
                    }
                    HashMap<String, String> removedMember = new HashMap<>();
                    // The name is irrelevant here, because the helper reads only the keys.
                    removedMember.put(memberId, null);
                    updateOrgUsersList(removedMember);
                }
                mOrgMembersLiveData.postValue(mOrgMembersMap);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                // Not Used;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Not Used;
            }
        };
        DatabaseReference groupMembersDBRef = FirebaseDatabaseHelper.getGroupMembersDBRef(orgId);
        groupMembersDBRef.keepSynced(false);
        Query query = groupMembersDBRef.orderByKey();
        query.keepSynced(false);
        // addChildEventListener returns the listener it was given. That instance is stored so the
        // removal can pass the same object.
        ChildEventListener childEventListener = query.addChildEventListener(membersChildListener);
        mOrgMembersChildListenerMap.put(orgId, childEventListener);
    }

    // Resolves the id to a User asynchronously and updates mOrgUsers when the result arrives. Both
    // the duplicate check and the removal depend on User.equals. A failed lookup changes nothing.
    private void updateOrgUsersList(String userId, boolean addUser) {
        UserRepository.getInstance().getUser(userId, new BuzzCallback<User>() {
            @Override
            public void onSuccess(User result, String type) {
                String currentUserId = ProfileManager.getUserId();
                // The signed-in user is never listed among the organization users.
                if (null != userId && userId.equals(currentUserId)) return;
                // Adds only when absent and removes only when present, so repeated or out-of-order
                // calls cannot create duplicates. The same list instance is posted after each
                // change.
                if (!mOrgUsers.contains(result) && addUser) {
                    mOrgUsers.add(result);
                    mOrgUsersLiveData.postValue(mOrgUsers);
                }
                if (mOrgUsers.contains(result) && !addUser) {
                    mOrgUsers.remove(result);
                    mOrgUsersLiveData.postValue(mOrgUsers);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    // Rebuilds the ordered query used when the listener was registered, and detaches only if a
    // listener was stored for this id.
    private void removeOrgMembersListener(String orgId) {
        ChildEventListener membersChildListener = mOrgMembersChildListenerMap.remove(orgId);
        if (null != membersChildListener) {
            DatabaseReference groupMembersDBRef = FirebaseDatabaseHelper.getGroupMembersDBRef(orgId);
            groupMembersDBRef.keepSynced(false);
            Query query = groupMembersDBRef.orderByKey();
            query.keepSynced(false);
            query.removeEventListener(membersChildListener);
        }
    }

    @NotNull
    public HashMap<String, Map<String, Object>> getAllUserOrgSubscription() {
        HashMap<String, Map<String, Object>> tempSubscription = new HashMap<>();
        Collection<Map<String, Map<String, Object>>> subscriptions = mOrgPaidSubscriptionMap.values();
        for (Map<String, Map<String, Object>> orgSubscription : subscriptions) {
            if (null != orgSubscription) {
                tempSubscription.putAll(orgSubscription);
            }
        }
        return tempSubscription;
    }

    @NotNull
    public SingleLiveEvent<Group> getOrganizationCreated() {
        return mOrgCreated;
    }

    @NotNull
    public LiveData<HashMap<String, HashMap<String, String>>> getOrgMembersLiveData() {
        return mOrgMembersLiveData;
    }

    @NotNull
    public ToastMessage getToastMessage() {
        return mToastMessage;
    }

    @NotNull
    public LiveData<ArrayList<Group>> getAllOrganizationsLiveData() {
        return mOrgsLiveData;
    }

    // Re-posts a fresh copy of the current map, sorted only on request. Observers get a new list
    // even when the data has not changed.
    public void forceUpdateAllOrganizationLiveData(boolean sortingRequired) {
        if (null != mOrgsLiveData) {
            ArrayList<Group> tempArrayList = new ArrayList<>(mUserOrganizationsMap.values());
            if (sortingRequired) {
                sortAllOrganizationList(tempArrayList);
            }
            mOrgsLiveData.postValue(tempArrayList);
        }
    }

    private void sortAllOrganizationList(ArrayList<Group> allGroupsList) {
        // The US-locale Collator orders by language rules rather than by char code. For example,
        // "apple" sorts before "Banana" here, whereas String.compareTo puts "B" (66) before "a"
        // (97).
        Collections.sort(allGroupsList, (o1, o2) -> Collator.getInstance(Locale.US).compare(o1.getGroupName(), o2.getGroupName()));
    }

    // An empty search restores the full lists, with organizations unsorted. Otherwise an
    // organization is kept when its name contains the text, ignoring case, and then all of its
    // members are shown. It is also kept when any member name contains the text, and then only the
    // matching members are shown. Example: searching "an" keeps "Sales" with members {u1:"Anna",
    // u2:"Bob"} and shows only u1.
    public void filterOrganizations(String searchText) {
        if (StringHelper.isEmptyOrNull(searchText)) {
            mOrgsLiveData.postValue(new ArrayList<>(mUserOrganizationsMap.values()));
            mOrgMembersLiveData.postValue(mOrgMembersMap);
        } else {
            ArrayList<Group> filteredList = new ArrayList<>();
            HashMap<String, HashMap<String, String>> filteredOrgMembers = new HashMap<>();
            Collection<Group> userOrganizations = mUserOrganizationsMap.values();

            for (Group group : userOrganizations) {
                if (group.getGroupName().toLowerCase().contains(searchText.toLowerCase())) {
                    filteredList.add(group);
                    // When the organization has no member entry, null is stored for its id.
                    filteredOrgMembers.put(group.getGroupId(), mOrgMembersMap.get(group.getGroupId()));
                } else {
                    HashMap<String, String> membersMap = mOrgMembersMap.get(group.getGroupId());
                    if (null != membersMap) {
                        HashMap<String, String> members = new HashMap<>();
                        Set<Entry<String, String>> entries = membersMap.entrySet();
                        for (Entry<String, String> entry : entries) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (null != value && value.toLowerCase().contains(searchText.toLowerCase())) {
                                members.put(key, value);
                            }
                        }
                        if (members.size() > 0) {
                            filteredList.add(group);
                            filteredOrgMembers.put(group.getGroupId(), members);
                        }
                    }
                }
            }
            // The filtered list is unsorted. It also becomes the value that isForceReadEnabled
            // reads later.
            mOrgsLiveData.postValue(filteredList);
            mOrgMembersLiveData.postValue(filteredOrgMembers);
        }
    }

    // Returns the group's existing id untouched. Otherwise it generates a new key and stores it on
    // the group, but only for a signed-in user; without one, the empty id comes back and the group
    // is not changed.
    public String createOrganizationKey(Group group) {
        String orgId = group.getGroupId();
        if (StringHelper.isEmptyOrNull(orgId)) {
            if (StringHelper.isEmptyOrNull(FirebaseAuthHelper.getUserId())) {
                LogHelper.error(TAG, "USER NOT AUTHORIZED, ORG ID = " + orgId);
                return orgId;
            }
            orgId = FirebaseDatabaseHelper.getNewGroupKey();
            group.setGroupId(orgId);
        }
        return orgId;
    }

    // Silently returns, without calling back, when there is no signed-in user or no profile.
    // Otherwise the current user becomes admin when none is set and is added to the members under
    // their full name. A key is generated if needed, and a null key ends in onFailure.
    public void createOrganization(@NotNull Group newOrg, BuzzCallback<Void> buzzCallback) {
        String userId = FirebaseAuthHelper.getUserId();
        if (StringHelper.isEmptyOrNull(userId)) {
            LogHelper.error(TAG, "USER NOT AUTHORIZED");
            return;
        }
        final User fromMember = ProfileManager.getUser();
        if (null == fromMember) {
            LogHelper.error(TAG, "ERROR : ADMIN USER DETAILS ARE NOT AVAILABLE!!!");
            return;
        }
        if (StringHelper.isEmptyOrNull(newOrg.getAdmin())) {
            newOrg.setAdmin(fromMember.getId());
        }
        HashMap<String, String> members = newOrg.getGroupMembers();
        if (null == members) {
            members = new HashMap<>();
        }
        if (!members.containsKey(fromMember.getId())) {
            members.put(fromMember.getId(), fromMember.getFullName());
        }
        newOrg.setGroupMembers(members);

        String orgId = newOrg.getGroupId();
        if (StringHelper.isEmptyOrNull(orgId)) {
            orgId = FirebaseDatabaseHelper.getNewGroupKey();
            if (null == orgId) {
                if (null != buzzCallback) {
                    buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                }
                return;
            }
            newOrg.setGroupId(orgId);
        }

        final String key = orgId;
        // On success, the member-organization, conversation and invitation writes are only issued,
        // not awaited, before onSuccess receives the new key. Any write error is reported through
        // the toast and onFailure.
        FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId).setValue(newOrg, (groupError, dbReference) -> {
            if (null == groupError) {
                updateToUserOrganizations(newOrg);
                updateToConversations(newOrg);
                sendOrganizationInviteMessage(fromMember, newOrg);
                if (null != buzzCallback) {
                    buzzCallback.onSuccess(null, key);
                }
                mToastMessage.setValue(App.getInstance().getString(R.string.success_add_organization_created, newOrg.getGroupName()));
            } else {
                mToastMessage.setValue(groupError.getMessage());
                if (null != buzzCallback) {
                    buzzCallback.onFailure(groupError.getMessage());
                }
            }
        });
    }

    // Writes the organization name under each member's user-organizations node. For the signed-in
    // user, that write is what fires mUserOrgsListener.onChildAdded and starts local tracking.
    private void updateToUserOrganizations(Group group) {
        HashMap<String, String> groupMembers = group.getGroupMembers();
        if (null == groupMembers) return;

        String orgId = group.getGroupId();
        String orgName = group.getGroupName();
        Set<String> memberIds = groupMembers.keySet();
        for (String memberId : memberIds) {
            DatabaseReference userOrgsRef = FirebaseDatabaseHelper.getUserOrganizationsDBRef(memberId);
            userOrgsRef.child(orgId).setValue(orgName);
        }
    }

    // Tags the conversation of each unordered member pair once, since j starts at i+1. For
    // example, four members give 4*3/2 = 6 writes. Pairs without a conversation id are skipped.
    private void updateToConversations(Group group) {
        HashMap<String, String> membersMap = group.getGroupMembers();
        if (null == membersMap) return;

        String orgId = group.getGroupId();
        String orgName = group.getGroupName();
        List<String> memberIdArray = new ArrayList<>(membersMap.keySet());
        int size = memberIdArray.size();
        for (int i = 0; i < size; i++) {
            String member1Id = memberIdArray.get(i);
            String member1Name = membersMap.get(member1Id);
            for (int j = i + 1; j < size; j++) {
                String member2Id = memberIdArray.get(j);
                String member2Name = membersMap.get(member2Id);
                String convId = MessageProvider.getConversationId(member1Id, member2Id);
                if (StringHelper.isEmptyOrNull(convId)) {
                    continue;
                }
                DatabaseReference conversationOrganizationsRef = FirebaseDatabaseHelper.getConversationsOrganizationsDBRef(convId);
                conversationOrganizationsRef.child(orgId).setValue(orgName);
            }
        }
    }

    /**
     * Used to send organization invitation to all group members with organization invite format
     */
    private void sendOrganizationInviteMessage(User orgAdmin, Group organization) {
        String orgId = organization.getGroupId();
        String orgName = organization.getGroupName();
        HashMap<String, String> members = organization.getGroupMembers();
        if (null == members) {
            LogHelper.error(TAG, "sendOrganizationInviteMessage : Error : No organization present orgName : " + orgName + ", orgId : " + orgId);
            return;
        }
        String orgAdminId = orgAdmin.getId();
        String orgAdminName = orgAdmin.getFullName();

        Set<String> orgMemberIds = members.keySet();
        for (String orgMemberId : orgMemberIds) {
            if (StringHelper.equals(orgMemberId, orgAdminId)) {
                continue;
            }

            // Add the member to the pending verification database.
            Object timeStamp = FirebaseDatabaseHelper.getServerTimeStamp();
            // This only changes the local object; the organization record was written before this
            // method ran.
            organization.setVerificationRequested(orgMemberId, timeStamp);
            DatabaseReference orgPendingReadStatsRef = FirebaseDatabaseHelper.getOrgPendingVerificationDBRef(orgId);
            orgPendingReadStatsRef.child(orgMemberId).setValue(timeStamp);

            UserRepository.getInstance().getUser(orgMemberId, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User toUser, String type) {
                    // A null lookup result is logged and that member gets no message. The
                    // pending-verification write above has already been issued for them.
                    if (null == toUser) {
                        LogHelper.error(TAG, "sendOrganizationInviteMessage : Error : Got org member value as NULL");
                        return;
                    }
                    try {
                        String orgMemberId = toUser.getId();
                        String body = "Invitation to join Organization " + orgName;
                        Message message = Message.createMessage(orgAdminId, body, orgAdminName, "text");
                        MessageProvider.sendMessage(orgAdmin, toUser, false, message, message.getText(),
                                false, true, false, new BuzzCallback<String>() {
                                    @Override
                                    public void onFailure(String error) {
                                        LogHelper.error(TAG, "XXXXXXXXXXX Error sending Org Invitation Message to Opponent id: " + orgMemberId + " XXXXXXXXXXX");
                                    }

                                    @Override
                                    public void onSuccess(String result, String type) {
                                        // Not Used;
                                    }
                                });
                    } catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage(), e);
                    }
                }

                @Override
                public void onFailure(String error) {
                    LogHelper.error(TAG, "sendOrganizationInviteMessage : Failure to get organization member details, error : " + error);
                }
            });
        }
    }

    // Returns silently when there is no signed-in user or no group id. Otherwise it overwrites the
    // whole organization record. On success it rewrites member organization names and refreshes
    // the local copy, but leaves conversation tags untouched.
    public void updateOrganization(final Group newOrg, BuzzCallback<Void> buzzCallback) {
        String userId = FirebaseAuthHelper.getUserId();
        if (null == userId || StringHelper.isEmptyOrNull(newOrg.getGroupId())) {
            return;
        }

        FirebaseDatabaseHelper.getGroupsDatabaseReference(newOrg.getGroupId()).setValue(newOrg, (groupError, dbReference) -> {
            if (null == groupError) {
                updateToUserOrganizations(newOrg);
                updateAndPostAllOrganizationList(newOrg);
                if (null != buzzCallback) {
                    buzzCallback.onSuccess(null, newOrg.getGroupId());
                }
            } else {
                if (null != buzzCallback) {
                    buzzCallback.onFailure(groupError.getMessage());
                }
            }
        });

    }

    // Runs on the single-thread executor. Only after the member write succeeds does it update the
    // in-memory members, mark verification pending, clear any deletedMembers entry, tag the shared
    // conversations, add the organization to the member's list and send an invitation. onSuccess
    // is called once those writes are issued, not when they complete.
    public void addMemberToOrganization(@NotNull Group organization, @NotNull String memberId, @NotNull String memberName, BuzzCallback<Void> buzzCallback) {
        final String orgId = organization.getGroupId();
        final String orgName = organization.getGroupName();
        mSingleThreadExecutor.execute(() -> {
            DatabaseReference groupMembersDBRef = FirebaseDatabaseHelper.getGroupMembersDBRef(orgId);
            groupMembersDBRef.child(memberId).setValue(memberName, (groupError, dbReference) -> {
                if (null == groupError) {
                    HashMap<String, String> groupMembers = organization.getGroupMembers();
                    groupMembers.put(memberId, memberName);
                    Object timeStamp = FirebaseDatabaseHelper.getServerTimeStamp();
                    DatabaseReference orgPendingVerificationRef = FirebaseDatabaseHelper.getOrgPendingVerificationDBRef(orgId);
                    orgPendingVerificationRef.child(memberId).setValue(timeStamp);
                    organization.setVerificationRequested(memberId, timeStamp);

                    // Remove the member from deletedMembers node.
                    FirebaseDatabaseHelper.getOrgDeletedMembersDBRef(orgId).child(memberId).removeValue();

                    // The copy includes the new member, who is skipped by the equality check, so
                    // only pairs with existing members are tagged.
                    List<String> membersList = new ArrayList<>(groupMembers.keySet());
                    for (String existingMemberId : membersList) {
                        if (!StringHelper.equals(memberId, existingMemberId)) {
                            String existingMemberName = groupMembers.get(existingMemberId);
                            String convId = MessageProvider.getConversationId(memberId, existingMemberId);
                            if (StringHelper.isEmptyOrNull(convId)) {
                                continue;
                            }
                            DatabaseReference conversationOrganizationsRef = FirebaseDatabaseHelper.getConversationsOrganizationsDBRef(convId);
                            conversationOrganizationsRef.child(orgId).setValue(orgName);
                        }
                    }

                    // Add the orgId to user organizations
                    DatabaseReference userOrgsDBRef = FirebaseDatabaseHelper.getUserOrganizationsDBRef(memberId);
                    userOrgsDBRef.child(orgId).setValue(orgName);

                    // Send the organization invitation from the current user to the new member
                    final User fromMember = ProfileManager.getUser();
                    // The sender is the current profile user, not necessarily the organization's
                    // admin.
                    final String fromMemberId = fromMember.getId();
                    final String fromMemberName = fromMember.getFullName();
                    UserRepository.getInstance().getUser(memberId, new BuzzCallback<User>() {
                        @Override
                        public void onSuccess(User result, String type) {
                            if (null == result) return;
                            try {
                                String innerMemberId = result.getId();
                                String body = "Invitation to join Organization " + orgName;
                                Message message = Message.createMessage(fromMemberId, body, fromMemberName, "text");
                                MessageProvider.sendMessage(fromMember, result, false, message, message.getText(),
                                        false, true, false, null);
                            } catch (Exception e) {
                                LogHelper.error(TAG, e.getMessage(), e);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            LogHelper.error(TAG, "addMemberToOrganization : Failure to get organization member details");
                        }
                    });
                    if (null != buzzCallback) {
                        buzzCallback.onSuccess(null, memberId);
                    }
                } else {
                    if (null != buzzCallback) {
                        buzzCallback.onFailure(groupError.getMessage());
                    }
                }
            });
        });
    }

    // The empty-id check runs inside the task. The three database writes are issued without
    // waiting. The in-memory Group is then changed and re-posted on the main thread through a
    // main-looper Handler, so these mutations happen on the main thread.
    public void setAdmin(Group group, @NotNull String newAdminId, @NotNull String groupId) {
        mSingleThreadExecutor.execute(() -> {
            if (StringHelper.isEmptyOrNull(newAdminId) || StringHelper.isEmptyOrNull(groupId)) return;
            FirebaseDatabaseHelper.getGroupAdminDBRef(groupId).setValue(newAdminId);
            FirebaseDatabaseHelper.getOrgValidatedMembersDBRef(groupId).child(newAdminId).setValue(true);
            FirebaseDatabaseHelper.getOrgPendingVerificationDBRef(groupId).child(newAdminId).removeValue();
            new Handler(Looper.getMainLooper()).post(() -> {
                group.setAdmin(newAdminId);
                group.setValidatedMembers(newAdminId);
                group.removeVerificationRequested(newAdminId);
                updateAndPostAllOrganizationList(group);
            });
        });
    }

    // The member map is copied on the calling thread before the task runs. The conversation loop
    // later uses that snapshot, because the live map loses the removed member a few steps earlier.
    // The admin can never be removed, which ends in onFailure.
    public void removeMember(Group orgToRemoveMember, @NotNull String memberIdToRemove, ArrayList<Group> linkedGroups, BuzzCallback<Boolean> buzzCallback) {
        final String orgId = orgToRemoveMember.getGroupId();
        HashMap<String, String> existingGroupMembers = new HashMap<>(orgToRemoveMember.getGroupMembers());
        mSingleThreadExecutor.execute(() -> {
            String adminId = orgToRemoveMember.getAdmin();
            if (StringHelper.equals(adminId, memberIdToRemove)) {
                if (null != buzzCallback) {
                    buzzCallback.onFailure("Organization Admin cannot be removed!!!");
                }
                return;
            }
            // Linked groups are cleaned up first, before any organization node changes.
            removeMemberFromLinkedGroups(memberIdToRemove, linkedGroups);

            HashMap<String, String> groupMembers = orgToRemoveMember.getGroupMembers();
            groupMembers.remove(memberIdToRemove);
            FirebaseDatabaseHelper.getGroupMembersDBRef(orgId).child(memberIdToRemove).removeValue();

            // Remove from organization validated members & verification requested

            orgToRemoveMember.removeValidatedMembers(memberIdToRemove);
            FirebaseDatabaseHelper.getOrgValidatedMembersDBRef(orgId).child(memberIdToRemove).removeValue();

            orgToRemoveMember.removeVerificationRequested(memberIdToRemove);
            FirebaseDatabaseHelper.getOrgPendingVerificationDBRef(orgId).child(memberIdToRemove).removeValue();

            // Records who removed the member and the server timestamp, both on the Group and under
            // deletedMembers. addMemberToOrganization clears this entry when the member is added
            // again.
            HashMap<String, Object> deletionInfo = new HashMap<>();
            deletionInfo.put("by", ProfileManager.getUserId());
            deletionInfo.put("on", FirebaseDatabaseHelper.getServerTimeStamp());
            orgToRemoveMember.setDeletedMembers(memberIdToRemove, deletionInfo);
            FirebaseDatabaseHelper.getOrgDeletedMembersDBRef(orgId).child(memberIdToRemove).setValue(deletionInfo);

            // Removing the member from manager array :
            ArrayList<ManagersItem> managers = orgToRemoveMember.getManagers();
            // The index is -1 when the member is not a manager. The managers list is rewritten
            // whole either way.
            int removeIndex = ValidationHelper.indexOfArray(managers, memberIdToRemove);
            if (-1 != removeIndex) {
                managers.remove(removeIndex);
            }
            orgToRemoveMember.setManagers(managers);
            DatabaseReference orgManagersDBRef = FirebaseDatabaseHelper.getGroupManagersDBRef(orgId);
            orgManagersDBRef.setValue(managers);

            List<String> memberIds = new ArrayList<>(existingGroupMembers.keySet());
            for (String memberId : memberIds) {
                if (StringHelper.equals(memberIdToRemove, memberId)) continue;
                String convId = MessageProvider.getConversationId(memberIdToRemove, memberId);
                if (StringHelper.isEmptyOrNull(convId)) {
                    continue;
                }
                DatabaseReference childRef = FirebaseDatabaseHelper.getConversationsOrganizationsDBRef(convId).child(orgId);
                childRef.removeValue();
            }
            // Remove the orgId from user organizations
            DatabaseReference userOrgsDBRef = FirebaseDatabaseHelper.getUserOrganizationsDBRef(memberIdToRemove);
            // Only this last write is awaited. Its result decides the callback and the local
            // refresh, and the earlier removals are issued independently.
            userOrgsDBRef.child(orgId).removeValue((groupError, dbReference) -> {
                if (null == groupError) {
                    updateAndPostAllOrganizationList(orgToRemoveMember);
                    if (null != buzzCallback) {
                        buzzCallback.onSuccess(true, "");
                    }
                } else {
                    if (null != buzzCallback) {
                        buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                    }
                }
            });
        });
    }

    // For each linked group, skips null entries, groups the user administers, and groups without
    // an id. For the rest it removes the user from the members and managers, writes the group's
    // organization flag as false, and removes the group from the user's group list.
    private void removeMemberFromLinkedGroups(String userId, ArrayList<Group> linkedGroups) {
        for (Group group : linkedGroups) {
            if (null == group) continue;

            if (StringHelper.equals(group.getAdmin(), userId)) {
                continue;
            }

            String groupId = group.getGroupId();
            if (StringHelper.isEmptyOrNull(groupId)) {
                continue;
            }
            HashMap<String, String> groupMembers = group.getGroupMembers();
            groupMembers.remove(userId);
            DatabaseReference orgMembersRef = FirebaseDatabaseHelper.getGroupMembersDBRef(groupId);
            orgMembersRef.child(userId).removeValue();

            ArrayList<ManagersItem> managers = group.getManagers();
            int index = ValidationHelper.indexOfArray(managers, userId);
            if (-1 != index) {
                managers.remove(index);
            }
            group.setManagers(managers);
            DatabaseReference orgManagersDBRef = FirebaseDatabaseHelper.getGroupManagersDBRef(groupId);
            orgManagersDBRef.setValue(managers);

            group.setOrganization(false);
            DatabaseReference groupDBRef = FirebaseDatabaseHelper.getIsOrganizationGroupDBRef(groupId);
            groupDBRef.setValue(false);

            DatabaseReference groupsRef = FirebaseDatabaseHelper.getUserGroupsDatabaseReference(userId);
            groupsRef.child(groupId).removeValue();
        }
    }

    // The name write comes first and decides the outcome. The marquee is written only when
    // non-empty, but the local Group takes the given marquee value either way. Member organization
    // names and each linked group's link map are then rewritten, and the caller's key is passed
    // back.
    public void updateOrganizationName(Group orgToUpdateName, String key, String newOrgName, String marqueeMessage, ArrayList<Group> linkedGroups, BuzzCallback<Void> buzzCallback) {
        String orgId = orgToUpdateName.getGroupId();
        mSingleThreadExecutor.execute(() -> {
            DatabaseReference groupsDBRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
            groupsDBRef.child("groupName").setValue(newOrgName, (groupError, dbReference) -> {
                if (null == groupError) {
                    if (!StringHelper.isEmptyOrNull(marqueeMessage)) {
                        DatabaseReference marqueeMessageRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
                        marqueeMessageRef.child("marquee").setValue(marqueeMessage);
                    }
                    orgToUpdateName.setGroupName(newOrgName);
                    orgToUpdateName.setMarquee(marqueeMessage);
                    updateToUserOrganizations(orgToUpdateName);
                    if (null != linkedGroups) {
                        // Same shape as the link map written by linkOrganizationFromGroup: groupId
                        // and groupName hold the organization's id and name.
                        HashMap<String, String> linkedToOrganization = new HashMap<>();
                        linkedToOrganization.put("groupId", orgToUpdateName.getGroupId());
                        linkedToOrganization.put("groupName", newOrgName);
                        for (Group linkedGroup : linkedGroups) {
                            linkedGroup.setLinkedToOrganization(linkedToOrganization);
                            DatabaseReference linkedToOrgGroupRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(linkedGroup.getGroupId());
                            linkedToOrgGroupRef.child("linkedToOrganization").setValue(linkedToOrganization);
                        }
                    }
                    updateAndPostAllOrganizationList(orgToUpdateName);
                    if (null != buzzCallback) buzzCallback.onSuccess(null, key);
                } else {
                    if (null != buzzCallback) buzzCallback.onFailure(groupError.getMessage());
                }
            });
        });
    }

    // updateChildren changes only the keys present in values. Of those, only "info" is copied into
    // the local Group right away. Other keys reach the local copy only when the organization's
    // value listener delivers the record. onSuccess receives the organization id as the reference
    // key.
    public void updateOrganizationInformation(Group orgToUpdateInformation, Map<String, Object> values, BuzzCallback<Void> buzzCallback) {
        String orgId = orgToUpdateInformation.getGroupId();
        mSingleThreadExecutor.execute(() -> {
            DatabaseReference groupDbRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
            groupDbRef.updateChildren(values, (groupError, dbReference) -> {
                if (null == groupError) {
                    if (values.containsKey("info")) {
                        orgToUpdateInformation.setInfo((String) values.get("info"));
                        updateAndPostAllOrganizationList(orgToUpdateInformation);
                    }
                    if (null != buzzCallback) {
                        buzzCallback.onSuccess(null, dbReference.getKey());
                    }
                } else {
                    if (null != buzzCallback) {
                        buzzCallback.onFailure(groupError.getMessage());
                    }
                }
            });
        });
    }

    // A cached organization is returned synchronously with a null type. Otherwise the record is
    // read once. A read that cannot be turned into a Group calls onFailure. A successful read
    // calls onSuccess and also adds the organization to the map and the posted list.
    public void getOrganization(@NonNls String orgId, BuzzCallback<Group> buzzCallback) {
        Group organization = mUserOrganizationsMap.get(orgId);
        if (null != organization) {
            if (null != buzzCallback) {
                buzzCallback.onSuccess(organization, null);
            }
            return;
        }

        DatabaseReference groupsDatabaseReference = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Group group = null;
                try {
                    group = dataSnapshot.getValue(Group.class);
                } catch (Exception e) {
                    LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
                    LogHelper.error(TAG, e.getMessage(), e);
                }
                if (null == group) {
                    if (null != buzzCallback) {
                        buzzCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                    }
                    // The listener is also removed explicitly on every exit path.
                    groupsDatabaseReference.removeEventListener(this);
                    return;
                }

                if (null != buzzCallback) {
                    buzzCallback.onSuccess(group, null);
                }
                updateAndPostAllOrganizationList(group);
                groupsDatabaseReference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (null != buzzCallback) {
                    buzzCallback.onFailure(databaseError.getMessage());
                }
                groupsDatabaseReference.removeEventListener(this);
            }
        };
        groupsDatabaseReference.addListenerForSingleValueEvent(valueEventListener);
    }

    // Does nothing at all, and calls no callback, unless the current user is the admin. Each
    // linked group is delinked independently, with a toast on the UI thread for each success. The
    // admin's membership and user-organization entry are then removed, and the record is flagged
    // "deleted" rather than erased.
    public void deleteOrganization(@NotNull Group organization, @NotNull Collection<Group> linkedGroups, BaseActivity context, BuzzCallback<Void> buzzCallback) {
        String currentUserId = ProfileManager.getUserId();
        String organizationAdmin = organization.getAdmin();
        String orgId = organization.getGroupId();
        final String orgName = organization.getGroupName();

        if (StringHelper.equals(currentUserId, organizationAdmin)) {
            for (Group group : linkedGroups) {
                final String linkedGroupId = group.getGroupId();
                final String linkedGroupName = group.getGroupName();
                delinkOrganizationFromGroup(linkedGroupId, orgId, new BuzzCallback<Void>() {
                    @Override
                    public void onSuccess(Void result, String type) {
                        context.runOnUiThread(() -> context.toastWithShortTimeout("Successfully : Delinked the '" + linkedGroupName + "' group from '" + orgName + "' organization"));
                    }

                    @Override
                    public void onFailure(String error) {
                        LogHelper.error(TAG, "ERROR: DELINKING THE GROUP '" + linkedGroupName + "' FROM LINKED ORG '" + orgName + "'");
                    }
                });
            }

            DatabaseReference groupMembersDbRef = FirebaseDatabaseHelper.getGroupMembersDBRef(orgId);
            // The next removal runs whether or not this member removal reported an error.
            groupMembersDbRef.child(organizationAdmin).removeValue((groupError1, groupsRef) -> {
                DatabaseReference userOrgsDBRef = FirebaseDatabaseHelper.getUserOrganizationsDBRef(organizationAdmin);
                userOrgsDBRef.child(orgId).removeValue((groupError, dbReference) -> {
                    if (null == groupError) {
                        DatabaseReference groupDbRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
                        groupDbRef.child("deleted").setValue(true);
                        if (null != buzzCallback) {
                            // On success, the second argument carries the user-facing deletion
                            // message rather than an id.
                            buzzCallback.onSuccess(null, App.getInstance().getString(R.string.success_organization_deleted, organization.getGroupName()));
                        }
                    } else {
                        if (null != buzzCallback) {
                            buzzCallback.onFailure(groupError.getMessage());
                        }
                    }
                });
            });
        }
    }

    // The writes are chained: the group's linkedToOrganization, then the org's linkedGroups entry,
    // then the conversation's organization tag. A failure stops the chain, and earlier writes stay
    // in place.
    public void linkOrganizationFromGroup(@NonNls String groupId, @NonNls String groupName, @NonNls String orgId, @NonNls String orgName, @NotNull BuzzCallback<Void> buzzCallback) {
        DatabaseReference.CompletionListener conversationOrgTagWrittenListener = (error, reference) -> {
            if (null == error) {
                if (null != buzzCallback) {
                    buzzCallback.onSuccess(null, "Successfully linked group to the organization!");
                }
            } else {
                LogHelper.error(TAG, "LINKING Error from Database : " + error.getMessage());
                LogHelper.error(TAG, "LINKING Error setting Conversations Org Ref for : groupId : " + groupId + ", orgId : " + orgId);
                if (null != buzzCallback) {
                    buzzCallback.onFailure(error.getMessage());
                }
            }
        };
        DatabaseReference.CompletionListener linkedGroupsEntryWrittenListener = (error, reference) -> {
            if (null == error) {
                // The group's id doubles as its conversation id here. The isGroup flag is written
                // without waiting, and only the organization tag write ends the chain.
                DatabaseReference groupDBRef = FirebaseDatabaseHelper.getConversationsDBRef(groupId);
                groupDBRef.child("isGroup").setValue(true);
                DatabaseReference convOrgsDBRef = FirebaseDatabaseHelper.getConversationsOrganizationsDBRef(groupId);
                convOrgsDBRef.child(orgId).setValue(orgName, conversationOrgTagWrittenListener);
            } else {
                LogHelper.error(TAG, "LINKING Error from Database : " + error.getMessage());
                LogHelper.error(TAG, "LINKING Error setting KEY_LINKEDGROUPS : orgId : " + orgId + ", groupId : " + groupId);
                if (null != buzzCallback) {
                    buzzCallback.onFailure(error.getMessage());
                }
            }
        };
        DatabaseReference.CompletionListener linkedToOrganizationWrittenListener = (error, reference) -> {
            if (null == error) {
                DatabaseReference groupsLinkRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
                groupsLinkRef.child("linkedGroups").child(groupId).setValue(groupName, linkedGroupsEntryWrittenListener);
            } else {
                LogHelper.error(TAG, "LINKING Error: Database error : " + error.getMessage());
                LogHelper.error(TAG, "LINKING Error setting KEY_LINKED_TO_ORGANIZATION : groupId : " + groupId + ", orgId : " + orgId);
                if (null != buzzCallback) {
                    buzzCallback.onFailure(error.getMessage());
                }
            }
        };

        // Stores the organization's id and name under the group's linkedToOrganization node.
        HashMap<String, String> linkedToOrgMap = new HashMap<>();
        linkedToOrgMap.put("groupId", orgId);
        linkedToOrgMap.put("groupName", orgName);
        DatabaseReference groupsLinkRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(groupId);
        groupsLinkRef.child("linkedToOrganization").setValue(linkedToOrgMap, linkedToOrganizationWrittenListener);
    }

    // Undoes linkOrganizationFromGroup in the same order: the group's linkedToOrganization, then
    // the org's linkedGroups entry, then the conversation's organization tag. Each step starts
    // only after the previous one succeeds, and the isGroup flag is left as it is.
    public void delinkOrganizationFromGroup(@NonNls String groupId, @NonNls String orgId, @NotNull BuzzCallback<Void> buzzCallback) {
        DatabaseReference.CompletionListener conversationOrgTagRemovedListener = (error, reference) -> {
            if (null == error) {
                if (null != buzzCallback) {
                    buzzCallback.onSuccess(null, "Successfully delinked group from the organization!");
                }
            } else {
                LogHelper.error(TAG, "DELINKING Error from Database : " + error.getMessage());
                LogHelper.error(TAG, "DELINKING Error removing Conversations Org Ref for : groupId : " + groupId + ", orgId : " + orgId);
                if (null != buzzCallback) {
                    buzzCallback.onFailure(error.getMessage());
                }
            }
        };
        DatabaseReference.CompletionListener linkedGroupsEntryRemovedListener = (error, reference) -> {
            if (null == error) {
                DatabaseReference convOrgsDBRef = FirebaseDatabaseHelper.getConversationsOrganizationsDBRef(groupId);
                convOrgsDBRef.child(orgId).removeValue(conversationOrgTagRemovedListener);
            } else {
                LogHelper.error(TAG, "DELINKING Error from Database : " + error.getMessage());
                LogHelper.error(TAG, "DELINKING Error removing KEY_LINKEDGROUPS : orgId : " + orgId + ", groupId : " + groupId);
                if (null != buzzCallback) {
                    buzzCallback.onFailure(error.getMessage());
                }
            }
        };
        DatabaseReference.CompletionListener linkedToOrganizationRemovedListener = (error, reference) -> {
            if (null == error) {
                DatabaseReference groupsLinkRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(orgId);
                groupsLinkRef.child("linkedGroups").child(groupId).removeValue(linkedGroupsEntryRemovedListener);
            } else {
                LogHelper.error(TAG, "DELINKING Error: Database error : " + error.getMessage());
                LogHelper.error(TAG, "DELINKING Error removing KEY_LINKED_TO_ORGANIZATION : groupId : " + groupId + ", orgId : " + orgId);
                if (null != buzzCallback) {
                    buzzCallback.onFailure(error.getMessage());
                }
            }
        };
        DatabaseReference groupsLinkRef = FirebaseDatabaseHelper.getGroupsDatabaseReference(groupId);
        groupsLinkRef.child("linkedToOrganization").removeValue(linkedToOrganizationRemovedListener);
    }

    @NotNull
    public LiveData<ArrayList<User>> getOrgUsers() {
        return mOrgUsersLiveData;
    }

    // Two independent writes with no callback: the user is marked as validated and their
    // pending-verification entry is removed. Local state changes only when the organization's
    // value listener reports the record again.
    public void acceptOrgInvitation(@NonNls String orgId, @NonNls String userId) {
        DatabaseReference orgVerificationRef = FirebaseDatabaseHelper.getGroupValidatedMembersDatabaseReference(orgId, userId);
        orgVerificationRef.setValue(true);
        DatabaseReference orgPendingReadStatsRef = FirebaseDatabaseHelper.getGroupVerificationRequestedDatabaseReference(orgId, userId);
        orgPendingReadStatsRef.removeValue();
    }

    // Checks the last value dispatched to mOrgsLiveData, not the map. Posts still pending are not
    // visible, and after a filter only the filtered organizations are checked. Returns true when
    // any organization in that list has one of the given ids and forces read receipts.
    public boolean isForceReadEnabled(ArrayList<String> groupIds) {
        ArrayList<Group> userOrganizationList = mOrgsLiveData.getValue();
        if (null == userOrganizationList) return false;
        for (Group organization : userOrganizationList) {
            if (groupIds.contains(organization.getGroupId()) && organization.isForceReadReceipts()) {
                return true;
            }
        }
        return false;
    }
}
