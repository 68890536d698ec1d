/*
 * Adapts a database cursor to a RecyclerView list: the item count and stable ids come from the
 * cursor, and binding moves the cursor to the requested position before handing it to the
 * subclass. mDataValid tracks whether the cursor may be read, and the registered DataSetObserver
 * flips it when the cursor reports a change or invalidation, then refreshes the whole list.
 * swapCursor and changeCursor replace the cursor and move the observer from the old one to the new
 * one.
 */
package com.telbeza.buzz.voice.calllog;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.utils.LogHelper;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "RecyclerViewCursorAdapter";
    private boolean mDataValid;
    private Cursor mCursor;
    private Context mContext;
    /**
     * Index of the "_id" column used for item ids, or -1 when there is no cursor.
     */
    private int mRowIdColumn;
    private DataSetObserver mDataSetObserver;

    public RecyclerViewCursorAdapter(Context context, Cursor cursor) {
        LogHelper.error(TAG, "c-tor : start");
        mContext = context;
        mCursor = cursor;
        mDataValid = cursor != null;
        // getColumnIndex gives -1 here when "_id" is missing, whereas swapCursor throws in that
        // case.
        mRowIdColumn = mDataValid ? cursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
        LogHelper.error(TAG, "c-tor : end");
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // With no valid cursor the list is empty, which is how an invalidated cursor clears the
        // display.
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        } else {
            // Also returned when the position can't be reached, so such items all share id 0.
            return 0;
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Ignores the argument and always turns stable ids on, relying on getItemId returning each
        // row's _id.
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // The subclass reads the cursor's current row, so positioning must happen first.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolder(holder, mCursor);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /**
     * Unlike swapCursor, this closes the replaced cursor; passing the cursor already held closes
     * nothing, because swapCursor then returns null.
     */
    public void changeCursor(Cursor cursor) {
        LogHelper.error(TAG, "changeCursor : start");
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
        LogHelper.error(TAG, "changeCursor : end");
    }


    public Cursor swapCursor(Cursor newCursor) {
        LogHelper.error(TAG, "swapCursor : start");
        // With the same cursor nothing changes, and null tells the caller there is nothing to
        // close.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (oldCursor != null && mDataSetObserver != null) {
            // Unregistering first keeps later changes in the old cursor from refreshing this
            // adapter.
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (newCursor != null) {
            if (mDataSetObserver != null) {
                newCursor.registerDataSetObserver(mDataSetObserver);
            }
            mRowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            notifyDataSetChanged();
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
            notifyDataSetInvalidated();
        }
        LogHelper.error(TAG, "swapCursor : end");
        return oldCursor;
    }

    /**
     * This full refresh relies on mDataValid already being false, so getItemCount reports 0 and
     * the list empties.
     */
    private void notifyDataSetInvalidated() {
        notifyDataSetChanged();
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            LogHelper.error(TAG, "NotifyingDataSetObserver : onChanged : start");
            super.onChanged();
            // A change report means the cursor is readable again, even after an earlier
            // invalidation.
            mDataValid = true;
            notifyDataSetChanged();
            LogHelper.error(TAG, "NotifyingDataSetObserver : onChanged : end");
        }

        @Override
        public void onInvalidated() {
            LogHelper.error(TAG, "NotifyingDataSetObserver : onInvalidated : start");
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetInvalidated();
            LogHelper.error(TAG, "NotifyingDataSetObserver : onInvalidated : end");
        }
    }
}
