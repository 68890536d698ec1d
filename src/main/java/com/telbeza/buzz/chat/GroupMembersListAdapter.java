/*
 * Shows group members as tappable rows: the name is decorated with an admin, manager or member
 * label and with a "(You)" marker for the logged-in user. The owner supplies the items, the admin
 * id and the managers, and both the title and the whole row forward taps to onItemClick.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ItemMemberListBinding;
import com.telbeza.buzz.models.ManagersItem;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.Objects;

public class GroupMembersListAdapter extends BaseRecyclerAdapter<User, GroupMembersListAdapter.GroupMemberViewHolder> {

    /**
     * When it is not -1, each created row shows this drawable in imgIcon.
     */
    private int mIconResId = -1;
    private String groupAdmin;
    private ArrayList<ManagersItem> managers;

    GroupMembersListAdapter(Context context) {
        this(context, -1);
    }

    GroupMembersListAdapter(Context context, int iconResId) {
        super(context);
        mIconResId = iconResId;
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemMemberListBinding itemBinding = ItemMemberListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GroupMemberViewHolder(itemBinding);
    }

    void setAdmin(String admin) {
        this.groupAdmin = admin;
    }

    class GroupMemberViewHolder extends BaseViewHolder<User> {

        private ItemMemberListBinding itemBinding;

        GroupMemberViewHolder(ItemMemberListBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            // The icon is set once per holder when it is created, not on each bind.
            if (mIconResId != -1) {
                this.itemBinding.imgIcon.setVisibility(View.VISIBLE);
                this.itemBinding.imgIcon.setImageResource(mIconResId);
            }
        }

        @Override
        public void onBind(User member) {
            if (member == null) {
                return;
            }

            String meIndicator = "";
            // The logged-in user comes from UserRepository's current self value; requireNonNull
            // throws if that value is not yet loaded.
            if (StringHelper.equals(Objects.requireNonNull(UserRepository.getInstance().getSelf().getValue()).getId(), member.getId())) {
                // Highlights the user's own row in colorPrimaryDark in addition to adding the
                // "(You)" marker.
                itemBinding.txtTitle.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
                meIndicator = " (You) ";
            }

            // Resets the title to a normal style first, because only the admin and manager rows
            // below set bold.
            itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.NORMAL);

            // The admin match ignores case, and the admin row takes precedence over a manager
            // entry for the same id.
            if (groupAdmin != null && groupAdmin.equalsIgnoreCase(member.getId())) {
                itemBinding.txtTitle.setText(App.getInstance().getString(R.string.user_admin,
                        member.getFullName(), meIndicator));
                itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.BOLD);
            } else {
                Objects.requireNonNull(UserRepository.getInstance().getSelf().getValue()).getId();
                if (ValidationHelper.checkIsManager(managers, member.getId())) {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_manager,
                            member.getFullName(), meIndicator));
                    itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.BOLD);
                } else {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_member,
                            member.getFullName(), meIndicator));
                }
            }

            // Both the title and the row container report taps, so a tap on the title is handled
            // even if the title consumes the touch.
            itemBinding.txtTitle.setOnClickListener(v -> onItemClick(getAdapterPosition(), member));

            itemBinding.itemRow.setOnClickListener(v -> onItemClick(getAdapterPosition(), member));
        }
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    void setManagers(ArrayList<ManagersItem> managers) {
        this.managers = managers;
    }
}
