/*
 * Item touch helper whose settings all go to one ItemTouchCallback: the swipe and long-press drag
 * switches, the swipe listener, the movement flags provider and the selection state listener.
 */
package app.core;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import androidx.recyclerview.widget.CompatItemTouchHelper;

public class SwipeTouchHelper extends CompatItemTouchHelper {

    public ItemTouchCallback callback;

    public SwipeTouchHelper() {
        this(new ItemTouchCallback());
    }

    public SwipeTouchHelper(ItemTouchCallback callback) {
        super(callback);
        // Read back through getCallback so the field holds the callback the base class uses. Each
        // setter below then affects live touch handling.
        this.callback = (ItemTouchCallback) getCallback();
    }

    public OnItemStateChangedListener getConfig() {
        // Returns whatever selection listener setConfig last gave the callback.
        return callback.getSelectionListener();
    }

    public void setSwipeEnabled(boolean enable) {
        callback.setSwipeEnabled(enable);
    }

    public void setLongPressEnabled(boolean enable) {
        callback.setLongPressDragEnabled(enable);
    }

    public void setSwipeListener(DragSwipeListener listener) {
        callback.setDragSwipeListener(listener);
    }

    public void setDragListener(MovementFlagsProvider listener) {
        callback.setMovementFlagsProvider(listener);
    }

    public void setConfig(OnItemStateChangedListener listener) {
        callback.setSelectionListener(listener);
    }
}
