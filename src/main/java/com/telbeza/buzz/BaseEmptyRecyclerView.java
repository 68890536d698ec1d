/*
 * A RecyclerView that shows or hides a separate empty view depending on whether its adapter has
 * items. Setting or swapping the adapter moves one shared data observer from the old adapter to
 * the new one. That observer and setEmptyView all lead to checkIfEmpty, which toggles the empty
 * view's visibility. The empty view is shown only when both an empty view and an adapter are
 * present and the adapter reports zero items. With no adapter, the empty view keeps whatever
 * visibility it already had.
 */
package com.telbeza.buzz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.utils.LogHelper;

public class BaseEmptyRecyclerView extends RecyclerView {
    private static final String TAG = "BaseEmptyRecyclerView";
    /**
     * Optional view supplied by the caller; while it is null, checkIfEmpty does nothing.
     */
    private View emptyView;
    
    public BaseEmptyRecyclerView(Context context) {
        super(context);
    }
    
    public BaseEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BaseEmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    
    @Override
    public void setAdapter(Adapter adapter) {
        LogHelper.error(TAG,"setAdapter : start");
        // The observer must be unregistered from the previous adapter before super replaces it,
        // because getAdapter() returns the new adapter afterwards and the old one would keep
        // calling checkIfEmpty.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        
        super.setAdapter(adapter);
        // Runs after super installs the adapter so that getAdapter() inside checkIfEmpty sees the
        // new one; with a null adapter nothing changes.
        checkIfEmpty();
        LogHelper.error(TAG,"setAdapter : end");
    }
    
    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        LogHelper.error(TAG,"swapAdapter : start");
        // Same observer hand-over as setAdapter, done before super swaps the adapter.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        checkIfEmpty();
        LogHelper.error(TAG,"swapAdapter : end");
    }
    
    
    public void setEmptyView(View emptyView) {
        LogHelper.error(TAG,"setEmptyView : start");
        // Hides the previous empty view so it does not stay visible after being replaced.
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        this.emptyView = emptyView;
        checkIfEmpty();
        LogHelper.error(TAG,"setEmptyView : end");
    }
    
    
    /**
     * One observer is shared by every adapter this view has held. Only onChanged, inserts and
     * removals are overridden, so range-changed and moved notifications do not re-check emptiness.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            LogHelper.error(TAG,"AdapterDataObserver : onChanged : start");
            super.onChanged();
            checkIfEmpty();
            LogHelper.error(TAG,"AdapterDataObserver : onChanged : end");
        }
        
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            LogHelper.error(TAG,"AdapterDataObserver : onItemRangeInserted : start");
            
            super.onItemRangeInserted(positionStart, itemCount);
            checkIfEmpty();
            LogHelper.error(TAG,"AdapterDataObserver : onItemRangeInserted : end");
            
        }
        
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            LogHelper.error(TAG,"AdapterDataObserver : onItemRangeRemoved : start");
            super.onItemRangeRemoved(positionStart, itemCount);
            checkIfEmpty();
            LogHelper.error(TAG,"AdapterDataObserver : onItemRangeRemoved : end");
        }
    };
    
    private void checkIfEmpty() {
        LogHelper.error(TAG,"checkIfEmpty : start");
        if (emptyView != null && getAdapter() != null) {
            // Example: an adapter with 0 items shows the empty view, and after one insert the
            // observer calls back here and hides it.
            if(getAdapter().getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            LogHelper.error(TAG,"checkIfEmpty : end");
        }
    }
}
