/*
 * Lists users in a RecyclerView with a checkbox per row. Each row is checked when its user is in
 * mSelectedUsers, a list that changeSelection replaces. Checkbox clicks go to the base adapter's
 * onItemClick with the row position and user.
 */
package com.telbeza.buzz.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemUserNewGroupBinding;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;

import java.util.ArrayList;

public class UserNewGroupAdapter
    extends BaseRecyclerAdapter<User, UserNewGroupAdapter.CircleViewHolder> {
  /**
   * Starts empty so that onBind can call contains before any selection arrives.
   */
  private ArrayList<User> mSelectedUsers = new ArrayList<>();

  UserNewGroupAdapter(Context context) {
    super(context);
  }

  @Override
  public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ItemUserNewGroupBinding binding = ItemUserNewGroupBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, false);
    return new CircleViewHolder(binding);
  }

  /**
   * Keeps the given list itself rather than a copy, and it must not be null. notifyDataSetChanged
   * then rebinds every row so the checkboxes match the new list.
   */
  void changeSelection(ArrayList<User> selectedUsers) {
    mSelectedUsers = selectedUsers;
    notifyDataSetChanged();
  }

  class CircleViewHolder extends BaseViewHolder<User> {
    private ItemUserNewGroupBinding itemBinding;

    CircleViewHolder(ItemUserNewGroupBinding binding) {
      super(binding.getRoot());
      itemBinding = binding;
    }

    @Override
    public void onBind(final User user) {
      itemBinding.checkSelection.setChecked(mSelectedUsers.contains(user));
      itemBinding.checkSelection.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition is read at click time, so it reflects the row's current position,
          // or NO_POSITION when the row has left the adapter.
          onItemClick(getAdapterPosition(), user);
        }
      });

      itemBinding.txtTitle.setText(user.getFullName());
      mImageLoader.
          loadImage(itemBinding.imgDisplayPicture, user.getThumbnail(), R.drawable.img_holder_user,
              ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
    }
  }
}
