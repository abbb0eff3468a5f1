package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for yanzhenjie recyclerview-swipe's touch.OnItemStateChangedListener, on the androidx
 * RecyclerView: told when a row starts or stops being dragged or swiped (ItemTouchHelper action
 * states; the holder is null when the state goes back to idle).
 */
public interface OnItemStateChangedListener {

    void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
