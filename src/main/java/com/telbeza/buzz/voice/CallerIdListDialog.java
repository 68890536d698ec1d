/*
 * Shows the current user's caller ids in a dialog and reports the tapped one to a subclass through
 * onCallerIdSelected. It builds a CallerIdListAdapter with swiping off, whose onItemClick forwards
 * the item and then cancels the dialog. onCreate inflates the layout and attaches that adapter.
 * show() opens the dialog only when the adapter already has rows. An info button opens a message
 * dialog that can start AddCallerIdActivity.
 */
package com.telbeza.buzz.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.DialogListBinding;
import com.telbeza.buzz.models.CallerId;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.Objects;

/**
 * Dialog shows list of caller ids to pick from
 */
public abstract class CallerIdListDialog extends AlertDialog {
    private static final String TAG = "CallerIdListDialog";
    private CallerIdListAdapter mAdapter;
    private DialogListBinding binding;

    /**
     * Instantiates a new Dialog.
     *
     * @param activity Pass an activity context from which you want to show this dialog
     */
    protected CallerIdListDialog(BaseActivity activity) {
        super(activity, com.telbeza.buzz.R.style.Theme_AppCompat_Dialog);
        // Makes getOwnerActivity non-null later, which the requireNonNull calls in the info button
        // and its listener rely on.
        setOwnerActivity(activity);
        // Uses the two-argument constructor, so rows are locked and the list keeps following the
        // self user while the activity lives.
        mAdapter = new CallerIdListAdapter(activity, R.drawable.ic_buzzphone) {
            @Override
            protected void setItemText(String callerId, String callerName, AppCompatTextView textView, boolean isCurrent,
                                              String telintaUserId) {
                super.setItemText(callerId, callerName, textView, isCurrent, telintaUserId);
            }

            @Override
            protected void onItemClick(int index, CallerId callerIdItem) {
                LogHelper.debug(TAG, "onItemClick");
                // A null item skips the callback, but the dialog is still cancelled.
                if (callerIdItem != null) {
                    LogHelper.debug(TAG, "onItemClick setting new callerid :" + callerIdItem.getCallerId() + ", callerName: " + callerIdItem.getCallerName());
                    onCallerIdSelected(index, callerIdItem);
                }
                CallerIdListDialog.this.cancel();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        binding.tvTitle.setText(com.telbeza.buzz.R.string.select_caller_id);
        binding.btnInfo.setVisibility(View.VISIBLE);
        // The same listener serves both buttons of the message dialog; only the view whose id is
        // btn_ok acts.
        binding.btnInfo.setOnClickListener(view ->
                UiHelper.showMessageDialog(Objects.requireNonNull(getOwnerActivity()), com.telbeza.buzz.R.string.caller_id, com.telbeza.buzz.R.string.one_caller_id,
                        com.telbeza.buzz.R.string.do_it, addCallerIdDlgListener,
                com.telbeza.buzz.R.string.got_it, addCallerIdDlgListener));
        binding.rcvMain.setAdapter(mAdapter);
    }

    /**
     * Subclassed must implement this method to get an id of selection
     *
     * @param index        index of selected item
     * @param callerIdItem callerIdItem
     */
    protected abstract void onCallerIdSelected(int index, CallerId callerIdItem);

    /**
     * Shows this dialog, or a toast if there are no caller ids to pick from
     */
    @Override
    public void show() {
        // The count depends on the observer having delivered a user with at least one valid caller
        // id; before that, or with none, only a toast appears.
        if (mAdapter.getItemCount() > 0) {
            super.show();
        } else UiHelper.toast("Unable to show caller id selection dialog");
    }

    private final View.OnClickListener addCallerIdDlgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                // Add new caller id
                AddCallerIdActivity.start((Context) Objects.requireNonNull(getOwnerActivity()));
            }
        }
    };
}
