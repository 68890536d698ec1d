/*
 * Alert dialog that tells the user which organizations relate to a group or one-to-one
 * conversation, building one description from the map of organizations passed in. The text is
 * built in onCreate after the layout binding is inflated, and the only button closes the dialog.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.DialogOrganizationRelationshipBinding;

import java.util.HashMap;

public class OrganizationRelationshipDialog extends AlertDialog {
    private static final String TAG = "OrganizationRelationshipDialog";

    private HashMap<String, String> mOrgList;
    private Context mContext;
    private DialogOrganizationRelationshipBinding binding;
    private String mOpponentName;
    private boolean mIsGroup;

    OrganizationRelationshipDialog(Context context, HashMap<String, String> organizationList, String opponentName, boolean isGroup) {
        super(context);
        mContext = context;
        mOrgList = organizationList;
        mOpponentName = opponentName;
        mIsGroup = isGroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DialogOrganizationRelationshipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String organization;
        String organizationList = "";
        String separator = "";
        // Each pass feeds the list built so far back into a format string with a separator and the
        // next organization name; the separator is empty for the first entry and a newline after
        // that. Two names give the first, a newline, then the second. Order follows HashMap
        // iteration rather than insertion, and only the values are shown.
        for (String key : mOrgList.keySet()) {
            organizationList = mContext.getString(R.string.organization_relationship_list, organizationList, separator, mOrgList.get(key));
            separator = "\n";
        }

        String conversationType = mIsGroup ? mContext.getString(R.string.group_x_conversation, mOpponentName) : mContext.getString(R.string.one_one_conversation_with_x, mOpponentName);
        // The plural label is used only for two or more entries; one entry or none uses the
        // singular.
        if (mOrgList.size() > 1) {
            organization = mContext.getString(R.string.organizations);
        } else {
            organization = mContext.getString(R.string.organization);
        }

        String descriptionNotMapped = mContext.getString(R.string.description_organization_relationship, conversationType, organization, organizationList);
        binding.txtDescOrgRelationship.setText(descriptionNotMapped);

        binding.btnPositive.setOnClickListener(view -> onPositiveClick());
    }

    public void onPositiveClick() {
        dismiss();
    }
}
