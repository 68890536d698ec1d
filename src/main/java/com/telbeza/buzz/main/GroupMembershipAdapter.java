/*
 * A RecyclerView adapter for groups that shows each group's name, a subtitle chosen by a mode
 * flag, and a picture. In SHOW_GROUP_MEMBERSHIP_ONLY mode the subtitle is the current user's role
 * in the group, using separate role wording for organizations. In SHOW_GROUP_ADMIN_NAME_ONLY mode
 * the subtitle is the admin's name, fetched from UserRepository. The mode is passed to the
 * constructor and can be changed with setViewType.
 */
package com.telbeza.buzz.main;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ItemGroupBinding;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.ValidationHelper;

public class GroupMembershipAdapter extends BaseRecyclerAdapter<Group, GroupMembershipAdapter.GroupMembershipViewHolder> {
    /**
     * Kept so that repository callbacks can be posted back onto the UI thread.
     */
    BaseActivity mParent;
    private int mViewType = SHOW_GROUP_MEMBERSHIP_ONLY;
    /**
     * Changing the mode does not refresh anything. Only rows bound afterwards use the new
     * subtitle; rows already shown keep theirs until they are rebound.
     */
    public void setViewType(int mViewType) {
        this.mViewType = mViewType;
    }

    /**
     * Values for mViewType. They are not related to the viewType argument that onCreateViewHolder
     * receives.
     */
    public static final int SHOW_GROUP_MEMBERSHIP_ONLY = 0;
    public static final int SHOW_GROUP_ADMIN_NAME_ONLY = 1;

    public GroupMembershipAdapter(@NonNull BaseActivity parent, int type) {
        super(parent);
        this.mParent = parent;
        this.mViewType = type;
    }

    @NonNull
    @Override
    public GroupMembershipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemGroupBinding binding = ItemGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GroupMembershipViewHolder(binding);
    }

    class GroupMembershipViewHolder extends BaseViewHolder<Group> {

        private ItemGroupBinding itemBinding;

        GroupMembershipViewHolder(ItemGroupBinding itemView) {
            super(itemView.getRoot());
            itemBinding = itemView;
        }

        @Override
        public void onBind(Group item) {
            itemBinding.txtTitle.setText(item.getGroupName());
            // Each bind stores a fresh token as the subtitle's tag. A late admin-name reply can
            // then tell whether this holder has since been rebound to another group, and if so it
            // is dropped instead of writing a stale name. The tag is set in both modes, so a
            // rebind in either mode cancels earlier pending replies.
            final Object bindToken = new Object();
            itemBinding.txtSubTitle.setTag(bindToken);
            if (mViewType == SHOW_GROUP_ADMIN_NAME_ONLY) {
                // The admin's name is fetched asynchronously on every bind. The subtitle stays
                // empty until it arrives, and on failure.
                itemBinding.txtSubTitle.setText("");
                UserRepository.getInstance().getUser(item.getAdmin(), new BuzzCallback<User>() {
                    @Override
                    public void onSuccess(User user, String message) {
                        // need to run on UI thread to show the data
                        mParent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The tokens are compared by identity, and every rebind replaces
                                // the tag, so only the reply from the latest bind matches.
                                if (itemBinding.txtSubTitle.getTag() == bindToken) {
                                    itemBinding.txtSubTitle.setText(String.format("Administrator - %s", user.getFullName()));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });

            } else {
                if(item.isOrganization()){
                    itemBinding.txtSubTitle.setText(ValidationHelper.WhoIamRoleStringForOrg(item, ProfileManager.getUserId()));
                }else{
                    itemBinding.txtSubTitle.setText(ValidationHelper.WhoIamRoleString(item, ProfileManager.getUserId()));
                }
            }
            // Organizations get a hexagon transform with the organization placeholder; other
            // groups get a round transform with the people placeholder.
            if(item.isOrganization()){
                mImageLoader.loadImage(itemBinding.imgDisplayPicture, item.getThumbnail(), R.drawable.ic_organization_sky_blue,ImageLoader.TRANSFORMATION_TYPE.HEXAGON);
            }else{
                mImageLoader.loadImage(itemBinding.imgDisplayPicture, item.getThumbnail(), R.drawable.img_group_people, ImageLoader.TRANSFORMATION_TYPE.ROUND);
            }

        }
    }
}
