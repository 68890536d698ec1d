/*
 * Dialog that lists a group's members and reports the member the user taps. The constructor starts
 * loading one user per id in the group's member map. A counter fires a single sorted result once
 * every request has answered, and that result fills a GroupMembersListAdapter. onCreate then
 * attaches the adapter to the list view.
 */
package com.telbeza.buzz.chat;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.DialogListBinding;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class GroupMembersListDialog extends AlertDialog {

    private static final String TAG = "GroupMembersListDialog";
    private DialogListBinding binding;

    private GroupMembersListAdapter mGroupMembersListAdapter;
    private Group mGroup;

    protected GroupMembersListDialog(BaseActivity activity, Group group) {
        super(activity);
        setOwnerActivity(activity);
        mGroup = group;
        // A tap on a row reports the member to the subclass and then cancels the dialog.
        mGroupMembersListAdapter = new GroupMembersListAdapter(activity, R.drawable.ic_buzzphone) {
            @Override
            protected void onItemClick(int pos, User member) {
                onGroupMemberSelected(pos, member);
                GroupMembersListDialog.this.cancel();
            }
        };

        // Only the keys of the member map are used, as user ids; a null map leaves the list empty.
        HashMap<String, String> userIds = group.getGroupMembers();
        if (userIds != null) {
            bindMembers(userIds);
        }
    }

    private void bindMembers(HashMap<String, String> userIds) {

        getUsersByGroupMembers(userIds, new BuzzCallback<ArrayList<User>>() {
            @Override
            public void onSuccess(ArrayList<User> groupUsers, String message) {
                // Members load when the dialog is constructed, before onCreate, so onCreate only
                // has to attach the already-filled adapter.
                LogHelper.debug(TAG, "inside bindMembers>>>groupUsers>>>>> " + groupUsers.size());
                if (groupUsers.size() > 0) {
                    mGroupMembersListAdapter.setItems(groupUsers);
                    // The admin and managers are set in the same callback as the items, and rows
                    // read these fields when they are bound.
                    mGroupMembersListAdapter.setAdmin(mGroup.getAdmin());
                    mGroupMembersListAdapter.setManagers(mGroup.getManagers());

                } else {
                    // An empty result shows a toast naming the group and closes the dialog.
                    UiHelper.toast("No group members found for group '" + mGroup.getGroupName() + "'");
                    dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                LogHelper.error(TAG, "Error in getting group user info : " + error);
            }
        });
    }

    /**
     * Requests each user separately and collects them into one list; with an empty map no request
     * is made and the callback is never invoked.
     */
    private void getUsersByGroupMembers(HashMap<String, String> userIds, BuzzCallback<ArrayList<User>> callback) {
        ArrayList<User> groupUsers = new ArrayList<>();
        int usersCount = userIds.size();
        // Counts responses of both kinds; for example, with 3 ids, the third response, whether
        // success or failure, decides whether the list is delivered.
        AtomicInteger completed = new AtomicInteger();
        for (String id : userIds.keySet()) {
            UserRepository.getInstance().getUser(id, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User data, String message) {
                    groupUsers.add(data);
                    // The result is delivered once every request has reported back
                    if (completed.incrementAndGet() == usersCount) {
                        // Sorts with String.compareTo, which is case-sensitive, so "Zed" sorts
                        // before "bob".
                        Collections.sort(groupUsers, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));
                        if (callback != null) {
                            callback.onSuccess(groupUsers, null);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null) {
                        // Each failed lookup is reported separately, so onFailure can run several
                        // times.
                        callback.onFailure(error);
                    }
                    // If the last response is a failure, the loaded users are still delivered, but
                    // only if at least one lookup succeeded.
                    if (completed.incrementAndGet() == usersCount && !groupUsers.isEmpty()) {
                        Collections.sort(groupUsers, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));
                        if (callback != null) {
                            callback.onSuccess(groupUsers, null);
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.tvTitle.setText(mGroup.getGroupName());
        // The info button is hidden, so the dialog shows just the title and the member list.
        binding.btnInfo.setVisibility(View.GONE);
        binding.rcvMain.setAdapter(mGroupMembersListAdapter);
    }

    protected abstract void onGroupMemberSelected(int pos, User groupMember);

}
