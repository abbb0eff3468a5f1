/*
 * Chart renderer that maps values to pixels against maxViewport and also reports it as visible.
 * After each bounds change it tells its listener about currentViewport.
 */
package app.core;

import lecho.lib.hellocharts.model.Viewport;

public class ViewportRenderer extends ChartRenderer {

	public ViewportRenderer() {
	}

	@Override
	public float computePixelX(float value) {
		float pixelOffset = (value - maxViewport.a)
				* (contentRect.width() / maxViewport.h());
		return contentRect.left + pixelOffset;
	}

	@Override
	public float computePixelY(float value) {
		float pixelOffset = (value - maxViewport.d)
				* (contentRect.height() / maxViewport.a());
		// Y grows upward: subtracting from contentRect.bottom puts larger values higher on screen.
		return contentRect.bottom - pixelOffset;
	}

	@Override
	public void setViewportBounds(float left, float top, float right, float bottom) {
		super.setViewportBounds(left, top, right, bottom);

		viewportChangeListener.onViewportChanged(currentViewport);
	}

	@Override
	public Viewport getVisibleViewport() {
		return maxViewport;
	}

}
