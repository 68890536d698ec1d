/*
 * Shows a dialog listing preset login timeouts from 15 minutes to 30 days, plus a custom-time row,
 * and passes the user's choice to hooks that subclasses override. The constructor turns each
 * TIMEOUT value into a readable label for the adapter. onCreate inflates the layout and attaches
 * that adapter to the list. A row click calls onTimeoutSelected with the matching milliseconds or
 * onCustomTimeSelected, and then cancels the dialog.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.chat.SimpleTextAdapter;
import com.telbeza.buzz.databinding.DialogLoginTimeoutBinding;
import com.telbeza.buzz.utils.TimeHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LoginTimeoutDialog extends AlertDialog {

    private static final String TAG = "LoginTimeoutDialog";
    /**
     * The order of this array sets the row order, so row position doubles as the index into it.
     */
    private static final long[] TIMEOUT = new long[] {
            TimeUnit.MINUTES.toMillis(15),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.HOURS.toMillis(4),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.DAYS.toMillis(7),
            TimeUnit.DAYS.toMillis(30)
    };

    private final SimpleTextAdapter mSimpleTextAdapter;
    private DialogLoginTimeoutBinding binding;

    LoginTimeoutDialog(@NonNull Context context) {
        super(context);
        mSimpleTextAdapter = new SimpleTextAdapter(context) {
            @Override
            protected void onItemClick(int position, String text) {
                if (text == "Set Custom Time") {
                    onCustomTimeSelected();
                } else {
                    // Position maps straight onto TIMEOUT because the labels were added in array
                    // order; for example, position 2 yields four hours in milliseconds.
                    onTimeoutSelected(TIMEOUT[position]);
                }
                // The dialog is cancelled after either kind of choice, so a selection always
                // closes it.
                LoginTimeoutDialog.this.cancel();
            }
        };

        final ArrayList<String> timeoutList = new ArrayList<>();
        for (long t: TIMEOUT) {
            timeoutList.add(TimeHelper.getReadableTime(t));
        }
        timeoutList.add("Set Custom Time");
        mSimpleTextAdapter.addAll(timeoutList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogLoginTimeoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.rcvMain.setAdapter(mSimpleTextAdapter);
    }

    /**
     * Empty by default; subclasses override it to act on the chosen duration.
     */
    protected void onTimeoutSelected(long millisecond) {}

    protected void onCustomTimeSelected() {}
}
