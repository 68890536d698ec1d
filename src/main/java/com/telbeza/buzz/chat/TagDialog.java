/*
 * Shows one caption tag in an alert dialog, with its caption as the title, its tags as the
 * subtitle and its notes as the description; OK dismisses it. The layout is inflated in onCreate,
 * so binding stays null until the dialog is first shown.
 */
package com.telbeza.buzz.chat;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telbeza.buzz.databinding.DialogTagBinding;
import com.telbeza.buzz.models.CaptionTag;

/**
 * Dialog showing the details of a caption tag
 */
public class TagDialog extends AlertDialog {
    private static final String TAG = "TagDialog";
    private DialogTagBinding binding;
    private final CaptionTag mCaptionTag;

    TagDialog(AppCompatActivity activity, CaptionTag tagObject) {
        super(activity);
        mCaptionTag = tagObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.txtTitle.setText(mCaptionTag.getCaption());
        // The tags are joined with a bare comma, so ["a", "b"] shows as "a,b".
        binding.txtSubTitle.setText(TextUtils.join(",", mCaptionTag.getTags()));
        binding.txtDescription.setText(mCaptionTag.getNotes());

        binding.btnOk.setOnClickListener(v -> onBtnOkClicked());
    }


    private void onBtnOkClicked() {
        dismiss();
    }
}
