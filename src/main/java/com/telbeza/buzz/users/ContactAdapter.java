/*
 * Recycler adapter that shows UserPhone contacts as item_user rows. Each row shows the name as its
 * title, a subtitle taken from the first phone number or else the first email, and a round letter
 * avatar. Swiping is locked on these rows, and a tap on the foreground view passes the row's
 * position and contact to the base adapter's onItemClick.
 */
package com.telbeza.buzz.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.databinding.ItemUserBinding;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.ColorGenerator;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TextDrawable;

public class ContactAdapter extends BaseRecyclerAdapter<UserPhone,
        ContactAdapter.ContactViewHolder> {

    ContactAdapter(Context context) {
        super(context);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemUserBinding view = ItemUserBinding
                .inflate(LayoutInflater.from(parent.getContext()),
                        parent,
                        false);
        return new ContactViewHolder(view);
    }

    class ContactViewHolder extends BaseViewHolder<UserPhone> {

        private ItemUserBinding itemBinding;

        ContactViewHolder(ItemUserBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            // viewForeground is the base holder's field and must be set here, because onBind
            // attaches the click listener to it.
            viewForeground = itemBinding.viewForeground;
        }

        @Override
        public void onBind(final UserPhone contact) {
            itemBinding.txtTitle.setText(contact.getName());

            // Only the first entry of each list is checked: a blank first number falls through to
            // the email even when a later number is filled in.
            if (contact.getNumber() != null && !contact
                    .getNumber().isEmpty()
                    && !StringHelper.isEmptyOrNull(contact.getNumber().get(0)))
                itemBinding.txtSubTitle.setText(contact.getNumber().get(0));
            else if (contact.getEmail() != null && !contact.getEmail().isEmpty()
                        && !StringHelper.isEmptyOrNull(contact.getEmail().get(0))) {
                itemBinding.txtSubTitle.setText(contact.getEmail().get(0));
            } else {
                // Clearing is needed because holders are recycled and would otherwise keep the
                // previous contact's subtitle.
                itemBinding.txtSubTitle.setText(null);
            }

            // Initials come from StringHelper.GetTwoCharsOfFullName, and getRandomColor is called
            // again on every bind.
            TextDrawable textDrawable = TextDrawable.builder().buildRound(
                    StringHelper.GetTwoCharsOfFullName(contact.getName()),
                    ColorGenerator.MATERIAL.getRandomColor());
            itemBinding.imgDisplayPicture.setImageDrawable(textDrawable);

            // Locking drag keeps the swipe panel of this shared layout closed for contact rows.
            itemBinding.lytSwipe.setLockDrag(true);
            viewForeground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position reflects changes
                    // made to the list since the bind.
                    onItemClick(getAdapterPosition(), contact);
                }
            });
        }

    }

}
