/*
 * Tracks visible and selected flags for one settings item and leaves view creation and binding to
 * subclasses. setSelected returns this, so calls can be chained.
 */
package app.core;

import android.view.ViewGroup;

public abstract class ExpandableItem<T extends SettingsAdapter.ViewHolder> {
    
    public boolean visible;
    public boolean selected;

    public boolean getSelected() {
        return selected;
    }

    
    public boolean isCollapsible() {
        return true;
    }

    
    public ExpandableItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    
    /**
     * Returns true only when the flag really changes, so a repeated call with the same value
     * reports no change.
     */
    public boolean updateVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            return true;
        }
        return false;
    }

    
    public abstract T createView(final ViewGroup parent);

    
    public abstract void bind(T holder);
}
