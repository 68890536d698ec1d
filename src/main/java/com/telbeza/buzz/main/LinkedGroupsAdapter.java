/*
 * Recycler adapter that shows each linked group by name; the inflated item binding is kept in its
 * view holder for binding.
 */
package com.telbeza.buzz.main;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.databinding.ItemLinkedGroupBinding;
import com.telbeza.buzz.models.Group;

public class LinkedGroupsAdapter extends BaseRecyclerAdapter<Group, LinkedGroupsAdapter.LinkedGroupsViewHolder> {
    public LinkedGroupsAdapter(BaseActivity activity) {
        super(activity);
    }


    @Override
    public LinkedGroupsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemLinkedGroupBinding itemView = ItemLinkedGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LinkedGroupsViewHolder(itemView);
    }

    class LinkedGroupsViewHolder extends BaseViewHolder<Group> {

        /**
         * Kept so onBind can reach the item's views without looking them up again.
         */
        private ItemLinkedGroupBinding itemBinding;

        LinkedGroupsViewHolder(ItemLinkedGroupBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }

        @Override
        public void onBind(Group item) {
            itemBinding.txtTitle.setText(item.getGroupName());
            // A tap on the row or its title reports the same item. getAdapterPosition is read at
            // tap time, so the position reflects any changes since the row was bound.
            itemBinding.lytRoot.setOnClickListener(view -> onItemClick(getAdapterPosition(), item));
            itemBinding.txtTitle.setOnClickListener(view -> onItemClick(getAdapterPosition(), item));
        }
    }
}
