/*
 * Indexes the given AppInfoItem list by each item's getType() value, and a later item with a
 * repeated type replaces the earlier one. A null list leaves both maps empty, and instancesByType
 * is never filled here.
 */
package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceRegistry {
    public Map<Class<?>, AppInfoItem> handlersByType = new HashMap<>();
    public Map<Class<?>, Object> instancesByType = new HashMap<>();

    public ServiceRegistry(List<AppInfoItem> appInfoItems) {
        if (appInfoItems == null) return;

        for (AppInfoItem item : appInfoItems) {
            handlersByType.put(item.getType(), item);
        }
    }
}
