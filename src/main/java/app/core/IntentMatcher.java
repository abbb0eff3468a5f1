/*
 * Contract for checking intents, with an integer priority for ordering matchers.
 */
package app.core;

import android.content.Intent;

public interface IntentMatcher {
    boolean handles(Intent intent);

    boolean accepts(Intent intent);

    int getPriority();
}
