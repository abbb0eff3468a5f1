package common;

import app.core.Selectable;

/**
 * Says whether the back key is to be swallowed (while a guide is showing, say). As a Selectable
 * it goes into BaseActivity's back-press handlers.
 */
public interface BackInterceptor extends Selectable {
    boolean shouldIntercept();

    @Override
    default boolean isSelectable() {
        return shouldIntercept();
    }
}
