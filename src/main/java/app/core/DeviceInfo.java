/*
 * Derives device identifiers: a package version code, a serial number read by reflection, a hashed
 * telephony id kept in a static field, and a hashed composite id stored in the default shared
 * preferences under "app_store_imei". getDeviceId is the core: it returns the stored value when
 * there is one, and otherwise builds, hashes and stores a new one. ensureInitialized and
 * generation both go through getDeviceId. clear drops both the static and the stored copy, so the
 * next call rebuilds the id. Telephony access goes through PrivacyHooker.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import java.lang.reflect.Method;

public class DeviceInfo {
    /**
     * Starts as the "360imei" sentinel. getImei queries the telephony id only while this sentinel
     * is still in place.
     */
    public static String imei = "360imei";
    public static String cachedImei = null;
    /**
     * Returns -1 when no package with that name is installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (AppConfig.isDebug()) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Any reflection or lookup failure is swallowed and the empty string is returned.
     */
    public static String getSerialNumber() {
        String serialNumber = "";
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getResponse", String.class);
            serialNumber = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {}
        return serialNumber;
    }

    /**
     * Returns the lowercased ChecksumUtil.md5 of imei, never the raw value. Once imei has been
     * replaced, later calls reuse it and do not query the device again. If the lookup throws, the
     * exception is caught and the current value is hashed instead.
     */
    public static String getImei(Context context) {
        try {
            if ("360imei".equals(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) PrivacyHooker.getSystemService(context, Context.TELEPHONY_SERVICE);
                imei = PrivacyHooker.getDeviceId(telephonyManager).toLowerCase();
                if (imei == null) {
                    imei = "360_DEFAULT_IMEI";
                }
            }
        } catch (Exception e) {
            if (AppConfig.isDebug()) {
                e.printStackTrace();
            }
        }
        return ChecksumUtil.md5(imei).toLowerCase();
    }

    public static String getDeviceId(Context context) {
        try {
            cachedImei = PreferenceManager.getDefaultSharedPreferences(context).getString("app_store_imei", "");
            // A stored non-empty value always wins, so the id stays the same across runs until
            // clear removes it.
            if (!TextUtils.isEmpty(cachedImei))
                return cachedImei;
            TelephonyManager telephonyManager = (TelephonyManager) PrivacyHooker.getSystemService(context, Context.TELEPHONY_SERVICE);
            String tmSerial, androidId, serial;
            tmSerial = PrivacyHooker.getDeviceId(telephonyManager);
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            serial = DeviceInfo.getSerialNumber();
            // String concatenation turns any null part into the text "null", so a missing
            // telephony id still gives a string that can be hashed.
            String m_szDevIDShort = tmSerial + androidId + serial;
            cachedImei = ChecksumUtil.md5(m_szDevIDShort).toLowerCase();
            // 写入配置
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_store_imei", cachedImei).commit();
        } catch (Exception e) {
            if (AppConfig.isDebug()) {
                e.printStackTrace();
            }
        }
        // After a failure this returns whatever cachedImei holds. That is the empty string if the
        // preference read succeeded, or null or an earlier value if the read itself threw.
        return cachedImei;
    }

    /**
     * Makes sure the device id is worked out and stored, so the local account (AppConfig
     * .localAccountMode) has a stable identity from its first use.
     */
    public static void ensureInitialized() {
        getDeviceId(GetAwayApplication.getInstance());
    }

    /**
     * Forgets the stored device id when the local account logs out; it is worked out again on
     * its next use.
     */
    public static void clear() {
        cachedImei = null;
        // commit removes the stored value synchronously, so the next getDeviceId call rebuilds the
        // id.
        PreferenceManager.getDefaultSharedPreferences(GetAwayApplication.getInstance()).edit().remove("app_store_imei").commit();
    }

    /**
     * The device's identity as parent sync records it in a session: the hashed device id, kept
     * with the app's data, so it changes once that data is cleared.
     */
    public static String generation() {
        // String.valueOf turns a null id into the text "null".
        return String.valueOf(getDeviceId(GetAwayApplication.getInstance()));
    }
}
