/*
 * Mutable holder of start and end drawables, a list of items, an enabled flag and a dirty flag
 * that the drawable setters raise; copyTo merges one instance into another and reset returns all
 * five to their initial values.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DrawableState {
    public Drawable startDrawable = null;
    public Drawable endDrawable = null;
    public final LinkedList<Item> items = new LinkedList<>();

    public boolean enabled = false;
    public boolean dirty = false;

    public static class Item {
        public Object value;
    }

    /**
     * Merges rather than replaces: null drawables here leave the target's own, copied drawables go
     * through the setters and so mark the target dirty, items are appended so the same Item
     * objects end up in both lists, dirty is OR-ed and enabled is overwritten.
     */
    public void copyTo(DrawableState drawer) {
        if (endDrawable != null) {
            drawer.setEndDrawable(endDrawable);
        }
        if (startDrawable != null) {
            drawer.setStartDrawable(startDrawable);
        }
        drawer.items.addAll(items);
        drawer.dirty |= dirty;
        drawer.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Drawable getStartDrawable() {
        return startDrawable;
    }

    public Drawable getEndDrawable() {
        return endDrawable;
    }

    public List<Item> getItems() {
        // Read-only view over the live list, so later additions show through but callers cannot
        // modify it.
        return Collections.unmodifiableList(items);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void reset() {
        startDrawable = null;
        endDrawable = null;
        items.clear();
        dirty = false;
        enabled = false;
    }

    /**
     * 设置起始的Drawable，并标记为已修改。传入null会抛出异常。
     *
     * @param effect 效果
     */
    public void setStartDrawable(@NonNull Drawable effect) {
        // The runtime check is needed because the NonNull annotation is not enforced when the code
        // runs.
        if (effect == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        this.startDrawable = effect;
        dirty = true;
    }

    public void setEndDrawable(@NonNull Drawable effect) {
        if (effect == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        this.endDrawable = effect;
        dirty = true;
    }
}
