/*
 * Interface for a source that is set up with a Context and returns AppInfoItem lists.
 */
package app.core;

import android.content.Context;

import java.util.List;

public interface AppSource {
    void initialize(Context context);

    List<AppInfoItem> getItems(Context context);
}
