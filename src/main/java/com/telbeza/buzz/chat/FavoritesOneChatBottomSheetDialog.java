/*
 * A bottom sheet of new-chat options shown over a BaseActivity. The constructor inflates the
 * layout, expands the sheet, stores the parent and wires every button. Each handler dismisses the
 * sheet first; the contact and BuzzLink options then open their next screen from mParent.
 * Cancelling, by the Cancel button or a tap outside, ends in doCancel, which shows an info dialog
 * about the new chat button.
 */
package com.telbeza.buzz.chat;

import android.os.Build;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.BottomFavOneChatDlgBinding;
import com.telbeza.buzz.main.InviteToBuzzActivity;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ContactsActivity;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.UiHelper;

public class FavoritesOneChatBottomSheetDialog extends BottomSheetDialog {

    private static final String TAG = "FavoritesOneChatBottomSheetDialog";

    private BaseActivity mParent;
    /**
     * Inflated during field initialisation, which runs after the BottomSheetDialog constructor, so
     * getLayoutInflater already has the dialog's context.
     */
    private BottomFavOneChatDlgBinding binding =
            BottomFavOneChatDlgBinding.inflate(getLayoutInflater());

    FavoritesOneChatBottomSheetDialog(BaseActivity parent) {
        super(parent, R.style.BottomSheetDialogTheme);
        setContentView(binding.getRoot());
        try {
            // Clears the default sheet background and opens the sheet fully expanded. A failure
            // here is only logged, so the dialog is still built.
            FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackground(null);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception ex) {
            LogHelper.error(TAG, ex.getMessage(), ex);
        }

        setOwnerActivity(parent);
        // init stores mParent before any listener exists; every handler reads mParent.
        init(parent);

        setClickListeners();
    }

    private void setClickListeners() {
        binding.btnChatWithAUser.setOnClickListener(view -> doChatWithAUser());
        binding.btnChatWithAGroup.setOnClickListener(view -> doChatWithAGroup());
        binding.btnChatWithMultipleUsers.setOnClickListener(view -> doChatWithMultipleUsers());
        binding.btnCreateAGroup.setOnClickListener(view -> doCreateAGroup());
        binding.btnConnectWithBuzzlink.setOnClickListener(view -> doConnectViaBuzzLink());
        binding.btnCancel.setOnClickListener(view -> doCancel());

    }

    private void init(BaseActivity parent) {
        this.mParent = parent;
        setCanceledOnTouchOutside(true);
        setOnCancelListener(dialog -> doCancel());
    }

    private void doChatWithAUser() {
        dismiss();
        // The one-user option calls ContactsActivity.startContacts and the group option calls
        // ContactsActivity.start, both with the same false and true arguments.
        ContactsActivity.startContacts(mParent, false,  true);
    }

    private void doChatWithAGroup() {
        dismiss();
        ContactsActivity.start(mParent, false, true);
    }

    /**
     * This method and doCreateAGroup only dismiss the sheet; because they are protected, a
     * subclass can override them to add an action.
     */
    protected void doChatWithMultipleUsers() {
        dismiss();
    }
    protected void doCreateAGroup() {
        dismiss();
    }

    private void doConnectViaBuzzLink() {
        dismiss();
        User loggedInUser = ProfileManager.getUser();
        // Opening the BuzzLink invite needs a logged-in user for whom isBuzzLinkAllowed is true.
        // Without a user or that permission, a message dialog explains the subscription
        // requirement instead.
        if (loggedInUser != null && loggedInUser.isBuzzLinkAllowed()) {
            InviteToBuzzActivity.startBuzzLinkInviteActivity(mParent);
        } else {
            UiHelper.showMessageDialog(mParent, ContextCompat.getDrawable(mParent, R.drawable.ic_buzzlinkuser),
                    mParent.getString(R.string.connect_via_buzzlink),
                    "You need a valid BUZZ subscription for this feature, please contact 'Support' for more information.",
                    "OK", null,
                    null, null);
        }
    }

    private void doCancel() {
        dismiss();
        // Reached from the Cancel button and from the cancel listener set in init, so a tap
        // outside the sheet also shows this dialog. The icon is square, sized from size_48.
        int iconSize = mParent.getResources().getDimensionPixelSize(R.dimen.size_48);
        //show the new chat info dialog..
        AlertDialog dlg = UiHelper.showMessageDialog(mParent, R.drawable.ic_lock_one_chat_black,
                iconSize, iconSize,
                mParent.getString(R.string.new_chat_button),
                mParent.getString(R.string.new_chat_button_info_text),
                mParent.getString(R.string.got_it), null, null,
                null);
        dlg.show();

            // The message view is looked up only after dlg.show(), because an AlertDialog builds
            // its content views when it is first shown. setTextAppearance(int) needs API 23 (M),
            // and the 1.2 multiplier widens the line spacing by a fifth.
            AppCompatTextView messageTextView = dlg.findViewById(R.id.tv_message_text);
        if (messageTextView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageTextView.setTextAppearance(R.style.TextSmallMedium);
            messageTextView.setLineSpacing(0,1.2f);
        }
    }

}
