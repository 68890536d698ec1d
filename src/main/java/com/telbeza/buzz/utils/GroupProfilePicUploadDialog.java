/*
 * A two-button AlertDialog whose header, message and button labels are picked from dialogType.
 * Three type values are recognised, and any other value leaves the layout's own texts in place.
 * onCreate inflates the view binding first, then fills it and attaches listeners, so those steps
 * must not run before the layout exists. Both buttons only call onClick with SURE or NOT_NOW. That
 * method does nothing here, so a subclass, which the protected constructor expects, must override
 * it to act on the choice or dismiss the dialog.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.PopupGroupImageuploadBinding;

public class GroupProfilePicUploadDialog extends AlertDialog {

  private String dialogType;
  private String content;
  private String subContent;
  private PopupGroupImageuploadBinding binding;
  private boolean isOrganization;

  protected GroupProfilePicUploadDialog(Context context, String dialogType,
      String dialogContent, String subDialogContent,
      boolean isOrganization) {
    super(context);
    this.dialogType = dialogType;
    this.content = dialogContent;
    this.subContent = subDialogContent;
    this.isOrganization = isOrganization;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = PopupGroupImageuploadBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    bindDialog();
    setClickListeners();
  }

  private void setClickListeners() {
    binding.btnSure.setOnClickListener(view -> onClick(OPTION.SURE));
    binding.btnNotNow.setOnClickListener(view -> onClick(OPTION.NOT_NOW));
  }

  private void bindDialog() {
    binding.tvDialogHeader.setAllCaps(true);
    binding.btnSure.setAllCaps(true);
    binding.btnNotNow.setAllCaps(true);
    // A null dialogType makes the String switch throw NullPointerException.
    switch (dialogType) {
      case "GROUP_NO_PIC":
      case "GROUP_CLONE":
        binding.tvDialogHeader.setText(R.string.looks_good);
        // Only these two types fall back to a built-in message, chosen by isOrganization; the
        // other cases show content as given.
        if (StringHelper.isEmptyOrNull(content)) {
          binding.tvDialogContent
              .setText(isOrganization ? R.string.organization_image_upload_popup_message
                  : R.string.group_image_upload_popup_message);
        } else {
          binding.tvDialogContent.setText(content);
        }
        // The group-name row is hidden only in this case and shown in the other two.
        binding.llGroupName.setVisibility(View.GONE);
        binding.tvSubGroupContent.setText(subContent);
        binding.btnSure.setText(R.string.sure);
        binding.btnNotNow.setText(R.string.not_now);
        break;
      case "GROUP_ALREADY_EXIST":
        binding.tvDialogHeader.setText(R.string.just_to_be_sure);
        binding.tvDialogContent.setText(content);
        binding.llGroupName.setVisibility(View.VISIBLE);
        binding.tvSubGroupContent.setText(subContent);
        binding.btnSure.setText(R.string.use_existing);
        binding.btnNotNow.setText(R.string.create_new);
        break;
      case "GROUP_EMPTY_NAME":
        binding.tvDialogHeader
            .setText(isOrganization ? R.string.creating_a_organization : R.string.creating_a_group);
        binding.tvDialogContent.setText(content);
        binding.llGroupName.setVisibility(View.VISIBLE);
        binding.tvSubGroupContent.setText(subContent);
        binding.btnSure.setText(R.string.edit_it);
        binding.btnNotNow.setText(R.string.accept_it);
        break;
    }
  }

  /**
   * Hook for subclasses; the default body leaves a tap with no effect.
   */
  protected void onClick(OPTION option) {
  }

  public enum OPTION {SURE, NOT_NOW}
}
