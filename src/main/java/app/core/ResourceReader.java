/*
 * Lazily created singleton that looks up resource ids by name and type in the app's own package
 * and logs each lookup.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceReader {

    public static ResourceReader instance;
    public Context context;
    public AssetManager assets;

    public ResourceReader(Context context) {
        this.context = context;
        loadAssets();
    }

    public static ResourceReader getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new ResourceReader(context);
        }
        return instance;
    }

    public final void loadAssets() {
        this.assets = this.context.getAssets();
    }

    public int getResourceId(String name, String type) {
        DebugLogger.i("ResourceReader","Get resource type " + type + " " + name);
        ApplicationInfo appInfo = context.getApplicationInfo();
        // getIdentifier returns 0 when no resource matches the name and type.
        return context.getResources().getIdentifier(name, type, appInfo.packageName);
    }
}
