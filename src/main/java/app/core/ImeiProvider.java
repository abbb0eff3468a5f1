/*
 * Reads device and SIM identifiers and keeps each one in a public static field after the first
 * lookup: the Android ID, IMEI and MEID per slot, a subscriber ID and a SIM serial. Every
 * telephony read goes through PrivacyHooker4 and first checks READ_PHONE_STATE with
 * hasPermissions. Without that permission the slot lookups return null. The IMEI and MEID getters
 * pass -1 for the default slot, or 0 and 1 for the two SIM slots, to getImeiBySlot and
 * getMeidBySlot. A cached field is refilled only while it is null, so a null result is tried again
 * on the next call but an empty string sticks.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.pl.getaway.component.GetAwayApplication;

public class ImeiProvider {
    /**
     * All caches start as null. Null means "not looked up yet, or the lookup gave null"; an empty
     * string means "looked up, nothing usable".
     */
    public static String androidId;
    public static String imei, imei1, imei2, deviceId, serialNumber;
    public static String meid, meid1, meid2;

    public static String getAndroidId() {
        if (androidId == null) {
            try {
                // Any Throwable is swallowed, which leaves androidId null so the next call tries
                // again.
                androidId = PrivacyHooker4.getString(GetAwayApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable t) {
                //ignore
            }
        }
        return androidId;
    }

    public static String getImei() {
        if (imei == null) {
            // -1 selects the default-slot calls that take no slot argument.
            imei = getImeiBySlot(-1);
        }
        return imei;
    }

    public static String getImei1() {
        if (imei1 == null) {
            imei1 = getImeiBySlot(0);
        }
        return imei1;
    }

    public static String getImei2() {
        if (imei2 == null) {
            imei2 = getImeiBySlot(1);
        }
        return imei2;
    }


    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        // From Android Q on, the value is fixed to an empty string with no lookup. On earlier
        // versions it is filled from PrivacyHooker4.getSubscriberId when READ_PHONE_STATE is
        // granted, and stays null otherwise.
        if (deviceId == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = "";
            } else if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager service = (TelephonyManager) PrivacyHooker4.getSystemService(GetAwayApplication.getInstance().getBaseContext(), Context.TELEPHONY_SERVICE);
                if (service != null) {
                    try {
                        deviceId = PrivacyHooker4.getSubscriberId(service);
                    } catch (Throwable t) {
                        // On failure deviceId stays null and is retried on a later call.
                        t.printStackTrace();
                    }
                }
            }
        }
        return deviceId;
    }

    public static String getMeid() {
        if (meid == null) {
            meid = getMeidBySlot(-1);
        }
        return meid;
    }

    public static String getMeid1() {
        if (meid1 == null) {
            meid1 = getMeidBySlot(0);
        }
        return meid1;
    }

    public static String getMeid2() {
        if (meid2 == null) {
            meid2 = getMeidBySlot(1);
        }
        return meid2;
    }

    @SuppressLint("MissingPermission")
    public static String getSerialNumber() {
        if (serialNumber == null) {
            // A lookup is made only on Android Q and later. The field is set to an empty string
            // first, so it is non-null even if the permission is missing or the read throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serialNumber = "";
                if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager service = (TelephonyManager) PrivacyHooker4.getSystemService(GetAwayApplication.getInstance().getBaseContext(), Context.TELEPHONY_SERVICE);
                    if (service != null) {
                        try {
                            serialNumber = PrivacyHooker4.getSimSerialNumber(service);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
        return serialNumber;
    }

    /**
     * Returns true only when every listed permission is granted. With no arguments the loop does
     * not run, so it returns true.
     */
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!(ContextCompat.checkSelfPermission(GetAwayApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public static String getImeiBySlot(int slot) {
        String imei;
        // Returns null without READ_PHONE_STATE, or when no TelephonyManager comes back.
        if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) PrivacyHooker4.getSystemService(GetAwayApplication.getInstance().getBaseContext(), Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // On Android O and later, getImei is tried first. If it throws or yields null or
                // empty, getDeviceId is tried next, and failures become an empty string. Example:
                // slot 1 with getImei(…, 1) returning null ends with the value of getDeviceId(…,
                // 1).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        if (slot == -1) {
                            imei = PrivacyHooker4.getImei(telephonyManager);
                        } else {
                            imei = PrivacyHooker4.getImei(telephonyManager, slot);
                        }
                    } catch (Exception e) {
                        imei = "";
                    }
                    if (TextUtils.isEmpty(imei)) {
                        try {
                            if (slot != -1) {
                                imei = PrivacyHooker4.getDeviceId(telephonyManager, slot);
                            } else {
                                imei = PrivacyHooker4.getDeviceId(telephonyManager);
                            }
                        } catch (Exception e) {
                            imei = "";
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && slot != -1) {
                    // Android M to N with a real slot uses the per-slot getDeviceId; otherwise,
                    // including slot -1, the slotless call is used. These branches have no try, so
                    // an exception here reaches the caller.
                    imei = PrivacyHooker4.getDeviceId(telephonyManager, slot);
                } else {
                    imei = PrivacyHooker4.getDeviceId(telephonyManager);
                }
                return imei;
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getMeidBySlot(int slot) {
        if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) PrivacyHooker4.getSystemService(GetAwayApplication.getInstance().getBaseContext(), Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String meid;
                // Same version split as getImeiBySlot, but with no getDeviceId fallback on Android
                // O and later. An exception gives an empty string, and a null result is returned
                // as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        if (slot == -1) {
                            meid = PrivacyHooker4.getMeid(telephonyManager);
                        } else {
                            meid = PrivacyHooker4.getMeid(telephonyManager, slot);
                        }
                    } catch (Exception e) {
                        meid = "";
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && slot != -1) {
                    meid = PrivacyHooker4.getDeviceId(telephonyManager, slot);
                } else {
                    meid = PrivacyHooker4.getDeviceId(telephonyManager);
                }
                return meid;
            }
        }
        return null;
    }

    public static String getSecureSetting(ContentResolver resolver, String key) {
        // Reads the secure setting directly, without going through PrivacyHooker4.
        return Settings.Secure.getString(resolver, key);
    }

}
