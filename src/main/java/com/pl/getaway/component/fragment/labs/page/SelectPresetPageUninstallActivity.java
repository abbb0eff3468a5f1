/*
 * Lets the user pick entries from a preset list of page-uninstall rules and hands the chosen ones
 * back to the caller as JSON. onCreate sets up the views, shows a loading dialog, and fetches,
 * parses and sorts the presets on an IO thread. On success, populateList turns them into one flat
 * list of group header rows and rule rows and feeds the letter side bar; on failure, the screen
 * shows a toast and closes. Search text narrows allItems into filteredItems, which the adapter,
 * scroll listener and side bar all read. The complete button and the back key both open a confirm
 * dialog whose positive choice returns the selection.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PresetPageUninstall;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.WaveSideBarView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.AppInfoUtil;
import app.core.PrivacyActivityHooks;
import app.core.Observable;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.FileCache;
import app.core.LoadingDialog;
import app.core.RxSchedulers;
import app.core.StatusBarUtil;
import app.core.Disposable;
import app.core.ToastUtil;
import app.core.UninstallItemEditor;

import java.util.ArrayList;
import java.util.List;

public class SelectPresetPageUninstallActivity extends BaseActivity {
    public SwipeMenuRecyclerView recyclerView;
    public DiyUninstallAdapter adapter;
    public List<UninstallItemEditor> allItems;
    public List<UninstallItemEditor> filteredItems;
    public MenuItem helpItem, selectAllItem, setSelectionItem;
    public Disposable loadDisposable;
    public View completeButton;
    public LoadingDialog loadingDialog;
    public WaveSideBarView sideBar;
    public Toolbar toolbar;


    /**
     * Fetches the preset JSON through FileCache, given a cache name and a URL built on the
     * file_host_url resource. blockingFirst waits on the calling thread, so onCreate runs this
     * through Observable.fromCallable. Returns null when parsing yields null, and otherwise makes
     * one DiyUninstallSaver per non-null saver of each non-null page.
     */
    public static List<DiyUninstallSaver> loadPresetSavers(){
        FileCache fileCache = FileCache.getInstance();
        String json = fileCache.fetchCached(
                "diy_uninstall_preset_config.json",
                GetAwayApplication.getInstance().getString(R.string.file_host_url) + "diy_uninstall_preset_config.json",
                "diy_uninstall_preset_config.json",
                0, true, false).blockingFirst();
        List<PresetPageUninstall> presetPageUninstalls = JSON.parseArray(json, PresetPageUninstall.class);
        if(presetPageUninstalls == null)
            return null;

        // The capacity assumes about three savers per preset, and the list grows past that if
        // needed.
        List<DiyUninstallSaver> diyUninstallSavers = new ArrayList<>(presetPageUninstalls.size() *3);
        for(PresetPageUninstall item: presetPageUninstalls){
            List<PresetPageUninstall.Page> pages = item.getPages();
            for(PresetPageUninstall.Page page: pages){
                if(page == null)
                    continue;
                // index counts the non-null savers of one page and restarts for each page. From
                // the second saver on, it is appended to the name, so app "A" with page "Home" and
                // three savers yields "A-Home", "A-Home2" and "A-Home3".
                int index = 0;
                for(PresetPageUninstall.Saver saver: page.getSaver()){
                    if(saver == null)
                        continue;
                    index++;
                    DiyUninstallSaver uninstallSaver = new DiyUninstallSaver();
                    uninstallSaver.setName(item.getName() + "-" + page.getName() + (index > 1 ? index + "":""));
                    uninstallSaver.setPackageName(item.getPackageName());
                    uninstallSaver.setRealClassName(saver.getRealClassName());
                    uninstallSaver.setContentJson(saver.getContentJson());
                    // For savers marked may-not-get-content, a placeholder flag replaces any
                    // content; returnSelectedPresets turns the flag back into empty content before
                    // handing the savers out.
                    if(saver.isMayNotGetContent())
                        uninstallSaver.setContentJson("___mayNotGetContentFlag___");
                    uninstallSaver.key = page.getKey();

                    diyUninstallSavers.add(uninstallSaver);
                }
            }
        }
        return diyUninstallSavers;
    }

    public static void commitSelection(SelectPresetPageUninstallActivity activity){
        activity.returnSelectedPresets();
    }

    /**
     * Every check answers false or 0 and every event is ignored, so the adapter is offered no
     * edit, remove, toggle, punish or keyword action here; picking relies on the adapter's
     * selection mode alone.
     */
    public DiyUninstallAdapter.ItemActionListener adapterListener = new DiyUninstallAdapter.ItemActionListener() {
        @Override
        public void onItemClick(View view, int pos, UninstallItemEditor item) {
        }

        @Override
        public void onItemPunish(UninstallItemEditor item) {
        }

        @Override
        public void onItemLongClick(View view, int pos, UninstallItemEditor item) {
        }

        @Override
        public boolean isPunishEnabled(UninstallItemEditor item) {
            return false;
        }

        @Override
        public int getItemPunishLevel(UninstallItemEditor item) {
            return 0;
        }

        @Override
        public boolean canEditItem(UninstallItemEditor item) {
            return false;
        }

        @Override
        public boolean canRemoveItem(UninstallItemEditor item) {
            return false;
        }

        @Override
        public boolean checkKeywordAccess(View view, String eventName, UninstallItemEditor item) {
            return false;
        }

        @Override
        public void onItemCountChanged(int count) {
        }

        @Override
        public boolean canToggleItem(UninstallItemEditor item) {
            return false;
        }

        @Override
        public boolean isItemEffectLocked(UninstallItemEditor item) {
            return false;
        }
    };

    /**
     * Sorts in place with DiyUninstallSaver.sort; a null from loadPresetSavers is passed on
     * without sorting.
     */
    public static List<DiyUninstallSaver> loadSortedPresetSavers() throws Exception {
        final List<DiyUninstallSaver> savers = loadPresetSavers();
        if(savers == null)
            return null;
        DiyUninstallSaver.sort(savers);
        return savers;
    }

    /**
     * The list is filled before the loading dialog is dismissed.
     */
    private void onPresetsLoaded(List<DiyUninstallSaver> savers) {
        populateList(savers);
        loadingDialog.dismiss();
    }

    /**
     * Any failure of the load ends the screen, since there is then nothing to pick from.
     */
    private void onLoadFailed(Throwable e){
        loadingDialog.dismiss();
        ToastUtil.show(R.string.select_preset_page_uninstall_activity_load_data_error);
        finish();
    }

    /**
     * Stored so that onDestroy can cancel a load that is still running.
     */
    private void onLoadSubscribed(Disposable dis, String tag) {
        loadDisposable = dis;
    }

    public static WaveSideBarView getSideBar(SelectPresetPageUninstallActivity activity){
        return activity.sideBar;
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.select_preset_page_uninstall_activity_add_common_pages);
        
        // 设置完成按钮
        completeButton = findViewById(R.id.complete_now);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setOnClickListener(this::onCompleteClicked);

        // 侧边栏为字母快速索引条
        sideBar = findViewById(R.id.side_bar);
        
        recyclerView = findViewById(R.id.punish_white_list_group);
        // Padding is given in dp and converted to whole pixels: 16 dp above the list and 120 dp
        // below it.
        recyclerView.setPadding(0, (int)DensityUtil.dpToPx(16), 0, (int)DensityUtil.dpToPx(120));
        final LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only header rows (isChanged true) move the side bar's current letter, so while a
                // rule row is first visible, the letter of the last header stays. The size check
                // also rejects -1, which the layout manager returns when no row is visible.
                int pos = manager.findFirstVisibleItemPosition();
                if(CollectionUtils.size(filteredItems) > pos && pos >= 0){
                    UninstallItemEditor saver = filteredItems.get(pos);
                    if(saver != null && saver.isChanged) {
                        Pair<String, String> groupName = saver.nameAndLabel;
                        getSideBar(SelectPresetPageUninstallActivity.this).setCurrentLetter(groupName);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter = new DiyUninstallAdapter(this);
        // With selection mode on and row actions hidden, the shared adapter serves as a pick list
        // whose chosen rows getSelectedItems returns.
        adapter.setSelectionMode(true);
        adapter.setActionsHidden(true);
        adapter.setListener(adapterListener);

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        // The shared layout's name field and add-group button are hidden on this screen.
        findViewById(R.id.name_layout).setVisibility(View.GONE);
        findViewById(R.id.group_add).setVisibility(View.GONE);
    }

    /**
     * Builds rows from the savers in their given order. A header row is inserted whenever
     * getListGroupKey differs from the previous saver's key, so only consecutive savers with the
     * same key share a header. Each rule row wraps saver.clone() rather than the passed-in object
     * and is flagged isDeleted.
     */
    public void populateList(@NonNull final List<DiyUninstallSaver> savers) {
        allItems = new ArrayList<>();
        String lastPackageName = "";
        List<Pair<String, String>> groupLetterAndNameList = new ArrayList<>();
        List<UninstallItemEditor> items = new ArrayList<>(savers.size());
        // Positions count rule rows only, starting from 1: header, rule 1, rule 2, header, rule 3.
        int pos = 1;
        for (final DiyUninstallSaver saver : savers) {
            DiyUninstallSaver diyUninstallSaver = saver.clone();
            UninstallItemEditor item = new UninstallItemEditor(diyUninstallSaver, 0);
            item.isDeleted = true;
            String groupName = saver.getListGroupKey();
            if (!TextUtils.equals(lastPackageName, groupName)) {
                lastPackageName = groupName;
                String name = saver.getListGroupName(this);
                String letterPart1 = saver.getAppEffectTargetSortName(this);
                // 如果是全局作用范围的话，归类到井那一栏
                String letterPart = saver.isAllAppEffectScope() || TextUtils.isEmpty(letterPart1)? "#": ("" + letterPart1.substring(0, 1)).toUpperCase();
                Pair<String, String> groupLetterAndName = Pair.create(letterPart, name);
                groupLetterAndNameList.add(groupLetterAndName);
                // 分组标题项
                UninstallItemEditor groupItem = new UninstallItemEditor();
                groupItem.nameAndLabel = groupLetterAndName;
                // isChanged marks a header row throughout this class: the scroll listener, the
                // letter-touch listener and applyFilter all test it.
                groupItem.isChanged = true;
                items.add(groupItem);
            }

            item.position = pos++;
            items.add(item);
        }
        if(CollectionUtils.isEmpty(groupLetterAndNameList)){
            // 隐藏侧边栏
            sideBar.setVisibility(View.GONE);
        }else {
            // 显示侧边栏
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setLetters(groupLetterAndNameList);
            sideBar.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
                @Override
                public void onLetterChange(Pair<String, String> pair) {
                    int position = -1;
                    for (int i = 0; i < filteredItems.size(); i++) {
                        UninstallItemEditor item = filteredItems.get(i);
                        if (item.isChanged) {
                            Pair<String, String> pair1 = item.nameAndLabel;
                            if (!TextUtils.equals(pair1.second, pair.second))
                                continue;
                            position = i;
                            break;
                        }
                    }
                    if(position != -1) {
                        recyclerView.scrollToPosition(position);
                    }
                }
            });
        }

        allItems.addAll(items);
        // allItems keeps the full list for applyFilter, while filteredItems is a separate copy
        // that the adapter shows, so filtering never changes allItems.
        filteredItems = new ArrayList<>(allItems);
        adapter.setItems(filteredItems);
        adapter.setSelectionMode(true);
    }
    
    /**
     * An empty or null query restores allItems. Otherwise, header rows are always kept, and each
     * rule row is tested case-insensitively against, in order, the scope description, the target
     * app's label and package name, the saver name, the real class name and each keyword. The
     * first hit adds the row once and moves on; for example, query "Home" becomes "home" and
     * matches a saver named "A-Home2". Headers of groups with no hits stay visible.
     */
    public final void applyFilter(String query) {
        List<UninstallItemEditor> filtered = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            filtered.addAll(allItems);
        } else {
            String lowerCaseQuery = query.toLowerCase();
            for (UninstallItemEditor item : allItems) {
                // 分组标题始终加入，保持分组可见
                if (item.isChanged) {
                    filtered.add(item);
                    continue;
                }

                DiyUninstallSaver saver = item.diyUninstallSaver;
                // 1) 作用范围描述
                String appEffectDesc = saver.getAppEffectScopeDescription(this);
                if (appEffectDesc.toLowerCase().contains(lowerCaseQuery)) {
                    filtered.add(item);
                    continue;
                }

                // 2) 作用目标（软件名或包名），仅当非全局时匹配
                boolean matched = false;
                // Global-scope savers skip the app-label and package-name checks.
                if (!saver.isAllAppEffectScope()) {
                    String targetAppName = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(),
                            saver.getPackageName());
                    if (targetAppName.toLowerCase().contains(lowerCaseQuery)) {
                        matched = true;
                    } else if (saver.getPackageName().toLowerCase().contains(lowerCaseQuery)) {
                        matched = true;
                    }
                }
                if (matched) {
                    filtered.add(item);
                    continue;
                }

                // 3) 模板名称/类名
                if (!TextUtils.isEmpty(saver.getName()) && saver.getName().toLowerCase().contains(lowerCaseQuery)) {
                    filtered.add(item);
                    continue;
                }
                if (!TextUtils.isEmpty(saver.getRealClassName())
                        && saver.getRealClassName().toLowerCase().contains(lowerCaseQuery)) {
                    filtered.add(item);
                    continue;
                }

                // 4) 关键词
                List<String> keywords = saver.convertToList();
                if (!CollectionUtils.isEmpty(keywords)) {
                    for (String key : keywords) {
                        // break stops after the first matching keyword, so the row is added only
                        // once.
                        if (key.toLowerCase().contains(lowerCaseQuery)) {
                            filtered.add(item);
                            break;
                        }
                    }
                }
            }
        }
        // The adapter, the scroll listener and the letter listener all index filteredItems, so
        // they stay in step with what is shown.
        filteredItems = new ArrayList<>(filtered);
        adapter.setItems(filteredItems);
    }
    
    /**
     * Each selected rule's saver is prepared for use, and the may-not-get-content flag is turned
     * into empty content. The list is then serialised with fastjson under
     * "extra_selected_preset_page_uninstall_json" for the caller, and the activity finishes with
     * RESULT_OK. These savers are the clones made in populateList.
     */
    public final void returnSelectedPresets() {
        List<UninstallItemEditor> selectedItems = adapter.getSelectedItems();
        List<DiyUninstallSaver> savers = new ArrayList<>(selectedItems.size());
        for(UninstallItemEditor editor: selectedItems){
            editor.diyUninstallSaver.setTotallyOverWriteAndPrepareToUseForJson();
            if(TextUtils.equals(editor.diyUninstallSaver.getContentJson(), "___mayNotGetContentFlag___"))
                editor.diyUninstallSaver.setContentJson("");
            editor.diyUninstallSaver.prepareDataToUse();
            savers.add(editor.diyUninstallSaver);
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_selected_preset_page_uninstall_json", JSON.toJSONString(savers));
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    
    /**
     * The positive choice returns the selection through commitSelection. The neutral choice closes
     * without setting a result, so the caller gets the Activity default of RESULT_CANCELED.
     */
    public final void showSaveConfirmDialog() {
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getNegativeText() {
                return getString(R.string.cancel_and_back);
            }

            @Override
            public String getPositiveText(){
                return getString(R.string.confirm_save);
            }

            @Override
            public void onPositive() {
                super.onPositive();
                //直接保存
                commitSelection(SelectPresetPageUninstallActivity.this);
            }

            @Override
            public void onNeutral(){
                super.onNeutral();
                finish();
            }

            @Override
            public String getTitle() {
                return getString(R.string.modified);
            }

            @Override
            public String getMessage() {
                return getString(R.string.select_preset_page_uninstall_activity_save_confirmation);
            }

            @Override
            public String getDescription() {
                return getString(R.string.select_preset_page_uninstall_activity_save_description);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }
    
    private void onCompleteClicked(View view) {
        showSaveConfirmDialog();
    }

    @Override
    public boolean handleBackPressed() {
        // Back never leaves directly: it opens the confirm dialog and reports the press as
        // handled.
        showSaveConfirmDialog();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_diy_uninstall_list);
        
        // The views, including the adapter and side bar, are built before the load starts, and
        // loadingDialog is assigned before subscribing, because the success and failure callbacks
        // use them.
        initViews();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(R.string.select_preset_page_uninstall_activity_loading_data);

        // The blocking fetch runs inside fromCallable on the IO side of ioToMain, and the result
        // comes back on the main thread to onPresetsLoaded or onLoadFailed; onLoadSubscribed keeps
        // the subscription.
        Observable.fromCallable(() -> loadSortedPresetSavers())
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.createObserver(this::onPresetsLoaded, this::onLoadFailed, this::onLoadSubscribed));
    }


    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.monitor_black_activity_menu, menu);
        SearchManager searchManager = (SearchManager) PrivacyActivityHooks.getSystemService(this, Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.ab_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        EditText searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchPlate.setTextColor(getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every text change re-filters at once, and closing the search view filters with
                // "" to restore the full list. Submitting is left to the default handling.
                onQueryChanged(SelectPresetPageUninstallActivity.this, searchView.getQuery().toString());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                onQueryChanged(SelectPresetPageUninstallActivity.this, "");
                return false;
            }
        });
        ImageView mag = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        BaseActivity.tintDrawable(SelectPresetPageUninstallActivity.this, mag.getDrawable());
        ImageView close = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        BaseActivity.tintDrawable(SelectPresetPageUninstallActivity.this, close.getDrawable());
        selectAllItem = menu.findItem(R.id.select_all);
        setSelectionItem = menu.findItem(R.id.setSelection);
        // The shared menu's select-all, selection and show-all-apps entries are hidden here.
        selectAllItem.setVisible(false);
        setSelectionItem.setVisible(false);

        helpItem = menu.findItem(R.id.action_help);
        helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                GuideUtil.showGuideDialogWithTitle(SelectPresetPageUninstallActivity.this, getString(R.string.select_preset_page_uninstall_activity_block_common_pages),
                        String.format(getString(R.string.select_preset_page_uninstall_activity_description)));
                return true;
            }
        });
        MenuItem appsItem = menu.findItem(R.id.show_all_apps);
        appsItem.setVisible(false);

        BaseActivity.tintToolbar(this, toolbar);
        return super.onCreateOptionsMenu(menu);
    }

    public static void onQueryChanged(SelectPresetPageUninstallActivity activity, String query){
        activity.applyFilter(query);
    }

    @Override
    public void onDestroy() {
        // Cancels the preset load if it has not finished before the activity is torn down.
        if(loadDisposable != null && !loadDisposable.isDisposed())
            loadDisposable.dispose();
        super.onDestroy();
    }

    public static Object lookupActivityService(SelectPresetPageUninstallActivity activity, String name) {
        return PrivacyActivityHooks.getSystemService(activity, name);
    }

    public static Object lookupApplicationService(SelectPresetPageUninstallActivity activity, String name) {
        return PrivacyActivityHooks.getSystemServiceWithFallback(activity, name);
    }
}
