/*
 * Gates reads of phone identifiers, the ANDROID_ID secure setting and the sensor service. Every
 * telephony method returns null before the application is initialized or when PrivacyGuard's
 * channel check is true. Otherwise it takes a cached value and a flag from
 * PrivacyRecorder.getCacheWithExpiry. Only when the flag is true and READ_PHONE_STATE is granted
 * does it call the real TelephonyManager method and store the result back under the same key. In
 * every other case the cached value, possibly null, is returned.
 */
package app.core;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyHooker4 {

    /**
     * Before initialization this logs and returns null without consulting the cache. Otherwise it
     * returns the value cached under getDeviceId. The exception is when the recorder's first flag
     * is true and READ_PHONE_STATE is granted: then the live id is read and passed to putCache,
     * null included.
     */
    public static String getDeviceId(TelephonyManager it) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getDeviceId");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry("getDeviceId");
        String result = pair.second;
        boolean passCheck = pair.first;
        // A set flag without the permission falls back to the cached value, so a missing grant
        // never causes a live read.
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getDeviceId();
            PrivacyRecorder.putCache("getDeviceId", result);
        }
        return result;
    }

    /**
     * Same flow per slot. The key appends the index, so slot 0 caches under getDeviceId0, apart
     * from the no-slot key getDeviceId and from slot 1's getDeviceId1.
     */
    public static String getDeviceId(TelephonyManager it, int slotIndex) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getDeviceId slot");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        String key = "getDeviceId" + slotIndex;
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry(key);
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getDeviceId(slotIndex);
            PrivacyRecorder.putCache(key, result);
        }
        return result;
    }

    /**
     * Same cache-then-refresh flow as getDeviceId, under the key getImei.
     */
    public static String getImei(TelephonyManager it) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getImei");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry("getImei");
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getImei();
            PrivacyRecorder.putCache("getImei", result);
        }
        return result;
    }

    public static String getImei(TelephonyManager it, int slotIndex) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getImei slot");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        // Slot 2 caches under getImei2, so each slot's value is cached on its own.
        String key = "getImei" + slotIndex;
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry(key);
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getImei(slotIndex);
            PrivacyRecorder.putCache(key, result);
        }
        return result;
    }

    /**
     * Same flow under getMeid; the slot variant below uses getMeid plus the index.
     */
    public static String getMeid(TelephonyManager it) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getMeid");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry("getMeid");
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getMeid();
            PrivacyRecorder.putCache("getMeid", result);
        }
        return result;
    }

    public static String getMeid(TelephonyManager it, int slotIndex) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getMeid slot");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        String key = "getMeid" + slotIndex;
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry(key);
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getMeid(slotIndex);
            PrivacyRecorder.putCache(key, result);
        }
        return result;
    }

    /**
     * Same flow under the single key getSimSerialNumber.
     */
    public static String getSimSerialNumber(TelephonyManager it) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getSimSerialNumber");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry("getSimSerialNumber");
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getSimSerialNumber();
            PrivacyRecorder.putCache("getSimSerialNumber", result);
        }
        return result;
    }

    /**
     * Only the ANDROID_ID name is gated; any other name goes straight to
     * ImeiProvider.getSecureSetting, even before initialization.
     */
    public static String getString(ContentResolver resolver, String name) {
        if (!TextUtils.equals(Settings.Secure.ANDROID_ID, name)) {
            return ImeiProvider.getSecureSetting(resolver, name);
        }
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getString name=" + name);
            return null;
        }
        // ANDROID_ID skips the channel and permission checks and relies on the recorder flag
        // alone; the key is getString plus the name, that is getStringandroid_id.
        String key = "getString" + name;
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry(key);
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck) {
            result = ImeiProvider.getSecureSetting(resolver, name);
            PrivacyRecorder.putCache(key, result);
        }
        return result;
    }

    /**
     * Same flow as getDeviceId under the key getSubscriberId.
     */
    public static String getSubscriberId(TelephonyManager it) {
        if (!GetAwayApplication.isInitialized) {
            Logger2.e("PrivacyHooker", "getSubscriberId");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        Pair<Boolean, String> pair = PrivacyRecorder.getCacheWithExpiry("getSubscriberId");
        String result = pair.second;
        boolean passCheck = pair.first;
        if (passCheck && PermissionUtil.hasPermission(GetAwayApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            result = it.getSubscriberId();
            PrivacyRecorder.putCache("getSubscriberId", result);
        }
        return result;
    }

    /**
     * Only the sensor service is refused before initialization; every other name, and the sensor
     * service afterwards, comes straight from the context.
     */
    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.isInitialized && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.e("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
