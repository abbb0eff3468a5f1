/*
 * Viewport listener whose change callback ignores the new viewport and does nothing.
 */
package app.core;

import lecho.lib.hellocharts.model.Viewport;

public class ViewportChangeListener implements ViewportListener {
    @Override
    public void onViewportChanged(Viewport newViewport) {
    }
}
