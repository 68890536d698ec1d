/*
 * Supplies a RecyclerView adapter that shows each Conversation as a thumbnail with an unread
 * counter. BaseRecyclerAdapter holds the items and provides mImageLoader; this class inflates the
 * item layout, and the holder binds one Conversation per row.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.LayoutImageCounterBinding;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.utils.ImageLoader;

public class NewMessageAdapter extends BaseRecyclerAdapter<Conversation, NewMessageAdapter.NewMessageViewHolder> {

    /**
     * Package-private, so it can only be created from within this package.
     */
    NewMessageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NewMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutImageCounterBinding itemBinding =
                LayoutImageCounterBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
        return new NewMessageViewHolder(itemBinding);
    }

    class NewMessageViewHolder extends BaseViewHolder<Conversation> {
        private LayoutImageCounterBinding itemBinding;

        NewMessageViewHolder(LayoutImageCounterBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }

        @Override
        public void onBind(Conversation currentItem) {
            // Groups are drawn round with the group placeholder, and all other conversations
            // diamond with the single-user placeholder.
            ImageLoader.TRANSFORMATION_TYPE transformType = ImageLoader.TRANSFORMATION_TYPE.DIAMOND;
            if (currentItem.getIsGroup()) {
                transformType = ImageLoader.TRANSFORMATION_TYPE.ROUND;
            }
            // The counter is hidden for a count of zero or less, but its text is still set, so a
            // reused row never shows a stale number.
            itemBinding.txtCounter.setVisibility(currentItem.getCount() > 0 ? View.VISIBLE : View.GONE);
            itemBinding.txtCounter.setText(String.valueOf(currentItem.getCount()));
            if (currentItem.getIsGroup()) {
                mImageLoader.loadImage(itemBinding.imgDisplayPicture,
                        currentItem.getThumbnail(),
                        R.drawable.img_group_people, transformType);
            } else {
                mImageLoader.loadImage(itemBinding.imgDisplayPicture, currentItem.getThumbnail(), R.drawable.img_holder_user, transformType);
            }
        }
    }
}
