package app.core;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide layout placed next to a highlighted target: the layout is inflated into the guide's
 * overlay and put on the given side (gravity) of the target's highlight, padding away from it.
 * Subclasses adjust the computed margins in adjustOptions before they are applied.
 */
public class TargetBuilder {
    /** Where the guide layout goes: its margins in the overlay and the side of the target. */
    public static class TargetOptions {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    /** The highlight the layout is placed against; set when the target is added to a guide. */
    public SpotlightShape target;
    public final int layoutRes;
    public final int gravity;
    public final int padding;

    public TargetBuilder(int layoutRes, int gravity) {
        this(layoutRes, gravity, 0);
    }

    public TargetBuilder(int layoutRes, int gravity, int padding) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.padding = padding;
    }

    /**
     * Inflates the layout into the overlay and positions it beside the target. The overlay is the
     * guide's full-screen container, so the target's bounds are relative to it.
     */
    public View createView(ViewGroup overlay, View targetView) {
        View view = LayoutInflater.from(overlay.getContext()).inflate(layoutRes, overlay, false);
        TargetOptions options = new TargetOptions();
        options.gravity = gravity;
        RectF bounds = target != null && targetView != null ? target.getHighlightBounds(targetView) : new RectF();
        switch (gravity) {
            case Gravity.LEFT:
                options.gravity = Gravity.END;
                options.rightMargin = (int) (overlay.getWidth() - bounds.left + padding);
                options.topMargin = (int) bounds.top;
                break;
            case Gravity.TOP:
                options.gravity = Gravity.BOTTOM;
                options.bottomMargin = (int) (overlay.getHeight() - bounds.top + padding);
                options.leftMargin = (int) bounds.left;
                break;
            case Gravity.RIGHT:
                options.leftMargin = (int) (bounds.right + padding);
                options.topMargin = (int) bounds.top;
                break;
            case Gravity.BOTTOM:
            default:
                options.gravity = Gravity.TOP;
                options.topMargin = (int) (bounds.bottom + padding);
                options.leftMargin = (int) bounds.left;
                break;
        }
        adjustOptions(options, overlay, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = options.leftMargin;
        lp.topMargin = options.topMargin;
        lp.rightMargin = options.rightMargin;
        lp.bottomMargin = options.bottomMargin;
        lp.gravity = options.gravity == Gravity.END || options.gravity == Gravity.BOTTOM
                ? options.gravity : Gravity.START | Gravity.TOP;
        view.setLayoutParams(lp);
        return view;
    }

    /** Called with the computed position before it is applied; the default keeps it. */
    public void adjustOptions(TargetOptions options, ViewGroup parent, View view) {
    }
}
