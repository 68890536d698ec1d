/*
 * Builds a single-choice AlertDialog from values kept in the fragment's arguments. newInstance
 * packs the title, message, item list, preselected index and dialog id into a Bundle, and
 * onCreateDialog reads them back when the dialog is built. A tap on a row reports the matching
 * Item and its index to the hosting activity, if that activity implements OnItemSelectedListener,
 * and then closes the dialog.
 */
package com.telbeza.buzz.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A dialog that lists items to pick one of. The pick goes to the hosting activity (which
 * implements OnItemSelectedListener) with the dialog, so one host can tell its pickers apart by
 * getDlgId().
 */
public class ItemPickerDialogFragment extends DialogFragment {
    /**
     * Keys into the arguments Bundle, which the framework restores when it recreates the fragment,
     * so newInstance and onCreateDialog must use the same keys.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_ITEMS = "ARG_ITEMS";
    private static final String ARG_SELECTED_INDEX = "ARG_SELECTED_INDEX";
    private static final String ARG_DLG_ID = "ARG_DLG_ID";

    public interface OnItemSelectedListener {
        /**
         * position is the item's index in the list given to newInstance, which is also its row in
         * the dialog.
         */
        void onItemSelected(ItemPickerDialogFragment dialog, Item item, int position);
    }

    /**
     * One entry: the text shown and the value it stands for.
     */
    public static class Item implements Serializable {
        private final String mTitle;
        private final String mStringValue;

        public Item(String title, String stringValue) {
            mTitle = title;
            mStringValue = stringValue;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getStringValue() {
            return mStringValue;
        }
    }

    /**
     * selectedIndex -1 means none is marked as chosen yet.
     */
    public static ItemPickerDialogFragment newInstance(OnItemSelectedListener host, String title,
            String message, ArrayList<Item> items, int selectedIndex, String dlgId) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        // Item is Serializable so the whole ArrayList can be stored in the Bundle; a null list
        // would make items.size() throw in onCreateDialog.
        args.putSerializable(ARG_ITEMS, items);
        args.putInt(ARG_SELECTED_INDEX, selectedIndex);
        args.putString(ARG_DLG_ID, dlgId);
        ItemPickerDialogFragment fragment = new ItemPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getDlgId() {
        return requireArguments().getString(ARG_DLG_ID);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ArrayList<Item> items = (ArrayList<Item>) args.getSerializable(ARG_ITEMS);
        // Titles are built in list order, so the row index "which" used below is also the index
        // into items.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setSingleChoiceItems(titles, args.getInt(ARG_SELECTED_INDEX), (dialog, which) -> {
                    // When the activity is not a listener, the pick is dropped, but the dialog
                    // still closes.
                    if (requireActivity() instanceof OnItemSelectedListener) {
                        ((OnItemSelectedListener) requireActivity()).onItemSelected(this, items.get(which), which);
                    }
                    dismiss();
                });
        // AlertDialog shows only the message when it is given both a message and a list, so the
        // message is joined to the title instead: title "Ringtone" with message "Pick one" gives
        // "Ringtone\nPick one", and a null title gives just "Pick one".
        if (args.getString(ARG_MESSAGE) != null) {
            String title = args.getString(ARG_TITLE);
            builder.setTitle(title == null ? args.getString(ARG_MESSAGE)
                    : title + "\n" + args.getString(ARG_MESSAGE));
        }
        return builder.create();
    }
}
