/*
 * Shows groups as expandable header rows with their members as radio-button child rows, and
 * records one chosen admin per group. The constructor copies the caller's group list and member
 * map, and every view is built from those copies. Clicking a member's radio button stores that
 * member's id under the group id in changeAdminActions and calls notifyDataSetChanged, so the rows
 * are rebuilt and the checked states are redrawn from that map. The caller reads the choices back
 * through getChangeAdminActions.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * <h1>ChangeAdminAdapter</h1>
 * <p>
 * ChangeAdminAdapter provides adapter functionality to the ElvGroups view of ChangeAdminActivity
 * to let the user pick another member as the admin of each group.
 */
public class ChangeAdminAdapter extends BaseExpandableListAdapter {

	// Context used to inflate the views.
	private final Context mContext;

	// Group header data in List.
	private final List<Group> mListDataHeader;

	// Group child data in Map.
	private final HashMap<String, List<User>> mListDataChild;

	// Chosen admin id per group id.
	private final HashMap<String, String> changeAdminActions = new HashMap<>();

	/**
	 * Constructs a new Adapter.
	 *
	 * @param context    is the adapter context
	 * @param groups     is the list of groups
	 * @param listOfData is the members of each group by group id
	 */
	public ChangeAdminAdapter(Context context, List<Group> groups,
			HashMap<String, List<User>> listOfData) {

		// The list and map are new containers, so adding or removing groups in the caller's
		// collections later does not change the adapter, but the member lists stored inside the
		// map are the caller's own.
		mContext = context;
		mListDataHeader = new ArrayList<>();
		mListDataChild = new HashMap<>();
		mListDataHeader.addAll(groups);
		mListDataChild.putAll(listOfData);
	}

	@Override
	public int getGroupCount() {
		return mListDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Guards against positions past the end of the list; a group with no entry for its id in
		// the member map reports zero children.
		if (mListDataHeader.size() > groupPosition) {
			String groupId = mListDataHeader.get(groupPosition).getGroupId();
			if (mListDataChild.get(groupId) != null)
				return mListDataChild.get(groupId).size();
		}
		return 0;
	}

	@Override
	public Group getGroup(int listPosition) {
		return mListDataHeader.get(listPosition);
	}

	@Override
	public User getChild(int listPosition, int expandedListPosition) {
		return mListDataChild.get(mListDataHeader.get(listPosition).getGroupId()).get(expandedListPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int expandedListPosition) {
		return expandedListPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Group headerTitle = getGroup(groupPosition);
		String groupName = headerTitle.getGroupName();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call instead of reusing convertView, so no checked state
		// or listener from an earlier row carries over.
		convertView = Objects.requireNonNull(inflater).inflate(R.layout.admin_group_item, null);

		AppCompatTextView groupNameText = convertView.findViewById(R.id.txtGroupName);
		groupNameText.setText(groupName);

		AppCompatImageView imagePosition = convertView.findViewById(R.id.ivGroupIndicator);
		// The selected state follows expansion, so the indicator image can show whether the group
		// is open.
		imagePosition.setSelected(isExpanded);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		Group parent1 = getGroup(groupPosition);
		User expandedListText = getChild(groupPosition, childPosition);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = Objects.requireNonNull(inflater).inflate(R.layout.admin_child_item, null);
		AppCompatTextView memberName = convertView.findViewById(R.id.txtMemberName);

		// Members listed among the group's managers get the manager label added to their name
		// through the name_role format string.
		if (parent1.getManagers() != null && ValidationHelper.checkIsManager(parent1.getManagers(), expandedListText.getId())) {
			String manager = mContext.getResources().getString(R.string.manager);
			memberName.setText(App.getInstance().getString(R.string.name_role, expandedListText.getFullName(), manager));
		} else
			memberName.setText(expandedListText.getFullName());

		AppCompatRadioButton radioAdmin = convertView.findViewById(R.id.radioBtnMember);

		// Only groups that already have a choice set a checked state; otherwise the freshly
		// inflated button keeps its layout default.
		if (changeAdminActions.get(parent1.getGroupId()) != null)
			radioAdmin.setChecked(expandedListText.getId().equals(changeAdminActions.get(parent1.getGroupId())));

		radioAdmin.setOnClickListener(view -> {
			// Keyed by group id, so a second click in the same group replaces the first choice,
			// e.g. clicking member A then B leaves only B for that group.
			changeAdminActions.put(parent1.getGroupId(), expandedListText.getId());
			notifyDataSetChanged();
		});
		return convertView;
	}

	/**
	 * Returns the live map rather than a copy, so the caller sees every choice made so far.
	 */
	public HashMap<String, String> getChangeAdminActions(){
		return changeAdminActions;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
