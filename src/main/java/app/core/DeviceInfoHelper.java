/*
 * Builds a DeviceInfo record from a token string, the IMEI, the MAC address and the current time,
 * and seals it with an Adler-32 checksum over those fields. getDeviceInfo is the caching entry
 * point: it delegates to createDeviceInfo on a cache miss and keeps the result in a shared static
 * field. createDeviceInfo can also be called directly to get a fresh record. computeChecksum
 * hashes the same five fields that createDeviceInfo fills in.
 */
package app.core;

import android.content.Context;

import java.util.zip.Adler32;

/**
 * 获取设备信息
 */

public class DeviceInfoHelper {
    /**
     * Set by getDeviceInfo even when creation returns null; a null cache means the next call tries
     * again.
     */
    public static DeviceInfo cachedInfo;
    public static final Object lock = new Object();

    /**
     * 创建非缓存的DeviceInfo
     */
    public static DeviceInfo createDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Serializes creation on this lock, which is a different monitor from the class monitor
        // that getDeviceInfo holds.
        synchronized (lock) {
            String s = com.alipay.sdk.m.s0.d.a(context).e();
            if (StringUtil.isEmpty(s)) {
                return null;
            }
            // Only one trailing newline is stripped, so a token ending in "\n\n" keeps one
            // newline.
            if (s.endsWith("\n")) {
                s = s.substring(0, s.length() - 1);
            }
            DeviceInfo di = new DeviceInfo();
            long currentTimeMillis = System.currentTimeMillis();
            String imei = DeviceIdUtil.getImei(context);
            String mac = DeviceIdUtil.getMac(context);
            di.setImei(imei);
            // The IMEI is reused as the device id, so it appears twice in the checksum input.
            di.setDeviceId(imei);
            di.setCreateTime(currentTimeMillis);
            di.setMac(mac);
            di.setToken(s);
            di.setChecksum(computeChecksum(di));
            return di;
        }
    }

    /**
     * 获取设备信息，首次创建后缓存
     */
    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        } else {
            if (context != null) {
                cachedInfo = createDeviceInfo(context);
                return cachedInfo;
            }
            return null;
        }
    }

    public static long computeChecksum(DeviceInfo info) {
        if (info != null) {
            // Field order matters: for a record with the same values, a different order gives a
            // different Adler-32 value.
            String s = String.format("%s%s%s%s%s", info.getImei(), info.getToken(), info.getCreateTime(), info.getMac(), info.getDeviceId());
            if (!StringUtil.isEmpty(s)) {
                Adler32 localAdler32 = new Adler32();
                localAdler32.reset();
                // getBytes uses the platform default charset, so a non-ASCII token hashes
                // according to that charset.
                localAdler32.update(s.getBytes());
                return localAdler32.getValue();
            }
        }
        return 0L;
    }
}
