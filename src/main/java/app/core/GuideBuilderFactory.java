/*
 * Returns a new NewbieGuideBuilder for the given Activity on each call.
 */
package app.core;

import android.app.Activity;

public class GuideBuilderFactory {
    public static NewbieGuideBuilder create(Activity base) {
        return new NewbieGuideBuilder(base);
    }
}
