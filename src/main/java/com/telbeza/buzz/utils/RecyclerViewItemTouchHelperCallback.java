/*
 * Configures ItemTouchHelper for horizontal swipes on list rows, moving only each holder's
 * viewForeground so that the layer behind it is revealed. Selection, drawing and reset all pass
 * that same foreground view to the default UI utility, so the row's other views stay in place.
 * Every holder passed in is cast to BaseViewHolder, and any other holder type throws
 * ClassCastException.
 */
package com.telbeza.buzz.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.BaseViewHolder;

public class RecyclerViewItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    public static RecyclerViewItemTouchHelperCallback newInstance() {
        // Zero drag directions with START | END swipe directions allow swiping either way
        // horizontally, with START and END following the layout direction.
        return new RecyclerViewItemTouchHelperCallback(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    private RecyclerViewItemTouchHelperCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionstate) {
        // ItemTouchHelper passes a null holder when an interaction ends, so the cast is only
        // attempted for a real selection.
        if (holder != null) {
            View foregroundView = ((BaseViewHolder) holder).viewForeground;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        View foregroundView = ((BaseViewHolder) holder).viewForeground;
        // Resets the translation on the foreground view after a swipe finishes or is cancelled, so
        // a recycled row does not keep its offset.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foregroundView = ((BaseViewHolder) holder).viewForeground;
        // Dividing dX by 4 moves the foreground a quarter of the finger distance; for example, a
        // 200px swipe shifts it by 50px.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX / 4, dY, actionState, isCurrentlyActive);
    }

}
