/*
 * Shows the colleagues who can be added to a group and adds the one the user picks. The group
 * arrives as an intent extra. When the group is linked to an organization, the list is the
 * organization's members who are not yet in the group, fetched one by one through
 * getUsersByGroupMembers. Otherwise the list merges the user's circles with organization users
 * from two LiveData sources. Tapping a row or returning from the search screen both lead to
 * addUserToGroupAndFinish, which adds the member, may promote an organization manager, and closes
 * the screen. mUserArrayList holds the last full list so the text filter can narrow it and restore
 * it.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityInviteContactsBinding;
import com.telbeza.buzz.group.GroupViewModel;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.ManagersItem;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.SearchUsersActivity;
import com.telbeza.buzz.users.UsersAdapter;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class UserCirclesActivity extends BaseActivity {
    private static final String TAG = "UserCirclesActivity";

    private GroupViewModel mGroupViewModel;
    private UsersViewModel mUsersViewModel;
    /**
     * Latest circle users and organization users. Each observer stores its own list and merges it
     * with the other's last value, so either list may arrive first.
     */
    private ArrayList<User> mCircleUsers = new ArrayList<>();
    private ArrayList<User> mOrgUsers = new ArrayList<>();

    private ActivityInviteContactsBinding binding;
    private Group mGroup;
    /**
     * Set only after the organizations LiveData yields the linked organization;
     * addUserToGroupAndFinish reads it to decide on promoting a manager.
     */
    private Group mLinkedOrganization;

    UsersAdapter mCirclesAdapter;
    /**
     * The full sorted list currently behind the adapter; the filter reads from it and clearing the
     * search restores it.
     */
    ArrayList<User> mUserArrayList = new ArrayList<>();

    /**
     * Passes the group as a Serializable extra under the same key that onCreate reads back.
     */
    public static void start(Context context, Group group) {
        Intent intent = new Intent(context, UserCirclesActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP", group);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInviteContactsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without the extra, mGroup stays null, so initCircles uses circles and organization users
        // and no search menu is shown.
        if (getIntent().getSerializableExtra("EXTRA_KEY_GROUP") != null) {
            mGroup = (Group) getIntent().getSerializableExtra("EXTRA_KEY_GROUP");
        }
        mUsersViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        mGroupViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        // The view models must exist before init, because initCircles observes them.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search action is offered only for groups that are not linked to an organization;
        // linked groups choose only from organization members.
        if (mGroup != null && !mGroup.isLinkedToOrganization()) {
            getMenuInflater().inflate(R.menu.contacts, menu);
            MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));

            View search = menu.findItem(R.id.action_search_user).getActionView().findViewById(R.id.img_search_user);
            if (search != null) {
                search.setOnClickListener(view -> SearchUsersActivity.startForResult(this));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 1 is the user search started from the options menu
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The search result carries the chosen user's id and name, which take the same
            // add-and-finish path as tapping a row.
            String userId = data.getStringExtra("KEY_EXTRA_USER_ID");
            String userName = data.getStringExtra("KEY_EXTRA_USER_NAME");
            addUserToGroupAndFinish(userId, userName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        initToolbar();
        initCircles();
        initSearch();
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(getString(R.string.circle_colleagues), R.color.colorAccent);
    }

    private void initCircles() {
        // Non-null only for a linked group; it decides which of the two sources below fills the
        // list.
        String linkedOrgId = null;
        if (mGroup != null && mGroup.isLinkedToOrganization()) {
            linkedOrgId = mGroup.getLinkedOrganizationId();
        }

        binding.tvInfo.setText(getString(R.string.all_circle_colleagues));

        mCirclesAdapter = new UsersAdapter(this) {
            @Override
            protected void onItemClick(int position, final User user) {
                if (user == null) {
                    LogHelper.error(TAG, ">>> Error getting user details from circle");
                    return;
                }
                final String id = user.getId();
                if (StringHelper.isEmptyOrNull(id)) {
                    LogHelper.error(TAG, ">>> Error getting user details from circle");
                    return;
                }
                // Prefers the full name and falls back to the first name when the full name is
                // empty.
                String username = (StringHelper.isEmptyOrNull(user.getFullName())) ? user.getFirstName() : user.getFullName();
                addUserToGroupAndFinish(id, username);
            }
        };
        binding.rcvContacts.setAdapter(mCirclesAdapter);

        if (mGroup != null && !StringHelper.isEmptyOrNull(linkedOrgId)) {
            final String orgId = linkedOrgId;
            mUsersViewModel.getAllOrganizationsLiveData().observe(this, organizations -> {
                if (organizations == null) {
                    LogHelper.error(TAG, "initCircles::observe: LIST OF ORGANIZATIONS IS NULL");
                    return;
                }

                Group linkedOrganization = null;
                // A result of -1 is treated as no organization matching orgId.
                int dataIndex = ValidationHelper.indexOfArray(orgId, organizations);
                if (dataIndex != -1) {
                    linkedOrganization = organizations.get(dataIndex);
                }

                if (linkedOrganization == null) {
                    LogHelper.error(TAG, "initCircles::observe: ORGANIZATION IS NULL");
                    return;
                }

                mLinkedOrganization = linkedOrganization;
                final String orgID = linkedOrganization.getGroupId();
                final String orgName = linkedOrganization.getGroupName();
                runOnUiThread(() -> binding.tvInfo.setText(getString(R.string.all_org_colleagues, orgName)));
                LogHelper.error(TAG, "initCircles::observe: orgName=" + orgName + " , " +
                        "orgId=" + orgID);
                // Setup users of org. who are not members of sub-group.

                // all org members which are not into sub-group.
                HashMap organizationMembers = linkedOrganization.getGroupMembers();
                // Keeps only organization members whose keys are missing from the sub-group; for
                // example, organization {a, b, c} and group {b} leave {a, c}.
                HashMap subGroupMembers = mGroup.getGroupMembers();
                HashMap<String, String> orgMembers = new HashMap<>();
                for (Object key : organizationMembers.keySet()) {
                    if (!subGroupMembers.containsKey(key)) {
                        orgMembers.put((String) key, (String) organizationMembers.get(key));
                    }
                }
                // When every organization member is already in the group, orgMembers is empty and
                // this callback never runs, so the adapter keeps whatever it showed before.
                getUsersByGroupMembers(orgMembers, new BuzzCallback<ArrayList<User>>() {
                    @Override
                    public void onSuccess(ArrayList<User> objects, String message) {
                        if (mCirclesAdapter != null) {
                            mCirclesAdapter.clear();
                            if (objects != null) {
                                // Orders users by full name with a US-locale Collator, fetched on
                                // each comparison.
                                Collections.sort(objects, (user, user1) -> {
                                    Collator usCollator = Collator.getInstance(Locale.US);
                                    return usCollator.compare(user.getFullName(), user1.getFullName());
                                });
                                mCirclesAdapter.addAll(objects);
                                // Storing the list makes it the base that search filters from.
                                mUserArrayList = objects;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String exception) {
                        LogHelper.error(TAG, "getOrganizations:: error :" + exception);
                    }
                });
            });
        } else {
            binding.tvInfo.setText(getString(R.string.all_circle_colleagues));
            mUsersViewModel.getCircles().observe(this, circles -> {
                if (circles != null) {
                    mCircleUsers = circles;
                    updateAdapter(circles, mOrgUsers);
                }
            });

            // Both observers call updateAdapter with the latest value of the other list, so the
            // merged view is rebuilt whenever either list changes.
            mGroupViewModel.getOrgUsers().observe(this, orgUsers -> {
                if (orgUsers != null) {
                    mOrgUsers = orgUsers;
                    updateAdapter(mCircleUsers, orgUsers);
                }
            });
        }
    }

    private void addUserToGroupAndFinish(String userId, String userName) {
        // If adding fails, the error is only logged and the screen stays open.
        mGroupViewModel.addMemberToOrganizationOrGroup(mGroup, userId, userName, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void target, String message) {
                LogHelper.error(TAG, ">>>onSuccess>>>>>>" + message);
                // A new member who is an org manager becomes a sub-group manager too, unless they are the group admin.
                if (mLinkedOrganization != null && mLinkedOrganization.isMakeOrgManagersGroupManagers()) {
                    ArrayList<ManagersItem> managersItems = mLinkedOrganization.getManagers();
                    String groupCreator = mGroup.getAdmin();
                    // Searches the organization's managers for the new member and skips the group
                    // admin; only the first match adds the manager and saves the group.
                    for (ManagersItem mi : managersItems) {
                        if (StringHelper.equals(mi.getUserId(), userId)
                        ) {
                            if (StringHelper.equals(userId, groupCreator)) {
                                continue;
                            }
                            mGroup.addManager(userId, userName);
                            LogHelper.error(TAG, "MAKING ORG MANAGER AS GROUP MANAGER: userId '" + userId + "' userName '" + userName + "'");
                            mGroupViewModel.updateGroup(mGroup);
                            break;
                        }
                    }
                }
                // Closes the screen after any successful add, whether or not a promotion happened,
                // without waiting on updateGroup.
                finish();
            }

            @Override
            public void onFailure(String exception) {
                LogHelper.error(TAG, ">>>error>>>>>>" + exception);
            }
        });
    }

    private void updateAdapter(ArrayList<User> circles, ArrayList<User> orgUsers) {
        if (mCirclesAdapter != null) {
            // Starts from all circle users and appends organization users not already present by
            // User.equals, so a user in both lists appears once; for example, circles [A, B] and
            // organization [B, C] give [A, B, C].
            ArrayList<User> filteredList = new ArrayList<>(circles);
            for (User user : orgUsers) {
                if (!filteredList.contains(user)) {
                    filteredList.add(user);
                }
            }
            // Sorts by full name ignoring case, unlike the Collator order used for linked
            // organizations.
            Collections.sort(filteredList, (user1, user2) ->
                    user1.getFullName().compareToIgnoreCase(user2.getFullName()));
            mCirclesAdapter.setItems(filteredList);
            mUserArrayList = filteredList;
        }
    }


    private void initSearch() {
        binding.filter.edtFilter.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void startSearch(String searchQuery) {
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                filter(searchQuery);
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                // Leaving search puts the full stored list back into the adapter.
                mCirclesAdapter.setItems(mUserArrayList);
            }
        });

        binding.filter.imgClearSearchQuery.setOnClickListener(view -> {
            Objects.requireNonNull(binding.filter.edtFilter.getText()).clear();
        });
    }

    private void filter(String text) {
        List<User> filterList = new ArrayList<>();
        for (User user : getUserListCopy()) {
            // Case-insensitive substring match on the full name; for example, "ann" matches
            // "Joanna Smith".
            if (user.getFullName().toLowerCase().contains(text.toLowerCase())) {
                filterList.add(user);
            }
        }

        mCirclesAdapter.setItems(filterList);
    }

    private List<User> getUserListCopy() {
        // Returns the stored list itself, not a new list; filter only reads from it.
        return this.mUserArrayList;
    }

    /**
     * Looks up each member key one by one. Delivery happens once a reply has arrived for every
     * key, in whatever order they arrive. If members is empty, buzzCallback is never
     * called.
     */
    private void getUsersByGroupMembers(HashMap<String, String> members, BuzzCallback<ArrayList<User>> buzzCallback) {
        ArrayList<User> users = new ArrayList<>();
        int size = members.size();
        // Counts replies, whether success or failure, against size. A failed lookup is counted but
        // adds no user, so three keys with one failure deliver two users.
        final AtomicInteger replies = new AtomicInteger(0);
        for (String key : members.keySet()) {
            UserRepository.getInstance().getUser(key, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User user, String message) {
                    users.add(user);
                    // The reply that brings the count up to size delivers the list; for example,
                    // with three keys the list is delivered on the third reply.
                    if (replies.incrementAndGet() == size) {
                        if (buzzCallback != null) {
                            buzzCallback.onSuccess(users, null);
                        }
                    }
                }

                @Override
                public void onFailure(String exception) {
                    if (replies.incrementAndGet() == size) {
                        if (buzzCallback != null) {
                            buzzCallback.onSuccess(users, null);
                        }
                    }
                }
            });
        }
    }
}
