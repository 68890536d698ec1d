/*
 * Shows an invite dialog in two variants chosen by isVideoInvite, which switches the icon, the
 * uppercase title and the body text between video and share resources. Each of the two action
 * buttons dismisses the dialog and then starts an invite activity from the parent, passing the
 * same flag along. The cancel icon only dismisses. Views are inflated in onCreate, so binding
 * stays null until the dialog is first shown.
 */
package com.telbeza.buzz.utils;

import android.app.AlertDialog;
import android.os.Bundle;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.DialogShareBuzzBinding;
import com.telbeza.buzz.main.InviteToBuzzActivity;
import com.telbeza.buzz.users.InviteContactActivity;

public class ShareBuzzDialog extends AlertDialog {

    private BaseActivity mParent;
    private boolean mIsVideoInvite;

    public ShareBuzzDialog(BaseActivity parent, boolean isVideoInvite) {
        // A theme resource of 0 makes AlertDialog use the default dialog theme of the parent
        // context.
        this(parent, 0, isVideoInvite);
    }

    private ShareBuzzDialog(BaseActivity parent, int mTheme, boolean isVideoInvite) {
        super(parent, mTheme);
        mParent = parent;
        mIsVideoInvite = isVideoInvite;
        setCancelable(true);
        setOwnerActivity(parent);
    }

    protected ShareBuzzDialog(
            BaseActivity context, boolean cancelable, OnCancelListener cancelListener, boolean isVideoInvite) {
        this(context, 0, isVideoInvite);
        // Runs after the private constructor has set cancelable to true, so the caller's value
        // takes precedence.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    private DialogShareBuzzBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogShareBuzzBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        binding.imgIcon.setImageResource(
                mIsVideoInvite ? R.drawable.ic_video : R.drawable.ic_invitebuzz);
        // The no-argument toUpperCase uses the device's default locale.
        String title =
                mParent.getString(mIsVideoInvite ? R.string.care_with_buzz_header : R.string.share_buzz_header)
                        .toUpperCase();
        binding.tvDialogTitle.setText(title);
        binding.tvInviteText.setText(mParent.getString(mIsVideoInvite ? R.string.care_with_buzz_content : R.string.share_buzz_content));

        binding.btnContacts.setOnClickListener(view -> onBtnContactsClicked());
        binding.btnUseForm.setOnClickListener(view -> onBtnUseFormClicked());
        binding.imgCancel.setOnClickListener(view -> onCancelClicked());
    }

    private void onCancelClicked() {
        dismiss();
    }

    private void onBtnUseFormClicked() {
        // The dialog is dismissed before the next activity starts, so it is not left showing over
        // the parent.
        dismiss();
        InviteToBuzzActivity.start(mParent, mIsVideoInvite);
    }

    private void onBtnContactsClicked() {
        dismiss();
        InviteContactActivity.start(mParent, mIsVideoInvite);
    }
}
