package app.core;

/**
 * Gets the back key before the activity does; it returns true when it used the key (closing a
 * sheet, say). As a Selectable it goes into BaseActivity's back-press handlers.
 */
public interface BackPressListener extends Selectable {
    boolean onBackPressed();

    @Override
    default boolean isSelectable() {
        return onBackPressed();
    }
}
