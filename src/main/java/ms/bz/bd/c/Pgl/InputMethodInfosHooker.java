/*
 * Gates privacy-sensitive system reads on GetAwayApplication.policyConfirmed. Secure-setting reads
 * pass straight through, except ANDROID_ID. Before confirmation, ANDROID_ID logs and returns null.
 * After confirmation it is served from PrivacyCache, and the setting is re-read only when the
 * cache reports that a refresh is needed. getSystemService withholds only the sensor service, and
 * only before confirmation.
 */
package ms.bz.bd.c.Pgl;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;
import app.core.PrivacyCache;

class InputMethodInfosHooker {
    private InputMethodInfosHooker() {
    }

    public static String getSecureString(ContentResolver cr, String name) {
        if (Settings.Secure.ANDROID_ID.equals(name)) {
            if (GetAwayApplication.policyConfirmed) {
                String key = "getString" + name;
                // The cache key is "getString" plus the setting name. The pair's first value says
                // whether to re-read, and its second value is the cached string.
                Pair<Boolean, String> tCache = PrivacyCache.getCacheWithExpiry(key);
                boolean needRefresh = tCache.first;
                String cache = tCache.second;
                if (needRefresh) {
                    cache = Settings.Secure.getString(cr, name);
                    PrivacyCache.putCache(key, cache);
                }
                return cache;
            } else {
                AppLog.error("PrivacyHooker", "getString name=" + name);
                return null;
            }
        } else {
            return Settings.Secure.getString(cr, name);
        }
    }

    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return context.getSystemService(name);
        }
    }
}
