/*
 * Adapts RecyclerView's ItemTouchHelper to pluggable listeners. Allowed directions come from an
 * optional MovementFlagsProvider, or else they are derived from the layout manager. Swipe and
 * long-press drag follow two flags that default to false, so touch-started gestures stay off until
 * the setters enable them. A swiped item fades with its displacement. Moves, swipes and selection
 * changes are forwarded to the listeners, and without a DragSwipeListener, moves are refused and
 * swipes are ignored.
 */
package app.core;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public boolean swipeEnabled;
    public boolean longPressDragEnabled;
    public DragSwipeListener dragSwipeListener;
    public MovementFlagsProvider movementFlagsProvider;
    public SelectionListener selectionListener;

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setDragSwipeListener(DragSwipeListener dragSwipeListener) {
        this.dragSwipeListener = dragSwipeListener;
    }

    public void setMovementFlagsProvider(MovementFlagsProvider movementFlagsProvider) {
        this.movementFlagsProvider = movementFlagsProvider;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A provider, when set, overrides all layout-based defaults below.
        if (movementFlagsProvider != null) {
            int dragFlags = movementFlagsProvider.getDragFlags(recyclerView, viewHolder);
            int swipeFlags = movementFlagsProvider.getSwipeFlags(recyclerView, viewHolder);
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is tested first because it extends LinearLayoutManager and would
        // otherwise take the linear branch. Grids allow drag in all four directions.
        if (layoutManager instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        } else if (layoutManager instanceof LinearLayoutManager) {
            final int linearLayoutDirection = ((LinearLayoutManager) layoutManager).getOrientation();
            final int dragFlags, swipeFlags;

            // A list drags along its scroll axis and swipes across it: horizontal lists drag left
            // or right and swipe up or down.
            if (linearLayoutDirection == RecyclerView.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);

        }

        // Any other layout manager, such as a staggered grid, gets no drag and no swipe
        // directions.
        final int dragFlags = 0;
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // fade the item out while it is swiped
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha stays 1 for layout managers that are not linear; grids count as linear here
            // and use the orientation branches.
            float alpha = 1f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int linearLayoutDirection = ((LinearLayoutManager) layoutManager).getOrientation();
                if (linearLayoutDirection == RecyclerView.HORIZONTAL) {
                    // Fading uses the displacement across the scroll axis divided by the item
                    // size. For example, a vertical list item 200 px wide swiped 50 px gets 1 -
                    // 50/200 = 0.75.
                    alpha = 1f - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
                } else if (linearLayoutDirection == RecyclerView.VERTICAL) {
                    alpha = 1f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }

        // Super still runs, so the default translation of the item is applied after the alpha
        // change.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull final RecyclerView recyclerView,
                          @NonNull final RecyclerView.ViewHolder source,
                          @NonNull final RecyclerView.ViewHolder target) {

        // Items of different view types never swap places.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (dragSwipeListener == null)
            return false;
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // The listener's result is returned to ItemTouchHelper, which treats true as meaning the
        // item was moved.
        return dragSwipeListener.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder source, int direction) {
        if (dragSwipeListener == null)
            return;

        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed,
        // and it is forwarded unchanged.
        dragSwipeListener.onItemSwiped(source.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Super runs first. ItemTouchHelper passes a null holder when the drag or swipe ends, and
        // the listener receives it as is.
        super.onSelectedChanged(viewHolder, actionState);
        if (selectionListener != null) {
            selectionListener.onSelectedChanged(viewHolder, actionState);
        }
    }
}
