/*
 * Handles touches on a floating window's content view. On a press it looks for a scrollable child
 * under the finger, and if that child takes the press it gets the rest of the gesture; every other
 * gesture goes to the subclass's handleTouch, typically to drag the window. attachHost must run
 * first: it stores the host and container, installs this object as the touch listener and
 * schedules a metrics refresh. The shared metric fields (visible frame, screen size in inches,
 * container position) are refreshed on each press and after moves. They feed the touch slop and
 * the clamping in moveToClamped, and every move ends in updateWindowPosition, which rewrites the
 * host's layout params.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public abstract class FloatingWindowTouchHelper implements View.OnTouchListener {
    /**
     * Receives drag notifications through the notify methods below, each of which does nothing
     * while host or the listener is null.
     */
    public interface DragListener {
        void onDragStart(@NonNull FloatWindow<?> host);
        void onDragMove(@NonNull FloatWindow<?> host);
        void onDragEnd(@NonNull FloatWindow<?> host);
    }

    /**
     * Default for moveTo: when true, targets are clamped against the display cutout's safe insets.
     */
    public boolean keepInBounds = true;
    /**
     * Width and height of the visible display frame in pixels, set by updateVisibleFrame; they
     * stay 0 until the first refresh.
     */
    public int windowWidth;
    public int windowHeight;
    /**
     * On-screen position of the container's top-left corner, set by updateScreenPosition and used
     * by adjustOnLayout to find where the window sits.
     */
    public int screenX;
    public int screenY;
    /**
     * Left and top edges of the visible frame, floored at 0; they turn screen coordinates into
     * frame-relative ones.
     */
    public int visibleLeft;
    public int visibleTop;
    /**
     * Physical screen diagonal from updateScreenSize; it is 0 before the first measurement, which
     * makes getTouchSlop fall back to 1 dp.
     */
    public double screenDiagonalInches;
    @NonNull
    public final Rect visibleFrame = new Rect();
    @Nullable
    public DragListener dragListener;
    /**
     * Child that accepted the current gesture's press; while it is set, every later event of that
     * gesture goes to it instead of handleTouch.
     */
    @Nullable
    public View touchedView;
    @Nullable
    public FloatWindow<?> host;
    @Nullable
    public ViewGroup container;

    /**
     * Receives every event that no scrollable child claimed; the return value becomes onTouch's
     * result.
     */
    public abstract boolean handleTouch(
            @NonNull FloatWindow<?> host,
            @NonNull ViewGroup container,
            @NonNull MotionEvent event);

    // -------------------工具-------------------

    public boolean exceedsTouchSlop(float x0, float y0, float x1, float y1) {
        // A move counts once either axis alone reaches the slop: with a 3 px slop, a 3 px
        // horizontal shift counts even with no vertical change.
        float slop = getTouchSlop();
        return Math.abs(x0 - x1) >= slop || Math.abs(y0 - y1) >= slop;
    }

    // -------------------移动与调整-------------------

    public void adjustOnLayout() {
        // Records where the window sits as a fraction of the frame, then on the container's next
        // layout change puts it back at the same fraction, so a size change keeps it anchored. A
        // window within the slop of the left or top edge snaps to ratio 0, and one within the slop
        // of the right or bottom edge snaps to 1; otherwise the window's centre is used. Example:
        // frame width 1080, left 300 and width 200 give (300+100)/1080 ≈ 0.37; if the width
        // becomes 400, the new x is 400 - 200 = 200, keeping the centre at 400.
        ViewGroup currentContainer = getContainer();
        if (currentContainer == null) return;

        // Without drag support there is nothing to re-anchor, so the metrics are only refreshed,
        // 100 ms later.
        if (!supportsDrag()) {
            FloatWindow<?> host = getHost();
            if (host != null) {
                host.postDelayed(this::refreshMetricsDeferred, 100L);
            }
            return;
        }

        int width = currentContainer.getWidth();
        int height = currentContainer.getHeight();
        // Frame-relative position of the window, taken from the position measured at the last
        // refresh.
        int top = screenY - visibleTop;
        int left = screenX - visibleLeft;

        float slop = getTouchSlop();
        float ratioX;
        if (left <= slop) ratioX = 0;
        else if (Math.abs(windowWidth - (left + width)) < slop) ratioX = 1f;
        else ratioX = (left + width / 2f) / windowWidth;
        float ratioY;
        if (top <= slop) ratioY = 0;
        else if (Math.abs(windowHeight - (top + height)) < slop) ratioY = 1f;
        else ratioY = (top + height / 2f) / windowHeight;

        float targetRatioX = ratioX;
        float targetRatioY = ratioY;
        // One-shot listener: it removes itself on the first layout change, so each call re-anchors
        // only once.
        currentContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                // The 100 ms wait and the metric refresh come before the target is computed, so it
                // uses the new frame and the view's new size. Math.max keeps the target from going
                // negative, which is how ratio 0 ends up at exactly 0.
                v.postDelayed(() -> {
                    updateVisibleFrame();
                    updateScreenSize();
                    int targetX = Math.max(targetRatioX == 1f ? windowWidth - v.getWidth() : (int) (windowWidth * targetRatioX - v.getWidth() / 2f), 0);
                    int targetY = Math.max(targetRatioY == 1f ? windowHeight - v.getHeight() : (int) (windowHeight * targetRatioY - v.getHeight() / 2f), 0);
                    moveTo(targetX, targetY);
                    // Re-measures after the move so the stored metrics match the new position.
                    v.post(this::refresh);
                }, 100L);
            }

            private void refresh() {
                refreshMetrics();
            }
        });
    }

    /**
     * Same refresh as refreshMetrics, used as the delayed callback when drag is not supported.
     */
    private void refreshMetricsDeferred() {
        updateVisibleFrame();
        updateScreenSize();
        updateScreenPosition();
    }

    public void refreshMetrics() {
        updateVisibleFrame();
        updateScreenSize();
        updateScreenPosition();
    }

    /**
     * moveToFloat truncates float targets toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
     */
    public void moveTo(float targetX, float targetY) {
        moveToFloat(targetX, targetY, isKeepInBounds());
    }

    public void moveToFloat(float targetX, float targetY, boolean keepInBounds) {
        moveToClamped((int) targetX, (int) targetY, keepInBounds);
    }

    public void moveToClamped(int targetX, int targetY, boolean keepInBounds) {
        // A false flag skips all clamping and places the window exactly at the
        // target.
        if (!keepInBounds) {
            updateWindowPosition(targetX, targetY);
            return;
        }

        // No insets (before Android 9, with a non-Activity context, or with no cutout) means no
        // clamping.
        Rect insetRect = getSafeInsets();
        if (insetRect == null) {
            updateWindowPosition(targetX, targetY);
            return;
        }

        // When the cutout reports a positive safe inset on every side, the target is used as
        // given.
        if (insetRect.left > 0 && insetRect.right > 0 && insetRect.top > 0 && insetRect.bottom > 0) {
            updateWindowPosition(targetX, targetY);
            return;
        }

        int insetTop = getInsetTop();
        int insetBottom = getInsetBottom();
        int windowWidth = getWindowWidth();
        int windowHeight = getWindowHeight();
        ViewGroup currentContainer = getContainer();
        int viewWidth = currentContainer == null ? 0 : currentContainer.getWidth();
        // The horizontal range runs from the left safe inset, made frame-relative, to where the
        // container's right edge meets the right safe inset: frame width 1080, right inset 0 and
        // container width 300 give a maximum x of 780.
        if (targetX < insetRect.left - getVisibleLeft()) {
            targetX = insetRect.left - getVisibleLeft();
        } else if (targetX > windowWidth - insetRect.right - viewWidth) {
            targetX = windowWidth - insetRect.right - viewWidth;
        }
        // Vertically the lower bound is the top safe inset made frame-relative, and the upper
        // bound subtracts both the cutout's bottom inset and the host's own bottom inset from the
        // frame height.
        if (targetY < insetRect.top - getVisibleTop()) {
            targetY = insetRect.top - getVisibleTop();
        } else if (targetY > windowHeight - insetRect.bottom - insetBottom) {
            targetY = windowHeight - insetRect.bottom - insetBottom;
        }

        updateWindowPosition(targetX, targetY);
    }

    public void updateWindowPosition(int targetX, int targetY) {
        FloatWindow<?> host = this.host;
        if (host == null) return;
        WindowManager.LayoutParams params = host.getLayoutParams();
        // Skipping an unchanged position avoids a needless layout update.
        if (params.gravity == (Gravity.TOP | Gravity.START) && params.x == targetX && params.y == targetY) {
            return;
        }
        params.x = targetX;
        params.y = targetY;
        // Gravity is forced to TOP|START so x and y are offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        this.host.updateViewLayout();
        // Re-reads the container's on-screen position after the update.
        updateScreenPosition();
    }

    // -------------------触摸分发-------------------

    public void offsetToChild(@NonNull View parent, @NonNull View child, @NonNull MotionEvent event) {
        // Shifts the event in place from parent coordinates into child coordinates. The scroll
        // offsets cancel out, so dx and dy are just minus the child's on-screen offset from the
        // parent: a parent at (0,100) and a child at (20,150) give (-20,-50), turning the point
        // (30,60) into (10,10).
        int scrollX = parent.getScrollX();
        int scrollY = parent.getScrollY();
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        int[] childLocation = new int[2];
        child.getLocationOnScreen(childLocation);
        int childLeft = childLocation[0] - parentLocation[0] + scrollX;
        int childTop = childLocation[1] - parentLocation[1] + scrollY;
        int dx = scrollX - childLeft;
        int dy = scrollY - childTop;
        event.offsetLocation(dx, dy);
    }

    /**
     * The event stays shifted after this call, because offsetToChild changes it in place.
     */
    public boolean dispatchTouch(@NonNull View parent, @NonNull View child, @NonNull MotionEvent event) {
        offsetToChild(parent, child, event);
        return child.dispatchTouchEvent(event);
    }

    @Nullable
    public View findTouchedChild(ViewGroup parent, MotionEvent event) {
        // Hit-tests children in index order against the event's raw screen point, with edges
        // inclusive. A scrollable hit child is returned at once. The first other hit ViewGroup
        // decides the result: its subtree is searched and later siblings are not tried. Hit views
        // that are neither are skipped.
        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            View child = parent.getChildAt(i);
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + child.getWidth();
            int bottom = top + child.getHeight();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            if (rawX < left || rawX > right || rawY < top || rawY > bottom) continue;

            if (isScrollableView(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                return findTouchedChild((ViewGroup) child, event);
            }
        }
        return null;
    }

    public boolean isScrollableView(@NonNull View view) {
        // Scroll containers and the listed scrolling widget types count only if
        // isActiveScrollTarget also accepts them.
        if (view instanceof ViewGroup && view.isScrollContainer()) return isActiveScrollTarget(view);
        if (view instanceof WebView || view instanceof ScrollView || view instanceof ListView || view instanceof SeekBar) {
            return isActiveScrollTarget(view);
        }
        if (view instanceof NestedScrollingChild || view instanceof NestedScrollingParent || view instanceof ViewPager) {
            return isActiveScrollTarget(view);
        }
        Class<?> clazz = view.getClass();
        // ViewPager2 is looked up by name at run time, so the check works whether or not that
        // library is present; a missing class just means no match.
        try {
            if (Class.forName("androidx.viewpager2.widget.ViewPager2").isAssignableFrom(clazz)) {
                return isActiveScrollTarget(view);
            }
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

    public boolean canScrollRecycler(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A RecyclerView without a layout manager cannot scroll and is not a target.
        if (manager == null) return false;
        return manager.canScrollVertically() || manager.canScrollHorizontally();
    }

    public boolean isActiveScrollTarget(@NonNull View view) {
        // A RecyclerView must also be able to scroll in some direction, and every view must be
        // enabled.
        if (view instanceof RecyclerView && !canScrollRecycler((RecyclerView) view)) return false;
        return view.isEnabled();
    }

    // -------------------窗口度量-------------------

    public void updateScreenSize() {
        // Computes the diagonal in inches from pixel size over dots per inch; from API 17 the real
        // display size is used, system bars included. Example: 1080 x 2400 pixels at 400 dpi gives
        // 2.7 by 6.0 inches, a diagonal of about 6.58.
        FloatWindow<?> host = this.host;
        if (host == null) return;
        WindowManager windowManager = host.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        if (display == null) return;
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthInches, heightInches;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            display.getRealSize(point);
            widthInches = point.x / metrics.xdpi;
            heightInches = point.y / metrics.ydpi;
        } else {
            widthInches = metrics.widthPixels / metrics.xdpi;
            heightInches = metrics.heightPixels / metrics.ydpi;
        }
        screenDiagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }

    public void updateVisibleFrame() {
        FloatWindow<?> host = this.host;
        if (host == null) return;
        Context context = host.getContext();
        if (context == null) return;
        View decorView;
        // Activity contexts measure through the decor view; other contexts, or a missing decor
        // view, fall back to the container.
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
        } else {
            decorView = getContainer();
        }
        if (decorView == null) {
            decorView = getContainer();
        }
        if (decorView == null) return;
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        windowWidth = visibleFrame.right - visibleFrame.left;
        windowHeight = visibleFrame.bottom - visibleFrame.top;
        // Floored at 0 so a frame reaching past the screen edge does not give negative offsets.
        visibleLeft = Math.max(visibleFrame.left, 0);
        visibleTop = Math.max(visibleFrame.top, 0);
    }

    public double getScreenDiagonal() {
        return screenDiagonalInches;
    }

    public float getTouchSlop() {
        double diagonal = getScreenDiagonal();
        // Slop is one dp per started 15 inches of diagonal, converted with the system display
        // metrics. A 6.5 inch diagonal gives ceil(0.43) = 1 dp, 16 inches gives 2 dp, and an
        // unmeasured 0 gives 1 dp; at density 3, 1 dp is 3 px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                diagonal > 0 ? (int) Math.ceil(diagonal / 15.0) : 1,
                Resources.getSystem().getDisplayMetrics());
    }

    public void updateScreenPosition() {
        ViewGroup container = getContainer();
        if (container == null) return;
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        screenX = location[0];
        screenY = location[1];
    }

    @Nullable
    public Rect getSafeInsets() {
        FloatWindow<?> host = this.host;
        if (host == null) return null;
        Context context = host.getContext();
        if (!(context instanceof Activity)) return null;
        Window window = ((Activity) context).getWindow();
        if (window == null) return null;
        return getCutoutInsets(window);
    }

    /**
     * Returns the cutout's safe insets packed into a Rect whose fields hold the inset on each
     * side, not a rectangle. It returns null before API 28, for a null window or decor view,
     * without root insets, or without a cutout.
     */
    @Nullable
    public static Rect getCutoutInsets(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null;
        WindowInsets rootInsets = null;
        View decorView = null;
        if (window != null) {
            decorView = window.getDecorView();
        }
        if (decorView != null) {
            rootInsets = decorView.getRootWindowInsets();
        }
        DisplayCutout cutout = null;
        if (rootInsets != null) {
            cutout = CutoutHelper.getDisplayCutout(rootInsets);
        }
        if (cutout == null) return null;
        int left = cutout.getSafeInsetLeft();
        int top = cutout.getSafeInsetTop();
        int right = cutout.getSafeInsetRight();
        int bottom = cutout.getSafeInsetBottom();
        return new Rect(left, top, right, bottom);
    }

    // -------------------生命周期-------------------

    @SuppressLint("ClickableViewAccessibility")
    public void attachHost(@NonNull FloatWindow<?> host) {
        // Until this runs, host and container are null and the methods that need them return
        // early. The metrics refresh is posted to the container's queue rather than run now.
        this.host = host;
        this.container = host.getContentView();
        ViewGroup containerView = this.container;
        // Without a content view no listener is installed, though host stays set.
        if (containerView == null) return;
        containerView.setOnTouchListener(this);
        containerView.post(this::refreshMetricsOnAttach);
    }

    private void refreshMetricsOnAttach() {
        updateVisibleFrame();
        updateScreenSize();
        updateScreenPosition();
    }

    @Nullable
    public FloatWindow<?> getHost() {
        return host;
    }

    @Nullable
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Subclasses may return false, in which case adjustOnLayout only refreshes metrics.
     */
    public boolean supportsDrag() {
        return true;
    }

    public boolean isKeepInBounds() {
        return keepInBounds;
    }

    public void notifyDragStart() {
        FloatWindow<?> host = this.host;
        if (host == null) return;
        DragListener listener = dragListener;
        if (listener == null) return;
        listener.onDragStart(host);
    }

    public void notifyDragEnd() {
        FloatWindow<?> host = this.host;
        if (host == null) return;
        DragListener listener = dragListener;
        if (listener == null) return;
        listener.onDragEnd(host);
    }

    public void notifyDragMove() {
        FloatWindow<?> host = this.host;
        if (host == null) return;
        DragListener listener = dragListener;
        if (listener == null) return;
        listener.onDragMove(host);
    }

    // -------------------状态查询-------------------

    public boolean isLocked() {
        FloatWindow<?> host = this.host;
        if (host == null) return false;
        // Reports whether the host has flag bit 512 set.
        return host.hasFlag(512);
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getVisibleLeft() {
        return visibleLeft;
    }

    public int getVisibleTop() {
        return visibleTop;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    /**
     * Reads through to the host, giving 0 while no host is attached.
     */
    public int getInsetTop() {
        FloatWindow<?> host = this.host;
        if (host == null) return 0;
        return host.getInsetTop();
    }

    public int getInsetBottom() {
        FloatWindow<?> host = this.host;
        if (host == null) return 0;
        return host.getInsetBottom();
    }

    // -------------------触摸处理-------------------

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Final, so every subclass keeps this routing and acts only through handleTouch.
        FloatWindow<?> host = this.host;
        ViewGroup container = this.container;
        if (host == null || container == null) return false;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Metrics are refreshed on every press so slop and bounds match the current screen.
            updateVisibleFrame();
            updateScreenSize();
            updateScreenPosition();
            // A new press drops any child left over from a previous gesture before the hit test.
            touchedView = null;
            View touched = findTouchedChild(container, event);
            // The child keeps the gesture only if it accepts the press.
            if (touched != null && dispatchTouch(container, touched, event)) {
                touchedView = touched;
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            View touched = touchedView;
            if (touched != null) {
                try {
                    return dispatchTouch(container, touched, event);
                } finally {
                    touchedView = null;
                }
            }
        }

        View touched = touchedView;
        // Moves and other events of a claimed gesture go to the child.
        if (touched != null) {
            return dispatchTouch(container, touched, event);
        }

        return handleTouch(host, container, event);
    }
}
