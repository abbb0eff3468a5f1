/*
 * Callback contract that receives the current list of blocked apps together with a package and
 * class name.
 */
package app.core;

import java.util.List;

public interface ForbiddenAppsListener {
    /**
     * 屏蔽app列表变化的回调
     */
    void onAppsChanged(List<AppInfo2> forbiddenApps, String packageName, String className);
}
