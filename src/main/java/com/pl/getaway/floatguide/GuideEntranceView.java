/*
 * Provides the draggable frame that hosts a LearnToUseCard on top of an activity window. The
 * position is saved in preferences and shared by every entrance. A drag writes the new left and
 * top, lays the view out there and asks the manager to make the other attached entrances re-read
 * the same values, and onLayout reapplies them after each layout pass. Touches that start inside a
 * scrollable card area go to the card for scrolling; all others drive the drag, and double-tap and
 * long-press become a click and a long click.
 */
package com.pl.getaway.floatguide;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

import app.core.DensityUtil;
import app.core.PreferenceUtil;

public class GuideEntranceView extends FrameLayout {
    /**
     * Default position of 20 dp from the left and 56 dp from the top, also written back by
     * resetPosition.
     */
    public static final int DEFAULT_LEFT = (int) DensityUtil.dpToPx(20.0F);
    public static final int DEFAULT_TOP = (int) DensityUtil.dpToPx(56.0F);
    /**
     * Static, so shared by every entrance; they hold the last position applied or dragged to.
     */
    public static int viewLeft;
    public static int viewTop;
    /**
     * Down point in view-local coordinates, static like the position fields.
     */
    public static int downX;
    public static int downY;
    public GuideEntranceManager manager;
    public LearnToUseCard card;
    public Rect hitRect = new Rect();
    public int touchSlop;
    /**
     * Set once a move passes the touch slop, and stays set until the next ACTION_DOWN.
     */
    public boolean dragging;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture, so a scroll that starts inside the
     * card never turns into a drag midway.
     */
    public boolean insideCard;

    public static void resetPosition() {
        PreferenceUtil.putBoolean("main_tag_learn_to_use_guide_shrink", false);
        PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_left", DEFAULT_LEFT);
        PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_top", DEFAULT_TOP);
        PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_scroll_y", 0);
    }

    public boolean canScroll(ScrollView view) {
        if (view == null) {
            return false;
        }

        View child = view.getChildAt(0);
        // Content scrolls only when the first child is taller than the ScrollView; a child is
        // expected to exist.
        return child.getHeight() > view.getHeight();
    }

    public final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            performClick();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            performLongClick();
        }
    });

    public GuideEntranceView(@NonNull Context context, GuideEntranceManager manager) {
        super(context);
        this.manager = manager;

        initViews();
    }

    public final void initViews() {
        card = new LearnToUseCard(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A 2 dp inset on every side keeps the frame's green stroke background visible around the
        // card.
        int w = (int) DensityUtil.dpToPx(2.0F);
        layoutParams.topMargin = w;
        layoutParams.leftMargin = w;
        layoutParams.rightMargin = w;
        layoutParams.bottomMargin = w;
        setBackgroundResource(R.drawable.button_white_stroke_green_p);
        addView(card, layoutParams);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after super so that the saved position wins over wherever the parent placed the
        // view.
        restorePosition();
    }

    public void restorePosition() {
        int newLeft = PreferenceUtil.getInt("main_tag_learn_to_use_guide_view_left", DEFAULT_LEFT);
        int newTop = PreferenceUtil.getInt("main_tag_learn_to_use_guide_view_top", DEFAULT_TOP);
        viewLeft = newLeft;
        viewTop = newTop;
        // Acts only when the view is off the saved position, which stops the notifyEntrances loop
        // once all entrances agree.
        if (getLeft() != viewLeft || getTop() != viewTop) {
            if (getLayoutParams() != null && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                // Updating the margins too keeps the parent's next layout pass from moving the
                // view back.
                params.leftMargin = viewLeft;
                params.topMargin = viewTop;
            }

            // layout() moves the view at once, without waiting for a layout request.
            layout(viewLeft, viewTop, viewLeft + getWidth(), viewTop + getHeight());
            notifyManager();
        }
    }

    public final void notifyManager() {
        manager.notifyEntrances();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下点落在可滚动的内容区域内时交给滚动处理，不拖动窗口
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (canScroll(card.getScrollView())) {
                card.getScrollView().getHitRect(hitRect);
                insideCard = hitRect.contains(((int) ev.getX()), ((int) ev.getY()));
            } else {
                insideCard = false;
            }
        }

        // Drag handling only observes the events; super still delivers every event to the card, so
        // its buttons work unless a drag cancels them.
        if (!insideCard) {
            handleDrag(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void handleDrag(MotionEvent e) {
        int action = e.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();

                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Because the view moves with the finger, the local coordinates stay near the down
                // point, and dx is the movement since the last applied step: down at x = 50,
                // finger to x = 60 gives dx = 10, left grows by 10, and the finger is back at
                // local x = 50.
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;

                if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                    dragging = true;
                }

                if (dragging) {
                    viewLeft = (int) (getLeft() + dx);
                    viewTop = (int) (getTop() + dy);
                    // Saved on every move so the other entrances, and those attached later, use
                    // the same spot.
                    PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_left", viewLeft);
                    PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_top", viewTop);

                    layout(viewLeft,
                            viewTop,
                            viewLeft + getWidth(),
                            viewTop + getHeight());
                    notifyManager();

                    // A cancel copy makes the card and its children drop their pressed state, so
                    // lifting the finger after a drag is not taken as a tap on a button.
                    MotionEvent cancelEvent = MotionEvent.obtain(e);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    card.dispatchTouchEvent(cancelEvent);
                }
                break;
        }

    }

    public void setTask(LearnToUseGuide.GuideEntry guide) {
        card.setCurrentTask(guide);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view as the touch target for events the card's children leave
        // unhandled, so the detector sees the whole gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
