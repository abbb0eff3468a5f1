/*
 * Contract for a component that can reload its shown state and expose its view.
 */
package app.core;

import android.view.View;

public interface Refreshable {
    void refresh();

    View getView();
}
