package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceInfo {
    public static String imei = "360imei";
    public static String cachedImei = null;
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace();
            }
        }
        return -1;
    }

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

    public static String getImei(Context context) {
        try {
            if ("360imei".equals(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) PrivacyCalls.getSystemService(context, Context.TELEPHONY_SERVICE);
                imei = PrivacyCalls.getDeviceId(telephonyManager).toLowerCase();
                if (imei == null) {
                    imei = "360_DEFAULT_IMEI";
                }
            }
        } catch (Exception e) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace();
            }
        }
        return DigestUtil.digest(imei).toLowerCase();
    }

    public static String getDeviceId(Context context) {
        try {
            cachedImei = PreferenceManager.getDefaultSharedPreferences(context).getString("app_store_imei", "");
            if (!TextUtils.isEmpty(cachedImei))
                return cachedImei;
            TelephonyManager telephonyManager = (TelephonyManager) PrivacyCalls.getSystemService(context, Context.TELEPHONY_SERVICE);
            String tmSerial, androidId, serial;
            tmSerial = PrivacyCalls.getDeviceId(telephonyManager);
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            serial = DeviceInfo.getSerialNumber();
            String m_szDevIDShort = tmSerial + androidId + serial;
            cachedImei = DigestUtil.digest(m_szDevIDShort).toLowerCase();
            // 写入配置
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_store_imei", cachedImei).commit();
        } catch (Exception e) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace();
            }
        }
        return cachedImei;
    }
}
