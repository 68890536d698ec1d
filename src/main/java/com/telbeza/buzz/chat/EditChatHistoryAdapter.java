/*
 * Binds a list of Stack entries into timeline rows, one view holder per row, built from the
 * item_editmessage_history binding. BaseRecyclerAdapter holds the list, and onBind styles each row
 * by its adapter position. Row 0 is marked as the latest entry, and only the last row can show a
 * picture. The picture appears only if setMediaType was given "picture" and setMediaUri a non-null
 * value before the rows are bound.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemEditmessageHistoryBinding;
import com.telbeza.buzz.models.Stack;
import com.telbeza.buzz.utils.ImageLoader;

public class EditChatHistoryAdapter extends
        BaseRecyclerAdapter<Stack, EditChatHistoryAdapter.EditChatHistoryViewHolder> {

    /**
     * Used in onBind for resources, colours and the dp-to-pixel conversion.
     */
    private Context context;
    private String mMediaUri;
    private String mMediaType;

    EditChatHistoryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public EditChatHistoryAdapter.EditChatHistoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                                               int viewType) {
        var binding = ItemEditmessageHistoryBinding.inflate(LayoutInflater.from(parent.getContext())
                , parent, false);
        return new EditChatHistoryViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses
        // one position's holder for another position; each row is inflated separately.
        return position;
    }

    public void setMediaUri(String mediaUri) {
        mMediaUri = mediaUri;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    class EditChatHistoryViewHolder extends BaseViewHolder<Stack> {
        private ItemEditmessageHistoryBinding itemBinding;

        EditChatHistoryViewHolder(ItemEditmessageHistoryBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;

        }

        @Override
        public void onBind(Stack entry) {
            // Assumes the viewRing background is a LayerDrawable with a GradientDrawable layer
            // whose id is outer; any other background makes these casts fail.
            LayerDrawable ld = (LayerDrawable) itemBinding.viewRing.getBackground();
            GradientDrawable drawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.outer);
            // Converts 4 dp to pixels for the ring stroke, e.g. 8 px on a display with density
            // 2.0.
            int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            // Row 0 gets a yellow ring and bottom line and the latest badge. Other rows get black,
            // and the badge is made INVISIBLE, so it still keeps its space in the layout.
            if (getAdapterPosition() == 0) {
                drawable.setStroke(stroke, ContextCompat.getColor(context, R.color.yellow_700));
                itemBinding.lineVerticalBottom
                        .setBackground(ContextCompat.getDrawable(context, R.color.yellow_700));
                itemBinding.rlLatest.setVisibility(View.VISIBLE);
            } else {
                itemBinding.lineVerticalBottom
                        .setBackground(ContextCompat.getDrawable(context, R.color.black));
                drawable.setStroke(stroke, ContextCompat.getColor(context, R.color.black));
                itemBinding.rlLatest.setVisibility(View.INVISIBLE);
            }
            itemBinding.txtMessageHistory.setText(entry.getDecodedText());
            itemBinding.txtMessageDateTimeHistory.setText(entry.getFormattedTime());
            // The picture belongs only to the last row, e.g. at position 2 when there are 3
            // entries. Every other row hides both views with GONE, so they take no space.
            if (mMediaType != null && mMediaType.equals("picture") && mMediaUri != null
                    && getAdapterPosition() == (getItemCount() - 1)) {
                itemBinding.framePictureMessage.setVisibility(View.VISIBLE);
                itemBinding.imgChatPicture.setVisibility(View.VISIBLE);
                mImageLoader.loadImage(itemBinding.imgChatPicture, mMediaUri, -1,
                        ImageLoader.TRANSFORMATION_TYPE.NONE);
            } else {
                itemBinding.framePictureMessage.setVisibility(View.GONE);
                itemBinding.imgChatPicture.setVisibility(View.GONE);
            }
        }
    }


}
