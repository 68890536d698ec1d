package com.telbeza.buzz.users;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemUserBinding;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

/**
 * Lists Buzz users. A tap on a row reports the user through onItemClick; a swipe reveals the wave
 * (onHelloClick) and Buzz (onBuzzClick) actions. The signed-in user, chat bots and read-only users
 * can't be swiped.
 */
public class UsersAdapter extends BaseRecyclerAdapter<User, UsersAdapter.UserViewHolder> {

    public UsersAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemUserBinding view = ItemUserBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new UserViewHolder(view);
    }

    class UserViewHolder extends BaseViewHolder<User> {
        private final ItemUserBinding itemBinding;

        UserViewHolder(ItemUserBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            viewForeground = itemBinding.viewForeground;
        }

        @Override
        public void onBind(final User user) {
            itemBinding.txtTitle.setText(user.getFullName());
            itemBinding.txtTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            // The subtitle is what the user wrote about themselves, else their organization.
            String subTitle = !StringHelper.isEmptyOrNull(user.getInfo()) ? user.getInfo() : user.getOrganization();
            itemBinding.txtSubTitle.setText(subTitle == null ? "" : subTitle);

            mImageLoader.loadImage(itemBinding.imgDisplayPicture, user.getThumbnail(),
                    R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
            // Manage is for group rows only.
            itemBinding.txtManage.setVisibility(View.GONE);

            itemBinding.lytSwipe.setDragEdge(2);
            boolean canSwipe = !StringHelper.equals(user.getId(), ProfileManager.getUserId())
                    && !user.isChatBot() && !user.isReadOnly();
            itemBinding.lytSwipe.setLockDrag(!canSwipe);

            // Each swipe action calls its hook, then closes the swipe.
            itemBinding.lytWave.setOnClickListener(v -> {
                onHelloClick(user.getId(), false);
                itemBinding.lytSwipe.close(true);
            });
            itemBinding.lytBuzz.setOnClickListener(v -> {
                onBuzzClick(user);
                itemBinding.lytSwipe.close(true);
            });

            viewForeground.setOnClickListener(v -> onItemClick(getAdapterPosition(), user));
        }
    }

    /**
     * No-op hooks: a subclass overrides them to act on the wave and Buzz swipe actions.
     */
    protected void onHelloClick(String id, boolean isGroup) {
    }

    protected void onBuzzClick(User user) {
    }
}
