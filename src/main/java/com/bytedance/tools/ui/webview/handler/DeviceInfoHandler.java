/*
 * Collects device details, cached configuration switches and permission states into one JSON reply
 * for the web page. Each section is an array of single-key objects, wrapped as {section: [...]}
 * and appended to the data array in the order base_info, global_config, privacy_config,
 * live_config, permission_config. A section is left out when its source is missing: the device
 * list for base_info, the config map for the three config sections, and the PackageManager for
 * permissions. The reply carries only data, with no code or msg fields.
 */
package com.bytedance.tools.ui.webview.handler;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import app.core.ConfigCache;
import core.DeviceInfoProvider;
import core.FeedbackManager;
import app.core.ListItem;
import app.core.PackageUtils;
import app.core.TaskContext;
import app.core.ThrowingTask;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoHandler extends ThrowingTask<JSONObject, JSONObject> {

    public Context context;

    public DeviceInfoHandler(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject execute(JSONObject param, TaskContext ctx) throws Exception {
        // Without a context nothing can be read, so the reply is null rather than an empty data
        // array.
        if (context == null) {
            return null;
        }

        // 设备基础信息
        List<ListItem> itemList = DeviceInfoProvider.getDeviceInfos(context);
        // 初始化 JSONArray 对象，用于存储设备信息、全局配置和权限配置
        JSONArray deviceArray = new JSONArray();

        // 设备基础信息不为空时，将设备基础信息添加到 JSON 对象中
        if (itemList != null && itemList.size() > 0) {
            // 构建设备基础信息的 JSON 对象
            JSONArray baseInfoArray = new JSONArray();
            // Values are taken by position from the provider's list, from index 0 (the SDK
            // version) to index 9 (the Android ID), so the list must hold at least ten items in
            // that order.
            baseInfoArray.put(new JSONObject().put("os", "android"));
            baseInfoArray.put(new JSONObject().put("sdk_version", itemList.get(0).getValue()));
            baseInfoArray.put(new JSONObject().put("app_name", itemList.get(1).getValue()));
            baseInfoArray.put(new JSONObject().put("app_id", itemList.get(2).getValue()));
            baseInfoArray.put(new JSONObject().put("device_id", itemList.get(3).getValue()));
            baseInfoArray.put(new JSONObject().put("os_version", itemList.get(4).getValue()));
            baseInfoArray.put(new JSONObject().put("manufacturer", itemList.get(5).getValue()));
            // put with a null value stores no mapping, so this entry is an empty object {} between
            // manufacturer and imei. Together with the fixed os entry, base_info holds twelve
            // entries.
            baseInfoArray.put(new JSONObject().put("idfa", null));
            baseInfoArray.put(new JSONObject().put("imei", itemList.get(6).getValue()));
            baseInfoArray.put(new JSONObject().put("oaid", itemList.get(7).getValue()));
            baseInfoArray.put(new JSONObject().put("environment", itemList.get(8).getValue()));
            baseInfoArray.put(new JSONObject().put("androidId", itemList.get(9).getValue()));

            // 将 JSONArray 对象添加到 deviceArray 中
            deviceArray.put(new JSONObject().put("base_info", baseInfoArray));
        }

        // 从配置Map中获取特定键值对，构建 JSONArray 对象
        Map<Integer, ListItem> configMap = ConfigCache.getConfigMap(context);

        // 判断配置 Map 是否为空
        // 如果不为空，则构建全局配置、隐私配置和直播配置 JSONArray 对象
        if (configMap != null && configMap.size() != 0) {
            // 构建全局配置 JSONArray 对象
            JSONArray globalConfigArray = new JSONArray();
            // Config entries are looked up by fixed integer keys, each mapped to one output name;
            // for example, key 14 feeds use_texture_view. A missing key reports the string "0",
            // and a present value is passed through as stored.
            globalConfigArray.put(new JSONObject().put("sdk_init", configMap.containsKey(1) ? configMap.get(1).getValue() : "0"));
            globalConfigArray.put(new JSONObject().put("confuse", configMap.containsKey(2) ? configMap.get(2).getValue() : "0"));
            globalConfigArray.put(new JSONObject().put("provider", configMap.containsKey(3) ? configMap.get(3).getValue() : "0"));
            globalConfigArray.put(new JSONObject().put("use_texture_view", configMap.containsKey(14) ? configMap.get(14).getValue() : "0"));
            // feedback_init comes from FeedbackManager, not from the config map, yet it is still
            // sent only when the map is non-empty.
            globalConfigArray.put(new JSONObject().put("feedback_init", FeedbackManager.isFeedbackEnabled() ? "1" : "0"));
            deviceArray.put(new JSONObject().put("global_config", globalConfigArray));

            // 构建隐私配置 JSONArray 对象
            JSONArray privacyConfigArray = new JSONArray();
            // The privacy keys are not in ascending order: key 22 (is_can_use_android_id) comes
            // before key 18 (get_dev_mac), and the array keeps this listing order.
            privacyConfigArray.put(new JSONObject().put("is_can_use_location", configMap.containsKey(7) ? configMap.get(7).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("get_tt_location", configMap.containsKey(8) ? configMap.get(8).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("is_can_use_phonestate", configMap.containsKey(9) ? configMap.get(9).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("get_dev_imei", configMap.containsKey(10) ? configMap.get(10).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("is_can_use_wifi_state", configMap.containsKey(11) ? configMap.get(11).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("is_can_use_write_external", configMap.containsKey(12) ? configMap.get(12).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("get_dev_oaid", configMap.containsKey(13) ? configMap.get(13).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("is_can_use_app_list", configMap.containsKey(17) ? configMap.get(17).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("is_can_use_android_id", configMap.containsKey(22) ? configMap.get(22).getValue() : "0"));
            privacyConfigArray.put(new JSONObject().put("get_dev_mac", configMap.containsKey(18) ? configMap.get(18).getValue() : "0"));
            deviceArray.put(new JSONObject().put("privacy_config", privacyConfigArray));

            // 构建直播配置 JSONArray 对象
            JSONArray liveConfigArray = new JSONArray();
            liveConfigArray.put(new JSONObject().put("pl_install", configMap.containsKey(21) ? configMap.get(21).getValue() : "0"));
            // The installed versions come from PackageUtils for com.byted.live.lite, not from the
            // map: the version number goes under pl_install_version and the version name under
            // live_sdk_init_version.
            liveConfigArray.put(new JSONObject().put("pl_install_version", PackageUtils.getPackageVersion("com.byted.live.lite")));
            liveConfigArray.put(new JSONObject().put("live_sdk_init", configMap.containsKey(20) ? configMap.get(20).getValue() : "0"));
            liveConfigArray.put(new JSONObject().put("live_sdk_init_version", PackageUtils.getPackageVersionName("com.byted.live.lite")));
            deviceArray.put(new JSONObject().put("live_config", liveConfigArray));
        }

        // 获取PackageManager，用于检查应用权限
        PackageManager pm = context.getPackageManager();
        // The permission section depends only on the PackageManager, so it can appear even when
        // both earlier sources are empty.
        if (pm != null) {
            // 构建权限配置 JSONArray 对象
            JSONArray permissionArray = new JSONArray();
            // checkPermission returns 0, which is PackageManager.PERMISSION_GRANTED, when this app
            // holds the permission. Each entry is the string "1" for granted and "0" otherwise.
            permissionArray.put(new JSONObject().put("internet", pm.checkPermission(Manifest.permission.INTERNET, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("read_phone_state", pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("access_network_state", pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("write_external_storage", pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("access_wifi_state", pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("access_coarse_location", pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("request_install_packages", pm.checkPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("get_tasks", pm.checkPermission(Manifest.permission.GET_TASKS, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("access_fine_location", pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == 0 ? "1" : "0"));
            permissionArray.put(new JSONObject().put("wake_lock", pm.checkPermission(Manifest.permission.WAKE_LOCK, context.getPackageName()) == 0 ? "1" : "0"));
            deviceArray.put(new JSONObject().put("permission_config", permissionArray));
        }

        // 将 JSONArray 对象放入返回结果中
        JSONObject result = new JSONObject();
        // Example shape:
        // {"data":[{"base_info":[{"os":"android"},...]},{"global_config":[{"sdk_init":"0"},...]},...]}.
        result.put("data", deviceArray);
        return result;
    }
}
