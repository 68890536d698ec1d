/*
 * Shows the current user's groups in a list and lets them act on a group by tapping its row.
 * onCreate inflates the binding and calls init, which sets up the toolbar, gets the GroupViewModel
 * and then binds the list; bindView must come after the view model is obtained because it reads
 * from it. Each change to the observed group list rebuilds the adapter and switches between the
 * list and an empty-state layout. Tapping a row opens a dialog whose choices depend on the user's
 * role in that group. Leaving a group goes through the view model, and the row is removed only
 * when that call succeeds.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.GroupSettingsActivity;
import com.telbeza.buzz.databinding.ActivityGroupMembershipBinding;
import com.telbeza.buzz.group.GroupViewModel;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupMembershipActivity extends BaseActivity {
    private static final String TAG = "GroupMembershipActivity";
    private ActivityGroupMembershipBinding binding;
    private GroupMembershipAdapter groupMembershipAdapter;
    private GroupViewModel mGroupViewModel;

    /**
     * Starts the screen with no extras; everything it shows comes from the view model.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, GroupMembershipActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGroupMembershipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        initToolbar();
        // The provider scopes the view model to this activity, so it outlives configuration
        // changes such as rotation.
        mGroupViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        bindView();

    }

    private void bindView() {

        // Each non-empty emission creates a new adapter with the click handler, puts it on the
        // RecyclerView and fills it. A null or empty list shows the empty-state layout instead.
        mGroupViewModel.getMyGroups().observe(this, myGroups -> {
            if (myGroups != null && myGroups.size() > 0) {
                groupMembershipAdapter = new GroupMembershipAdapter(this, GroupMembershipAdapter.SHOW_GROUP_MEMBERSHIP_ONLY) {
                    @Override
                    protected void onItemClick(int position, Group item) {
                        showAlertDialog(item);
                    }
                };
                binding.rcvGroupNames.setAdapter(groupMembershipAdapter);

                groupMembershipAdapter.clear();
                groupMembershipAdapter.addAll(myGroups);
                toggleVisibilityGroups(true);
            } else {
                toggleVisibilityGroups(false);
            }
        });
        // The screen starts in the empty state until the observer delivers a non-empty list.
        toggleVisibilityGroups(false);

        // Reads whatever list the view model holds at this moment; if there is none yet, no
        // per-group observers are registered. For each group present, its live copy is observed
        // and every fresh copy is passed to the current adapter's update.
        ArrayList<Group> myGroups = mGroupViewModel.getMyGroups().getValue();
        if (myGroups != null && myGroups.size() > 0) {
            for (Group group : myGroups) {
                mGroupViewModel.getLiveGroup(group.getGroupId()).observe(this, new Observer<Group>() {
                    @Override
                    public void onChanged(Group freshGroup) {
                        groupMembershipAdapter.update(freshGroup);
                    }
                });
            }
        }
    }

    /**
     * Exactly one of the list and the empty-state layout is visible: true shows the list, false
     * shows the empty state.
     */
    void toggleVisibilityGroups(boolean toShowGroups) {
        if (toShowGroups) {
            binding.rcvGroupNames.setVisibility(View.VISIBLE);
            binding.lytNoGroupMembership.setVisibility(View.GONE);
        } else {
            binding.rcvGroupNames.setVisibility(View.GONE);
            binding.lytNoGroupMembership.setVisibility(View.VISIBLE);
        }
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);
        setToolbarTitle(getString(R.string.manage_groups), R.color.colorPrimary);
    }

    final void showAlertDialog(final Group group) {
        List<String> alertList = new ArrayList<>();
        // Admins and managers get "Manage Group", members get "Leave Group", and any other role
        // gets no action. "Cancel" is always added last.
        switch (ValidationHelper.WhoIam(group, ProfileManager.getUserId())) {
            case ADMIN:
            case MANAGER:
                alertList.add("Manage Group");
                break;
            case MEMBER:
                alertList.add("Leave Group");
                break;
            default:
                break;
        }
        alertList.add("Cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final CharSequence[] items = alertList.toArray(new String[0]);
        // The handler matches on the tapped label's text, so these labels must stay identical to
        // the ones added above. For a member the items are ["Leave Group", "Cancel"], so tapping
        // index 0 yields "Leave Group" and calls callLeaveGroup.
        builder.setItems(items, (dialog, item) -> {
            String itemString = items[item].toString();
            switch (itemString) {
                case "Manage Group": {
                    dialog.dismiss();
                    GroupSettingsActivity.start(this, group);
                    break;
                }
                case "Leave Group": {
                    // The dialog stays open here; callLeaveGroup dismisses it once the removal
                    // call reports back.
                    callLeaveGroup(group, dialog);
                    break;
                }
                case "Cancel": {
                    dialog.dismiss();
                    break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //we need dialog to dismiss it after people click on it
    private void callLeaveGroup(Group group, DialogInterface dialog) {
        String userId = ProfileManager.getUserId();
        // The first visible row is captured before the request so the list can scroll back to it
        // after the row is removed.
        int currentPosition = getCurrentScrollPosition();
        mGroupViewModel.removeMemberFromGroup(group, userId, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                LogHelper.error(TAG, "callLeaveGroup>>>uccess>>>" + message);
                dialog.dismiss();
                // On success the row is dropped from the adapter locally. On failure only the
                // dialog closes and the list is left unchanged.
                groupMembershipAdapter.remove(group);
                binding.rcvGroupNames.scrollToPosition(currentPosition);
            }

            @Override
            public void onFailure(String errorMessage) {
                LogHelper.error(TAG, "callLeaveGroup>>>error>>>" + errorMessage);
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns the first visible row's index, or 0 if there is no layout manager or the lookup
     * throws. findFirstVisibleItemPosition can also return RecyclerView.NO_POSITION (-1) when no
     * row is shown.
     */
    private int getCurrentScrollPosition() {
        int currentScrollPosition =0;
        try{
         LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rcvGroupNames.getLayoutManager();
         if (layoutManager != null) {
             currentScrollPosition = layoutManager.findFirstVisibleItemPosition();
         }
        }catch (Exception e){

        }
        return currentScrollPosition;
    }
}
