/*
 * Shows a small popup bubble at the top of an activity's window that wraps a caller-supplied view,
 * slides in, and dismisses itself after a set time (3000 ms unless changed). Builder holds all
 * settings; show() creates a BubblePopup from it, posts a delayed dismiss, and returns the display
 * time, or 0 when nothing was shown. BubblePopup builds a PushBubbleFrame around the view and runs
 * the enter and exit animators. PushBubbleFrame turns an upward swipe into a slide-out dismiss.
 * Every dismiss path ends in the dismiss listener, which cancels the pending timer and runs
 * onDismissCallback.
 */
package com.pl.getaway.util.pushbubble;

import android.widget.PopupWindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;

import app.core.AnimatorUtils;
import app.core.Callback2;
import app.core.DensityUtil;
import app.core.HandlerUtil;
import app.core.Predicate2;
import app.core.PushBubble;
import app.core.Supplier;

/**
 * 专供快速展示利用的气泡
 * 特性：默认3s自动消失
 */
public class SimplePushBubble extends PushBubble {

    /**
     * Shared size in pixels: the bubble's minimum width and height, and the distance the enter and
     * slide-out animations travel.
     */
    public static int getBubbleSize() {
        return bubbleSize;
    }

    /**
     * 72 dp plus 20 dp, converted to pixels once when the class loads.
     */
    private static final int bubbleSize = (int) DensityUtil.dpToPx(72 + 20);

    @Override
    public int getBubbleId() {
        // Every bubble shown from the same activity reports the same id.
        return builder.activity.hashCode();
    }

    @Override
    public String getTag() {
        return builder.tag;
    }

    @Override
    public String getTitle() {
        // The title is the builder's id, which by default is the creation time in milliseconds as
        // text.
        return builder.id;
    }

    public static class Builder {
        private final Activity activity;
        private final View anchorView;
        /**
         * These factories are static and stateless, so builders share them; each call makes new
         * animators for the view it is given.
         */
        private static final Supplier<String> idSupplier = Builder::currentTimeId;
        private static final Predicate2<View, Animator> enterAnimationFactory = Builder::createEnterAnimator;
        private static final Predicate2<View, Animator> fadeOutAnimationFactory = Builder::createFadeOutAnimator;
        private static final Predicate2<View, Animator> slideOutAnimationFactory = Builder::createSlideOutAnimator;
        private static final FrameLayout.LayoutParams defaultLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        /**
         * Taken when the Builder is created, not when the bubble is shown.
         */
        private String id = idSupplier.call();
        private String tag = "default";
        private int durationMillis = 3000;
        private Predicate2<View, Animator> enterAnimation = enterAnimationFactory;
        private Predicate2<View, Animator> fadeOutAnimation = fadeOutAnimationFactory;
        private Predicate2<View, Animator> slideOutAnimation = slideOutAnimationFactory;
        /**
         * Unless replaced, every Builder holds the same static LayoutParams object.
         */
        private ViewGroup.LayoutParams layoutParams = defaultLayoutParams;
        private boolean swipeToDismiss = true;

        private static String currentTimeId() {
            return System.currentTimeMillis() + "";
        }

        private static Animator createEnterAnimator(View view) {
            // 从 top 进入
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            // Starts one bubble height above its resting place. The overshoot interpolator makes
            // it pass 0 slightly and settle back, over 300 ms in parallel with the fade-in.
            ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", -getBubbleSize(), 0f);
            translationYAnim.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(alphaAnim, translationYAnim);
            animatorSet.setDuration(300);
            return animatorSet;
        }

        private static Animator createFadeOutAnimator(View view) {
            // 淡出
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            animatorSet.playTogether(alphaAnim);
            animatorSet.setDuration(300);
            return animatorSet;
        }

        private static Animator createSlideOutAnimator(View view) {
            // 推出
            AnimatorSet animatorSet = new AnimatorSet();
            // Moves up by one bubble height over 300 ms without changing alpha; used for swipe
            // dismissal.
            ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -getBubbleSize());
            animatorSet.playTogether(translationYAnim);
            animatorSet.setDuration(300);
            return animatorSet;
        }

        public Builder(@NonNull Activity activity,
                @NonNull View anchorView) {
            this.activity = activity;
            this.anchorView = anchorView;
        }

        public SimplePushBubble build() {
            return new SimplePushBubble(this);
        }

        /**
         * @param tag 用以分类一批泡泡
         */
        public Builder setTag(@NonNull String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDuration(int durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }
    }

    public static class BubblePopup extends android.widget.PopupWindow {
        private final Builder builder;
        private final Animator enterAnimator;
        private final Animator exitAnimator;

        /**
         * Builds the content once per popup: a clickable, padded frame with the bubble background,
         * a minimum size, and the swipe setting. The animators are created here, so the same two
         * instances are reused for every show and dismiss of this popup.
         */
        public BubblePopup(@NonNull Builder builder) {
            this.builder = builder;

            PushBubbleFrame bubbleFrame = new PushBubbleFrame(builder.activity);
            // 设置可点击
            bubbleFrame.setClickable(true);
            // 设置边距
            int margin = (int) DensityUtil.dpToPx(20);
            bubbleFrame.setPadding(margin, margin, margin, margin);
            // 设置背景
            bubbleFrame.setBackgroundResource(R.drawable.common_view_push_bubble_bg);
            bubbleFrame.setMinimumWidth(getBubbleSize());
            bubbleFrame.setMinimumHeight(getBubbleSize());
            bubbleFrame.setSwipeEnabled(builder.swipeToDismiss);
            // A completed swipe uses the slide-out animator instead of the fade-out animator that
            // dismiss() uses.
            bubbleFrame.setDismissCallback(() -> dismissWithExitAnimation(builder, bubbleFrame));


            // 添加view
            View anchorView = builder.anchorView;
            // 从父分离
            ViewParent parent = anchorView.getParent();
            // A View can have only one parent, so the anchor view is detached from any current
            // parent before addView; otherwise addView would throw.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(anchorView);
            }
            bubbleFrame.addView(anchorView, builder.layoutParams);

            // 设置动画
            enterAnimator = builder.enterAnimation == null ? null : builder.enterAnimation.apply(bubbleFrame);
            // A null factory gives a null animator, and dismissWithAnimator then closes the popup
            // at once.
            exitAnimator = builder.fadeOutAnimation == null ? null : builder.fadeOutAnimation.apply(bubbleFrame);

            // 设置尺寸
            if (builder.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                // The popup's width follows the content: MATCH_PARENT content gives a full-width
                // popup, and anything else wraps.
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(bubbleFrame);
        }

        /**
         * Called when the exit animation ends. It calls PopupWindow's own dismiss directly,
         * because the overridden dismiss() would start the animation again. An
         * IllegalArgumentException thrown by that dismiss is swallowed.
         */
        private void dismissSafely() {
            try {
                BubblePopup.super.dismiss();
            } catch (IllegalArgumentException e) {
                // ignore
            }
        }

        private void dismissWithExitAnimation(Builder builder, PushBubbleFrame bubbleFrame) {
            Animator animator = builder.slideOutAnimation == null ? null : builder.slideOutAnimation.apply(bubbleFrame);
            dismissWithAnimator(animator);
        }

        /**
         * A null animator closes at once. A running animator means an exit is already under way,
         * so repeated calls do nothing. Otherwise the real dismiss is attached to the animation's
         * end.
         */
        public void dismissWithAnimator(@Nullable Animator exitAnimator) {
            if (exitAnimator == null) {
                super.dismiss();
                return;
            }
            if (exitAnimator.isRunning())
                return;
            AnimatorUtils.addEndAction(exitAnimator, this::dismissSafely);
            exitAnimator.start();
        }

        @Override
        public void dismiss() {
            // Every plain dismiss(), including the auto-dismiss timer and hide(), goes through the
            // fade-out animator.
            dismissWithAnimator(exitAnimator);
        }

        public void show() {
            // Ignores a second show while the enter animation is still playing.
            if (enterAnimator != null && enterAnimator.isRunning())
                return;

            final Window window = builder.activity.getWindow();
            // Without a window token the popup cannot be shown, so this returns silently; the
            // caller checks isShowing() and treats the bubble as not shown.
            if (window == null || window.getDecorView() == null || window.getDecorView().getWindowToken() == null) {
                return;
            }

            // The enter animation starts before showAtLocation, so the frame already begins from
            // its transparent, raised state.
            if (enterAnimator != null)
                enterAnimator.start();
            showAtLocation(window.getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private BubblePopup popup;

    @Override
    public int show() {
        // showCondition is optional; when it is absent, the bubble may always show.
        final boolean canShow = this.showCondition == null || this.showCondition.call();
        Activity activity = builder.activity;
        // A refused or finishing activity still reports a dismiss, so callers waiting for
        // onDismissCallback are not left hanging.
        if (!canShow || activity.isFinishing()) {
            if (onDismissCallback != null) {
                onDismissCallback.call();
            }
            return 0;
        }
        popup = new BubblePopup(builder);
        // One Runnable instance is kept so that removeCallbacks can match the exact object that
        // was posted.
        Runnable dismissRunnable = popup::dismiss;
        popup.setOnDismissListener(() -> {
            runDismissCallback(dismissRunnable);
        });
        popup.show();
        // When show() returned early, for example with no window token, the dismiss listener never
        // fires, so the dismiss callback is run here and 0 is returned.
        if (!popup.isShowing()) {
            runDismissCallback(dismissRunnable);
            return 0;
        }

        if (onShowCallback != null) {
            onShowCallback.call();
        }
        // For example, with setDuration(5000) the fade-out starts 5000 ms after showing, and
        // show() returns 5000.
        HandlerUtil.postDelayed(dismissRunnable, builder.durationMillis);
        return builder.durationMillis;
    }

    /**
     * The pending auto-dismiss is cancelled first, so an earlier manual or swipe dismiss does not
     * lead to a second dismiss call later.
     */
    private void runDismissCallback(Runnable dismissRunnable) {
        HandlerUtil.removeCallbacks(dismissRunnable);
        if (onDismissCallback != null) {
            onDismissCallback.call();
        }
    }

    /**
     * Does nothing before the first show or once the popup has closed; otherwise it dismisses with
     * the fade-out animation.
     */
    public void hide() {
        if (popup == null)
            return;
        if (!popup.isShowing())
            return;
        popup.dismiss();
    }

    private final Builder builder;

    private SimplePushBubble(@NonNull Builder builder) {
        this.builder = builder;
    }


    /**
     * 支持上滑关闭的气泡容器
     */
    public static class PushBubbleFrame extends FrameLayout {

        /**
         * Upward travel, in pixels, that a gesture must exceed to count as a dismiss swipe.
         */
        private static final int swipeThreshold = (int) DensityUtil.dpToPx(5);
        private Callback2 dismissCallback;
        private float touchDownY;
        private boolean swipeEnabled;

        public PushBubbleFrame(Context context) {
            super(context);
        }

        public void setDismissCallback(Callback2 dismissCallback) {
            this.dismissCallback = dismissCallback;
        }

        public void setSwipeEnabled(boolean swipeEnabled) {
            this.swipeEnabled = swipeEnabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!swipeEnabled) {
                return super.onInterceptTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // rawY grows downward, so a positive difference means the finger moved up. For
                    // example, a press at 400 px followed by a move to 380 px gives 20 px.
                    float dimissDistance = touchDownY - ev.getRawY();
                    if (dimissDistance > swipeThreshold) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownY = ev.getRawY();
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!swipeEnabled) {
                return super.onTouchEvent(ev);
            }
            if (dismissCallback == null) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_CANCEL counts too, so a swipe that ends in a cancel still dismisses
                    // if it went far enough up.
                    float dimissDistance = touchDownY - ev.getRawY();
                    if (dimissDistance > swipeThreshold) {
                        dismissCallback.call();
                        // The callback is cleared after one use, so later gestures cannot dismiss
                        // the bubble a second time.
                        dismissCallback = null;
                        return true;
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        }
    }
}
