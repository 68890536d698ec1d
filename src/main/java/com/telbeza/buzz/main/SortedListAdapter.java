/*
 * Shows phone-and-title pairs in a RecyclerView, kept ordered by title through a SortedList whose
 * callback passes each insert and remove on to this adapter as row notifications. Items arrive
 * through the constructor's varargs or addItem, and each row shows "title : phone". Tapping a
 * row's trailing image removes that entry from the same SortedList, which then updates the view.
 * The row icon comes from a static field set by the constructor, so all instances share it.
 */
package com.telbeza.buzz.main;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemMemberListBinding;
import com.telbeza.buzz.utils.LogHelper;

import java.util.Objects;

public class SortedListAdapter extends RecyclerView.Adapter<SortedListAdapter.GuestListItemViewHolder> {

    private static final String TAG = "SortedListAdapter";

    /**
     * Static, so every adapter and view holder reads the value set by the most recent constructor
     * call; a value of 0 makes rows hide the icon.
     */
    private static int mIconResId;
    final LayoutInflater mLayoutInflater;
    SortedList<Item> mData;

    public SortedListAdapter(LayoutInflater layoutInflater, Item... items) {
        mLayoutInflater = layoutInflater;
        mIconResId = R.drawable.ic_buzzphone;
        // SortedListAdapterCallback turns each SortedList change into the matching adapter
        // notification, so no notify call is needed after add or remove.
        mData = new SortedList<>(Item.class, new SortedListAdapterCallback<Item>(this) {
            @Override
            public int compare(Item a, Item b) {
                // Orders rows by title using case-sensitive String ordering, so "Zed" sorts before
                // "alice" because uppercase letters have lower character codes.
                return a.second.compareTo(b.second);
            }

            @Override
            public boolean areContentsTheSame(Item oldItem, Item newItem) {
                return oldItem.second.equals(newItem.second);
            }

            @Override
            public boolean areItemsTheSame(Item item1, Item item2) {
                // SortedList only consults this for entries whose titles compare equal, so the
                // phone tells apart rows that share a title; adding the same phone and title again
                // replaces the existing row instead of duplicating it.
                return item1.first.equals(item2.first);
            }
        });
        // Each varargs entry goes through the SortedList, so the first rows are sorted and
        // announced the same way as later additions.
        for (Item item : items) {
            mData.add(item);
        }

    }

    public void addItem(Item item) {
        mData.add(item);
    }

    @NonNull
    @Override
    public GuestListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemMemberListBinding itemMemberListBinding = ItemMemberListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GuestListItemViewHolder(itemMemberListBinding);
    }

    @Override
    public void onBindViewHolder(SortedListAdapter.GuestListItemViewHolder holder, int position) {
        holder.bindTo(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static class Item {

        public final String first;
        public final String second;

        public Item(String first, String second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Item) {
                Item other = (Item) o;
                return Objects.equals(other.first, first) &&
                        Objects.equals(other.second, second);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (first == null ? 0 : first.hashCode()) ^
                    (second == null ? 0 : second.hashCode());
        }

        @Override
        public String toString() {
            return "Item{" + first + " " + second + "}";
        }

        public static Item create(String first, String second) {
            return new Item(first, second);
        }
    }

    class GuestListItemViewHolder extends RecyclerView.ViewHolder {
        private ItemMemberListBinding itemBinding;

        GuestListItemViewHolder(ItemMemberListBinding itembinding) {
            super(itembinding.getRoot());
            itemBinding = itembinding;
            // The icon is chosen once when the holder is created, not in bindTo, because it
            // depends only on the shared static field and never on the row.
            if (mIconResId == 0) {
                itemBinding.imgIcon.setVisibility(View.GONE);
            } else {
                itemBinding.imgIcon.setImageResource(mIconResId);
                itemBinding.imgIcon.setVisibility(View.VISIBLE);
            }

            itemBinding.imgLast.setVisibility(View.VISIBLE);
        }

        public void bindTo(final Item item) {
            // A null item only writes a log line, so the holder keeps its earlier text and click
            // listener.
            if (item == null) {
                LogHelper.error(TAG, "Got a null Buzz Verified Phone item");
                return;
            }
            String phone = item.first;
            String title = item.second;
            itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.NORMAL);
            itemBinding.txtTitle.setText(String.format("%s : %s",title,phone));
            // The listener captures this row's item rather than its position, so removal still
            // targets the right entry after other rows shift; any exception from the removal is
            // logged instead of escaping the click.
            itemBinding.imgLast.setOnClickListener(v -> {
                try {
                    mData.remove(item);
                } catch (Exception e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                }
            });
        }
    }
}
