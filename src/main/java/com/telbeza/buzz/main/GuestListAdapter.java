/*
 * A RecyclerView adapter for a guest list kept sorted by each guest's email or phone. Each row
 * shows an icon chosen by whether the contact is a valid email, the guest's name, the contact
 * itself, and a trailing icon that removes that guest when tapped. setItems, add and remove all
 * re-sort the shared items list in place and then redraw the whole list.
 */
package com.telbeza.buzz.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.databinding.ItemGuestInviteeBinding;
import com.telbeza.buzz.models.Guest;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuestListAdapter extends BaseRecyclerAdapter<Guest, GuestListAdapter.GuestListItemViewHolder> {
    private static final String TAG = "GuestListAdapter";

    private BaseActivity mParent;

    public GuestListAdapter(BaseActivity parent) {
        // Passing null makes the other constructor install an empty list, so add works even
        // without initial items.
        this(parent, null);
    }

    public GuestListAdapter(@NonNull BaseActivity parent, List<Guest> items) {
        super(parent, items);
        mParent = parent;
        // Gives the adapter its own empty mutable list when none is supplied, so later add and
        // remove calls have a list to change.
        if (items == null) {
            setItems(new ArrayList<Guest>());
        }
    }

    private void sort(List<Guest> listItems) {
        Collections.sort(listItems, (Guest lhs, Guest rhs) -> {
            String contactNumber1 = lhs.getEmailOrPhone();
            String contactNumber2 = rhs.getEmailOrPhone();

            return contactNumber1.compareTo(contactNumber2);
        });
    }

    @Override
    public void setItems(List<Guest> items) {
        // ignore null items
        if (items == null) {
            return;
        }

        // The given list itself is sorted in place, so the caller's list is reordered as well.
        sort(items);
        super.setItems(items);
    }

    @Override
    public void add(Guest item) {
        if (item == null) {
            throw new IllegalArgumentException("Cannot add null item to the Recycler adapter");
        }
        // The new guest is appended and the list re-sorted, which moves it to its sorted position.
        // The whole list is redrawn because the positions of other rows may shift.
        items.add(item);
        sort(items);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Guest item) {
        // indexOf uses Guest.equals to find the guest; a guest that is not in the list is ignored
        // and nothing is redrawn.
        int index = items.indexOf(item);
        if (index > -1) {
            items.remove(index);
            sort(items);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public GuestListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemGuestInviteeBinding binding = ItemGuestInviteeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GuestListItemViewHolder(binding);
    }

    // the positions of the items are static, so return the position as the
    //  item view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Recycler view holder which holds the views defined via binding
     */
    class GuestListItemViewHolder extends BaseViewHolder<Guest> {

        private ItemGuestInviteeBinding itemBinding;

        GuestListItemViewHolder(ItemGuestInviteeBinding itemView) {
            super(itemView.getRoot());
            itemBinding = itemView;

            // for invitees, we love to see everything
            itemBinding.txtIcon.setVisibility(View.VISIBLE);
            itemBinding.txtTitle.setVisibility(View.VISIBLE);
            itemBinding.txtSubTitle.setVisibility(View.VISIBLE);
            itemBinding.txtIconLast.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBind(Guest item) {
            if (item == null) {
                LogHelper.error(TAG, "Got a null Buzz Verified Phone item");
                return;
            }
            String title = item.getFullName();
            String subTitle = item.getEmailOrPhone();

            // Picks one of two glyph codes for the icon text, depending on whether the contact
            // passes StringHelper.isValidEmail.
            String iconName = StringHelper.isValidEmail(subTitle) ? "\uf0e0" : "\uf7cd";
            itemBinding.txtIcon.setText(iconName);

            itemBinding.txtTitle.setText(title);
            itemBinding.txtSubTitle.setText(subTitle);
            itemBinding.txtIconLast.setText("\uf1f8");
            // The listener captures the guest bound here, and tapping it removes that guest
            // through the adapter's remove, which re-sorts and redraws. Any exception is logged
            // rather than thrown out of the click handler.
            itemBinding.txtIconLast.setOnClickListener(view -> {
                try {
                    GuestListAdapter.this.remove(item);
                } catch (Exception e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                }
            });
        }

    }
}
