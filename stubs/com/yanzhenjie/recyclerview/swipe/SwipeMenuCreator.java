package com.yanzhenjie.recyclerview.swipe;

import app.core.SwipeMenuHolder;

/**
 * Stand-in for yanzhenjie recyclerview-swipe's SwipeMenuCreator (the served 1.1.4 is built on the
 * support RecyclerView): fills the left and right menus of the rows of one view type.
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenuHolder leftMenu, SwipeMenuHolder rightMenu, int viewType);
}
