/*
 * Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker): a dialog to pick a
 * date and a time, built with a Builder and shown on a FragmentManager. It shows an
 * android.widget.DatePicker over a TimePicker; OK tells the listener the chosen Date (never earlier
 * than the min date), Cancel or Back tells it onDateTimeCancel.
 */
package com.github.jjobes.slidedatetimepicker;

import androidx.fragment.app.FragmentManager;

import java.util.Date;

public class SlideDateTimePicker {
    /** Theme for setTheme: a dark dialog. Any other value gives a light one. */
    public static final int HOLO_DARK = 2;

    static final String TAG = "SlideDateTimePicker";

    private final FragmentManager mFragmentManager;
    private final SlideDateTimeListener mListener;
    private final Date mInitialDate;
    private final Date mMinDate;
    private final boolean mIs24HourTime;
    private final int mTheme;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.mFragmentManager;
        mListener = builder.mListener;
        mInitialDate = builder.mInitialDate;
        mMinDate = builder.mMinDate;
        mIs24HourTime = builder.mIs24HourTime;
        mTheme = builder.mTheme;
    }

    public void show() {
        if (mListener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }
        Date initialDate = mInitialDate != null ? mInitialDate : new Date();
        if (mMinDate != null && initialDate.before(mMinDate)) {
            initialDate = mMinDate;
        }
        SlideDateTimeDialogFragment.newInstance(mListener, initialDate, mMinDate, mIs24HourTime, mTheme)
                .show(mFragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private SlideDateTimeListener mListener;
        private Date mInitialDate;
        private Date mMinDate;
        private boolean mIs24HourTime;
        private int mTheme;

        public Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mListener = listener;
            return this;
        }

        /** The date and time shown first; now if not set. */
        public Builder setInitialDate(Date initialDate) {
            mInitialDate = initialDate;
            return this;
        }

        /** The earliest date and time that can be set. */
        public Builder setMinDate(Date minDate) {
            mMinDate = minDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            mIs24HourTime = is24HourTime;
            return this;
        }

        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }
}
