/*
 * Shows a summary of one call record: a headline naming who called whom, and a description with
 * the start time, the status and, in some cases, the duration. The CallState given to the
 * constructor is read once in onCreate through init. The positive button passes it to the
 * overridable onPositiveClick hook, and the negative button only dismisses the dialog.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.DialogCallInfoBinding;
import com.telbeza.buzz.models.CallState;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;

import java.util.Date;

public class CallInfoDialog extends AlertDialog {


    private static final String TAG = "CallInfoDialog";

    private final CallState mCallState;
    private DialogCallInfoBinding binding;

    CallInfoDialog(Context context, CallState callState) {
        super(context);
        mCallState = callState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DialogCallInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
        setClickListeners();
    }

    private void init() {
        LogHelper.error(TAG, "XXXXXXXXX Call Message Type XXXXXXXXX");
        LogHelper.error(TAG, mCallState.toString());

        String caller;
        String callee;
        // For buzz calls the direction comes from comparing the caller's object id with the
        // signed-in user's id.
        if (mCallState.isBuzzCall()) {

            boolean isMe =
                    (StringHelper.
                            equals(mCallState.getCallerObjectId(),
                                    ProfileManager.getUserId()));

            if (isMe) {
                caller = getContext().getString(R.string.you);
                callee = mCallState.getCallee();
            } else {
                caller = mCallState.getCaller();
                // "You" is lowercased when it fills the callee slot and kept as it is when it is
                // the caller.
                callee = getContext().getString(R.string.you).toLowerCase();
            }

        } else {

            // Based on `title` in the call message, we figure out whether call was incoming/outgoing
            // If call was incoming, then caller would be `number` else `you`
            String title = mCallState.getTitle();

            if (title != null && title.startsWith("Call from")) {
                caller = mCallState.getNumber();
                callee = getContext().getString(R.string.you).toLowerCase();
            } else {
                caller = getContext().getString(R.string.you);
                callee = mCallState.getNumber();
            }
        }

        String message;


        Double timestamp = null;
        try {
            // The timestamp is expected as a Double of seconds; any other type throws on the cast,
            // the exception is caught, and the start time shows "UNKNOWN".
            timestamp = (Double) mCallState.getTimestamp();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (timestamp == null) {
            message = getContext().getString(R.string.call_started, "UNKNOWN");
        } else {
            // Converts seconds to milliseconds, e.g. 2.5 becomes 2500.0 and is rounded to 2500 ms
            // for the Date.
            Double dateMillis = timestamp * 1000.0;
            Date date = new Date();
            date.setTime(Math.round(dateMillis));

            message =
                    getContext().
                            getString(R.string.call_started,
                                    TimeHelper.dateTimeForEvent(date));
        }

        message += "\n" +
                getContext().
                        getString(R.string.call_status,
                                mCallState.getActualStatus());

        // A duration line is added only when the state value equals 2.
        if (mCallState.getState() == 2 &&
                !"\u2022".equals(mCallState.getStatus())) {   // If status is a bullet, don't add the duration
            message += "\n" +
                    getContext().
                            getString(R.string.call_duration,
                                    mCallState.getStatus());
        }

        binding.txtHeadline.setText(getContext().getString(R.string.caller_called_callee, caller, callee));
        binding.txtDescription.setText(message);
    }

    private void setClickListeners() {
        binding.txtNegative.setOnClickListener(view -> onTextNegativeClick());
        binding.txtPositive.setOnClickListener(view -> onTextPositiveClick());
    }

    private void onTextPositiveClick() {
        // The dialog stays open here; closing it is left to the subclass's onPositiveClick.
        onPositiveClick(mCallState);
    }

    private void onTextNegativeClick() {
        dismiss();
    }

    protected void onNegativeClick() {

    }

    protected void onPositiveClick(CallState callState) {

    }


}
