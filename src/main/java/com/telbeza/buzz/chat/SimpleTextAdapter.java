/*
 * Shows a list of strings, one per row in the tag item layout. Click handling comes from
 * BaseRecyclerAdapter, and TagListDialog and TemplatesDialog subclass this adapter anonymously to
 * override onItemClick.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.databinding.ItemTagBinding;

public class SimpleTextAdapter extends BaseRecyclerAdapter<String, SimpleTextAdapter.SimpleTextViewHolder> {

    public SimpleTextAdapter(Context context) {
        super(context);
    }

    @Override
    public SimpleTextAdapter.SimpleTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemTagBinding binding = ItemTagBinding.inflate(inflater, parent, false);
        return new SimpleTextViewHolder(binding);
    }

    class SimpleTextViewHolder extends BaseViewHolder<String> {

        private ItemTagBinding itemBinding;

        SimpleTextViewHolder(ItemTagBinding binding) {
            super(binding.getRoot());
            itemBinding = binding;
        }

        @Override
        public void onBind(String item) {
            // Trimming changes only the text shown; the stored item is left as it was added.
            itemBinding.txtMain.setText(item.trim());
        }
    }
}
