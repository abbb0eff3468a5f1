package app.core;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;

/**
 * Stand-in for ShowcaseView's Target under the name the app's showcase targets use (moved into
 * app.core by the app's build): a target gives the centre point the showcase circles.
 */
public interface CenterProvider extends Target {
    Point getCenter();

    @Override
    default Point getPoint() {
        return getCenter();
    }
}
