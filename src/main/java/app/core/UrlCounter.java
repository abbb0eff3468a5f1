/*
 * Sends analytics events, sign-in and sign-out, and page start and end to two analytics SDKs. When
 * statistics are enabled, the main process calls the SDKs directly. Any other process packs the
 * call into ContentValues and inserts it into a content provider URI whose last path segment names
 * the call type. Those inserts run on one background HandlerThread. The static initializer must
 * finish first: it resolves the context, decides the process role and starts that thread.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.tendcloud.tenddata.TalkingDataProfile;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UrlCounter {
    /**
     * Started in the static block, so getLooper is usable once the class has initialized.
     */
    public static HandlerThread thread;

    public static Looper getLooper() {
        return thread.getLooper();
    }

    /**
     * Read from resources while the class loads, so the application instance must already exist.
     */
    public static final String authority = GetAwayApplication.getInstance().getString(R.string.urlcount_provider);

    public static final String baseUri = ContentResolver.SCHEME_CONTENT + "://" + authority;
    public static Context context;
    // Only the main process reports directly; other processes forward through the content provider.
    public static boolean mainProcess = false;
    public static Handler handler;

    static {
        context = GetAwayApplication.getInstance();

        // Tries the getter a second time and reports a RuntimeException saying whether that retry
        // produced a context.
        if (context == null) {
            context = GetAwayApplication.getInstance();
            GetAwayApplication.getInstance().reportThrowable(new RuntimeException("mContext ==null in UrlCountImpl,now ok=" + (context != null)));
        }
        // The process name is compared with the package name, ignoring case, to decide whether
        // this is the main process.
        if (ProcessUtil.getProcessName(context).equalsIgnoreCase("" + GetAwayApplication.getInstance().getPackageName())) {
            mainProcess = true;
        } else {
            mainProcess = false;
        }
        // Background priority; the thread must be started before its looper is taken on the next
        // line.
        thread = new HandlerThread("UrlCountImpl", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // ErrorHandler is given reportException as its error callback.
        handler = new ErrorHandler(thread.getLooper(), UrlCounter::reportException);
    }

    /**
     * Keeps the original throwable as the cause and prefixes its message.
     */
    public static void reportException(Throwable throwable) {
        GetAwayApplication.getInstance().reportThrowable(new RuntimeException("NewTipViewController error " + throwable.getMessage(), throwable));
    }

    public static void insertValues(ContentResolver cr, Uri uri, ContentValues cv) {
        // Catching Throwable means a failed insert, including an Error, is only reported with the
        // values it carried, and the handler thread goes on to later posts.
        try {
            cr.insert(uri, cv);
        } catch (Throwable e) {
            GetAwayApplication.getInstance().reportThrowable(new RuntimeException("sendEvent insert exception,cv=" + cv, e));
        }
    }

    public static void onEvent(final String eventId) {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        if (mainProcess) {
            MobclickAgent.onEvent(context, eventId);
            // The second SDK gets a zero and no attribute map.
            TalkingDataSDK.onEvent(context, eventId, 0, (Map<String, Object>) null);
        } else {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse(baseUri + "/" + "TYPE_EVENT");
            ContentValues cv = new ContentValues();
            cv.put("EVENT_ID", eventId);
            postInsert(cr, uri, cv);
        }
    }

    public static void trackSignOut() {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        if (mainProcess) {
            MobclickAgent.onProfileSignOff();
        } else {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse(baseUri + "/" + "TYPE_SIGN_OUT");
            ContentValues cv = new ContentValues();
            // The values are empty; the URI path alone identifies the sign-out.
            postInsert(cr, uri, cv);
        }
    }

    public static void trackError(Throwable throwable) {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        // Unlike the other methods, this has no process branch and calls both SDKs in whichever
        // process runs it.
        MobclickAgent.reportError(context, throwable);
        TalkingDataSDK.onError(context, throwable);
    }

    public static void trackSignIn(String account) {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        if (mainProcess) {
            MobclickAgent.onProfileSignIn(account);
            TalkingDataProfile profile = TalkingDataProfile.createProfile();
            // The account also fills the profile's first property.
            profile.setProperty1(account);
            TalkingDataSDK.onLogin(account, profile);
        } else {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse(baseUri + "/" + "TYPE_SIGN_IN");
            ContentValues cv = new ContentValues();
            cv.put("EVENT_VALUE", account);
            postInsert(cr, uri, cv);
        }
    }

    public static void trackPageStart(String pageName) {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        if (mainProcess) {
            MobclickAgent.onPageStart(pageName);
            TalkingDataSDK.onPageBegin(context, pageName);
        } else {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse(baseUri + "/" + "TYPE_ON_PAGE_START");
            ContentValues cv = new ContentValues();
            cv.put("EVENT_VALUE", pageName);
            postInsert(cr, uri, cv);
        }
    }

    public static void trackPageEnd(String pageName) {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        if (mainProcess) {
            MobclickAgent.onPageEnd(pageName);
            TalkingDataSDK.onPageEnd(context, pageName);
        } else {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse(baseUri + "/" + "TYPE_ON_PAGE_END");
            ContentValues cv = new ContentValues();
            cv.put("EVENT_VALUE", pageName);
            postInsert(cr, uri, cv);
        }
    }

    public static void trackEvent(String id, String des) {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        if (mainProcess) {
            MobclickAgent.onEvent(context, id, des);
            Map<String, Object> values = new HashMap<>();
            // The description goes under key "value" for the second SDK, but under "EVENT_VALUE"
            // when forwarded.
            values.put("value", des);
            TalkingDataSDK.onEvent(context, id, 0, values);

        } else {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse(baseUri + "/" + "TYPE_EVENT_VALUE");
            ContentValues cv = new ContentValues();
            cv.put("EVENT_ID", id);
            cv.put("EVENT_VALUE", des);
            postInsert(cr, uri, cv);
        }
    }

    public static void trackEventMap(final String eventId, Map valueMap) {
        if (!GetAwayApplication.statisticsEnabled)
            return;
        if (mainProcess) {
            MobclickAgent.onEvent(context, eventId, valueMap);
            TalkingDataSDK.onEvent(context, eventId, 0, valueMap);
        } else {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse(baseUri + "/" + "TYPE_EVENT_MAP");
            ContentValues cv = new ContentValues();
            cv.put("EVENT_ID", eventId);
            // Copies each entry as strings. For example, eventId "x" with map {"n": 3} gives
            // EVENT_ID="x" and n="3". A map key named EVENT_ID would replace the event id put just
            // above, and a null key or value throws here on the caller's thread.
            Iterator iterator = valueMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                cv.put(entry.getKey().toString(), entry.getValue().toString());
            }
            postInsert(cr, uri, cv);
        }
    }

    /**
     * Returns at once. The insert runs later on the single background looper, so inserts happen in
     * the order they were posted.
     */
    public static void postInsert(ContentResolver cr, Uri uri,
                                  ContentValues cv) {
        handler.post(() -> insertValues(cr, uri, cv));
    }
}
