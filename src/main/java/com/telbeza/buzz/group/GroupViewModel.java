/*
 * Holds the state of a group-building screen and passes group, member and organization actions on
 * to the repositories. The circles, organization users, toast, loading and group-created objects
 * come from the repositories, while the selection list and its empty flag live here. selectUser
 * and setSelectedCircles keep both selection objects in step. createGroup and createGroupKey check
 * that flag through isValid, then add the current user to the member map before handing the group
 * to GroupRepository. getLiveGroup attaches Firebase listeners that are recorded in
 * mGroupListeners and removed in onCleared.
 */
package com.telbeza.buzz.group;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.SingleLiveEvent;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.VisibilityStatus;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupViewModel extends AndroidViewModel {
  /**
   * Chosen users for the new group; null until selectUser or setSelectedCircles first posts a
   * list.
   */
  private final MutableLiveData<ArrayList<User>> mSelectedCircles =
      new MutableLiveData<>();

  /**
   * Tracks whether the selection is empty; isValid reads it, and a value that was never set counts
   * as empty.
   */
  private final VisibilityStatus mSelectionEmpty = new VisibilityStatus();
  private final ToastMessage mToastMessage;
  private final BooleanSingleEvent mLoadingStatus;

  private final UserRepository mUserRepository = UserRepository.getInstance();

  private final GroupRepository mGroupRepository;
  private OrganizationRepository mOrgRepository;

  private final LiveData<ArrayList<User>> mCircles;
  private final LiveData<ArrayList<User>> mOrgUsers;
  private final SingleLiveEvent<Group> mGroupCreated;

  /**
   * Each getLiveGroup call adds one listener mapped to the reference it listens on, so
   * detachListeners can remove every pair, including several on the same group id.
   */
  private final Map<ValueEventListener, DatabaseReference> mGroupListeners = new HashMap<>();

  /**
   * Every LiveData is fetched once here, so the getters return the same objects for the whole life
   * of the view model.
   */
  public GroupViewModel(Application application) {
    super(application);
    mGroupRepository = GroupRepository.getInstance();
    mOrgRepository = OrganizationRepository.getInstance();
    mCircles = mUserRepository.getCircles();
    mOrgUsers = mOrgRepository.getOrgUsers();
    mToastMessage = mGroupRepository.getToastMessage();
    mLoadingStatus = mUserRepository.getLoadingStatus();
    mGroupCreated = mGroupRepository.getGroupCreated();
  }

  ToastMessage getToastMessage() { return mToastMessage; }

  BooleanSingleEvent getLoadingStatus() { return mLoadingStatus; }

  VisibilityStatus getSelectionEmpty() { return mSelectionEmpty; }

  LiveData<ArrayList<User>> getCircles() { return mCircles; }

  public LiveData<ArrayList<User>> getOrgUsers() {
    return mOrgUsers;
  }

  MutableLiveData<ArrayList<User>> getSelectedCircles() {
    return mSelectedCircles;
  }

  /**
   * The list must not be null, because isEmpty is called on it to derive the empty flag.
   */
  void setSelectedCircles(ArrayList<User> selectedCircles) {
    mSelectedCircles.postValue(selectedCircles);
    mSelectionEmpty.postValue(selectedCircles.isEmpty());
  }

  SingleLiveEvent<Group> getGroupCreated() { return mGroupCreated; }

  /**
   * Toggles one user by id. For example, with selection [A] and B in circles, selectUser("B")
   * gives [A, B], and a later selectUser("A") gives [B]. Lookups use a User built from the id
   * alone, so they depend on how User.equals compares users.
   */
  void selectUser(String userId) {
    // Copying keeps the org users appended below out of the list held by the circles LiveData.
    final ArrayList<User> users =
        mCircles.getValue() != null ? new ArrayList<>(mCircles.getValue()) : null;
    ArrayList<User> selections = mSelectedCircles.getValue();
    final ArrayList<User> orgUsers = mOrgUsers.getValue();
    // Organization users missing from the circle list are appended to a copy of that list, so the
    // indexOf lookup below can find them too.
    if (orgUsers != null && orgUsers.size() > 0) {
      for (User u : orgUsers) {
        // When circles has no value, users stays null and no org users are added, so the lookup
        // below yields -1.
        if (users != null && !users.contains(u)) {
          users.add(u);
        }
      }
    }
    if (selections == null) {
      selections = new ArrayList<>();
    }
    if (!selections.contains(new User(userId))) {
      final int position = users != null ? users.indexOf(new User(userId)) : -1;
      // An id found in neither circles nor org users is ignored, and the unchanged selection is
      // posted again.
      if (-1 != position) {
        selections.add(users.get(position));
      }
    } else {
      selections.remove(new User(userId));
    }
    // The same list instance that was just changed is posted, so observers receive that object
    // rather than a copy.
    mSelectedCircles.postValue(selections);
    mSelectionEmpty.postValue(selections.isEmpty());
  }

  /**
   * Both the member map from getGroupMembers and the current user from getSelf must be non-null,
   * since they are dereferenced without checks.
   */
  public void createGroup(final Group group, final BuzzCallback<Void> callback) {
    final String msg = isValid();
    if (StringHelper.isEmptyOrNull(msg)) {
      final User user = mUserRepository.getSelf().getValue();
      HashMap<String, String> members = group.getGroupMembers();
      members.put(user.getId(), user.getFullName());
      group.setGroupMembers(members);
      mGroupRepository.createGroup(group, new BuzzCallback<Void>() {
        @Override
        public void onSuccess(Void param, String message) {
          if (callback != null) {
            callback.onSuccess(null, message);
          }

          // setValue, unlike the postValue in the invalid branch, must run on the main thread.
          mToastMessage.setValue(App.getInstance().getString(
              R.string.success_add_group_created, group.getGroupName()));
        }
        @Override
        public void onFailure(String message) {
          if (callback != null) {
            callback.onFailure(message);
          }
          mToastMessage.setValue(message);
        }
      });
    } else {
      // A failed check is reported both to the caller's callback and as a toast.
      if (callback != null) {
        callback.onFailure(msg);
      }
      mToastMessage.postValue(msg);
    }
  }

  /**
   * Adds the current user to the group's member map in place; when the check fails, only a toast
   * is posted and the callback is not called.
   */
  void createGroupKey(Group group, BuzzCallback<Void> callback) {
    final String msg = isValid();
    if (StringHelper.isEmptyOrNull(msg)) {
      final User user = mUserRepository.getSelf().getValue();
      HashMap<String, String> members = group.getGroupMembers();
      members.put(user.getId(), user.getFullName());
      mGroupRepository.createGroupKey(group, callback);
    } else {
      mToastMessage.postValue(msg);
    }
  }

  /**
   * Returns null when at least one user is selected, otherwise the localized validation message. A
   * flag that was never set (null) also yields the message.
   */
  private String isValid() {
    final Boolean selectionEmpty = mSelectionEmpty.getValue();
    return (selectionEmpty == null || selectionEmpty) ?
        getApplication().getString(R.string.validation_group_member_selection)
        : null;
  }

  public void setBroadcastGroup(boolean isBroadcastGroup, String groupId) {
    if (!StringHelper.isEmptyOrNull(groupId)) {
      mGroupRepository.setBroadcastGroup(isBroadcastGroup, groupId);
    }
  }

  public void setAdmin(String userId, Group group) {
    if (!StringHelper.isEmptyOrNull(userId) && !StringHelper.isEmptyOrNull(group.getGroupId())) {
      mGroupRepository.setAdmin(userId, group);
    }
  }

  /**
   * A null group or empty group id returns without calling the callback. Organizations go to
   * OrganizationRepository, and other groups go to GroupRepository.
   */
  public void addMemberToOrganizationOrGroup(Group group, String memberId, String memberName,
                                             BuzzCallback<Void> callback) {
    if (group == null || StringHelper.isEmptyOrNull(group.getGroupId())) {
      return;
    }
    if (group.isOrganization()) {
      OrganizationRepository.getInstance().addMemberToOrganization(group, memberId, memberName, callback);
    } else {
      mGroupRepository.addMemberToGroup(group, memberId, memberName, callback);
    }
  }

  public void removeMemberFromGroup(Group group, String memberId, BuzzCallback<Void> callback) {
    // The group must be non-null; with an empty id nothing happens and the callback is never
    // called.
    if (!StringHelper.isEmptyOrNull(group.getGroupId())) {
      mGroupRepository.removeMember(group, memberId, callback);
    }
  }

  public void addOrRemoveManagerToGroup(Group group, BuzzCallback<Void> callback) {
    if (!StringHelper.isEmptyOrNull(group.getGroupId())) {
      // Writes the whole group through the repository's createGroup, so the manager changes
      // already made on the group object are saved with it.
      mGroupRepository.createGroup(group, callback);
    }
  }

  public void updateGroup(Group group) {
    mGroupRepository.updateGroup(group, null);
  }

  public void updateGroupName(Group group, String newGroupName, String imageUrl, String encryptedKey, BuzzCallback<Void> callback) {
    mGroupRepository.updateGroupName(group, newGroupName, imageUrl, encryptedKey, callback);
  }

  public void updateGroup(String groupId, HashMap<String, Object> updates, BuzzCallback<Void> callback) {
    mGroupRepository.updateGroupInformation(groupId, updates, callback);
  }

  public void switchPushNotification(String field, String timestamp, String groupID, boolean param, BuzzCallback<Void> callback) {
    // A one-entry map from the given field name to the flag is handed to the user profile update.
    Map<String, Object> data = new HashMap<>();
    data.put(field, param);
    mUserRepository.updateUserProfile(timestamp, groupID, data, callback);
  }

  public LiveData<ArrayList<Group>> getMyGroups() {
    return mGroupRepository.getAllGroupsLiveData();
  }

  void removeSearchFilter() {
    // Passing null to both filters clears any search filtering on circles and groups.
    mUserRepository.filterCircles(null);
    mGroupRepository.filterGroups(null);
  }

  public void deleteGroup(Group group, BuzzCallback<Void> callback) {
    mGroupRepository.deleteGroup(group, callback);
  }

  public void linkOrganizationFromGroup(String orgUid, String grpUid, String orgName, String grpName, BuzzCallback<Void> callback) {
    OrganizationRepository.getInstance().linkOrganizationFromGroup(orgUid, grpUid,orgName, grpName, callback);
  }

  public void delinkOrganizationFromGroup(String orgUid, String grpUid, BuzzCallback<Void> callback) {
    OrganizationRepository.getInstance().delinkOrganizationFromGroup(orgUid, grpUid, callback);
  }

  public void enableChatHistory(String grpId, String decodedKey, BuzzCallback<Void> callback) {
    mGroupRepository.enableChatHistory(grpId, decodedKey, callback);
  }

  /**
   * Each call returns a new LiveData with its own listener; detachListeners removes them all.
   */
  public MutableLiveData<Group> getLiveGroup(String groupId) {
    final MutableLiveData<Group> liveGroup = new MutableLiveData<>();
    final DatabaseReference groupReference = FirebaseDatabaseHelper.getGroupsDatabaseReference(groupId);
    final ValueEventListener groupValueEventListener = new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // Parse failures and groups that fail validation post null, so observers can tell the data
        // is unusable.
        Group group;
        try {
          group = dataSnapshot.getValue(Group.class);
        } catch (Exception e) {
          liveGroup.postValue(null);
          return;
        }
        if (!ValidationHelper.isValid(group)) {
          liveGroup.postValue(null);
          return;
        }
        // A group whose stored id differs from the snapshot key is dropped without posting, so
        // observers keep their previous value.
        if (StringHelper.equals(group.getGroupId(), dataSnapshot.getKey())) {
          liveGroup.postValue(group);
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        liveGroup.postValue(null);
      }
    };
    // Firebase delivers the current data once on attach and again after each change, until
    // detachListeners removes the listener.
    groupReference.addValueEventListener(groupValueEventListener);
    mGroupListeners.put(groupValueEventListener, groupReference);
    return liveGroup;
  }

  public void resetSnooze(Group group, User user, BuzzCallback<String> callback) {
    mUserRepository.resetSnooze(null, group, user, callback);
  }

  public void getUsersByGroupMembers(HashMap<String, String> members, BuzzCallback<ArrayList<User>> callback) {
    mUserRepository.getUsersByGroupMembers(members, callback);
  }

  @Override
  protected void onCleared() {
    // Listeners are detached before the superclass cleanup, so Firebase stops calling into this
    // view model once it is cleared.
    detachListeners();
    super.onCleared();
  }

  private void detachListeners() {
    for (Map.Entry<ValueEventListener, DatabaseReference> entry : mGroupListeners.entrySet()) {
      entry.getValue().removeEventListener(entry.getKey());
    }
    // Clearing the map ensures a later call does not try to remove the same listeners again.
    mGroupListeners.clear();
  }
}
