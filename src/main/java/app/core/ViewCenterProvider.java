/*
 * Reports the center of a view in window coordinates, computed fresh from the view's position and
 * size on each call.
 */
package app.core;

import android.graphics.Point;
import android.view.View;

public class ViewCenterProvider implements CenterProvider {

    public final View view;

    public ViewCenterProvider(View view) {
        this.view = view;
    }

    @Override
    public Point getCenter() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Integer division truncates: location (100, 200) with size 50 by 31 gives (125, 215).
        int centerX = location[0] + view.getWidth() / 2;
        int centerY = location[1] + view.getHeight() / 2;
        return new Point(centerX, centerY);
    }
}
