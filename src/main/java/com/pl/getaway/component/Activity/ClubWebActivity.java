/*
 * Hosts an in-app browser built from the "url" and "query" intent extras. onCreate inflates the
 * layout, initWebView creates a CompatWebView with toolbar buttons, settings and clients, and
 * loadUrlOrQuery picks the page, falling back to a search URL or a fixed homepage. It then posts
 * user and client details as form bodies to a feedback endpoint. It also stores a window manager
 * in a static WebView field reached by reflection; onDestroy clears that field before tearing the
 * view down. The static accessors at the end give the anonymous listeners access to the fields.
 */
package com.pl.getaway.component.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.view.CompatWebView;

import app.core.VipManager;
import app.core.DensityUtil;
import app.core.Analytics2;
import g.CurrentUser;
import app.core.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

public class ClubWebActivity extends BaseActivity {
    /**
     * Starts as the "url" extra. shouldOverrideUrlLoading then overwrites it with the page shown
     * when an in-page link is followed.
     */
    public String url;
    public String query;
    public WebView webView;
    public boolean initialLoad = true;
    public ContentLoadingProgressBar progressBar;
    public LinearLayout contentLayout;

    /**
     * The url field takes priority over query, and the result is null when both are empty. For
     * example, with url empty and query "a b", the result is the search URL ending in "word=a+b".
     */
    public final Uri getUri() {
        if (!TextUtils.isEmpty(url))
            return Uri.parse(url);
        if (!TextUtils.isEmpty(query)) {
            return Uri.parse(buildSearchUrl(query));
        }
        return null;
    }

    /**
     * Encodes the query as UTF-8 form data. If that fails, it returns the same plain homepage that
     * loadUrlOrQuery uses when nothing is given.
     */
    @NonNull
    public final String buildSearchUrl(String query) {
        try {
            return "https://m.baidu.com/s?word=" + URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://www.baidu.com";
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void initWebView() {

        // The layout's container is emptied before the new WebView is added, so it holds only this
        // view.
        contentLayout = (LinearLayout) findViewById(R.id.content_view);
        webView = new CompatWebView(this);
        contentLayout.removeAllViews();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ClubWebActivityHooker.getActivityServiceViaHook2(this, Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        contentLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress);
        // Called by hand on the progress bar; onDestroy makes the matching onDetachedFromWindow
        // call.
        progressBar.onAttachedToWindow();


        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.WHITE);

        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.onEvent("click_browser_exit");
                finish();
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.onEvent("click_browser_refresh");
                // Reloads whatever page the WebView currently shows, not the initial url.
                getWebView(ClubWebActivity.this).reload();
            }
        });

        findViewById(R.id.open_chrome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.onEvent("click_browser_to_sys_browser");
                // getUri is the starting point, but the WebView's live URL replaces it when that
                // URL is non-empty. The page is handed to an external viewer in a new task, and
                // this activity finishes. If starting it throws, the exception is printed and the
                // browser stays open.
                Uri url = getCurrentUri(ClubWebActivity.this);
                String currentUrl = getWebView(ClubWebActivity.this).getUrl();
                if (!TextUtils.isEmpty(currentUrl)) {
                    url = Uri.parse(currentUrl);
                }
                if (url != null)
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Mixed-content mode exists only from Lollipop, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // The cast holds because addView on the LinearLayout container gave the WebView
        // LinearLayout params. The 2dp margin is converted to pixels and applied to the left,
        // right and bottom only.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        int marginPixels = (int) DensityUtil.dpToPx(2.0F);
        lp.setMargins(marginPixels, 0, marginPixels, marginPixels);


        webView.setLayoutParams(lp);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // URLs that tryOpenExternalUrl handles are not loaded here. All other URLs are
                // loaded in this same WebView, and returning true stops the system from also
                // handling them.
                if (WebActivity.tryOpenExternalUrl(ClubWebActivity.this, url))
                    return true;
                // view.getUrl() still returns the page being left, so url records the previous
                // page, not the target.
                ClubWebActivity.this.url = view.getUrl();
                super.shouldOverrideUrlLoading(view, url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page start is passed to CommonProblemActivity.onWebPageStarted with
                // this view.
                CommonProblemActivity.onWebPageStarted(view);
            }


            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Sends the resend message, so a reload of a POST page resubmits the form without
                // asking the user.
                resend.sendToTarget();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the ContentLoadingProgressBar is hidden. Any lower value updates the bar
                // and requests it to be shown; the bar applies its own show and hide delays.
                if (newProgress == 100) {
                    getProgressBar(ClubWebActivity.this).hide();
                } else {
                    getProgressBar(ClubWebActivity.this).setProgress(newProgress);
                    getProgressBar(ClubWebActivity.this).show();
                }

            }
        });

        // This runs after the LOAD_CACHE_ELSE_NETWORK setting above, so LOAD_DEFAULT is the cache
        // mode that stays in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Each field is sent by its own postUrl call to the same endpoint, with one key=value body per
     * call. The calls go in the order written, after the page from loadUrlOrQuery and the user
     * details have been posted.
     */
    public final void sendClientInfo() {
        String clientinfo = "clientInfo=" + Build.FINGERPRINT;
        String osVersion = "osVersion=" + Build.VERSION.SDK_INT;
        String network = "netType=" + ConnectivityReceiver.getNetworkType();
        String premiumStatus = "member=" + VipManager.getInstance().getMembershipType();
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", "clientVersion=6.1.1.0".getBytes());
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", "os=Android".getBytes());
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", osVersion.getBytes());
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", network.getBytes());
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", premiumStatus.getBytes());
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", clientinfo.getBytes());
    }

    /**
     * With no loaded user, shows a toast and posts nothing. Otherwise it builds one form body,
     * "nickname=…&avatar=…&openid=…", whose openid is the user's object id. Before the avatar URL
     * is added, several hosts are rewritten to one host and http is changed to https.
     */
    public final void sendUserInfo() {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            ToastUtil.showMessage(getString(R.string.club_web_please_login_first));
            return;
        }
        String openid = user.getObjectId();

        String nickName = "nickname=" + user.getNickName();
        String imageAddress = "&avatar=" + user.getAvatarUrl()
                .replace("cdn-one.example", "files.host.example")
                .replace("cdn-two.example", "files.host.example")
                .replace("files-three.example", "files.host.example")
                .replace("Files-Three.example", "files.host.example")
                .replace("http://", "https://");

        String db = nickName + imageAddress + "&openid=" + openid;

        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", db.getBytes());
    }

    /**
     * Sets the window manager held by the legacy WebView config callback via reflection.
     */
    public final void injectWindowManager(WindowManager windowManager) {
        // Walks WebView.mWebViewCore, then its mBrowserFrame type, then the static
        // sConfigCallback. A missing field throws, and the empty catch turns that into a no-op.
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            Class<?> mWebViewCoreClass = field.getType();
            Field browserFrameClass = mWebViewCoreClass.getDeclaredField("mBrowserFrame");
            Class<?> browserFrameCls = browserFrameClass.getType();
            Field sConfigCallbackField = browserFrameCls.getDeclaredField("sConfigCallback");
            sConfigCallbackField.setAccessible(true);
            Object sConfigCallback = sConfigCallbackField.get(null);
            // The static field is read with a null receiver. When no callback object exists, there
            // is nothing to set.
            if (sConfigCallback == null)
                return;

            Field mWindowManagerField = sConfigCallbackField.getType().getDeclaredField("mWindowManager");
            mWindowManagerField.setAccessible(true);
            mWindowManagerField.set(sConfigCallback, windowManager);
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        // Back navigates within the page history only while the WebView has focus and history.
        // Otherwise it performs the default back action and finishes.
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // The layout must be set before initWebView, whose findViewById calls depend on it.
        setContentView(R.layout.activity_web);

        url = getIntent().getStringExtra("url");
        query = getIntent().getStringExtra("query");

        initWebView();
        // The title_ view is shown only when an explicit url was passed. A query alone, or no
        // extras, hides it.
        if (TextUtils.isEmpty(url))
            findViewById(R.id.title_).setVisibility(View.GONE);
        else
            findViewById(R.id.title_).setVisibility(View.VISIBLE);
        loadUrlOrQuery(url, query);
        sendUserInfo();
        sendClientInfo();


        // Uses the application context's window manager, so the static callback does not hold one
        // tied to this activity. onDestroy resets the callback with null.
        WindowManager contextService = (WindowManager) ClubWebActivityHooker.getContextService(getApplicationContext(), Context.WINDOW_SERVICE);
        injectWindowManager(contextService);

    }

    @Override
    public void onDestroy() {
        // The static reference is cleared first. The WebView is then detached from its parent
        // before destroy, and the field is nulled so a repeated call skips this block.
        injectWindowManager(null);
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (progressBar != null)
            progressBar.onDetachedFromWindow();
        finish();
    }

    /**
     * Priority is url, then query, then the fixed homepage. For example, with url null and query
     * "x", the search URL built from "x" is loaded.
     */
    public final void loadUrlOrQuery(String url, String query) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(query)) {
            String baiduQuery = buildSearchUrl(query);
            webView.loadUrl(baiduQuery);
        } else {
            webView.loadUrl("http://www.baidu.com");
        }
    }

    /**
     * Both methods only delegate service lookups to ClubWebActivityHooker and add no checks of
     * their own.
     */
    public static Object getSystemServiceSafe(ClubWebActivity activity, String name) {
        return ClubWebActivityHooker.getActivityService(activity, name);
    }

    public static Object getSystemServiceFallback(ClubWebActivity activity, String name) {
        return ClubWebActivityHooker.getActivityServiceViaHook1(activity, name);
    }


    /**
     * These static accessors let the anonymous listeners in initWebView read and write fields
     * through an explicit activity reference. setCurrentUrl returns the value it assigns.
     */
    public static WebView getWebView(ClubWebActivity clubWebActivity) {
        return clubWebActivity.webView;
    }

    public static Uri getCurrentUri(ClubWebActivity clubWebActivity) {
        return clubWebActivity.getUri();
    }

    public static String setCurrentUrl(ClubWebActivity clubWebActivity,String url) {
        return clubWebActivity.url = url;
    }

    public static ContentLoadingProgressBar getProgressBar(ClubWebActivity clubWebActivity) {
        return clubWebActivity.progressBar;
    }

}
