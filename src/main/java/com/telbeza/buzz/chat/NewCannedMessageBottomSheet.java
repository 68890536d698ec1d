/*
 * Bottom sheet that saves the typed text as a canned message, either shared with everyone through
 * addPublicMessage or tied to this conversation through addPrivateMessage. init builds the labels
 * and one shared callback, then wires the three buttons; both save paths show progress and end in
 * that callback.
 */
package com.telbeza.buzz.chat;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.CannedMessageRepository;
import com.telbeza.buzz.databinding.BottomNewCannedMessageBinding;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

public class NewCannedMessageBottomSheet extends BottomSheetDialog {
    private static final String TAG = "NewCannedMessageBottomSheet";

    private BottomNewCannedMessageBinding binding;
    private CannedMessageRepository mCannedMessageRepository;
    private String mConversationId;
    private String name;
    private BuzzCallback<String> callback;

    NewCannedMessageBottomSheet(Context context, String conversationId, String conversationAlias) {
        super(context);
        mConversationId = conversationId;
        name = conversationAlias;

        mCannedMessageRepository = CannedMessageRepository.getInstance();
        binding = BottomNewCannedMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
    }

    private void init() {
        String uid = FirebaseAuthHelper.getUserId();
        // A conversation id equal to the user id written twice marks the user's own safe box, e.g.
        // uid "abc" and id "abcabc"; the private button then shows the safe box name instead of
        // the alias.
        boolean isBuzzSafeBox = StringHelper.equals(uid + uid, mConversationId);
        String only_for_user = getContext().getString(R.string.only_for_x, isBuzzSafeBox ? getContext().getString(R.string.buzz_safe_box) : name);
        // The description ends with the private button's label in quotes and upper case, so it
        // names the same target the button shows.
        String description_use_for_everyone = getContext().getString(R.string.description_custom_text, name) + (" \"" + only_for_user + "\"").toUpperCase();

        binding.txtDescription.setText(description_use_for_everyone);
        binding.btnOnlyForUser.setText(only_for_user);

        // Both save buttons use this one callback: success hides progress, shows a toast and
        // dismisses; failure hides progress and shows a toast but keeps the sheet and its text
        // open for another try.
        callback = new BuzzCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
                UiHelper.hideProgress();
                UiHelper.toast(message);
                dismiss();
            }

            @Override
            public void onFailure(String message) {
                UiHelper.hideProgress();
                UiHelper.toast(message);
            }
        };
        setClickListeners();
    }

    private void setClickListeners() {
        binding.btnUseForEveryone.setOnClickListener(view -> useForEveryoneClick());
        binding.btnOnlyForUser.setOnClickListener(view -> onlyForUserClick());
        binding.btnCancel.setOnClickListener(view -> onCancelClicked());
    }

    private void useForEveryoneClick() {
        // Empty or null text does nothing: no progress is shown and nothing is saved.
        if (binding.edtText.getText() != null && !StringHelper.isEmptyOrNull(binding.edtText.getText().toString())) {
            UiHelper.showProgress(getOwnerActivity(), false);
            // Text goes through encodeForFirebaseKey before saving, in both save paths.
            mCannedMessageRepository.addPublicMessage(StringHelper.encodeForFirebaseKey(binding.edtText.getText().toString()), callback);
        }
    }

    private void onlyForUserClick() {
        if (binding.edtText.getText() != null && !StringHelper.isEmptyOrNull(binding.edtText.getText().toString())) {
            UiHelper.showProgress(getOwnerActivity(), false);
            // The private message is filed under the conversation id passed to the constructor.
            mCannedMessageRepository.addPrivateMessage(mConversationId, StringHelper.encodeForFirebaseKey(binding.edtText.getText().toString()), callback);
        }
    }

    private void onCancelClicked() {
        dismiss();
    }
}
