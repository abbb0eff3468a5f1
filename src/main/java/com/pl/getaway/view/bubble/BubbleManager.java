/*
 * Shows anchored bubble popups keyed by a string tag over a host container, and dismisses them.
 * show checks its input, inflates default content when the builder has none, dismisses any earlier
 * bubble with the same tag and registers a fresh BubbleInfo. It then waits on DensityUtil for the
 * target's location and layout before measuring. addOverlay puts a full-size FrameLayout over the
 * content view, or over the builder's container, and attachViews records the views in the tag's
 * entry. After the overlay is laid out, placeBubble positions the BubbleView. The bubbles map is
 * the shared state that show, dismissBubble, attachViews, removeBubbleViews and handleBubbleClick
 * read and change.
 */
package com.pl.getaway.view.bubble;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.DensityUtil;
import app.core.HandlerUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class BubbleManager {
    /**
     * One shared manager; getInstance returns this same public field, so every caller sees one
     * bubbles map.
     */
    public static BubbleManager instance = new BubbleManager();
    public int counter = 0;
    public String failTipsTag = "fail_tips";

    /**
     * One entry per live tag. show creates the entry before any view exists, so bubbleView,
     * anchorRef and builder stay null until attachViews fills them.
     */
    public HashMap<String, BubbleInfo> bubbles = new HashMap<>();

    public static BubbleManager getInstance() {
        return instance;
    }

    /**
     * Shows bubble dialog
     *
     * @param builder    bubble builder
     * @param targetView target view
     */
    public void show(final BubbleBuilder builder, final View targetView, String tag) {
        // A missing target or an empty tag only logs and returns, before the map or any view is
        // touched.
        if (targetView == null || TextUtils.isEmpty(tag)) {
            AppLog.debug("targetView=" + targetView);
            AppLog.debug("key=" + tag);
            return;
        }
        HandlerUtil.checkMainThread();
        // A builder that already holds a content view is used as it is; only a builder without one
        // gets the default view_bubble layout.
        if (null == builder.contentView) {
            inflateBubbleContent(builder, targetView);
        }

        // Registering the tag before the asynchronous layout steps lets attachViews find it later;
        // a dismiss that comes in between removes it, and addOverlay then stops.
        // A repeated tag first dismisses the earlier bubble, then replaces its entry.
        dismissBubble(tag, false);
        BubbleInfo info = new BubbleInfo(tag);
        bubbles.put(tag, info);

        // postBubbleLayout ignores the location it receives; only the layout callback it registers
        // leads on to measuring and placing.
        DensityUtil.runWithLocation(targetView, location -> postBubbleLayout(targetView, builder, tag, location));
    }

    private void postBubbleLayout(View TargetView, BubbleBuilder builder, String tag, int[] location) {
        DensityUtil.runAfterLayout(TargetView, () -> measureBubbleTarget(TargetView, builder, tag));

        TargetView.invalidate();
    }

    /**
     * Runs once the target is laid out and passes the window's visible frame and the target's
     * visible rect, both in root coordinates, to addOverlay; it returns false in every case.
     */
    private Boolean measureBubbleTarget(View targetView, BubbleBuilder builder, String tag) {

        Rect windowVisibleFrame = new Rect();
        targetView.getWindowVisibleDisplayFrame(windowVisibleFrame);

        // Get the original dimensions of target view.
        Rect targetViewInitialBounds = new Rect();
        targetView.getLocalVisibleRect(targetViewInitialBounds);

        // Measure the position of target view in the screen.
        Rect targetRect = new Rect();
        // Only the visible part of the target is covered, so a target that is partly clipped
        // anchors the bubble to its clipped rect.
        targetView.getGlobalVisibleRect(targetRect);

        // When everything is measured, add the bubble to the bubble dialog layout.
        addOverlay(builder, targetRect, windowVisibleFrame, targetView, tag);
        return false;
    }

    /**
     * Adds overlay to activity which renders the bubble dialog.
     *
     * @param builder       Bubble dialog builder
     * @param targetRect    Rectangle which bounds the target view (anchor).
     * @param windowFrame   Rectangle which bounds the visible display frame of the window.
     * @param targetView    Target view to which the bubble dialog is anchored.
     */
    public final void addOverlay(final BubbleBuilder builder, final Rect targetRect, final Rect windowFrame, View targetView, final String tag) {
        //--------------------------------
        // Create base layout and views
        //--------------------------------
        ViewGroup parent;
        // When the host is not a ViewGroup, the method returns without an overlay, and the tag's
        // entry stays in bubbles with null views until it is dismissed.
        View rootView = targetView.getRootView();
        if (rootView != null) {
            View hostActivityView = builder.containerView == null ? rootView.findViewById(android.R.id.content) : builder.containerView;
            if (!(hostActivityView instanceof ViewGroup)) return;
            parent = (ViewGroup) hostActivityView;
        } else {
            return;
        }

        // The overlay fills the host and carries overlayColor; it becomes the tag's anchorRef, so
        // removing it also removes the bubble inside it.
        FrameLayout overlay = new FrameLayout(targetView.getContext());
        overlay.setBackgroundColor(builder.overlayColor);
        parent.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final BubbleView bubbleDialogView = new BubbleView(targetView.getContext());
        // When attachViews returns false, the overlay already added to the parent is removed
        // again.
        if (!attachViews(tag, bubbleDialogView, overlay, builder)) {
            // 气泡记录中没有此tag
            parent.removeView(overlay);
            return;
        }

        //--------------------------------
        // Handle config properties
        //--------------------------------
        if (builder.dismissOnClick) overlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss(tag);
            }
        });
        // The listener returns false, so the touch still reaches click handling. Each event of a
        // gesture calls dismiss, but only the first call finds the entry; later calls return at
        // the null check in dismissBubble.
        if (builder.dismissOnTouch) {
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss(tag);
                    return false;
                }
            });
        }
        //--------------------------------
        // Manage placement of bubble
        //--------------------------------
        DensityUtil.runAfterLayout(overlay, () -> BubbleManager.placeBubble(overlay, targetRect, windowFrame, bubbleDialogView, builder, parent, tag));
    }

    /**
     * Converts the target rect into the overlay's coordinates, lets the BubbleView work out its
     * own position within the host's size, then adds the builder offsets and the gap between the
     * window frame and the overlay as margins.
     */
    public static Boolean placeBubble(
            FrameLayout bubbleParent,
            Rect targetRect,
            Rect windowFrame,
            BubbleView bubbleView,
            BubbleBuilder builder,
            View hostView,
            String tag
    ) {
        Rect bubbleParentCoordPos = new Rect();
        bubbleParent.getGlobalVisibleRect(bubbleParentCoordPos);

        // Only the vertical axis moves: the window frame top is subtracted, and left and right
        // stay in root coordinates.
        Rect bubbleParentTargetRect = new Rect(
                targetRect.left,
                targetRect.top - windowFrame.top, // 这个是换算为bubbleParent坐标系统里rect的位置
                targetRect.right,
                targetRect.bottom - windowFrame.top
        );
        // 让bubbleview在bubbleParent的坐标系里计算布局
        bubbleView.setupLayout(builder, bubbleParentTargetRect, hostView.getWidth(), hostView.getHeight());
        // 获取bubbleview坐标位置
        int[] bubbleViewPostion = bubbleView.getBubblePosition();

        // Create layout config
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 计算bubbleParent和窗口可见区域之间的偏移量
        int offset = windowFrame.top - bubbleParentCoordPos.top;

        // Example: with a window frame top of 60 and an overlay top of 160, offset = 60 - 160 =
        // -100, so the bubble shifts up 100 px to match the overlay's origin. When the overlay
        // starts at the frame top, offset is 0.
        params.leftMargin = bubbleViewPostion[0] + builder.offsetX;
        params.topMargin = bubbleViewPostion[1] + builder.offsetY + offset;

        bubbleParent.addView(bubbleView, params);
        // startShow runs only after the bubble is attached to the overlay; the show listener is
        // told after that.
        bubbleView.startShow(tag);

        if (builder.showListener != null) {
            builder.showListener.onShow(bubbleView);
        }
        return false;
    }

    /**
     * Builds the default bubble from view_bubble: an optional left icon and a text view styled by
     * the builder. A value of -1 for maxWidth or textGravity, or a null breakStrategy, leaves the
     * layout's default in place.
     */
    public final void inflateBubbleContent(BubbleBuilder bubbleBuilder, View targetView) {
        View bubbleDialogView = LayoutInflater.from(targetView.getContext()).inflate(R.layout.view_bubble, null);
        ImageView ivLeft = (ImageView) bubbleDialogView.findViewById(R.id.bubble_iv_left);
        TextView bubbleTextView = (TextView) bubbleDialogView.findViewById(R.id.bubble_content);

        // setBreakStrategy requires api level 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Integer strat = bubbleBuilder.breakStrategy;
            if (strat != null) {
                bubbleTextView.setBreakStrategy(strat);
            }
        }
        if (bubbleBuilder.iconRes != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(bubbleBuilder.iconRes);
            // With an icon, the text loses its start margin and gets a 16 dp end margin. Below API
            // 17 the left and right fields are set instead, because setMarginStart and
            // setMarginEnd are not there.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubbleTextView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd((int) DensityUtil.dpToPx(16));
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = (int) DensityUtil.dpToPx(16);
            }
            bubbleTextView.setLayoutParams(layoutParams);
        }

        if (bubbleBuilder.boldText) {
            bubbleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (bubbleBuilder.maxWidth != -1) {
            bubbleTextView.setMaxWidth(bubbleBuilder.maxWidth);
        }
        if (bubbleBuilder.textGravity != -1) {
            bubbleTextView.setGravity(bubbleBuilder.textGravity);
        }
        bubbleTextView.setTextColor(bubbleBuilder.textColor);
        // textSize is read as sp, so it follows the user's font scale.
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bubbleBuilder.textSize);
        bubbleTextView.setGravity(Gravity.CENTER);
        bubbleTextView.setText(bubbleBuilder.text);

        bubbleBuilder.setContentView(bubbleDialogView);
    }

    public void dismiss(String tag) {
        dismissBubble(tag, true);
    }

    /**
     * Dismiss bubble dialog view
     */
    public void dismissBubble(String tag, boolean animate) {
        // The entry is removed first, so repeated calls and an addOverlay still in flight find
        // nothing. The dismiss listener fires only when attachViews has set builder.
        if (TextUtils.isEmpty(tag))
            return;
        final BubbleInfo info = bubbles.remove(tag);
        if (info == null)
            return;
        final BubbleView view = info.bubbleView;
        // Use scale spring to cancel the bubble dialog
        if (view != null) {
            // The spring runs a plain value from 220 down to 0, which updateBubbleScale maps to a
            // scale from 1 down to 0. A damping ratio of 0.61 is below 1, so the spring bounces as
            // it settles.
            if (animate) {
                view.prepareDismiss();
                // Use spring force to animate dismiss bounce of bubble dialog
                FloatValueHolder floatValueHolder = new FloatValueHolder(0f);
                SpringForce springForce = new SpringForce()
                        .setDampingRatio(0.61F)
                        .setStiffness(600.0F);
                SpringAnimation springAnim = new SpringAnimation(floatValueHolder)
                        .setSpring(springForce).setStartValue(0f);
                float[] pivotXY = view.getScalePivot();

                view.setPivotX(pivotXY[0]);
                view.setPivotY(pivotXY[1]);
                DynamicAnimation.OnAnimationUpdateListener listener = (animation, value, velocity) -> updateBubbleScale(view, info, animation, value, velocity);
                springAnim.addUpdateListener(listener);
                // This second setStartValue sets 220 as the value the spring starts from.
                springAnim.setStartValue(220.0F).animateToFinalPosition(0f);
            } else {
                // Without animation the overlay is removed at once, and the BubbleView, which is
                // its child, goes with it.
                View anchorView = info.anchorRef != null ? info.anchorRef.get() : null;
                if (anchorView != null) {
                    // 优先把不需要的anchor移除掉
                    if (anchorView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) anchorView.getParent()).removeView(anchorView);
                    }
                }
            }
        }
        if (info.builder != null && info.builder.dismissListener != null) {
            info.builder.dismissListener.onDismiss(tag);
        }
    }

    /**
     * 把气泡视图、遮罩层和builder记录到tag对应的气泡信息中，tag不存在时返回false
     */
    public final boolean attachViews(String tag, BubbleView bubbleDialogView, View overlay, BubbleBuilder builder) {
        // Returns false when the tag was dismissed after show registered it. If an older overlay
        // is still recorded for the tag, it is removed before the new one is stored.
        BubbleInfo info = bubbles.get(tag);
        if (info != null) {
            View previous = info.anchorRef != null ? info.anchorRef.get() : null;
            if (previous != null && previous != overlay && previous.getParent() instanceof ViewGroup) {
                ((ViewGroup) previous.getParent()).removeView(previous);
            }
            info.bubbleView = bubbleDialogView;
            info.anchorRef = new WeakReference<>(overlay);
            info.builder = builder;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes all bubble dialogs from the given view chain.
     */
    public void removeBubbleViews(View view) {
        // Walks the tree depth first. When it reaches a BubbleView, it removes that view's overlay
        // from the overlay's parent and drops every map entry anchored to it. No dismiss listener
        // is called here.
        if (view instanceof ViewGroup) {
            if (view instanceof BubbleView) {
                // 如果找到bubble则可以去掉自己，继续寻找下去没有意义
                ViewParent overlay = view.getParent();
                if (overlay != null) {
                    ViewParent content = overlay.getParent();
                    if (content != null) {
                        ((ViewGroup) content).removeView((View) overlay);
                        Iterator<BubbleInfo> it = bubbles.values().iterator();
                        while (it.hasNext()) {
                            BubbleInfo info = it.next();
                            if (info.anchorRef != null && info.anchorRef.get() == overlay) it.remove();
                        }
                    }
                }
                return;
            }
            ViewGroup gv = (ViewGroup) view;
            int l = gv.getChildCount();
            // The loop runs backwards because a removal in a child's subtree can take children out
            // of this group; iterating from the end keeps the lower indices that are still to be
            // visited valid.
            for (int i = l - 1; i >= 0; i--) {
                View v = gv.getChildAt(i);
                removeBubbleViews(v);
            }
        }
    }

    public static void updateBubbleScale(BubbleView view, BubbleInfo info, DynamicAnimation animation, float scale, float velocity) {
        // 220 matches the spring's start value in dismissBubble, so 220 gives scale 1.0 and 110
        // gives scale 0.5.
        final float factor = 220;
        float scaleFactor = scale / factor;
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        // Ensure the bubble dialog is cancelled.
        if (scaleFactor <= 0) {
            View anchorView = info.anchorRef != null ? info.anchorRef.get() : null;
            if (anchorView != null) {
                // 从parent中移除自己
                if (anchorView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) anchorView.getParent()).removeView(anchorView);
                }
            }
        }
    }

    /**
     * Runs the builder's click listener for a known key, then dismisses with animation when asked;
     * an unknown or empty key is ignored.
     */
    public void handleBubbleClick(String key, boolean dismiss) {
        if (TextUtils.isEmpty(key))
            return;
        BubbleInfo info = bubbles.get(key);
        if (info == null)
            return;
        if (info.builder != null && info.builder.clickListener != null) {
            info.builder.clickListener.onBubbleClick(key);
        }
        if (dismiss)
            dismiss(key);
    }

    /**
     * anchorRef is weak, so an entry does not keep its overlay alive; this inner class holds a
     * reference to its manager.
     */
    public class BubbleInfo {
        public WeakReference<View> anchorRef;
        public BubbleView bubbleView;
        public BubbleBuilder builder;
        public String key;

        public BubbleInfo(String key) {
            this.key = key;
        }
    }
}
