/*
 * Recycler adapter that shows Group entries in the same item_user layout used for contacts, with a
 * group-colored title, a round thumbnail and a swipe panel. The panel's manage and wave actions
 * call the overridable hooks onManageClick and onHelloClick and then close the swipe. A tap on the
 * foreground view goes to onItemClick instead. Both hooks are empty here, so the actions do
 * nothing unless a subclass overrides them.
 */
package com.telbeza.buzz.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemUserBinding;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.utils.ImageLoader;

public class GroupAdapter extends BaseRecyclerAdapter<Group, GroupAdapter.GroupViewHolder> {


    GroupAdapter(Context context) {
        super(context);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemUserBinding view = ItemUserBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent,
                        false);
        return new GroupViewHolder(view);

    }

    class GroupViewHolder extends BaseViewHolder<Group> {
        private ItemUserBinding itemBinding;

        GroupViewHolder(ItemUserBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            viewForeground = itemBinding.viewForeground;
        }

        @Override
        public void onBind(final Group group) {
            itemBinding.txtTitle.setText(group.getGroupName());
            itemBinding.txtSubTitle.setText(group.getSubTitle());
            itemBinding.txtTitle.setTextColor(getContext().getResources().getColor(R.color.group_foreground));

            mImageLoader.loadImage(itemBinding.imgDisplayPicture, group.getThumbnail(),
                    R.drawable.img_group_people, ImageLoader.TRANSFORMATION_TYPE.ROUND);
            // The manage action is made visible on every bind, and nothing in this adapter hides
            // it again.
            itemBinding.txtManage.setVisibility(View.VISIBLE);

            itemBinding.lytSwipe.setDragEdge(2);

            itemBinding.txtManage.setOnClickListener(v -> {
                onManageClick(group);
                // The swipe is closed with animation after the hook runs, which returns the row to
                // its resting state.
                itemBinding.lytSwipe.close(true);
            });

            itemBinding.lytWave.setOnClickListener(v -> {
                // The group id is passed as receiverId, with isArrive always true.
                onHelloClick(group.getGroupId(), true);
                itemBinding.lytSwipe.close(true);
            });

            viewForeground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(getAdapterPosition(), group);
                }
            });

        }

    }


    /**
     * Empty by default; subclasses override it to react to the manage action.
     */
    protected void onManageClick(Group group) {
    }

    protected void onHelloClick(String receiverId, boolean isArrive) {
    }
}
