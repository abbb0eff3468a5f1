package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.HashMap;
import java.util.Map;

import app.core.IntArgsCallback;

/**
 * Stand-in for yanzhenjie recyclerview-swipe's SwipeMenuRecyclerView in its 1.0.x form (the one
 * served version, 1.1.4, extends the support RecyclerView and has another listener API). An androidx
 * RecyclerView that works with any adapter and layout manager: a row swiped sideways uncovers the
 * menu the caller's {@link SwipeMenuCreator} made for its view type, and a tap on a menu item goes to
 * the caller's click listener with the row's adapter position, the item's index and the side
 * (1 left, -1 right); the listener closes the menu through the callback it gets. With long-press drag
 * enabled, a long-pressed row can be dragged and each step is reported to the caller's
 * {@link OnItemMoveListener}.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private final int touchSlop;
    private final Map<Integer, SwipeMenuLayout> menus = new HashMap<>();
    private SwipeMenuCreator menuCreator;
    private IntArgsCallback menuItemClickListener;
    private OnItemMoveListener itemMoveListener;
    private OnItemMovementListener itemMovementListener;
    private OnItemStateChangedListener itemStateChangedListener;
    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;

    /** The row moved aside to show its menu (null when all menus are closed). */
    private View menuRow;
    private ValueAnimator menuAnimator;
    /** The row under the finger at the start of a gesture, which a sideways move swipes. */
    private View touchedRow;
    private float downX;
    private float downY;
    private float downOffset;
    /** True while this view handles the gesture itself: a row is swiped, or a menu is open. */
    private boolean menuGesture;
    private boolean swiping;

    private final AdapterDataObserver closeOnChange = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            closeMenuNow();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            closeMenuNow();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            closeMenuNow();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            closeMenuNow();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            closeMenuNow();
        }
    };

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addRecyclerListener(holder -> {
            if (holder.itemView == menuRow) {
                closeMenuNow();
            }
        });
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        closeMenuNow();
        menus.clear();
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(IntArgsCallback listener) {
        menuItemClickListener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        itemViewSwipeEnabled = enabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        itemMoveListener = listener;
    }

    public void setOnItemMovementListener(OnItemMovementListener listener) {
        itemMovementListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        itemStateChangedListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(closeOnChange);
        }
        closeMenuNow();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(closeOnChange);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (menuCreator == null) {
            return super.onInterceptTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            swiping = false;
            stopMenuAnimation();
            menuGesture = menuRow != null;
            if (menuGesture) {
                // While a menu is open, a touch taps one of its items, swipes its row, or closes it.
                downOffset = menuRow.getTranslationX();
                touchedRow = downY >= menuRow.getTop() && downY < menuRow.getBottom() ? menuRow : null;
                return true;
            }
            touchedRow = findChildViewUnder(downX, downY);
        } else if (action == MotionEvent.ACTION_MOVE && !menuGesture && startSwipe(e, true)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A touch no child took comes here without passing onInterceptTouchEvent after the down.
        if (!menuGesture && !(menuCreator != null && e.getActionMasked() == MotionEvent.ACTION_MOVE
                && startSwipe(e, false))) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && touchedRow == menuRow && menuRow.getParent() == this) {
                    swiping = true;
                    downX = e.getX();
                    dx = 0;
                }
                if (swiping) {
                    float offset = downOffset + dx;
                    int width = menusOf(menuRow).menuWidth(menuRow, offset);
                    setMenuOffset(Math.max(-width, Math.min(width, offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    settleMenu();
                } else {
                    clickMenuItem(e.getX(), e.getY());
                }
                menuGesture = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                settleMenu();
                menuGesture = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            smoothCloseMenu();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (menuRow != null && menuRow.getParent() == this && menuRow.getTranslationX() != 0) {
            menusOf(menuRow).draw(canvas, menuRow, menuRow.getTranslationX());
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Starts swiping the touched row when the finger has moved sideways past the touch slop
     * towards a side that has a menu; the list's own scrolling of this gesture is cancelled.
     */
    private boolean startSwipe(MotionEvent e, boolean intercepting) {
        float dx = e.getX() - downX;
        if (touchedRow == null || touchedRow.getParent() != this || Math.abs(dx) <= touchSlop
                || Math.abs(dx) <= Math.abs(e.getY() - downY) || menusOf(touchedRow).menuWidth(touchedRow, dx) <= 0) {
            return false;
        }
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        if (intercepting) {
            super.onInterceptTouchEvent(cancel);
        } else {
            super.onTouchEvent(cancel);
        }
        cancel.recycle();
        menuRow = touchedRow;
        downOffset = 0;
        downX = e.getX();
        menuGesture = true;
        swiping = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * The menus of the row's view type, made by the creator the first time that type is swiped.
     */
    private SwipeMenuLayout menusOf(View row) {
        int viewType = getChildViewHolder(row).getItemViewType();
        SwipeMenuLayout layout = menus.get(viewType);
        if (layout == null) {
            layout = new SwipeMenuLayout(viewType);
            menuCreator.onCreateMenu(layout.leftMenu, layout.rightMenu, viewType);
            menus.put(viewType, layout);
        }
        return layout;
    }

    private void clickMenuItem(float x, float y) {
        float offset = menuRow.getTranslationX();
        int index = menuRow.getParent() == this ? menusOf(menuRow).itemAt(menuRow, offset, x, y) : -1;
        int position = getChildAdapterPosition(menuRow);
        if (index < 0 || position == NO_POSITION || menuItemClickListener == null) {
            smoothCloseMenu();
            return;
        }
        menuItemClickListener.onResult(this::smoothCloseMenu, position, index, offset > 0 ? 1 : -1);
    }

    /**
     * Opens the menu fully once the row has uncovered half of it; closes it otherwise.
     */
    private void settleMenu() {
        if (menuRow == null) {
            return;
        }
        float offset = menuRow.getTranslationX();
        int width = menuRow.getParent() == this ? menusOf(menuRow).menuWidth(menuRow, offset) : 0;
        animateMenu(Math.abs(offset) * 2 >= width && width > 0 ? Math.signum(offset) * width : 0);
    }

    private void smoothCloseMenu() {
        if (menuRow != null) {
            animateMenu(0);
        }
    }

    private void animateMenu(float target) {
        stopMenuAnimation();
        final View row = menuRow;
        menuAnimator = ValueAnimator.ofFloat(row.getTranslationX(), target);
        menuAnimator.setDuration(200);
        menuAnimator.addUpdateListener(animation -> {
            if (row == menuRow) {
                setMenuOffset((float) animation.getAnimatedValue());
                if (target == 0 && animation.getAnimatedFraction() == 1f) {
                    menuRow = null;
                }
            }
        });
        menuAnimator.start();
    }

    private void stopMenuAnimation() {
        if (menuAnimator != null) {
            menuAnimator.cancel();
            menuAnimator = null;
        }
    }

    private void setMenuOffset(float offset) {
        menuRow.setTranslationX(offset);
        invalidate();
    }

    /**
     * Puts the moved row back at once, e.g. when the adapter's data change under it.
     */
    private void closeMenuNow() {
        stopMenuAnimation();
        if (menuRow != null) {
            menuRow.setTranslationX(0);
            menuRow = null;
            invalidate();
        }
        menuGesture = false;
    }

    /**
     * Long-press drag and swipe-away of rows, reported to the caller's listeners.
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return itemViewSwipeEnabled;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            if (itemMovementListener != null) {
                return makeMovementFlags(itemMovementListener.getDragFlags(recyclerView, viewHolder),
                        itemMovementListener.getSwipeFlags(recyclerView, viewHolder));
            }
            int sideways = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int upDown = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                return makeMovementFlags(upDown | sideways, 0);
            }
            if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == HORIZONTAL) {
                return makeMovementFlags(sideways, upDown);
            }
            return makeMovementFlags(upDown, sideways);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            return itemMoveListener != null
                    && itemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (itemMoveListener != null) {
                itemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                closeMenuNow();
            }
            if (itemStateChangedListener != null) {
                itemStateChangedListener.onItemStateChanged(viewHolder, actionState);
            }
        }
    }
}
