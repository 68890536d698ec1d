/*
 * Renders each group member as a swipeable row whose revealed actions depend on the roles of the
 * logged-in user and the row's user. The owner supplies the member list, then calls setAdmin,
 * setManagers and setIsOrganization; onBind reads those fields each time a row is bound. Tapping a
 * revealed action passes that action view's visible label, together with the member, to the
 * subclass's performSwipeAction, and then closes the row. Tapping the row body goes to onItemClick
 * instead.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chauthai.swipereveallayout.SwipeListener;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemMemberBinding;
import com.telbeza.buzz.models.ManagersItem;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.ArrayList;

public abstract class GroupMembersAdapter extends BaseRecyclerAdapter<User, GroupMembersAdapter.GroupMemberViewHolder> {

    private int mIconResId = -1;
    /**
     * Keeps the open or closed state of each swipe row, keyed by user id, so the state follows the
     * member rather than the recycled view.
     */
    private final ViewBinderHelper mBinderHelper = new ViewBinderHelper();
    private String mCurrentLoggedInUserId;
    private String groupAdmin;
    private ArrayList<ManagersItem> managers;
    /**
     * Derived only inside setAdmin, so it stays false until setAdmin is called.
     */
    private boolean mIsCurrentUserGroupAdmin;
    private boolean mIsOrganization;

    GroupMembersAdapter(Context context) {
        this(context, -1);
    }

    private GroupMembersAdapter(Context context, int iconResId) {
        super(context);
        if (iconResId != -1) {
            mIconResId = iconResId;
        }
        // Allows only one row to be swiped open at a time; opening another row closes the previous
        // one.
        mBinderHelper.setOpenOnlyOne(true);
        mCurrentLoggedInUserId = ProfileManager.getUserId();
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemMemberBinding itemBinding = ItemMemberBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GroupMemberViewHolder(itemBinding);
    }

    /**
     * Recomputes mIsCurrentUserGroupAdmin from the stored current id, so the admin-only "Make
     * Admin" and "Share Messages" actions depend on this call.
     */
    void setAdmin(String admin) {
        this.groupAdmin = admin;
        mIsCurrentUserGroupAdmin = StringHelper.equals(mCurrentLoggedInUserId, admin);
    }

    void setIsOrganization(boolean isOrganization) {
        mIsOrganization = isOrganization;

    }

    /**
     * The action is identified only by label text such as "Remove", "Make Manager", "User",
     * "Exit", "Make Admin" or "Share Messages", so renaming a label changes what the subclass
     * receives.
     */
    protected abstract void performSwipeAction(String swipeOptionSelected, User selectedUser);

    class GroupMemberViewHolder extends BaseViewHolder<User> {

        private ItemMemberBinding itemBinding;

        GroupMemberViewHolder(ItemMemberBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            // Only the right drag edge is enabled, so actions are revealed by dragging from that
            // side.
            itemBinding.swipeLayout.setEnableEdge(SwipeRevealLayout.DRAG_EDGE_RIGHT);
            this.itemBinding.swipeLayout.setSwipeListener(new SwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {

                }

                @Override
                public void onOpened(SwipeRevealLayout view, int swipeDirection) {

                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {

                }

                @Override
                public void onTouchUp(boolean isCursorAtSlop) {

                }
            });
        }

        @Override
        public void onBind(User user) {
            // A null item leaves the holder showing whatever it was last bound to.
            if (user == null) {
                return;
            }

            String userId = user.getId();
            // Binding by user id lets the helper restore this member's swipe state and enforce the
            // single-open rule.
            mBinderHelper.bind(itemBinding.swipeLayout, userId);
            String meIndicator = "";
            if (StringHelper.equals(mCurrentLoggedInUserId, userId)) {
                meIndicator = " (You) ";
            }

            // Resets the title to a normal style, because recycled holders may carry a previous
            // style.
            itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.NORMAL);

            // The group admin's row never unlocks and never shows the admin action, whatever the
            // current user's role is.
            if (groupAdmin != null && groupAdmin.equalsIgnoreCase(userId)) {
                itemBinding.txtIcon.setText(App.getInstance().getString(R.string.buzz_admin_user_icon));
                itemBinding.txtTitle.setText(App.getInstance().getString(R.string.user_admin,
                        user.getFullName(), meIndicator));
                itemBinding.swipeLayout.setLockDrag(true);
                itemBinding.tvAdmin.setVisibility(View.GONE);
            } else {
                // Each label and icon text below is also the action string that the click
                // listeners send to performSwipeAction.
                if (ValidationHelper.checkIsManager(managers, userId)) {
                    itemBinding.txtIcon.setText(App.getInstance().getString(R.string.buzz_manager_user_icon));
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_manager,
                            user.getFullName(), meIndicator));
                    itemBinding.tvOther.setText("User");
                } else {
                    itemBinding.txtIcon.setText(App.getInstance().getString(R.string.buzz_user_icon));
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_member,
                            user.getFullName(), meIndicator));
                    itemBinding.tvOther.setText("Make Manager");
                }
                itemBinding.tvRemove.setText("Remove");

                // Manager viewing another manager: the row unlocks only if the viewer is also the
                // group admin. Otherwise managers cannot act on their peers.
                if (ValidationHelper.checkIsManager(managers, mCurrentLoggedInUserId) &&
                        ValidationHelper.checkIsManager(managers, userId) &&
                        !mCurrentLoggedInUserId.equalsIgnoreCase(userId)) {
                    if (groupAdmin.equalsIgnoreCase(mCurrentLoggedInUserId)) {
                        itemBinding.swipeLayout.setLockDrag(false);
                    } else {
                        itemBinding.swipeLayout.setLockDrag(true);
                    }
                } else if ((groupAdmin.equalsIgnoreCase(mCurrentLoggedInUserId) || ValidationHelper.checkIsManager(managers, mCurrentLoggedInUserId)) &&
                        !mCurrentLoggedInUserId.equalsIgnoreCase(userId)) {

                    // Admin or manager viewing someone else, for example a manager viewing a plain
                    // member, gets an unlocked row showing both "Remove" and "Make Manager".
                    itemBinding.swipeLayout.setLockDrag(false);
                    itemBinding.tvRemove.setVisibility(View.VISIBLE);
                    itemBinding.tvOther.setVisibility(View.VISIBLE);

                } else if (mCurrentLoggedInUserId.equalsIgnoreCase(userId)) {
                    // Own row: the only action offered is "Exit" through tvOther, and in
                    // organization groups even that is hidden and the row is locked.
                    if (mIsOrganization) {
                        itemBinding.swipeLayout.setLockDrag(true);
                        itemBinding.tvOther.setVisibility(View.GONE);
                    } else {
                        itemBinding.swipeLayout.setLockDrag(false);
                        itemBinding.tvOther.setVisibility(View.VISIBLE);
                    }
                    itemBinding.tvOther.setText("Exit");
                    itemBinding.tvRemove.setVisibility(View.GONE);

                } else {
                    // Plain members viewing other members get a locked row with no actions.
                    itemBinding.swipeLayout.setLockDrag(true);
                }

                // The listeners read the label text at click time, so they send whatever text the
                // branches above last set.
                itemBinding.tvRemove.setOnClickListener(v -> {
                    performSwipeAction(itemBinding.tvRemove.getText().toString(), user);
                    itemBinding.swipeLayout.close(true);
                });
                itemBinding.tvOther.setOnClickListener(v -> {
                    performSwipeAction(itemBinding.tvOther.getText().toString(), user);
                    itemBinding.swipeLayout.close(true);
                });
                // Only the group admin gets "Make Admin", and also "Share Messages" when the group
                // is not an organization.
                if (mIsCurrentUserGroupAdmin) {

                    itemBinding.tvAdmin.setVisibility(View.VISIBLE);
                    itemBinding.tvAdmin.setText("Make Admin");
                    itemBinding.tvAdmin.setOnClickListener(v -> {
                        performSwipeAction(itemBinding.tvAdmin.getText().toString(), user);
                        itemBinding.swipeLayout.close(true);
                    });
                    if (mIsOrganization) {
                        itemBinding.txtShareMessages.setVisibility(View.GONE);
                        itemBinding.txtShareMessages.setOnClickListener(null);
                    } else {
                        itemBinding.txtShareMessages.setVisibility(View.VISIBLE);
                        itemBinding.txtShareMessages.setText("Share Messages");
                        itemBinding.txtShareMessages.setOnClickListener(v -> {
                            performSwipeAction(itemBinding.txtShareMessages.getText().toString(), user);
                            itemBinding.swipeLayout.close(true);
                        });
                    }
                } else {
                    // A manager who is not admin, viewing a plain member, gets "Share Messages" on
                    // a red_700 background instead of "Make Admin".
                    if (ValidationHelper.checkIsManager(managers, mCurrentLoggedInUserId) &&
                            !ValidationHelper.checkIsManager(managers, userId) &&
                            !StringHelper.equals(userId, groupAdmin)) {
                        itemBinding.tvAdmin.setVisibility(View.GONE);
                        itemBinding.tvAdmin.setOnClickListener(null);
                        itemBinding.txtShareMessages.setBackgroundColor(getContext().getResources().getColor(R.color.red_700));
                        if (mIsOrganization) {
                            itemBinding.txtShareMessages.setVisibility(View.GONE);
                            itemBinding.txtShareMessages.setOnClickListener(null);
                        } else {
                            itemBinding.txtShareMessages.setVisibility(View.VISIBLE);
                            itemBinding.txtShareMessages.setText("Share Messages");
                            itemBinding.txtShareMessages.setOnClickListener(v -> {
                                performSwipeAction(itemBinding.txtShareMessages.getText().toString(), user);
                                itemBinding.swipeLayout.close(true);
                            });
                        }
                    } else {
                        // Every other case hides both extra actions and clears their listeners, so
                        // stale listeners from a recycled holder cannot fire.
                        itemBinding.tvAdmin.setVisibility(View.GONE);
                        itemBinding.tvAdmin.setOnClickListener(null);
                        itemBinding.txtShareMessages.setVisibility(View.GONE);
                        itemBinding.txtShareMessages.setOnClickListener(null);
                    }

                }

            }
            // Tapping the visible front layout reports the current adapter position and the member
            // to onItemClick.
            itemBinding.frontLayout.setOnClickListener(v -> onItemClick(getAdapterPosition(), user));
        }
    }

    /**
     * Returning the position makes each position its own view type, so RecyclerView reuses a
     * holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Managers are read during each bind, so this list should be set before the rows are bound.
     */
    void setManagers(ArrayList<ManagersItem> managers) {
        this.managers = managers;
    }
}
