/*
 * Reads a secure setting through OpenConditionEditActivity.getSecureString. ANDROID_ID is gated on
 * policy confirmation and kept in PrivacyCache, while other keys pass straight through.
 */
package com.pl.getaway.component.fragment.labs.opencondition;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;
import app.core.PrivacyCache;

public class StringPrivacyHooker {
    /**
     * For ANDROID_ID, it returns null before confirmation. After that it returns the cached value,
     * unless the first element of the cache pair is true, which forces a fresh read that is then
     * stored.
     */
    public static String getSettingString(ContentResolver cr, String key){
        if (TextUtils.equals(Settings.Secure.ANDROID_ID, key)){
            if (!GetAwayApplication.policyConfirmed){
                AppLog.debug("PrivacyHooker", "getString name=" + key);
                return null;
            }
            String cacheKey = "getString" + key;
            Pair<Boolean, String> cacheWithExpiry = PrivacyCache.getCacheWithExpiry(cacheKey);
            String result = cacheWithExpiry.second;
            if (cacheWithExpiry.first) {
                result = OpenConditionEditActivity.getSecureString(cr, key);
                PrivacyCache.putCache(cacheKey, result);
            }
            return result;
        }
        return OpenConditionEditActivity.getSecureString(cr, key);
    }
}
