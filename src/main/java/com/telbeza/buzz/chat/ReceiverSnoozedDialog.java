/*
 * Alert dialog that explains the receiver is snoozed, filling one description string with their
 * name, the snooze title, a scope word and optional details taken from the calendar event. The
 * text is built in onCreate after the binding is inflated, and the single button dismisses the
 * dialog.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.DialogReceiverSnoozedBinding;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.utils.SnoozeHelper;
import com.telbeza.buzz.utils.StringHelper;

import java.util.HashMap;

public class ReceiverSnoozedDialog extends AlertDialog {
    private static final String TAG = "ReceiverSnoozedDialog";

    private HashMap<String, String> mOrgList;
    private Context mContext;
    private DialogReceiverSnoozedBinding binding;
    private String mOpponentName;
    private String mSnoozeTitle;
    private String mSnoozeType;
    private EventCalender mSnoozeCalendar;

    ReceiverSnoozedDialog(Context context, String opponentName, String snoozeTitle, String snoozeType, EventCalender snoozeEventCalendar) {
        super(context);
        mContext = context;
        mSnoozeTitle = snoozeTitle;
        mOpponentName = opponentName;
        mSnoozeType = snoozeType;
        mSnoozeCalendar = snoozeEventCalendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DialogReceiverSnoozedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String snoozeType = "";
        // GLOBAL maps to "all" and ONE_ONE to "direct"; any other value leaves the scope word
        // empty.
        if (mSnoozeType.equals(SnoozeHelper.SnoozeType.GLOBAL.getValue())) {
            snoozeType = "all";
        } else if (mSnoozeType.equals(SnoozeHelper.SnoozeType.ONE_ONE.getValue())) {
            snoozeType = "direct";
        }

        String details = "";
        String snoozeNote = "";
        String snoozeDuration = "";
        // With no calendar event, details stays empty and the description leaves it out.
        if (mSnoozeCalendar != null) {
            if (!StringHelper.isEmptyOrNull(mSnoozeCalendar.getNotes())) {
                snoozeNote = mSnoozeCalendar.getNotes();
            }
            if (!StringHelper.isEmptyOrNull(mSnoozeCalendar.getEndDateString())) {
                // The end date string is used exactly as the calendar returns it, inside the
                // receiver_snoozed_until text.
                snoozeDuration = mContext.getString(R.string.receiver_snoozed_until, mSnoozeCalendar.getEndDateString());
            }
            // details is built when at least one part has text, and the other part goes in as an
            // empty string; e.g. notes with no end date give details that hold only the note.
            if (!StringHelper.isEmptyOrNull(snoozeNote) || !StringHelper.isEmptyOrNull(snoozeDuration)) {
                details = mContext.getString(R.string.details_receiver_snoozed, snoozeNote, snoozeDuration);
            }
        }

        String descriptionSnoozed = mContext.getString(R.string.description_receiver_snoozed, mOpponentName, mSnoozeTitle, snoozeType, details);
        binding.txtDescSnoozed.setText(descriptionSnoozed);

        binding.btnPositive.setOnClickListener(view -> onPositiveClick());
    }

    public void onPositiveClick() {
        dismiss();
    }
}
