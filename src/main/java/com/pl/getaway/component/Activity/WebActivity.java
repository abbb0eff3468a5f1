/*
 * In-app browser screen plus static launchers that open a URL here or in another app. The
 * launchers openUrl, startWebActivity and openInSystemBrowser all refuse with a toast while
 * AlarmHelper reports monitoring. The activity reads the url or query extra, builds a WebView in
 * initViews and loads it through loadPage. Its WebViewClient hands non-http links to other apps
 * and closes the screen once navigation starts from a page on a second host. Its WebChromeClient
 * drives the progress bar and loading dialog. The url field is shared by launch, navigation
 * tracking and the open-in-browser button.
 */
package com.pl.getaway.component.Activity;

import android.app.Activity;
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

import app.core.BrowserUtil;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.LoadingDialog;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.ToastUtil;

import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.CompatWebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashSet;

public class WebActivity extends BaseActivity {

    /**
     * Hosts of the pages navigated from. A second distinct entry makes shouldOverrideUrlLoading
     * close the activity.
     */
    public HashSet<String> visitedHosts = new HashSet<>();

    public boolean pendingFlag = true;


    /**
     * The anonymous listeners in initViews reach the activity's fields through static accessors
     * like this one.
     */
    public static WebView getWebView(com.pl.getaway.component.Activity.WebActivity target) {
        return target.webView;
    }

    public static Uri getPageUri(com.pl.getaway.component.Activity.WebActivity target) {
        return target.buildUri();
    }

    public WebView webView;
    /**
     * Starts as the launch extra and is overwritten with the current page URL on each in-page
     * navigation. It takes priority over query.
     */
    public String url;
    /**
     * Search text from the query extra. It is used only when url is empty.
     */
    public String query;

    public LinearLayout contentLayout;
    public ContentLoadingProgressBar progressBar;
    public LoadingDialog loadingDialog;

    /**
     * url wins over query. If both are empty this returns null, and the open_chrome button then
     * does nothing unless the WebView has a URL. url is overwritten on navigation, so this is the
     * last page navigated from.
     */
    public final Uri buildUri() {
        if (!TextUtils.isEmpty(url)) {
            return Uri.parse(url);
        } else if (!TextUtils.isEmpty(query)) {
            return Uri.parse(buildSearchUrl(query));
        }
        return null;
    }

    @NonNull
    public final String buildSearchUrl(String query) {
        // 使用web页面
        try {
            // URLEncoder uses form encoding, so the query "a b" becomes word=a+b.
            return "https://m.baidu.com/s?word=" + URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // After an encoding error the query is dropped and a plain fixed page is returned instead.
        return "http://www.baidu.com";
    }


    public static void startWebActivity(Context context, String url) {
        // All three launchers refuse while AlarmHelper.isMonitoring() is true, showing a toast
        // instead of opening anything.
        if (AlarmHelper.isMonitoring()) {
            ToastUtil.showRes(R.string.can_not_check_in_punish);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, com.pl.getaway.component.Activity.WebActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            BrowserUtil.openUrl(context, url);
            ToastUtil.showRes(R.string.launch_browser_failed);
        }
    }

    public static void openInSystemBrowser(Context context, String url) {
        if (AlarmHelper.isMonitoring()) {
            ToastUtil.showRes(R.string.can_not_check_in_punish);
            return;
        }
        Uri uri1 = Uri.parse(url);
        //new一个Intent对象，并指定action为ACTION_VIEW
        Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
        // NEW_TASK is set every time, because the target is another app and the context may not be
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            BrowserUtil.openUrl(context, url);
            ToastUtil.showRes(R.string.launch_browser_failed);
        }
    }

    public static void openUrl(Context context, String url) {
        if (AlarmHelper.isMonitoring()) {
            ToastUtil.showRes(R.string.can_not_check_in_punish);
            return;
        }
        // The preference defaults to false, so the in-app WebActivity is used unless it is turned
        // on. When it is true, the URL takes the same steps as openInSystemBrowser.
        boolean forbidden_observer = PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false);
        if (forbidden_observer) {//尝试使用系统的浏览器打开
            //拿到Url
            Uri uri1 = Uri.parse(url);
            //new一个Intent对象，并指定action为ACTION_VIEW
            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Throwable t) {
                BrowserUtil.openUrl(context, url);
                ToastUtil.showRes(R.string.launch_browser_failed);
            }
        } else {
            startWebActivity(context, url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_web);

        // When both extras are present, url hides query, because loadPage and buildUri both check
        // url first.
        url = getIntent().getStringExtra("url");
        query = getIntent().getStringExtra("query");
        initViews();
        // The title bar shows only for URL launches; query searches hide it.
        if (!TextUtils.isEmpty(url)) {
            findViewById(R.id.title_).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.title_).setVisibility(View.GONE);
        }
        // The dialog must exist before loadPage, which shows it right away. initViews must also
        // have created webView by then.
        loadingDialog = new LoadingDialog(this);
        loadPage(url, query);
        // Passes the application context's window manager, fetched through
        // WebActivityHooker.getContextService. onDestroy clears it again with null.
        injectWindowManager((WindowManager) WebActivityHooker.getContextService(getApplicationContext(), WINDOW_SERVICE));
    }

    public final void initViews() {
        contentLayout = findViewById(R.id.content_view);
        webView = new CompatWebView(this);
        // Clears the layout so the new WebView is its only child. It is added with -1, -1, which
        // means MATCH_PARENT in both directions.
        contentLayout.removeAllViews();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) WebActivityHooker.getActivityServiceViaHook2(this, WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);


        contentLayout.addView(webView, -1, -1);
        progressBar = findViewById(R.id.progress);
        // Called by hand here and paired with the manual onDetachedFromWindow in onDestroy.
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
                getWebView(com.pl.getaway.component.Activity.WebActivity.this).reload();
            }
        });

        findViewById(R.id.open_chrome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics2.onEvent("click_browser_to_sys_browser");
                // The WebView's live URL wins, and buildUri is used only before anything has
                // loaded. The activity closes only after the browser intent starts; if the start
                // fails, the exception is swallowed and the page stays.
                Uri pageUri = getPageUri(com.pl.getaway.component.Activity.WebActivity.this);
                String currentUrl = getWebView(com.pl.getaway.component.Activity.WebActivity.this).getUrl();
                if (!TextUtils.isEmpty(currentUrl)) {
                    pageUri = Uri.parse(currentUrl);
                }
                if (null != pageUri) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(pageUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
        // The LOAD_DEFAULT set at the end of this method overrides this, so LOAD_DEFAULT is the
        // mode pages actually load with.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The cast holds because addView into the LinearLayout gave the WebView LinearLayout
        // params. The margins are 2dp on the left, right and bottom, and none on top.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        int margin = (int) DensityUtil.dpToPx(2.0F);
        linearParams.setMargins(margin, 0, margin, margin);
        webView.setLayoutParams(linearParams);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // The form is always resent, so reloading a page built from a POST repeats the
                // submission without asking.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                CommonProblemActivity.onWebPageStarted(view);
            }

            // 在网址切换的时候
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // 尝试调起
                boolean bResult = tryOpenExternalUrl(com.pl.getaway.component.Activity.WebActivity.this, url);
                // tryOpenExternalUrl claims non-http schemes, so those never load in the WebView.
                if (bResult) {
                    return bResult;
                }
                // view.getUrl() is still the page being left, so url and the recorded host belong
                // to the source, not the target. Example: going from a.com to b.com adds a.com
                // (size 1); following a link on b.com then adds b.com, the size becomes 2, and the
                // activity finishes.
                setUrl(com.pl.getaway.component.Activity.WebActivity.this, view.getUrl());
                String host = Uri.parse(getUrl(com.pl.getaway.component.Activity.WebActivity.this)).getHost();
                visitedHosts.add(host);
                if (visitedHosts.size() > 1) {
                    ToastUtil.showText(getString(R.string.too_many_web_pages));
                    finish();
                }
                // The default result lets the WebView load the target itself, even when finish()
                // was just called.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the loading dialog from loadPage is dismissed. Any
                // lower value updates the bar and shows it.
                if (newProgress == 100) {
                    getProgressBar(com.pl.getaway.component.Activity.WebActivity.this).hide();
                    getLoadingDialog(com.pl.getaway.component.Activity.WebActivity.this).dismiss();
                } else {
                    getProgressBar(com.pl.getaway.component.Activity.WebActivity.this).setProgress(newProgress);
                    getProgressBar(com.pl.getaway.component.Activity.WebActivity.this).show();
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    // Points the legacy WebView config callback at the given window manager; null releases it.
    public final void injectWindowManager(WindowManager installedManager) {
        try {
            // Walks from WebView.mWebViewCore's type to its mBrowserFrame's type and that type's
            // static sConfigCallback. If any field is missing, the exception is caught silently
            // and nothing is changed.
            Field mWebViewCore = WebView.class.getDeclaredField("mWebViewCore");
            Class<?> webViewCore = mWebViewCore.getType();
            Field mBrowserFrame = webViewCore.getDeclaredField("mBrowserFrame");
            Class<?> browserFrame = mBrowserFrame.getType();
            Field sConfigCallback = browserFrame.getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);

            Object configCallback = sConfigCallback.get(null);
            // sConfigCallback is a static field, so it is read with get(null). If no callback
            // exists yet, there is nothing to redirect.
            if (configCallback == null) return;

            String windowManagerName = "mWindowManager";
            Class<?> configCallbackClass = sConfigCallback.getType();
            Field mWindowManager = configCallbackClass.getDeclaredField(windowManagerName);
            mWindowManager.setAccessible(true);
            mWindowManager.set(configCallback, installedManager);
        } catch (Exception e) {
        }
    }

    public final void loadPage(String url, String query) {
        // Shown before loading starts. The WebChromeClient dismisses it when progress reaches 100.
        loadingDialog.show(getString(R.string.page_loading_slow));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(query)) {
            String searchPageUrl = buildSearchUrl(query);
            webView.loadUrl(searchPageUrl);
        } else {
            // With neither url nor query, a fixed default page loads.
            webView.loadUrl("http://www.baidu.com");
        }
    }


    @Override
    public void onBackPressed() {
        // Goes back in history only when the WebView has focus and has history; otherwise the
        // activity closes.
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The injected window manager is released first, before the WebView is torn down.
        injectWindowManager(null);
        super.onDestroy();
        // The WebView is detached from its parent before destroy(), then the reference is dropped
        // so nothing touches the destroyed view.
        if (null != webView) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (null != progressBar) {
            progressBar.onDetachedFromWindow();
        }
        finish();
    }

    public static String getUrl(com.pl.getaway.component.Activity.WebActivity target) {
        return target.url;
    }

    /**
     * Returns the stored value so the call can be used as an expression.
     */
    public static String setUrl(WebActivity target, String url) {
        target.url = url;
        return url;
    }

    public static ContentLoadingProgressBar getProgressBar(com.pl.getaway.component.Activity.WebActivity target) {
        return target.progressBar;
    }

    public static LoadingDialog getLoadingDialog(com.pl.getaway.component.Activity.WebActivity target) {
        return target.loadingDialog;
    }

    /**
     * 当启动一个外部的url的时候要进行的url识别
     */
    public static boolean tryOpenExternalUrl(Activity activity, String url) {
        boolean bresult = false;
        // startsWith also matches https. Any other scheme, such as tel:, is handed to another app.
        if (!url.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves resolution to the intent's data and
                // the BROWSABLE category.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent);
                }
                //返回true代表此消息不再分派，因为我知道了我应该就是处理它，所以别人就不用处理了
                bresult = true;
            } catch (Throwable t) {

            }
        }
        return bresult;
    }

    /**
     * Both helpers send lookups back through WebActivityHooker. Fallback enters at Hook1 and
     * Direct enters at getActivityService, so each one adds another sensor check.
     */
    public static Object getSystemServiceDirect(WebActivity target, String name) {
        return WebActivityHooker.getActivityService(target, name);
    }

    public static Object getSystemServiceFallback(WebActivity target, String name) {
        return WebActivityHooker.getActivityServiceViaHook1(target, name);
    }

}
