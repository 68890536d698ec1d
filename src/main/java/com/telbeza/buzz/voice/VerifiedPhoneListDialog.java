/*
 * Shows the user's verified numbers in a cancelable list dialog backed by
 * VerifiedPhoneListAdapter. Subclasses implement onVerifiedPhoneNumberSelected to receive a tapped
 * row, after which the dialog cancels itself. Because the adapter is created in the constructor,
 * it starts observing the user before the dialog is shown. show refuses to open an empty list and
 * shows a toast instead.
 */
package com.telbeza.buzz.voice;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.DialogListBinding;
import com.telbeza.buzz.models.BuzzVerifiedPhone;
import com.telbeza.buzz.utils.UiHelper;

import java.util.ArrayList;

public abstract class VerifiedPhoneListDialog extends AlertDialog {
    private static final String TAG = "VerifiedPhoneListDialog";
    /**
     * Created in the constructor with the buzz-phone icon, and attached to the RecyclerView only
     * in onCreate.
     */
    private VerifiedPhoneListAdapter mAdapter;
    private DialogListBinding binding;

    protected VerifiedPhoneListDialog(BaseActivity activity) {
        this(activity, null);
    }

    private VerifiedPhoneListDialog(BaseActivity activity, ArrayList<BuzzVerifiedPhone> verifiedPhones) {
        super(activity);
        setOwnerActivity(activity);

        // Create adapter
        mAdapter = new VerifiedPhoneListAdapter(activity, R.drawable.ic_buzzphone, verifiedPhones) {
            // Assigning a verified phone on tapping
            @Override
            protected void onItemClick(int position, BuzzVerifiedPhone verifiedPhone) {
                // Notify the selected verified phone and its position
                if (verifiedPhone != null) {
                    // A null item skips the callback, but the dialog still cancels.
                    VerifiedPhoneListDialog.this.onVerifiedPhoneNumberSelected(position, verifiedPhone);
                }

                // Dismiss this dialog
                VerifiedPhoneListDialog.this.cancel();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated in onCreate, so binding stays null until the dialog is first
        // created.
        binding = DialogListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Setup title
        binding.tvTitle.setText(R.string.verified_number);

        // Hide button info
        binding.btnInfo.setVisibility(View.GONE);

        // Assign adapter
        binding.rcvMain.setAdapter(mAdapter);
    }

    @Override
    public void show() {
        // The list is filled by the adapter's user observer, so the count is zero and only the
        // toast appears until that observer has delivered a non-null user.
        if (mAdapter.getItemCount() > 0) {
            super.show();
        } else {
            UiHelper.toast("Unable to show verified numbers");
        }
    }

    /**
     * Receives the tapped row's position and item just before the dialog cancels.
     */
    protected abstract void onVerifiedPhoneNumberSelected(final int index, final BuzzVerifiedPhone verifiedPhone);
}
