package core;

import android.view.View;

/**
 * Something shown by a view that can hand that view out.
 */
public interface ViewProvider {
    View asView();
}
