package g;

import app.core.GroupItem;

/**
 * Defaults for the rows of a group list.
 */
public final class ListItemUtil {
    private ListItemUtil() {
    }

    /**
     * A row that has no key of its own is identified by itself.
     */
    public static Object getDefaultKey(GroupItem item) {
        return item;
    }
}
