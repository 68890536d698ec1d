/*
 * Recycler adapter for a row of favorites built from FavoriteItem entries. addAll wraps User
 * objects as FavoriteItem entries and passes them to the base adapter. onBind picks one of three
 * drawing paths from the three-valued isGroup(). Null draws a bundled image on a nonagon
 * background, and true loads a group thumbnail in a round shape. False loads a user thumbnail in a
 * diamond shape, unless the id matches one of four fixed ids, in which case a bundled icon is
 * drawn on a nonagon. Each bind first clears padding and background because holders are reused
 * across items.
 */
package com.telbeza.buzz.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemFavoriteBinding;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseRecyclerAdapter<FavoriteItem,
        FavoritesAdapter.FavoriteViewHolder> {

    /**
     * getPadding reads resources through this field, while the rest of the bind code goes through
     * getContext().
     */
    private Context context;

    protected FavoritesAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemFavoriteBinding view = ItemFavoriteBinding
                .inflate(LayoutInflater.from(parent.getContext()),
                        parent,
                        false);
        return new FavoriteViewHolder(view);
    }

    /**
     * A null list yields an empty item list rather than an error, and every user is wrapped with
     * false as the last argument to FavoriteItem.newInstance.
     */
    public void addAll(ArrayList<User> users) {
        ArrayList<FavoriteItem> favoriteItems = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                favoriteItems.add(FavoriteItem.newInstance(user.getId(),
                        user.getFullName(), user.getThumbnail(), false));
            }
        }

        setItems(favoriteItems);
    }

    class FavoriteViewHolder extends BaseViewHolder<FavoriteItem> {

        private ItemFavoriteBinding itemBinding;

        FavoriteViewHolder(ItemFavoriteBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }

        @Override
        public void onBind(FavoriteItem item) {
            // This reset stops a recycled holder that last showed a nonagon item from keeping that
            // padding and frame on a photo.
            itemBinding.imgDisplayPicture.setPadding(0, 0, 0, 0);
            itemBinding.imgDisplayPicture.setBackgroundDrawable(null);
            // isGroup() is tested against null, so it returns a boxed Boolean; the unboxing in the
            // else branch happens only after null is ruled out.
            if (item.isGroup() == null) {
                //Items that are neither a user nor a group use the nonagon shape.
                itemBinding.imgDisplayPicture.setImageResource(item.getImgResource());
                // Only the item whose title equals FavoriteItem.ID_NOFAVORITE gets the
                // colorPrimary tint on its drawable.
                if (item.getTitle().equals(FavoriteItem.ID_NOFAVORITE)) {
                    itemBinding.imgDisplayPicture.getDrawable()
                            .setTint(getContext().getResources().getColor(R.color.colorPrimary));
                }
                // These items use pad_15 padding, wider than the pad_8 used by
                // loadDisplayPicAsNonagon.
                itemBinding.imgDisplayPicture.setPadding(getPadding(), getPadding(), getPadding(),
                        getPadding());
                itemBinding.imgDisplayPicture
                        .setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable
                                .ic_nonagon));
            } else {
                // Diamond is the default for users; groups switch to round on the next branch.
                ImageLoader.TRANSFORMATION_TYPE transFormationType = ImageLoader
                        .TRANSFORMATION_TYPE.DIAMOND;
                if (item.isGroup()) {
                    transFormationType = ImageLoader.TRANSFORMATION_TYPE.ROUND;
                    mImageLoader.loadImage(itemBinding.imgDisplayPicture, item.getThumbnail(),
                            R.drawable.img_group_people, transFormationType);
                } else {
                    //Special accounts get a fixed icon in the nonagon shape.
                    String id = item.getId();

                    if (!StringHelper.isEmptyOrNull(id)) {
                        // Each fixed id matches as either a prefix or a suffix of the item id, so
                        // a longer id that starts or ends with one of them also gets that icon;
                        // checks run in this order and the first match wins.
                        if (id.startsWith("jxreXApzLkOc1O8mvvAJNrAoKvn2")
                                || id.endsWith("jxreXApzLkOc1O8mvvAJNrAoKvn2")) {
                            loadDisplayPicAsNonagon(R.drawable.ic_skyscape_cloud);
                        } else if (id.startsWith("JilR5uZpE4YNqhZf20wkODCtXp22")
                                || id.endsWith("JilR5uZpE4YNqhZf20wkODCtXp22")) {
                            loadDisplayPicAsNonagon(R.drawable.ic_support_black);
                        } else if (id.startsWith("NmujiZUtyIdCFJwwdBIRDzC54JH3")
                                || id.endsWith("NmujiZUtyIdCFJwwdBIRDzC54JH3")) {
                            loadDisplayPicAsNonagon(R.drawable.ic_call_log);
                        } else if (id.startsWith("VWNLgiL1TNaXWqmInGNSDzi32Gh2")
                                || id.endsWith("VWNLgiL1TNaXWqmInGNSDzi32Gh2")) {
                            loadDisplayPicAsNonagon(R.drawable.ic_event_calendar);
                        } else {
                            // Users matching none of the fixed ids load their thumbnail, with
                            // img_holder_user as the placeholder.
                            mImageLoader.loadImage(itemBinding.imgDisplayPicture,
                                    item.getThumbnail(), R.drawable.img_holder_user,
                                    transFormationType);
                        }

                    } else {
                        // A null or empty id skips the fixed-id checks and loads the thumbnail
                        // with the user placeholder.
                        mImageLoader.loadImage(itemBinding.imgDisplayPicture,
                                item.getThumbnail(), R.drawable.img_holder_user,
                                transFormationType);
                    }
                }
            }
        }

        private int getPadding() {
            return context.getResources().getDimensionPixelOffset(R.dimen.pad_15);
        }

        /**
         * The icon is set straight from resources without the image loader, then framed with pad_8
         * padding on every side inside the nonagon background.
         */
        private void loadDisplayPicAsNonagon(int displayPic) {
            itemBinding.imgDisplayPicture.setImageResource(displayPic);
            int nonagonPadding = getContext().getResources().getDimensionPixelOffset(R.dimen
                    .pad_8);
            itemBinding.imgDisplayPicture.setPadding(nonagonPadding,
                    nonagonPadding,
                    nonagonPadding,
                    nonagonPadding);
            itemBinding.imgDisplayPicture.setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.ic_nonagon));
        }
    }

}
