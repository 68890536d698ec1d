package com.telbeza.buzz.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.databinding.ActivityChangeAdminBinding;
import com.telbeza.buzz.group.GroupViewModel;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>ChangeAdminActivity</h1>
 * <p>
 * ChangeAdminActivity lets the user pick other members as the admin of the given groups.
 */
public class ChangeAdminActivity extends BaseActivity {

	private ActivityChangeAdminBinding binding;

	// Group View Model to query groups data or make them call to server.
	private GroupViewModel mGroupViewModel;

	private ChangeAdminAdapter mAdapter;

	private List<Group> mListDataHeader;

	private HashMap<String, List<User>> mListDataChild;

	// ExtraKey is key of bundle to pass data between intent.
	public static final String EXTRA_KEY_GROUPS = "EXTRA_KEY_GROUPS";
	public static final String EXTRA_KEY_ADMIN_ID = "EXTRA_KEY_ADMIN_ID";

	/**
	 * Starts ChangeAdminActivity
	 *
	 * @param context Context
	 * @param groups  is list of groups
	 * @param userId  is id of user
	 */
	public static void start(Context context, ArrayList<Group> groups, String userId) {
		Intent changeAdminActivity = new Intent(context, ChangeAdminActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_KEY_GROUPS, groups);
		bundle.putString(EXTRA_KEY_ADMIN_ID, userId);
		changeAdminActivity.putExtras(bundle);
		context.startActivity(changeAdminActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityChangeAdminBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		init();
	}

	/**
	 * Sets listeners and initializes views.
	 */
	private void init() {

		// Set the toolbar.
		initToolbar();

		// Initialize Group View Model.
		mGroupViewModel = new ViewModelProvider(this).get(GroupViewModel.class);

		// Both extras are required. Without either one no list data is prepared, no adapter is
		// set, and the action button does nothing.
		if (getIntent().getSerializableExtra(EXTRA_KEY_GROUPS) != null &&
				getIntent().getStringExtra(EXTRA_KEY_ADMIN_ID) != null)
			prepareListData((ArrayList<Group>) getIntent().getSerializableExtra(EXTRA_KEY_GROUPS),
					getIntent().getStringExtra(EXTRA_KEY_ADMIN_ID));

		binding.btnAction.setOnClickListener(view -> {
			// The button acts only after at least one new admin has been picked; otherwise the
			// screen stays open.
			if (mAdapter != null && mAdapter.getChangeAdminActions() != null && !mAdapter.getChangeAdminActions().isEmpty()) {
				for (Map.Entry<String, String> entry : mAdapter.getChangeAdminActions().entrySet()) {
					String groupId = entry.getKey();
					String userId = entry.getValue();
					// Each chosen group id is matched to its Group object; groups with a null id
					// are never matched.
					for (Group group : mListDataHeader)
						if (group.getGroupId() != null && group.getGroupId().equals(groupId)) {
							mGroupViewModel.setAdmin(userId, group);
							break;
						}
				}
				// Finishes right after issuing every setAdmin call, without waiting for their
				// results.
				finish();
			}
		});
	}

	/**
	 * Sets the toolbar.
	 */
	private void initToolbar() {

		binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

		// Set the toolbar.
		setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);

		// Set the toolbar title.
		setToolbarTitle(getString(R.string.change_admin), R.color.colorPrimary);
	}

	/**
	 * Fills the group list and loads the members of each group, keyed by group id, for the
	 * adapter.
	 */
	private void prepareListData(ArrayList<Group> groups, String userId) {

		mListDataHeader = groups;

		mListDataChild = new HashMap<>();

		// Number of member lookups that have completed so far.
		final int[] completed = {0};

		// Load the members of each group, leaving out the current admin.
		for (int index = 0; index < mListDataHeader.size(); index++) {
			HashMap<String, String> groupMembersInfo = mListDataHeader.get(index).getGroupMembers();
			// Removes the current admin from the member map passed to the lookup, so they cannot
			// be picked as their own replacement.
			groupMembersInfo.remove(userId);

			String groupId = mListDataHeader.get(index).getGroupId();
			mGroupViewModel.getUsersByGroupMembers(groupMembersInfo, new BuzzCallback<ArrayList<User>>() {
				@Override
				public void onSuccess(ArrayList<User> users, String message) {
					mListDataChild.put(groupId, users);

					// The adapter is built once the lookups for all groups have completed.
					// An empty group list never builds one.
					if(++completed[0] == mListDataHeader.size()) {

						// Sets the adapter for expandable list view of ChangeAdminActivity.
						mAdapter = new ChangeAdminAdapter(ChangeAdminActivity.this,
								mListDataHeader, mListDataChild);
						binding.elvGroups.setAdapter(mAdapter);

						for (int groupPosition = 0; groupPosition < mAdapter.getGroupCount(); groupPosition++)
							// Expanded all group in listview.
							binding.elvGroups.expandGroup(groupPosition);
					}
				}

				@Override
				public void onFailure(String message) {
					onSuccess(new ArrayList<>(), message);
				}
			});
		}
	}
}
