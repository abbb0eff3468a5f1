package androidx.recyclerview.widget;

/**
 * Stand-in for CompatItemTouchHelper, the ItemTouchHelper subclass that the swipe-menu library
 * (yanzhenjie recyclerview-swipe) adds under the RecyclerView package so callers can read back the
 * callback they passed. androidx recyclerview has no such class.
 */
public class CompatItemTouchHelper extends ItemTouchHelper {

    private final Callback callback;

    public CompatItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Returns the callback given to the constructor.
     */
    public Callback getCallback() {
        return callback;
    }
}
