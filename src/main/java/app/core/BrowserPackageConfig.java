package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Which apps count as browsers beyond those that open web links: package names the user added,
 * app names (labels) that mark an app as a browser, and packages the user excluded. Immutable;
 * BrowserConfigProvider gives the current one.
 */
public final class BrowserPackageConfig {
    private final Set<String> packageNames;
    private final Set<String> appNames;
    private final Set<String> excludedPackages;

    public BrowserPackageConfig(Set<String> packageNames, Set<String> appNames, Set<String> excludedPackages) {
        this.packageNames = Collections.unmodifiableSet(new HashSet<>(packageNames));
        Set<String> names = new HashSet<>();
        for (String name : appNames) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
                names.add(name.trim());
            }
        }
        this.appNames = Collections.unmodifiableSet(names);
        this.excludedPackages = Collections.unmodifiableSet(new HashSet<>(excludedPackages));
    }

    /** Packages the user added as browsers. */
    public Set<String> getPackageNames() {
        return packageNames;
    }

    /** App names that mark an app as a browser. */
    public Set<String> getAppNames() {
        return appNames;
    }

    /** Whether the user excluded the package from the browsers. */
    public boolean isExcluded(String packageName) {
        return excludedPackages.contains(packageName);
    }

    /** Whether an app label contains one of the browser app names (ignoring case). */
    public boolean matchesAppName(String label) {
        if (TextUtils.isEmpty(label)) {
            return false;
        }
        String lower = label.toLowerCase(Locale.ROOT);
        for (String name : appNames) {
            if (lower.contains(name.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The browsers among the installed packages: those that open web links (linkHandlers), those
     * the user added, and those whose label (from appLabels) matches an app name, less the
     * excluded ones. Sorted by package name.
     */
    public List<String> resolvePackages(Set<String> linkHandlers, Set<String> installed, Map<String, String> appLabels) {
        List<String> result = new ArrayList<>();
        for (String packageName : installed) {
            if (packageName == null || isExcluded(packageName)) {
                continue;
            }
            if (linkHandlers.contains(packageName) || packageNames.contains(packageName)
                    || matchesAppName(appLabels.get(packageName))) {
                result.add(packageName);
            }
        }
        Collections.sort(result);
        return result;
    }

    /** Whether the other config names the same packages, app names and exclusions. */
    public boolean sameAs(BrowserPackageConfig other) {
        return other != null && packageNames.equals(other.packageNames) && appNames.equals(other.appNames)
                && excludedPackages.equals(other.excludedPackages);
    }
}
