/*
 * Shows a horizontal strip of images, one per URI string in the item list. Each holder loads its
 * URI through the base adapter's image loader.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemAlbumImageBinding;
import com.telbeza.buzz.utils.ImageLoader;

class ImageHorizontalAdapter extends BaseRecyclerAdapter<String, ImageHorizontalAdapter.ImageHorizontalViewHolder> {


    public ImageHorizontalAdapter(Context context) {
        super(context);
    }

    @Override
    public ImageHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemAlbumImageBinding itemBinding = ItemAlbumImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ImageHorizontalViewHolder(itemBinding);
    }


    class ImageHorizontalViewHolder extends BaseViewHolder<String> {

        private ItemAlbumImageBinding itemBinding;

        public ImageHorizontalViewHolder(ItemAlbumImageBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }

        @Override
        public void onBind(String uri) {
            // Loads the URI into imgMain with the img_holder_user drawable and no transformation;
            // a null URI is passed to the loader unchanged.
            mImageLoader.loadImage(itemBinding.imgMain, uri, R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.NONE);
        }
    }
}
