/*
 * Abstract base class whose constructor takes its arguments but keeps none of them.
 */
package app.core;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class ActivityCardBase {
    public ActivityCardBase(Activity activity, ViewGroup viewGroup, String str, String str2, AdListener2 adListener2) {
    }
}
