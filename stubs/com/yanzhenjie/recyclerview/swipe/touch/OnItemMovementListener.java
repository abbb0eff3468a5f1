package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for yanzhenjie recyclerview-swipe's touch.OnItemMovementListener, on the androidx
 * RecyclerView: gives the directions (ItemTouchHelper flags) in which a row may be dragged or
 * swiped.
 */
public interface OnItemMovementListener {

    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
