/*
 * Collects the settings for a spotlight showcase: target shapes, layouts, animations, callback,
 * background color and touch dismissal. Setters return this for chaining, starting from create().
 * addTarget wraps a view in a ViewSpotlight, points the options' TargetBuilder back at that shape,
 * and appends it, so targets keep insertion order. getTargetOptionsList later gathers those
 * builders in the same order.
 */
package app.core;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseBuilder {
    /**
     * getTargets returns this same list, so changes made by callers affect the builder.
     */
    public List<SpotlightShape> targets = new ArrayList<>();
    /**
     * The layouts passed after the first to setLayout; if only one is passed, this is an empty
     * array.
     */
    public int[] layoutIds;
    public int layoutId;
    /**
     * Null unless assigned directly; the same holds for exitAnimation and callback.
     */
    public Animation enterAnimation;
    public Animation exitAnimation;
    public ViewCallback callback;
    /**
     * Defaults to 0, fully transparent in ARGB, until setBackgroundColor is called.
     */
    public int backgroundColor;
    public boolean dismissOnTouch = true;

    public static ShowcaseBuilder create() {
        return new ShowcaseBuilder();
    }

    public ShowcaseBuilder setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ShowcaseBuilder setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public ShowcaseBuilder setLayout(@LayoutRes int layoutId, int... layoutIds) {
        this.layoutId = layoutId;
        this.layoutIds = layoutIds;
        return this;
    }

    public ShowcaseBuilder setCallback(ViewCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The back-link from options.config to the new shape is set before applyOptions runs, and
     * applyOptions receives options even when it is null. Reusing one options object for two
     * targets points its TargetBuilder at the later shape.
     */
    public ShowcaseBuilder addTarget(View view, SpotlightShape.ShapeType shapeType, int spotlightPadding, int radius, ViewConfig options) {
        ViewSpotlight spotlightShape = new ViewSpotlight(view, shapeType, spotlightPadding, radius);
        if (options != null) {
            TargetBuilder builder = options.config;
            if (builder != null) {
                builder.target = spotlightShape;
            }
        }
        spotlightShape.applyOptions(options);
        targets.add(spotlightShape);
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int[] getLayoutIds() {
        return layoutIds;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }

    public List<SpotlightShape> getTargets() {
        return targets;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public ViewCallback getCallback() {
        return callback;
    }

    /**
     * Builds a new list on each call, in target order, skipping targets without options or config;
     * for example, three targets where the second has no options give two builders.
     */
    public List<TargetBuilder> getTargetOptionsList() {
        List<TargetBuilder> builders = new ArrayList<>();
        for (SpotlightShape target : targets) {
            ViewConfig options = target.getOptions();
            if (options != null) {
                TargetBuilder builder = options.config;
                if (builder != null) {
                    builders.add(builder);
                }
            }
        }
        return builders;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }
}
