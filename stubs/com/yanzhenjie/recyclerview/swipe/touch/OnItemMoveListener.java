package com.yanzhenjie.recyclerview.swipe.touch;

/**
 * Stand-in for yanzhenjie recyclerview-swipe's touch.OnItemMoveListener in its 1.0.x form, with
 * adapter positions (the served 1.1.4 passes support-library view holders): told when a dragged
 * row moves over another and when a row is swiped away.
 */
public interface OnItemMoveListener {

    /**
     * Returns whether the row moved from fromPosition to toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
