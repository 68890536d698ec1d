/*
 * Binds users into manage-favorites rows with the full name, email, a diamond-shaped thumbnail and
 * a favorite icon, and updates one user's favorite flag in place.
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
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;

public class ManageFavoritesUserAdapter extends BaseRecyclerAdapter<User, ManageFavoritesUserAdapter.CircleViewHolder> {


    public ManageFavoritesUserAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemManageFavoritesBinding binding = ItemManageFavoritesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CircleViewHolder(binding);
    }

    class CircleViewHolder extends BaseViewHolder<User> {
        private ItemManageFavoritesBinding itemBinding;

        CircleViewHolder(ItemManageFavoritesBinding binding) {
            super(binding.getRoot());
            itemBinding = binding;
        }

        @Override
        public void onBind(User user) {
            itemBinding.txtTitle.setText(user.getFullName());
            itemBinding.txtSubTitle.setText(user.getEmail());
            // Clearing the image first keeps a recycled row from showing the previous user's
            // picture while the new one loads.
            itemBinding.imgDisplayPicture.setImageDrawable(null);
            mImageLoader.loadImage(itemBinding.imgDisplayPicture, user.getThumbnail(), R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
            if (user.isFavorite()) {
                itemBinding.imgIsFavorite.setImageResource(R.drawable.ic_favorite_outline);
            } else {
                // Without this reset, a recycled row for a non-favorite user would keep the
                // favorite icon.
                itemBinding.imgIsFavorite.setImageDrawable(null);
            }
        }
    }

    public void setFavorite(String userId, boolean isFavorite) {
        // The lookup uses equals against a User built only from the id; an id that is not found
        // leaves the list unchanged.
        int index = getItems().indexOf(new User(userId));
        if (-1 != index) {
            User user = getItems().get(index);
            // The flag is changed on the stored user, which is then written back at the same index
            // so that its row can be rebound.
            user.setFavorite(isFavorite);
            set(index, user);
        }
    }
}
