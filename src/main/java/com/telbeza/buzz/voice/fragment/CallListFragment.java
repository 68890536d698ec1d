/*
 * Shows the current user's call log in a list and keeps it up to date. onCreateView inflates the
 * layout, opens a CallDBHelper for the user and registers for change notices. onActivityCreated
 * then loads every row into a cursor-backed adapter. onDestroyView unregisters, then closes the
 * cursor and the helper.
 */
package com.telbeza.buzz.voice.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.FragmentCalllistBinding;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.voice.calllog.CallDBHelper;
import com.telbeza.buzz.voice.calllog.CallLogListCursorAdapter;

public class CallListFragment extends BaseFragment implements CallDBHelper.OnDataChangeListener {
    private final String TAG = getClass().getSimpleName();

    private View mView;
    private FragmentCalllistBinding binding;
    private BaseActivity mActivity;
    private CallDBHelper mDbHelper;
    private CallLogListCursorAdapter mAdapter;
    private Cursor mCursor;
    /**
     * Bound to the main looper so that onChange, whatever thread calls it, swaps the adapter's
     * cursor on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.tvTitle.setVisibility(View.VISIBLE);
        binding.tvTitle.setText(R.string.call_history);

        // Relies on onCreateView having already set mDbHelper and binding, which the fragment
        // lifecycle ensures by calling it first.
        mCursor = mDbHelper.getAllData();
        LogHelper.error(TAG, "XX onActivityCreated(): mCursor:" + mCursor.getCount());

        mAdapter = new CallLogListCursorAdapter(mActivity, mCursor);
        binding.rcvMain.setAdapter(mAdapter);
        binding.rcvMain.setEmptyView(binding.tvEmpty);
        LogHelper.error(TAG, "XX onActivityCreated(): mAdapter:" + mAdapter.getItemCount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) requireActivity();
        getArguments();

        // onDestroyView clears mView, so a new binding is inflated each time the view is
        // recreated; inflation is skipped only while the same view is still held.
        if (mView == null) {
            binding = FragmentCalllistBinding.inflate(inflater, container, false);
            mView = binding.getRoot();
        }

        mDbHelper = new CallDBHelper(mActivity, ProfileManager.getUserId());
        CallDBHelper.registerOnDataChangeListener(this);

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Done first so that no new change notices are queued while the cursor and helper are
        // being closed.
        CallDBHelper.unregisterOnDataChangeListener(this);
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
        binding = null;
        // The view is inflated together with the binding, so drop it too
        mView = null;
    }

    @Override
    public void onChange() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogHelper.error(TAG, ">>>>>>> Notifying onChange Database change : " +
                        "Detected data changed, refreshing cursor");
                // Covers a posted runnable that runs after onDestroyView has cleared the helper;
                // in that case no new cursor is queried.
                if (mDbHelper != null) {
                    mCursor = mDbHelper.getAllData();
                }
                if (mAdapter != null) {
                    mAdapter.changeCursor(mCursor);
                }
            }
        });
    }
}
