/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.mobileconnectors.s3.transferutility): watches
 * one transfer. What happens before a listener is set is kept and told to it, in order, once it
 * is set; everything is told on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TransferObserver {

    /** Something that happened to the transfer, to be told to a listener. */
    interface Event {
        void tell(TransferListener listener);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Touched on the main thread only. */
    private final List<Event> mPending = new ArrayList<>();
    private TransferListener mListener;

    TransferObserver() {
    }

    public void setTransferListener(final TransferListener listener) {
        onMainThread(() -> {
            mListener = listener;
            if (listener != null) {
                for (Event event : mPending) {
                    event.tell(listener);
                }
                mPending.clear();
            }
        });
    }

    /** Called by the transfer, from any thread. */
    void report(final Event event) {
        onMainThread(() -> {
            if (mListener != null) {
                event.tell(mListener);
            } else {
                mPending.add(event);
            }
        });
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
