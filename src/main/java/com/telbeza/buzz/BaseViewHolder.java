/*
 * Base view holder that BaseRecyclerAdapter calls through onBind with the item at the bound
 * position.
 */
package com.telbeza.buzz;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

abstract public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public View viewForeground;

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }

    public abstract void onBind(T t);
}
