package app.core;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that calls onScrollEnd when the list comes to rest at its bottom.
 */
public abstract class ScrollEndListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onScrollEnd();
        }
    }

    public abstract void onScrollEnd();
}
