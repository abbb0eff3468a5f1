package app.core;

import lecho.lib.hellocharts.model.Viewport;

/**
 * Viewport change listener.
 */
public interface ViewportListener {
	/**
	 * Receives the new viewport after each change.
	 */
	void onViewportChanged(Viewport newViewport);
}
