/*
 * Gathers the tags of a list of caption tags without duplicates, keeping the order in which they
 * are first seen, and shows them as a tappable list. Tapping a tag passes it to the overridable
 * onTagSelected hook and then cancels the dialog. show() does nothing when no tags were gathered,
 * so callers can call it without checking first.
 */
package com.telbeza.buzz.chat;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telbeza.buzz.databinding.DialogTagsBinding;
import com.telbeza.buzz.models.CaptionTag;

import java.util.ArrayList;

/**
 * Dialog listing the distinct tags of the given caption tags
 */
public class TagListDialog extends AlertDialog {
    private static final String TAG = "TagListDialog";
    private final SimpleTextAdapter mSimpleTextAdapter;
    private DialogTagsBinding binding;

    TagListDialog(AppCompatActivity activity, ArrayList<CaptionTag> captionTags) {
        super(activity);
        mSimpleTextAdapter = new SimpleTextAdapter(activity) {
            @Override
            protected void onItemClick(int position, String item) {
                // The hook runs before cancel, so a subclass sees the selection while the dialog
                // is still open.
                TagListDialog.this.onTagSelected(item);
                TagListDialog.this.cancel();
            }
        };
        // A null or empty list leaves the adapter empty, which turns show() into a no-op.
        if (null != captionTags && captionTags.size() != 0) {
            ArrayList<String> tags = new ArrayList<>();
            for (CaptionTag captionTag : captionTags) {
                for (String tag : captionTag.getTags()) {
                    // Duplicates are dropped by a linear contains check. For example,
                    // [["a","b"],["b","c"]] gives a, b, c.
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
            }
            mSimpleTextAdapter.setItems(tags);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogTagsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.rcvMain.setAdapter(mSimpleTextAdapter);
    }

    @Override
    public void show() {
        // The count is taken from the adapter, which was filled in the constructor.
        if (mSimpleTextAdapter.getItemCount() > 0) {
            super.show();
        }
    }

    /**
     * Empty by default; subclasses override it to act on the chosen tag.
     */
    protected void onTagSelected(String tagItem) {
    }
}
