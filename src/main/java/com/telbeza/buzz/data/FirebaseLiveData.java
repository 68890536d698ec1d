/*
 * Wraps a Firebase query as LiveData of DataSnapshot. While observers are active, one value
 * listener passes each snapshot to setValue. When observers leave, the listener is removed after a
 * delay, and that removal is cancelled if observers return first, so the same listener stays
 * attached.
 */
package com.telbeza.buzz.data;

import android.os.Handler;

import androidx.lifecycle.LiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.utils.LogHelper;

public class FirebaseLiveData extends LiveData<DataSnapshot> {

    private final String TAG = this.getClass().getSimpleName();
    private boolean listenerRemovePending = false;
    /**
     * Bound to the Looper of the thread that creates this object, so it must be constructed on a
     * thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();
    private final Runnable removeListener = new Runnable() {
        @Override
        public void run() {
            query.removeEventListener(listener);
            listenerRemovePending = false;
        }
    };
    private final Query query;
    private final MyValueEventListener listener = new MyValueEventListener();

    public FirebaseLiveData(DatabaseReference ref) {
        this.query = ref;
    }

    public FirebaseLiveData(Query query) {
        this.query = query;
    }

    @Override
    protected void onActive() {
        // Cancelling the pending removal keeps the existing listener attached; adding it again
        // would register it twice.
        if (listenerRemovePending) {
            handler.removeCallbacks(removeListener);
        } else {
            query.addValueEventListener(listener);
        }
        listenerRemovePending = false;
    }

    @Override
    protected void onInactive() {
        LogHelper.debug(TAG, "onInactive");
        // Listener removal is scheduled on a two seconds delay
        handler.postDelayed(removeListener, 2000);
        // The Runnable resets this flag once the removal has actually happened.
        listenerRemovePending = true;
    }

    private class MyValueEventListener implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            setValue(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Errors are only logged; observers keep the last snapshot and receive no signal.
            LogHelper.debug(TAG, "Can't listen to query :: " + query +
                    " :" + databaseError.toException().getMessage());
        }
    }

}
