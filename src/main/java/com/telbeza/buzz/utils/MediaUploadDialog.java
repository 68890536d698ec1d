/*
 * Non-cancelable dialog that shows upload progress and acts as the MediaUploadListener for an
 * upload. Progress callbacks update a percent label and a progress bar, and completion or failure
 * dismisses the dialog. The views come from a binding that is inflated only in onCreate, so
 * callbacks must arrive after the dialog is shown and on the UI thread. The msgId and message
 * arguments are ignored.
 */
package com.telbeza.buzz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.UploadProgressBinding;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.media_upload_download.MediaUploadListener;
import com.telbeza.buzz.utils.media_upload_download.MediaUploader;

import java.util.Locale;

public class MediaUploadDialog extends AlertDialog implements MediaUploadListener {

    private String TAG = "MediaUploadDialog";
    private Activity context;
    private UploadProgressBinding binding;
    private MediaUploader mediaUploader;

    public MediaUploadDialog(Activity context) {
        super(context);
        this.context = context;
    }

    protected MediaUploadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MediaUploadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel disabled, back press and outside taps cannot close the dialog, so only
        // onUploadComplete or onUploadFail can dismiss it.
        setCancelable(false);
        binding = UploadProgressBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
    }

    private void initViews() {
        binding.tvUploadProgressMessage.setText(R.string.uploading_label);
    }

    @Override
    public void onUploadProgress(String msgId, int progress) {
        LogHelper.error(TAG, ">>>>>>>>>>>>>>>>>>>>>>Progress>>>>>");
        // The doubled percent sign prints a literal one: progress 42 shows "42 %".
        binding.tvUploadProgress.setText(String.format(Locale.getDefault(), "%d %%", progress));
        binding.progressFilePercentage.setProgress(progress);
    }

    @Override
    public void onUploadComplete(String msgId, Message message) {
        LogHelper.error(TAG, "onUploadComplete>>>>>");
        dismiss();
    }

    @Override
    public void onUploadFail() {
        LogHelper.error(TAG, "onUploadFail>>>>>");
        dismiss();
    }
}
