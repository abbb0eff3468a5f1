/*
 * Base for a frame layout that hosts web content for an activity, tagged with a version string;
 * subclasses supply readiness and reload.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class WebContainerView extends FrameLayout
{
    public Activity activity;
    public final String version;

    public WebContainerView(Activity activity, String version)
    {
        super(activity);
        this.version = version;
        this.activity = activity;
    }

    /**
     * Resumes WebView timers, which apply to every WebView in the process, ignoring a null view
     * and swallowing any error.
     */
    public static void resumeWebTimers(WebView webView)
    {
        try
        {
            if(webView != null)
            {
                webView.resumeTimers();
            }
        }
        catch(Throwable ignore)
        {
        }
    }

    /**
     * 添加Cookie
     */
    public void syncCookie(String url, String cookie)
    {
        // createInstance must precede getInstance, which otherwise throws; empty or null cookies
        // are skipped.
        if(!TextUtils.isEmpty(cookie))
        {
            CookieSyncManager.createInstance(activity.getApplicationContext()).sync();
            CookieManager.getInstance().setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Compares the literal first, so a null version gives false.
     */
    public boolean isVersionOne()
    {
        return "v1".equals(version);
    }

    public abstract boolean isPageReady();

    public abstract void reload();
}
