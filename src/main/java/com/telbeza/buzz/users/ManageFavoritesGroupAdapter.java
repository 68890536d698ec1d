/*
 * Binds groups into manage-favorites rows with the name, subtitle, a round thumbnail and a
 * favorite icon, and updates one row's favorite flag in place.
 */
package com.telbeza.buzz.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemManageFavoritesBinding;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.utils.ImageLoader;

public class ManageFavoritesGroupAdapter extends BaseRecyclerAdapter<Group, ManageFavoritesGroupAdapter.CircleViewHolder> {

    ManageFavoritesGroupAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemManageFavoritesBinding binding = ItemManageFavoritesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CircleViewHolder(binding);
    }

    class CircleViewHolder extends BaseViewHolder<Group> {
        private ItemManageFavoritesBinding itemBinding;

        CircleViewHolder(ItemManageFavoritesBinding binding) {
            super(binding.getRoot());
            itemBinding = binding;
        }

        @Override
        public void onBind(Group group) {
            itemBinding.txtTitle.setText(group.getGroupName());
            itemBinding.txtSubTitle.setText(group.getSubTitle());
            // The title colour is set on every bind, so every row uses the group foreground
            // colour.
            itemBinding.txtTitle.setTextColor(getContext().getResources().getColor(R.color.group_foreground));
            mImageLoader.loadImage(itemBinding.imgDisplayPicture, group.getThumbnail(), R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.ROUND);
            if (group.isFavorite()) {
                itemBinding.imgIsFavorite.setImageResource(R.drawable.ic_favorite_outline);
            } else {
                // Rows are recycled, so clearing the icon stops a non-favorite group from showing
                // a heart left over from an earlier row.
                itemBinding.imgIsFavorite.setImageDrawable(null);
            }
        }
    }

    public void setFavorite(String groupId, boolean isFavorite) {
        // indexOf compares items with equals against a Group built only from the id, so a match
        // depends on Group.equals accepting that partial object.
        int index = getItems().indexOf(new Group(groupId));
        // An unknown id leaves the list unchanged.
        if (-1 != index) {
            Group group = getItems().get(index);
            // The flag is changed on the stored object, which is then written back at the same
            // index so that its row can show the new state.
            group.setFavorite(isFavorite);
            set(index, group);
        }
    }
}
