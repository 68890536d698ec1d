/*
 * Generic list adapter that keeps its items in a mutable List and reports each change to
 * RecyclerView through the matching notify call, so item animations stay in step with the list.
 * Subclasses create the holders and may override the click hooks, and binding is delegated to
 * BaseViewHolder.onBind. The list passed to the constructor is used directly, so it must support
 * add, set, remove and clear for the mutating methods to work.
 */
package com.telbeza.buzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class of a {@link RecyclerView.Adapter RecyclerView adapter}. It
 * holds the list of items, binds them to {@link BaseViewHolder view holders}
 * and forwards click and long-click events to {@link #onItemClick(int, Object)}
 * and {@link #onItemLongClick(View, int, Object)}.
 */
abstract public class BaseRecyclerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    
    private final Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * May be null only if null was passed to the constructor; getItemCount and setItems handle
     * that case, but the add, remove and update methods do not.
     */
    protected List<T> items;
    protected ImageLoader mImageLoader;
    
    public BaseRecyclerAdapter(@NonNull Context context) {
        this(context, new ArrayList<>());
    }
    
    public BaseRecyclerAdapter(@NonNull Context context, @NonNull List<T> items) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.items = items;
        mImageLoader = ImageLoader.getInstance();
    }
    
    public Context getContext(){
        return mContext;
    }

    
    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
    
    @Override
    public void onBindViewHolder(VH holder, int position) {

        T item = items.get(position);

        holder.onBind(item);

        // The listeners read getAdapterPosition() when the click happens instead of capturing
        // position, so they report the current index after inserts or removals; while the holder
        // is being removed it can be NO_POSITION (-1).
        holder.itemView.setOnClickListener(view -> onItemClick(holder.getAdapterPosition(), item));

        holder.itemView.setOnLongClickListener((View view) -> {
            onItemLongClick(view, holder.getAdapterPosition(), item);
            // Returning true consumes the long press, so a normal click does not fire after it.
            return true;
        });
    }
    
    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }
    
    public void setItems(List<T> items) {
        if(null == items) {
            return;
        }
        // When no list exists yet, the caller's list is adopted as it is; otherwise its contents
        // are copied into the existing list, so later changes to the caller's list are not seen.
        // Passing the same list skips the copy, because clearing it first would empty both.
        if (null == this.items) {
            this.items = items;
        }
        else if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }
    
    public List<T> getItems() {
        return items;
    }
    
    public T getItem(int position) {
        return items.get(position);
    }
    
    public void add(@NonNull T item) {
        if(null == item) {
            throw new IllegalArgumentException("Cannot add null item to the Recycler adapter");
        }
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addFirst(@NonNull T item) {
        if(null == item) {
            throw new IllegalArgumentException("Cannot add null item to the Recycler adapter");
        }
        items.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * position may range from 0 to size inclusive; outside that range List.add throws.
     */
    public void addItemAtPosition(int position, @NonNull T item) {
        if(null == item) {
            throw new IllegalArgumentException("Cannot add null item to the Recycler adapter");
        }
        items.add(position, item);
        notifyItemInserted(position);
    }
    
    public void addAll(List<T> list) {
        if(null == list) {
            return;
        }
        items.addAll(list);
        // The start index is the old size. For example, 3 items plus a list of 2 gives size 5, and
        // positions 3 and 4 are reported as inserted.
        notifyItemRangeInserted(items.size() - list.size(), list.size());
    }
    
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
    
    public void remove(@NonNull T item) {
        // Finds the first element that matches by equals; an item that is not present is ignored,
        // with no notification.
        int index = items.indexOf(item);
        if(index > -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }
    
    public void update(@NonNull T item) {
        // Only an element equal to item by equals is replaced; if none matches, nothing changes
        // and nothing is notified.
        int index = items.indexOf(item);
        if(index > -1) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Unlike update, the position must already be in range, or List.set throws.
     */
    public void set(int position, @NonNull T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }
    
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }
    
    protected View inflate(@LayoutRes int layoutRes, @Nullable ViewGroup root) {
        return layoutInflater.inflate(layoutRes, root, false);
    }
    
    protected void onItemClick(int position, T item) {
    
    }
    
    protected void onItemLongClick(View view, int position, T item) {
    
    }
    

}
