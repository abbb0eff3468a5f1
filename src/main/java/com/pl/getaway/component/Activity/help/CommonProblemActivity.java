/*
 * Shows a help screen with two panes: a list of grouped guide entries loaded from a cached JSON
 * file, and a WebView that opens the page of a chosen entry. onCreate builds both panes, shows the
 * list, starts loadData and loads a default page unless a jump URL was passed in. When loading
 * succeeds or fails, refreshList fills the list, filtered by any queries passed in, and
 * showJumpUrl opens the jump URL. Typing in the toolbar search box filters the list again through
 * filterGuides and updateItems. Opened entries are remembered in preferences, keyed by their URL.
 */
package com.pl.getaway.component.Activity.help;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.Activity.help.item.ProblemEmptyItem;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.HowToUseSrc;
import com.pl.getaway.view.CompatWebView;

import app.core.BrowserUtil;
import app.core.FeatureFlags;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.FileCache;
import core.HowToUseItem;
import app.core.IndicatorItem;
import app.core.ItemAdapterDelegate;
import app.core.LoadingDialog;
import app.core.Observable;
import io.reactivex.functions.Function;
import app.core.RxSchedulers;
import app.core.Selectable;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.ToastUtil;
import app.core.ViewCenterProvider;
import app.core.ViewHolderBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Only one pane is visible at a time: showProblemList shows the list and showPage shows the web
 * content, and onBackPressed and the refresh action check which one is shown.
 */
public class CommonProblemActivity extends BaseActivity {
    private final static String DEFAULT_DOCUMENT_URL = "https://docs.example/manual/faq";
    private final static String DOCUMENT_HOME_URL = "https://docs.example/manual";

    private final static String EXTRA_QUERY_WORK = "extra_query_work";
    private final static String EXTRA_JUMP_URL = "extra_jump_url";
    public SearchView searchView;
    public LinearLayout contentLayout;
    public WebView webView;
    public RecyclerView problemsList;
    public Toolbar toolbar;
    /**
     * Raw groups from the last successful load; null until then, and never changed by filtering
     * because partial matches are copied into new groups.
     */
    public List<HowToUseSrc> sources;
    public List<ItemAdapterDelegate> items;
    public ViewHolderBase adapter;
    /**
     * Queries from the launching intent; when set, they take priority over the unfiltered list on
     * every refreshList.
     */
    public String[] queryWork;
    public String jumpUrl;
    public MenuItem searchMenuItem;
    public ShowcaseView showCaseView;
    /**
     * Hosts collected while links are followed in the web view; never cleared, so the count covers
     * the whole life of the activity.
     */
    public HashSet<String> visitedHosts = new HashSet<>();

    /**
     * The queries are read in onCreate and applied as a filter once the data arrives, not straight
     * away.
     */
    public static void startWithQueries(BaseActivity activity, String[] queries) {
        Intent intent = new Intent(activity, CommonProblemActivity.class);
        intent.putExtra(EXTRA_QUERY_WORK, queries);
        activity.startActivity(intent);
    }

    /**
     * The URL is opened only after loading finishes, whether it succeeds or fails, and it also
     * stops loadDefaultPage from loading the default page.
     */
    public static void startWithJumpUrl(BaseActivity activity, String jumpUrl) {
        Intent intent = new Intent(activity, CommonProblemActivity.class);
        intent.putExtra(EXTRA_JUMP_URL, jumpUrl);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem_web);

        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        queryWork = getIntent().getStringArrayExtra(EXTRA_QUERY_WORK);
        jumpUrl = getIntent().getStringExtra(EXTRA_JUMP_URL);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.introduction);
        // Must exist before loadData and showPage, which both show this dialog.
        loadingDialog = new LoadingDialog(this);

        initProblemsList();

        initWebView();

        // showProblemList needs contentLayout, problemsList and webView, so it has to run after
        // both init methods.
        showProblemList();
        loadData();
        loadDefaultPage();
        LearnToUseGuide.completeCanGetKey("learn_to_use_common_problem");
    }

    /**
     * The dialog is dismissed before the list is rebuilt and before the jump URL is opened, and
     * opening that URL shows the dialog again for the page load.
     */
    private void onListLoaded(List<HowToUseSrc> list) {
        sources = list;
        loadingDialog.dismiss();
        refreshList();
        showJumpUrl();
    }

    /**
     * sources keeps its previous value, which is null on the first load, so refreshList then shows
     * the single empty item.
     */
    private void onListLoadFailed(Throwable throwable) {
        loadingDialog.dismiss();
        ToastUtil.showToast(getString(R.string.common_problem_data_load_failed));
        refreshList();
        showJumpUrl();
    }

    /**
     * Rebuilds the adapter items from scratch. A null or empty list gives one ProblemEmptyItem.
     * Otherwise each group with guides adds one IndicatorItem header followed by one HowToUseItem
     * per guide, and groups without guides are skipped. For example, groups with 3 and 0 guides
     * give 4 items.
     */
    public final void updateItems(List<HowToUseSrc> list) {
        items = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            items.add(new ProblemEmptyItem(this));
        } else {
            // One listener is shared by every entry: it opens the page, stores the URL as visited
            // and redraws the list so the entry shows as clicked.
            HowToUseItem.OnGuideClickListener onGuideClickListener = new HowToUseItem.OnGuideClickListener() {
                @Override
                public void onGuideClick(HowToUseSrc.Data data) {
                    Analytics2.trackEvent("VALUE_COMMON_PROBLEM_TITLE", data.toString());
                    showPage(data.url);
                    PreferenceUtil.putBoolean(data.url, true);
                    data.hadClicked = true;
                    adapter.notifyDataSetChanged();
                }
            };
            for (int i = 0; i < list.size(); i++) {
                HowToUseSrc src = list.get(i);
                List<HowToUseSrc.Data> dataList = src.getGuideData();
                if (!CollectionUtils.isEmpty(dataList)) {
                    items.add(new IndicatorItem(this, src.getGroupTitle()));
                    for (HowToUseSrc.Data data : dataList) {
                        // The visited state is restored from preferences and only ever set to true
                        // here, never reset.
                        if (PreferenceUtil.getBoolean(data.url, false))
                            data.hadClicked = true;
                        items.add(new HowToUseItem(this, data, onGuideClickListener));
                    }
                }
            }
        }
        adapter.setItems(items);
    }

    public final void initProblemsList() {
        problemsList = findViewById(R.id.problems_list);
        problemsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ViewHolderBase();
        problemsList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_problem_activity_menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) SystemServiceHelper.getSafeSystemServiceProxy2(this, Context.SEARCH_SERVICE);
        // The search service is not the sensor service, so the helper chain always passes this
        // lookup through to getSystemService.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // The text colour is set so the query stays readable in the tinted toolbar.
        SearchView.SearchAutoComplete edit = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        edit.setTextColor(getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke filters the list again; submit returns false, so the widget
                // handles it in its default way.
                searchFor(searchView.getQuery().toString());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // An empty query matches every group title, because contains("") is true, so
                // closing the search restores all groups that have a title.
                searchFor("");
                return false;
            }
        });
        tintToolbar(this, toolbar);
        // 修改搜索icon颜色
        tintDrawable(this, ((ImageView)searchView.findViewById(cn.leancloud.R.id.search_mag_icon)).getDrawable());
        tintDrawable(this, ((ImageView)searchView.findViewById(cn.leancloud.R.id.search_close_btn)).getDrawable());

        showSearchGuide();

        return true;
    }

    /**
     * Shows a one-time tip pointing at the search item. Toolbar exposes no menu view, so the
     * private mMenuView field is read by reflection, and if that fails the tip is skipped. The 500
     * ms delay lets the menu view get its children before the first child is used as the target.
     * The preference flag is written only when the tip's button is tapped, so the tip keeps coming
     * back until then.
     */
    public void showSearchGuide() {
        if (PreferenceUtil.getBoolean("guide_tag_already_show_common_problem_search_guide", false))
            return;
        final ActionMenuView actionMenuView;
        try {
            Field field = toolbar.getClass().getDeclaredField("mMenuView");
            field.setAccessible(true);
            actionMenuView = (ActionMenuView) field.get(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                Selectable selectable = new Selectable() {
                    @Override
                    public boolean isSelectable() {
                        return true;
                    }
                };
                // Registered for as long as the tip is shown and removed in the button's click
                // handler.
                addSelectable(selectable);
                ShowcaseView.Builder builder = new ShowcaseView.Builder(CommonProblemActivity.this)
                        .setTarget(new ViewCenterProvider(actionMenuView.getChildAt(0)))
                        .setContentTitle(getString(R.string.show_case_common_problem_search))
                        .blockAllTouches().withNewStyleShowcase().setStyle(R.style.CustomShowcaseTheme)
                        .replaceEndButton(R.layout.view_show_case_view_custom_button)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCaseView.hide();
                                removeSelectable(selectable);
                                PreferenceUtil.putBoolean("guide_tag_already_show_common_problem_search_guide", true);
                            }
                        });
                showCaseView = builder.build();
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_browser: {
                Analytics2.onEvent("click_browser_to_sys_browser");
                // Opens the current page, or the documentation home when nothing is loaded, in an
                // outside app, and then closes this screen. If no app can handle the intent, a
                // toast is shown and BrowserUtil is tried instead.
                String url = webView.getUrl();
                if (TextUtils.isEmpty(url))
                    url = DOCUMENT_HOME_URL;
                Uri uri = Uri.parse(url);
                if (null != uri) {
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(getString(R.string.common_problem_open_system_browser_failed));
                        BrowserUtil.openInBrowser(this, url);
                    }
                }
                break;
            }
            case R.id.action_refresh: {
                // When the web pane is visible the page is reloaded; otherwise the guide list is
                // fetched again.
                if (webView.isShown()) {
                    webView.reload();
                } else {
                    loadData();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is blanked, cleared, detached from its parent and only then destroyed. Setting
        // the field to null makes showPage ignore any later calls.
        if (null != webView) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Builds the WebView in code and puts it in place of whatever content_view held. LinearLayout
     * converts the FrameLayout params during addView, so the cast to LinearLayout.LayoutParams
     * further down holds.
     */
    public final void initWebView() {
        contentLayout = (LinearLayout) findViewById(R.id.content_view);
        webView = new CompatWebView(this);
        contentLayout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, params);
        // 设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 开启 DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // 开启数据库
        webView.getSettings().setDatabaseEnabled(true);
        // 默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置此属性，可任意比例缩放
        webView.getSettings().setUseWideViewPort(true);
        //设置适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // 启用内置缩放装置
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // 优先使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置在WebView内部是否允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        // 允许js自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        //设置编码格式
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // Adds a 2 dp margin on the left, right and bottom edges, with none at the top.
        int margin = (int) DensityUtil.dpToPx(2);
        layoutParams.setMargins(margin, 0, margin, margin);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Posted forms are sent again without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onWebPageStarted(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that WebActivity opens outside are consumed here. Otherwise the host of
                // the current page, not of the target, is recorded. For example, links followed on
                // docs.example pages give {docs.example}, which is fine; once a page on a second
                // host follows a link, the set holds 2 hosts and the screen closes.
                if (WebActivity.tryOpenExternalUrl(CommonProblemActivity.this, url))
                    return true;
                // 检测host，避免多次跳转
                Uri uri = Uri.parse(view.getUrl());
                String authority = uri.getHost();
                visitedHosts.add(authority);
                if (visitedHosts.size() > 1) {
                    ToastUtil.showToast(getString(R.string.common_problem_too_many_web_pages));
                    finish();
                }
                // The base class returns false, so the WebView loads the link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This closes the loading dialog that showPage opened.
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                }
            }
        });
        // This last setting overrides the earlier cache-mode calls, so pages load with the default
        // cache mode.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    /**
     * Writes the same visited preference that updateItems reads, so the matching entry shows as
     * visited the next time the list is rebuilt.
     */
    public final void showJumpUrl() {
        showPage(jumpUrl);
        PreferenceUtil.putBoolean(jumpUrl, true);
        adapter.notifyDataSetChanged();
    }

    public LoadingDialog loadingDialog;

    public void loadData() {
        loadingDialog.show(getString(R.string.common_problem_loading_data));
        CommonProblemActivity activity = this;
        // The zip with a 500 ms timer means the result arrives no sooner than 500 ms, so the
        // dialog never just flickers. The callable blocks on the FileCache fetch of
        // common_problems.json from the app's file host, which is why it runs on the io scheduler,
        // and then parses the JSON into groups.
        Observable.zip(Observable.timer(500, TimeUnit.MILLISECONDS),
                Observable.fromCallable(new Callable<List<HowToUseSrc>>() {
                    @Override
                    public List<HowToUseSrc> call() throws Exception {
                        String listJson = FileCache.getInstance().fetchCached("common_problems.json",
                                com.pl.getaway.component.GetAwayApplication.getInstance().getString(R.string.file_host_url) + "common_problems.json", "common_problems.json", 1, true, false).blockingFirst();
                        return JSON.parseArray(listJson, HowToUseSrc.class);
                    }
                }), (tick, list) -> list).map(new Function<List<HowToUseSrc>, List<HowToUseSrc>>() {
            @Override
            public List<HowToUseSrc> apply(List<HowToUseSrc> howToUseSrcs) throws Exception {
                // 未开启该标记时，把其他渠道的条目放在前面
                if(!FeatureFlags.prefixKeys) {
                    for (HowToUseSrc src : howToUseSrcs) {
                        if (!CollectionUtils.isEmpty(src.getOtherFlavor())) {
                            List<HowToUseSrc.Data> newList = new ArrayList<>(src.getGuideData().size() + src.getOtherFlavor().size());
                            newList.addAll(src.getOtherFlavor());
                            newList.addAll(src.getGuideData());
                            src.setGuideData(newList);
                        }
                    }
                }
                return howToUseSrcs;
            }
        }).subscribeOn(RxSchedulers.io()).subscribe(RxSchedulers.buildSubscriber(
                list -> activity.onListLoaded(list),
                throwable -> activity.onListLoadFailed(throwable)));
    }

    /**
     * The page loads while the list is still the visible pane; it only shows once the refresh
     * action or showPage brings the web pane forward.
     */
    public final void loadDefaultPage() {
        if (TextUtils.isEmpty(jumpUrl))
            webView.loadUrl(DEFAULT_DOCUMENT_URL);
    }

    public final void searchFor(String query) {
        filterGuides(new String[]{query});
    }

    /**
     * For each query, a group whose title contains it is added whole, and only once. Otherwise a
     * new group is built with just the guides whose title or description contains it, and it is
     * added only if at least one guide matches. Matching is a case-sensitive substring test. For
     * example, the query "wifi" on group "Network" with guides "wifi off" and "vpn" gives a copy
     * of Network holding one guide. If sources is null, the result is the empty item.
     */
    public final void filterGuides(String[] queries) {
        if (queries == null)
            queries = new String[]{""};
        List<HowToUseSrc> filteredList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(sources)) {
            for (String query : queries) {
                if (query == null)
                    query = "";
                for (int i = 0; i < sources.size(); i++) {
                    HowToUseSrc tmp = sources.get(i);
                    List<HowToUseSrc.Data> guides = tmp.getGuideData();
                    if (!CollectionUtils.isEmpty(guides)) {
                        if (null != tmp.getGroupTitle() && tmp.getGroupTitle().contains(query)) {
                            if (!filteredList.contains(tmp)) {
                                filteredList.add(tmp);
                            }
                        } else {
                            HowToUseSrc howToUseSrc = new HowToUseSrc();
                            howToUseSrc.setGroupTitle(tmp.getGroupTitle());
                            howToUseSrc.setGuideData(new ArrayList<>());
                            boolean hasItem = false;
                            for (HowToUseSrc.Data data : guides) {
                                if ((null != data.getTitle() && data.getTitle().contains(query))
                                        || (null != data.getDesc() && data.getDesc().contains(query))) {
                                    hasItem = true;
                                    howToUseSrc.getGuideData().add(data);
                                }
                            }
                            if (hasItem && !filteredList.contains(tmp))
                                filteredList.add(howToUseSrc);
                        }
                    }
                }
            }
        }
        updateItems(filteredList);
    }

    /**
     * Blanking the WebView and clearing its history stops Back from returning to an earlier page.
     * searchMenuItem is null until the options menu has been created.
     */
    public final void showProblemList() {
        contentLayout.setVisibility(View.GONE);
        problemsList.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearView();
        webView.clearHistory();
        if(null != searchMenuItem) {
            searchMenuItem.setVisible(true);
        }
    }

    public final void refreshList() {
        //如果传入了查询词，则查询词
        if (null != queryWork) {
            filterGuides(queryWork);
        } else {
            updateItems(sources);
        }
    }

    /**
     * Back first moves back in web history if the web view has focus and can go back, then returns
     * from the web pane to the list, and only after that closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else if (webView.isShown()) {
            showProblemList();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Empty URLs are ignored, as are calls after onDestroy. When the
     * forbidden_waste_time_in_getaway preference is set, the page goes to an outside app, falling
     * back to BrowserUtil, and the list stays in view. Otherwise the dialog is shown until
     * progress reaches 100, and the panes are switched with the search item hidden.
     */
    public final void showPage(String url) {
        if (TextUtils.isEmpty(url) || webView == null)
            return;
        if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway",false)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(getString(R.string.common_problem_open_system_browser_failed));
                BrowserUtil.openInBrowser(this, url);
            }
            return;
        }
        loadingDialog.show(getString(R.string.common_problem_page_loading));
        webView.loadUrl(url);
        contentLayout.setVisibility(View.VISIBLE);
        problemsList.setVisibility(View.GONE);
        if(null != searchMenuItem) {
            searchMenuItem.setVisible(false);
        }
    }

    /**
     * This static wrapper and the next one let SystemServiceHelper call back into the activity, so
     * the helper methods form a chain that ends in getSafeSystemService.
     */
    public static Object getSystemServiceProxy(CommonProblemActivity activity, String name) {
        return SystemServiceHelper.getSafeSystemService(activity, name);
    }

    public static Object getSystemServiceProxy2(CommonProblemActivity activity, String name) {
        return SystemServiceHelper.getSafeSystemServiceProxy(activity, name);
    }

    // 页面开始加载时的回调，目前不做处理
    public static void onWebPageStarted(WebView view) {}
}
