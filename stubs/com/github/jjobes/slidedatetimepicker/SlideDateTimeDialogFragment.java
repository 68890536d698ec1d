/*
 * Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker): the dialog that
 * SlideDateTimePicker.show() puts up (see there).
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/** Public, with a public no-argument constructor, only because the fragment manager needs it. */
public class SlideDateTimeDialogFragment extends DialogFragment {
    private static final String ARG_INITIAL = "initialDate";
    private static final String ARG_MIN = "minDate";
    private static final String ARG_24_HOUR = "is24HourTime";
    private static final String ARG_THEME = "theme";

    /** Not kept across re-creation: a re-created dialog without it closes itself. */
    private SlideDateTimeListener mListener;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    static SlideDateTimeDialogFragment newInstance(SlideDateTimeListener listener, Date initialDate,
            Date minDate, boolean is24HourTime, int theme) {
        SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putLong(ARG_INITIAL, initialDate.getTime());
        if (minDate != null) {
            args.putLong(ARG_MIN, minDate.getTime());
        }
        args.putBoolean(ARG_24_HOUR, is24HourTime);
        args.putInt(ARG_THEME, theme);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Stacks a plain DatePicker over a TimePicker in a ScrollView with system AlertDialog themes,
     * where the library shows its own view with a tab strip that slides between a date page and a
     * time page.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar initial = Calendar.getInstance();
        initial.setTimeInMillis(args.getLong(ARG_INITIAL));

        mDatePicker = new DatePicker(requireContext());
        mDatePicker.setCalendarViewShown(false);
        if (args.containsKey(ARG_MIN)) {
            mDatePicker.setMinDate(args.getLong(ARG_MIN));
        }
        mDatePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH));

        mTimePicker = new TimePicker(requireContext());
        mTimePicker.setIs24HourView(args.getBoolean(ARG_24_HOUR));
        mTimePicker.setHour(initial.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(initial.get(Calendar.MINUTE));

        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(mDatePicker);
        pickers.addView(mTimePicker);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(pickers);

        int theme = args.getInt(ARG_THEME) == SlideDateTimePicker.HOLO_DARK
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        return new AlertDialog.Builder(requireContext(), theme)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> mListener.onDateTimeSet(chosenDate()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> mListener.onDateTimeCancel())
                .create();
    }

    /** The pickers' date and time, raised to the min date if earlier. */
    private Date chosenDate() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getHour(), mTimePicker.getMinute());
        Bundle args = requireArguments();
        if (args.containsKey(ARG_MIN) && chosen.getTimeInMillis() < args.getLong(ARG_MIN)) {
            return new Date(args.getLong(ARG_MIN));
        }
        return chosen.getTime();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onDateTimeCancel();
        }
    }
}
