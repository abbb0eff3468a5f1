package core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.core.ListItem;

/**
 * Stand-in for the Pangle ad SDK test tool's device info list (not served by any registry). Rows
 * in this order: sdk version, app name, app id, device id, os version, manufacturer, imei, oaid,
 * environment, android id. The ad SDK is not part of this build, so its version, app id and
 * device id are empty; the stand-in reads no device identifier, so imei, oaid and android id are
 * empty too.
 */
public class DeviceInfoProvider {
    public static List<ListItem> getDeviceInfos(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        boolean debug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem("sdk_version", ""));
        items.add(new ListItem("app_name", String.valueOf(context.getPackageManager().getApplicationLabel(appInfo))));
        items.add(new ListItem("app_id", ""));
        items.add(new ListItem("device_id", ""));
        items.add(new ListItem("os_version", Build.VERSION.RELEASE));
        items.add(new ListItem("manufacturer", Build.MANUFACTURER));
        items.add(new ListItem("imei", ""));
        items.add(new ListItem("oaid", ""));
        items.add(new ListItem("environment", debug ? "debug" : "release"));
        items.add(new ListItem("androidId", ""));
        return items;
    }
}
