/*
 * Binds call-history rows to list items: the base class moves the cursor to the item's position,
 * and this class turns that row into a CallLog and fills the item views. The call type picks the
 * icon and its tint, on-net calls show a fixed label instead of a number, and the stored duration
 * is shown as minutes and seconds.
 */
package com.telbeza.buzz.voice.calllog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemCallBinding;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CallLogListCursorAdapter extends RecyclerViewCursorAdapter<CallLogListCursorAdapter.ViewHolder> {
    private static final String TIME_FORMAT = "%02d:%02d";
    private static final String TAG = "CallLogListCursorAdapter";
    public Context context;
    /**
     * Holds only the most recently inflated row, so binding reads its views from each holder
     * instead.
     */
    private ItemCallBinding itemBinding;

    public CallLogListCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    /**
     * Shown in place of a phone number for on-net calls, while the contact's id goes into that
     * view's tag.
     */
    public static final String BUZZ_USER = "BUZZ USER";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemBinding = ItemCallBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(itemBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // bind to the views of this holder, not the most recently inflated row
        ItemCallBinding itemBinding = ItemCallBinding.bind(holder.itemView);
        CallLog callLog = CallLog.fromCursor(cursor);
        int callType = callLog.getCallType();
        int icon, color;

        // Default shares the UNKNOWN branch, so FAILED (5) and any unlisted value get the failed
        // icon; MISSED and REJECTED share the missed icon with the failed tint.
        switch (callType) {
            default:
            case CallLog.UNKNOWN:
                icon = R.drawable.ic_call_failed;
                color = ContextCompat.getColor(context, R.color.call_failed_tint);
                break;
            case CallLog.INCOMING:
                icon = R.drawable.ic_call_incoming;
                color = ContextCompat.getColor(context, R.color.call_incoming_tint);
                break;
            case CallLog.OUTGOING:
                icon = R.drawable.ic_call_outgoing;
                color = ContextCompat.getColor(context, R.color.call_outgoing_tint);
                break;
            case CallLog.MISSED:
            case CallLog.REJECTED:
                icon = R.drawable.ic_call_missed;
                color = ContextCompat.getColor(context, R.color.call_failed_tint);
                break;
        }
        itemBinding.ivCallTypeIcon.setImageResource(icon);
        itemBinding.ivCallTypeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        itemBinding.tvContactName.setText(callLog.getContactName());
        if (callLog.isOnNetCall()) {
            itemBinding.tvPhoneNumber.setTag(callLog.getBuzzId());
            itemBinding.tvPhoneNumber.setText(BUZZ_USER);
        } else {
            itemBinding.tvPhoneNumber.setText(callLog.getPhoneNo());
        }
        itemBinding.tvDays.setText(callLog.getDate());

        // The cast drops fractional seconds before the split into minutes and seconds.
        long duration = (long) callLog.getDuration();
        // Seconds left after whole minutes: for a stored 125.7 the cast gives 125, minutes are 2,
        // and 125 - 120 leaves 5, shown as "02:05".
        long seconds = TimeUnit.SECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(duration));
        // Minutes are not capped at 59, so 3725 seconds shows as "62:05".
        String time = String.format(Locale.getDefault(), TIME_FORMAT, TimeUnit.SECONDS.toMinutes(duration), seconds);
        itemBinding.tvDuration.setText(time);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
