/*
 * Lists canned message texts fetched from CannedMessageRepository; tapping one passes it to
 * onTextSelected and cancels the dialog. loadMessages, called from onCreate, sends several
 * independent requests. Each successful result is decoded from Firebase-key form and appended to
 * the same adapter, so the list grows in the order the callbacks run and duplicates are not
 * removed. Organization messages are requested when the organization repository already holds
 * organizations, and universal messages otherwise; public messages and the conversation's private
 * messages are requested in every case. The "new" entry gets a click listener only when allowNew
 * is set, and a click calls the overridable onNewClick.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.CannedMessageRepository;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.databinding.DialogTemplatesBinding;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.ArrayList;

/**
 * Dialog for showing Canned Messages
 */
public class TemplatesDialog extends AlertDialog {
    private static final String TAG = "TemplatesDialog";
    private final String mConversationId;
    private final CannedMessageRepository mCannedMessageRepository;
    private final SimpleTextAdapter mSimpleTextAdapter;
    private DialogTemplatesBinding binding;
    private final boolean mAllowNew;

    TemplatesDialog(Context context, String conversationId, boolean allowNew) {
        super(context);
        mConversationId = conversationId;
        mCannedMessageRepository = CannedMessageRepository.getInstance();
        mAllowNew = allowNew;
        // Selecting a text calls the hook before cancelling, the same as in the tag list dialog.
        mSimpleTextAdapter = new SimpleTextAdapter(context) {
            @Override
            protected void onItemClick(int position, String item) {
                TemplatesDialog.this.onTextSelected(item);
                TemplatesDialog.this.cancel();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogTemplatesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.rcvMain.setAdapter(mSimpleTextAdapter);

        // When allowNew is false, no listener is attached and the entry's visibility is left as
        // the layout defines it.
        if (mAllowNew) {
            binding.txtNew.setVisibility(View.VISIBLE);
            binding.txtNew.setOnClickListener(v -> onNewClick());
        }

        loadMessages();
    }

    private void loadMessages() {
        // This callback is shared by the universal, public and private requests; each success
        // appends its own batch, and each failure shows its error as a toast.
        final BuzzCallback<ArrayList<String>> messagesCallback = new BuzzCallback<ArrayList<String>>() {

            @Override
            public void onSuccess(ArrayList<String> data, String msg) {
                LogHelper.error(TAG, "onSuccess() :: " + data.size());
                ArrayList<String> messages = new ArrayList<>();
                for (String item : data) {
                    messages.add(StringHelper.decodeFromFirebaseKey(item));
                }
                // addAll appends rather than replaces, which is what lets results from separate
                // requests add up in one list.
                mSimpleTextAdapter.addAll(messages);

            }

            @Override
            public void onFailure(String errorMsg) {
                UiHelper.toast(errorMsg);
            }
        };

        // If the organization request fails, universal messages are requested instead, using the
        // shared callback.
        final BuzzCallback<ArrayList<String>> orgMessagesCallback = new BuzzCallback<ArrayList<String>>() {

            @Override
            public void onSuccess(ArrayList<String> data, String msg) {
                LogHelper.error(TAG, "onSuccess() :: " + data.size());
                ArrayList<String> messages = new ArrayList<>();
                for (String item : data) {
                    messages.add(StringHelper.decodeFromFirebaseKey(item));
                }
                mSimpleTextAdapter.addAll(messages);
            }

            @Override
            public void onFailure(String errorMsg) {
                mCannedMessageRepository.getUniversalMessages(messagesCallback);
            }
        };

        // Only the current value of the live data is read, with no observer, so organizations that
        // have not loaded yet lead to universal messages.
        ArrayList<Group> organizations = OrganizationRepository.getInstance().getAllOrganizationsLiveData().getValue();
        if (null == organizations || organizations.isEmpty()) {
            mCannedMessageRepository.getUniversalMessages(messagesCallback);
        } else {
            mCannedMessageRepository.getOrgMessages(getOrgIdStringArray(organizations), orgMessagesCallback);
        }

        // These two requests are sent whichever branch ran above.
        mCannedMessageRepository.getPublicMessages(messagesCallback);
        mCannedMessageRepository.getPrivateMessages(mConversationId, messagesCallback);
    }

    /**
     * Maps the organizations to their group ids, in list order.
     */
    private String[] getOrgIdStringArray(final ArrayList<Group> organizations) {
        final String[] orgIds = new String[organizations.size()];
        int i = 0;
        for (Group organization : organizations) {
            orgIds[i] = organization.getGroupId();
            i++;
        }
        return orgIds;
    }

    /**
     * Empty by default; subclasses override it to receive the chosen text.
     */
    protected void onTextSelected(String text) {
    }

    /**
     * Empty by default; it runs only when the dialog was built with allowNew.
     */
    protected void onNewClick() {
    }
}
