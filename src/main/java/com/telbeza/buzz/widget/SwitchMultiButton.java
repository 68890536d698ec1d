package com.telbeza.buzz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A segmented switch: each child view of the layout is a tab, and exactly one tab is selected.
 * Tapping a tab selects it and tells the listener its position and text.
 */
public class SwitchMultiButton extends LinearLayout {
    private int mSelectedTab = 0;
    private OnSwitchListener mOnSwitchListener;

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> selectTab(position));
        }
        selectTab(mSelectedTab);
    }

    public int getSelectedTab() {
        return mSelectedTab;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        mOnSwitchListener = onSwitchListener;
    }

    private void selectTab(int position) {
        boolean changed = position != mSelectedTab;
        mSelectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        View tab = getChildAt(position);
        if (changed && mOnSwitchListener != null && tab instanceof TextView) {
            mOnSwitchListener.onSwitch(position, ((TextView) tab).getText().toString());
        }
    }
}
