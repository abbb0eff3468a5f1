/*
 * Edits one page-uninstall list: which DiyUninstallSaver rules it includes and, for the global
 * list, the use flags and punish type stored on each rule. onCreate and onNewIntent read the
 * target createId and save-as-new flag from the intent, then load or create originalSaver and
 * derive editingSaver from it. refreshData merges the list's stored entries, and any rows still in
 * memory, with every stored rule into allItems as headers and rows. applyFilter and
 * filterByKeyword narrow allItems into visibleItems for the adapter. Back press leads through
 * showSaveDialog and checkBeforeSave to save, and close-condition keys derived from LockStatus
 * decide whether edits and deletes are allowed.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.PageUninstallListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WaveSideBarView;
import com.pl.getaway.view.dialog.RoundDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.FeatureFlags;
import app.core.AppDataRefresher;
import app.core.AppInfoUtil;
import app.core.SituationStatus;
import app.core.CloseConditionMapper;
import app.core.CollectionUtils;
import app.core.ConditionChecker2;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.AppState;
import app.core.LockStatus;
import app.core.AlarmHelper;
import common.PendingKeyGenerator;
import app.core.Predicate2;
import app.core.ResultCallback3;
import app.core.SnackbarUtil;
import app.core.PreferenceUtil;
import app.core.PrivacyActivityHooks;
import app.core.StatusBarUtil;
import app.core.TagCloseConditionStore;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UninstallItemEditor;
import app.core.UninstallPageLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Extends BaseActivity, which supplies handleBackPressed, getCloseConditionTargetKey and the
 * activity-result listener registry that this class overrides or calls without qualification.
 */
public class DiyUninstallListActivity extends BaseActivity {

    /**
     * Last list size reported to onItemCountChanged, starting at -1 before any report. Only the
     * value 0 matters: it makes the next non-empty report force notifyDataSetChanged.
     */
    public int emptyState = -1;
    /**
     * Headers and rows in display order. Header entries only get nameAndLabel and isChanged set, so
     * every loop that reads diyUninstallSaver or originalItem skips them first.
     */
    public List<UninstallItemEditor> allItems;
    /**
     * Subset of allItems currently handed to the adapter, rebuilt by applyFilter. The side-bar
     * scroll lookup, the scroll listener and select-all all index into this list rather than
     * allItems.
     */
    public List<UninstallItemEditor> visibleItems;
    /**
     * One pair per group header, built in refreshData: the first value is the side-bar letter ("#"
     * or an upper-case initial) and the second is the header title used to find the header again.
     */
    public List<Pair<String, String>> sideBarLetters;
    public boolean isSearching = false;
    public View emptyView;
    public WaveSideBarView sideBar;
    public SwipeMenuRecyclerView recyclerView;
    public FloatingActionButton addButton;
    public Toolbar toolbar;
    public EditText nameEdit;
    public OpenSwitchHintCard switchHintCard;
    public MenuItem selectionItem;
    public MenuItem selectAllItem;
    public MenuItem helpItem;
    /**
     * Intent value: -1 means the extra was missing and the screen closes, 1 without save-as-new
     * marks the global list, and -2001 creates a new list with a generated create id.
     */
    public long createId = -1L;
    /**
     * True only for createId 1 opened without save-as-new. It switches on the per-rule flag
     * handling in refreshData and save, and the close-condition keys built from each rule.
     */
    public boolean isGlobal = true;
    /**
     * When true for an existing list, editingSaver is a clone with a new create id, so saving
     * writes a separate list and leaves the loaded one untouched.
     */
    public boolean saveAsNew = false;
    @Nullable
    public String pendingKey;
    public DiyUninstallAdapter adapter;
    /**
     * Saver loaded for createId, or a fresh one for -2001. It is also the saver written on save
     * unless save-as-new cloned it into editingSaver.
     */
    public PageUninstallListSaver originalSaver;
    /**
     * Saver whose entries refreshData reads and which save overwrites. It is the same object as
     * originalSaver except when save-as-new clones an existing list.
     */
    public PageUninstallListSaver editingSaver;
    /**
     * Last search text. refreshData re-runs filterByKeyword with it, so a rebuild keeps the search
     * applied.
     */
    public String searchKeyword;
    /**
     * Set by editCloseCondition before opening the settings screen. onResume clears it and
     * rebuilds the rows, so a changed lock status shows up when the user returns.
     */
    public boolean needsRefresh;
    /**
     * Row for which canToggleItem last showed the locked-edit hint. A second toggle on the same
     * row returns false without showing the dialog again.
     */
    public UninstallItemEditor lockedItem;
    /**
     * Filter index chosen in showFilterDialog: 0 all, 1 any use flag set, 2 none set, 3 has a
     * close condition, 4 lacks one. Modes 3 and 4 are only offered while the global lock is
     * active.
     */
    public int filterMode = 0;
    /**
     * Stub for the empty layout. It is inflated once, the first time the list is found empty.
     */
    public ViewStub emptyStub;
    /**
     * Callbacks from DiyUninstallAdapter. They route row clicks, toggles and lock checks back to
     * the activity's state and dialogs.
     */
    public DiyUninstallAdapter.ItemActionListener adapterListener = new DiyUninstallAdapter.ItemActionListener() {
        @Override
        public void onItemCountChanged(int listSize) {
            if (listSize == 0) {
                // The empty view appears only after 100 ms. The run method re-reads the adapter
                // count, so a list refilled within that delay stays visible.
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() != 0) {
                            return;
                        }
                        // Inflation happens once. Setting emptyView afterwards means later empty
                        // reports only toggle its visibility.
                        if (emptyView == null) {
                            emptyStub.inflate();
                            emptyView = findViewById(R.id.situation_empty_layout);
                            TextView tx = findViewById(R.id.empty_msg);
                            tx.setPadding(0, (int) DensityUtil.dpToPx(50), 0, 0);
                            tx.setText(getString(R.string.diy_uninstall_add_setting_msg));
                        }
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setVisibility(View.GONE);
                    }
                }, 100);
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                // 处理当不存在列表数据的时候，第一次数据变化需要刷新界面
                if (emptyState == 0) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Stored after both branches, so the 0 check above compares against the previous
            // report, not the current one.
            emptyState = listSize;
        }

        @Override
        public void onItemClick(View setting, int adapterPosition, UninstallItemEditor selectedItem) {
            // The last flag is true only when the position equals the final index of allItems.
            // showItemMenu then opens the menu further up, e.g. -80 instead of -50 pixels for a
            // 100-pixel row.
            showItemMenu(setting, selectedItem, adapterPosition == allItems.size() - 1);
        }

        @Override
        public boolean canToggleItem(UninstallItemEditor item) {
            // Returns true after showing the locked-edit hint and recording the row. Repeat calls
            // for the same row return false with no dialog.
            if (lockedItem == item) {
                return false;
            }
            lockedItem = item;
            DialogUtil.showSimpleDialog(DiyUninstallListActivity.this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return getString(R.string.diy_uninstall_no_effect_locked_edit_hint);
                }
                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }
            });
            return true;
        }

        @Override
        public boolean checkKeywordAccess(View settingView, String key, UninstallItemEditor item) {
            // Wraps the single row in a list so the shared checkDeletable path applies, with the
            // given key used as the openId for the single-item check.
            return DiyUninstallListActivity.this.checkDeletable(settingView, key, CollectionUtils.asList(item));
        }

        @Override
        public boolean canRemoveItem(UninstallItemEditor item) {
            // showDealDialog returns true only when it actually opened the close-condition dialog.
            // In every other case removal is not intercepted here.
            return showDealDialog(item);
        }

        @Override
        public void onItemPunish(UninstallItemEditor item) {
            // On the global list, a row whose key has lock status 2 either opens its condition
            // editor, when canEditItem allows, or starts the release flow. Every other row goes
            // straight to the editor.
            if (isGlobal && isWaitingLocked(item)) {
                if (canEditItem(item)) {
                    editCloseCondition(item);
                } else {
                    releaseCloseCondition(item);
                }
            } else {
                editCloseCondition(item);
            }
        }

        @Override
        public boolean canEditItem(UninstallItemEditor item) {
            // Editing a waiting-locked row is allowed only under an active global lock, when its
            // key already has a condition, and when its live entry has none of the three use flags
            // set.
            return isGlobalLocked()
                    && hasCloseCondition(item)
                    && isUnused(item);
        }

        @Override
        public int getItemPunishLevel(UninstallItemEditor item) {
            // Non-global lists always report level 0. Global rows report CloseConditionMapper's
            // lock status for their key, and that key is null while no global lock is active.
            if (!isGlobal) {
                return 0;
            }
            int close = DiyUninstallListActivity.this.getLockStatus(item);
            return close;
        }

        @Override
        public boolean isItemEffectLocked(UninstallItemEditor item) {
            // Uses the same punish-time weakening check as saving, applied to this one row.
            return isWeakenBlockedInPunish(CollectionUtils.asList(item));
        }

        @Override
        public void onItemLongClick(View v, int position, UninstallItemEditor selectedItem) {
            // A long press outside selection mode enters it and preselects the pressed row. During
            // selection mode it does nothing here.
            if (!adapter.isSelectionMode()) {
                adapter.setSelectionMode(true);
                updateSelectionMenu(true);
                adapter.getSelectedItems().add(selectedItem);
            }
        }

        @Override
        public boolean isPunishEnabled(UninstallItemEditor item) {
            // 全局配置才有
            return isGlobal
                    && !TextUtils.isEmpty(getGlobalCloseConditionKey(item));
        }
    };

    public boolean isSaveAsNew() {
        return saveAsNew;
    }

    /**
     * Static pass-through that routes a system-service lookup for this activity through
     * PrivacyActivityHooks.
     */
    public static Object getServiceFromProxy(DiyUninstallListActivity activity, String name) {
        return PrivacyActivityHooks.getSystemService(activity, name);
    }

    /**
     * Same as above, using the PrivacyActivityHooks variant with fallback.
     */
    public static Object getServiceFromProxyCompat(DiyUninstallListActivity activity, String name) {
        return PrivacyActivityHooks.getSystemServiceWithFallback(activity, name);
    }

    /**
     * createId 1 with asNew false is exactly the combination onCreate treats as the global list.
     */
    public static void startGlobalSetting(Context context) {
        startWithCreateId(context, 1, false);
    }

    public static void startWithCreateId(Context context, long id, boolean asNew) {
        startWithCloseConditionKey(context, id, asNew, null);
    }

    /**
     * A null pendingKey still adds the extra. getCloseConditionTargetKey then reads null unless
     * save-as-new is on.
     */
    public static void startWithCloseConditionKey(Context context, long id, boolean asNew, @Nullable String pendingKey) {
        Intent intent = new Intent(context, DiyUninstallListActivity.class);
        intent.putExtra("punish_white_list_create_id", id);
        intent.putExtra("punish_white_list_save_create_id", asNew);
        intent.putExtra("extra_edit_close_condition_target_key", pendingKey);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The status bar is styled before setContentView so the decor view uses the page colour
        // from the first frame.
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_diy_uninstall_list);

        // 获取参数
        createId = getIntent().getLongExtra("punish_white_list_create_id", -1L);
        saveAsNew = getIntent().getBooleanExtra("punish_white_list_save_create_id", false);
        // isGlobal must be set before initView, which chooses the title, the name row and adapter
        // options from it.
        isGlobal = createId == 1L && !saveAsNew;

        // Without a target id there is nothing to load, so the screen closes before any view is
        // set up.
        if (createId == -1L) {
            ToastUtil.show(R.string.diy_uninstall_param_error);
            finish();
            return;
        }

        // For -2001 the new saver gets a generated create id right away, so the name hint and
        // group key have a number to use.
        if (createId == -2001L) {
            originalSaver = new PageUninstallListSaver();
            originalSaver.setCreateId(PageUninstallListSaver.generateProperCreateId());
            // 创建新的名单
        } else {
            originalSaver = PageUninstallListSaver.loadPageUninstallList(createId);
        }

        // editingSaver is a distinct object only for save-as-new of an existing list. Its new
        // create id keeps the save from overwriting the loaded list.
        if (createId == -2001L || !saveAsNew) {
            editingSaver = originalSaver;
        } else {//另存为新项目，创建一个新saver
            editingSaver = originalSaver.clone();
            editingSaver.setCreateId(PageUninstallListSaver.generateProperCreateId());
        }
        // Views and the adapter must exist before refreshData, which writes to sideBar and
        // adapter.
        initView();

        // Without the accessibility service the rules have no effect, so the user is offered a
        // jump to the settings guide. The dialog does not block editing.
        if (!MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance())) {
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return getString(R.string.diy_uninstall_need_accessibility_permission);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.go_to_set);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public void onPositive() {
                    SettingGuideHelper.openSettingFromView(toolbar, SettingGuideHelper.getAccessibilityGuide());
                }
            });
        }

        // Seeds the all-time preference once, from the older anti-uninstall flag. Later launches
        // keep whatever value is stored.
        if(!PreferenceUtil.contains("both_tag_page_uninstall_setting_all_time")){
            PreferenceUtil.putBoolean("both_tag_page_uninstall_setting_all_time", PreferenceUtil.getBoolean("both_tag_is_anti_uninstall",false));
        }
        // 刷新数据
        refreshData();
    }

    ///////////////// 页面初始化 /////////////////
    public final void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is replaced by a done icon, matching the save-on-back flow in
        // handleBackPressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_black_cn);
        if (isGlobal) {
            getSupportActionBar().setTitle(R.string.page_uninstall_global_setting);
        } else {
            getSupportActionBar().setTitle(R.string.check_page_uninstall_setting_groups);
        }

        nameEdit = findViewById(R.id.page_uninstall_name);
        sideBar = findViewById(R.id.side_bar);
        // The global list hides the name row and fixes the name to the global title, which save
        // then stores as the list name.
        if (isGlobal) {
            findViewById(com.huawei.updatesdk.R.id.name_layout).setVisibility(View.GONE);
            nameEdit.setHint(R.string.page_uninstall_global_setting);
            nameEdit.setText(R.string.page_uninstall_global_setting);
        } else {
            String name = originalSaver.getName();
            // Fallback name is the list title plus "-" and the create id, e.g. "<title>-5". It is
            // also set as the hint, which save uses when the field is empty.
            String groupText = getString(R.string.title_page_uninstall_list) + "-" + originalSaver.getCreateId();
            nameEdit.setHint(groupText);
            if (TextUtils.isEmpty(name)) {
                nameEdit.setText(groupText);
            } else {
                nameEdit.setText(name);
            }
            // 删除所有内容时点击按钮
            findViewById(R.id.content_delete).setOnClickListener(v -> nameEdit.setText(""));
        }

        // 显示空界面
        emptyStub = findViewById(R.id.empty_stub);

        switchHintCard = findViewById(R.id.open_switch_hint_card);

        // 列表
        recyclerView = findViewById(R.id.punish_white_list_group);
        // A 120 dp bottom padding leaves free space below the last row.
        recyclerView.setPadding(0, (int) DensityUtil.dpToPx(16), 0, (int) DensityUtil.dpToPx(120));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // When the first visible row is a header, the side bar highlights its letter. The
                // bounds check guards against a stale position after visibleItems shrinks.
                int firstCompleteVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (CollectionUtils.size(visibleItems) > firstCompleteVisibleItemPosition && firstCompleteVisibleItemPosition >= 0) {
                    UninstallItemEditor uninstallDataWrapper = visibleItems.get(firstCompleteVisibleItemPosition);
                    if (uninstallDataWrapper != null && uninstallDataWrapper.isChanged) {
                        sideBar.setCurrentLetter(uninstallDataWrapper.nameAndLabel);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new DiyUninstallAdapter(this);
        adapter.setListener(adapterListener);
        // The all-time confirmation option in rows is enabled only for the global list.
        adapter.setAllTimeConfirmEnabled(isGlobal);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        // 添加名单
        addButton = findViewById(R.id.group_add);
        // The add button opens a popup menu. The preset entry is removed when
        // FeatureFlags.isGoogleEnglish reports true.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                final MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.diy_uninstall_fab_menu, popupMenu.getMenu());
                if(FeatureFlags.isGoogleEnglish()){
                    popupMenu.getMenu().removeItem(R.id.add_filter_page_preset);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    // New rules must pass the keyword check before being stored. The refresh
                    // afterwards makes the new rule appear as a row.
                    private void saveNewSaver(DiyUninstallSaver saver) {
                        if(!checkKeywords(saver)){
                            return;
                        }
                        saver.saveToDbAndCloud();
                        ToastUtil.show(R.string.diy_uninstall_saved);
                        refreshData();
                    }

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every add action is gated by the VIP privilege. Without it only the
                        // purchase dialog appears, and the menu event still counts as handled.
                        if(!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall)){
                            VipDialogHelper.showPurchaseDialog(DiyUninstallListActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_page_uninstall);
                            return true;
                        }

                        final int actionId = item.getItemId();
                        // One callback serves both text-rule paths below and saves whatever rule
                        // the edit dialog builds.
                        ResultCallback3<DiyUninstallSaver> r = new ResultCallback3<DiyUninstallSaver>() {
                            @Override
                            public void onResult(DiyUninstallSaver resultSaver) {
                                saveNewSaver(resultSaver);
                            }
                        };
                        if (actionId == R.id.add_filter_page) {
                            // Page rules are added on another screen. onNewIntent or onResume
                            // later brings the new rule into the list.
                            addPageItem(null);
                        } else if (actionId == R.id.add_filter_text) {
                            // The default is true, so when the key was never stored the
                            // explanation dialog is skipped and the edit dialog opens with a
                            // toast.
                            boolean shown = PreferenceUtil.getBoolean("had_show_add_filter_text_hint", true);
                            if (shown) {
                                ToastUtil.show(R.string.diy_uninstall_add_global_keyword);
                                showEditDialog(null, r);
                                return true;
                            }
                            DialogUtil.showSimpleDialog(DiyUninstallListActivity.this, new DialogUtil.EmptyDialogCallback() {
                                @Override
                                public String getTitle() {
                                    return getString(R.string.diy_uninstall_global_keyword_title);
                                }

                                @Override
                                public String getMessage() {
                                    return getString(R.string.diy_uninstall_global_keyword_msg);
                                }

                                @Override
                                public String getPositiveText() {
                                    return getString(R.string.confirm_known);
                                }

                                @Override
                                public String getNegativeText() {
                                    return getString(R.string.cancel);
                                }

                                @Override
                                public void onPositive() {
                                    PreferenceUtil.putBoolean("had_show_add_filter_text_hint", true);
                                    ToastUtil.show(R.string.diy_uninstall_enter_global_keyword);
                                    showEditDialog(null, r);
                                }
                            });
                        } else if (actionId == R.id.add_filter_page_preset) {
                            // One-shot listener registered before startActivityForResult. It
                            // handles only request 10010 and unregisters itself after that result
                            // whether it was OK or not, returning false either way.
                            addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                                @Override
                                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (requestCode == 10010) {
                                        if (resultCode == Activity.RESULT_OK) {
                                            // The picker returns the chosen presets as a JSON
                                            // array. A null parse result skips saving and the
                                            // refresh.
                                            List<DiyUninstallSaver> savers = JSON.parseArray(data.getStringExtra("extra_selected_preset_page_uninstall_json"), DiyUninstallSaver.class);
                                            if (savers != null) {
                                                for (DiyUninstallSaver saver : savers) {
                                                    saver.setName(saver.getName());
                                                    saver.setDeviceInfo(saver.getDeviceInfo());
                                                    saver.setRealClassName(saver.getRealClassName());
                                                    saver.setContentJson(saver.getContentJson());
                                                    saver.setPackageName(saver.getPackageName());
                                                    saver.setAppEffectScope(saver.getAppEffectScope());
                                                    // Imported presets are cleared of the use,
                                                    // punish-use, monitor-use, pause and rest flags, and
                                                    // get punish type 0, so they arrive inactive until
                                                    // the user enables them.
                                                    saver.setIsUse(false);
                                                    saver.setIsUseInPunish(false);
                                                    saver.setIsUseInMonitor(false);
                                                    saver.setNotInPausePunish(false);
                                                    saver.setIncludeRest(false);

                                                    saver.setPunishType(0);
                                                }
                                                // All presets are stored in one batch. The toast
                                                // reports how many were added, e.g. 3 presets give a
                                                // count of 3.
                                                AbsAvObjectSaver.saveAllToDbAndCloud(savers);
                                                ToastUtil.showText(String.format(getString(R.string.diy_uninstall_list_activity_common_pages_count1), (Integer) (savers.size())));
                                                refreshData();
                                            }
                                        }
                                        removeActivityResultListener(this);
                                    }
                                    return false;
                                }
                            });
                            Intent intent = new Intent(DiyUninstallListActivity.this, SelectPresetPageUninstallActivity.class);
                            startActivityForResult(intent, 10010);
                        }

                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag before refreshing, so one return from the close-condition screen
        // triggers one rebuild.
        if(needsRefresh){
            needsRefresh = false;
            refreshData();
        }
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // setIntent makes later getIntent reads, such as getCloseConditionTargetKey and
        // addPageItem, see the new extras.
        setIntent(data);
        long newCreateId = getIntent().getLongExtra("punish_white_list_create_id", -1L);
        boolean newSaveAsNew = getIntent().getBooleanExtra("punish_white_list_save_create_id", false);
        // isGlobal is updated even when the target stays the same. The title and name row set in
        // initView are not rebuilt here.
        isGlobal = newCreateId== 1L && !newSaveAsNew;
        if (newCreateId== -1L) {
            ToastUtil.show(R.string.diy_uninstall_param_error);
            finish();
            return;
        }

        // Savers are reloaded only when the target or the save-as-new flag changed. Otherwise the
        // same savers are simply refreshed against current storage.
        if (newCreateId != createId || newSaveAsNew != saveAsNew) {
            // 切换到另一个数据显示，需要清空原有引用
            discardPendingKey();
            // 设置参数
            createId = newCreateId;
            saveAsNew = newSaveAsNew;

            if (createId == -2001L) {
                originalSaver = new PageUninstallListSaver();
                originalSaver.setCreateId(PageUninstallListSaver.generateProperCreateId());
            } else {
                originalSaver = PageUninstallListSaver.loadPageUninstallList(createId);
            }

            if(createId == -2001L || !saveAsNew){
                editingSaver = originalSaver;
            } else {
                editingSaver = originalSaver.clone();
                editingSaver.setCreateId(PageUninstallListSaver.generateProperCreateId());
            }
            refreshData();
        } else {
            refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first for every request code. Only 10011 from batchSetCloseCondition is
        // handled here, and only when the result is RESULT_OK.
        if (requestCode != 10011) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After a batch close-condition change, the screen leaves selection mode and redraws so
        // the new lock badges show.
        if (adapter != null) {
            adapter.setSelectionMode(false);
            updateSelectionMenu(false);
            adapter.notifyDataSetChanged();
        }
    }

    public final void updateEmptyView() {
        // Only handles the non-empty case. Hiding the list when it is empty is left to the delayed
        // onItemCountChanged path.
        if (adapter.getItemCount() > 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    ///////////////// 数据显示 /////////////////
    public void refreshData() {
        // Runs before the saver reads below so they see current stored data.
        AppDataRefresher.refresh();
        // Stored entries are indexed by objectId when they have one, otherwise by id. An entry
        // that has both lands only in objectIdsMap.
        Map<Long, PageUninstallList> createIdsMap = new HashMap<>();
        Map<String, PageUninstallList> objectIdsMap = new HashMap<>();
        List<PageUninstallList> allData = editingSaver.getPageUninstallLists();
        if(allData != null){
            for(PageUninstallList pageUninstallList : allData){
                if(!TextUtils.isEmpty(pageUninstallList.objectId)){
                    objectIdsMap.put(pageUninstallList.objectId, pageUninstallList);
                } else if(pageUninstallList.id != null){
                    createIdsMap.put(pageUninstallList.id, pageUninstallList);
                }
            }
        }
        // Snapshot of the persisted keys taken before in-memory rows are merged in, so inSavedList
        // reflects the stored list only and not unsaved additions.
        Set<String> usedObjectIds = new HashSet<>(objectIdsMap.keySet());
        Set<Long> usedCreateIds = new HashSet<>(createIdsMap.keySet());

        // In-memory entries replace stored ones in both maps, so unsaved flag edits survive a
        // refresh such as a filter change or an added item. Rows are read without a null check, so
        // every non-header row must carry an originalItem.
        if(!CollectionUtils.isEmpty(allItems)){
            // 将本地还没有保存的数据也添加到Map里面
            for(UninstallItemEditor wrapper : allItems){
                if(wrapper.isChanged) continue;
                // Unlike the stored entries above, an in-memory entry with both keys is put into
                // both maps, so either key finds it.
                if(!TextUtils.isEmpty(wrapper.originalItem.objectId)){
                    objectIdsMap.put(wrapper.originalItem.objectId, wrapper.originalItem);
                }
                if(wrapper.originalItem.id != null){
                    createIdsMap.put(wrapper.originalItem.id, wrapper.originalItem);
                }
            }
        }

        // Both lists are rebuilt from scratch on each call. Adapter selections that point at old
        // row objects no longer match, which is why selection mode is reset below.
        allItems = new ArrayList<>();
        sideBarLetters = new ArrayList<>();
        // 需要显示的item
        List<DiyUninstallSaver> list = DiyUninstallSaver.getAllDiyUninstallSaver();
        DiyUninstallSaver.sort(list);
        List<UninstallItemEditor> sortedList = new ArrayList<>(list.size());
        Set<String> allTitlesSet = new HashSet<>();
        int index = 1;
        String lastGroupKey = "";
        for (DiyUninstallSaver saver : list) {
            // Flag overrides go onto a clone, so the rule object returned by
            // getAllDiyUninstallSaver is not changed by display.
            DiyUninstallSaver cloneForDisplay = saver.clone();
            PageUninstallList pageUninstallList = null;
            // Lookup tries objectId first, then falls back to id when objectId is empty or
            // unmatched.
            if(!TextUtils.isEmpty(saver.getObjectId())){
                pageUninstallList = objectIdsMap.get(saver.getObjectId());
            }if(pageUninstallList == null && saver.getId() != null){
                pageUninstallList = createIdsMap.get(saver.getId());
            }
            UninstallItemEditor wrapper;
            String previousGroupKey;
            if (pageUninstallList != null) {
                // An included rule shows the list entry's flags and punish type. editedItem is a
                // clone taken at this moment, and checkBeforeSave compares it with originalItem.
                wrapper = new UninstallItemEditor();
                wrapper.diyUninstallSaver = cloneForDisplay;
                wrapper.originalItem = pageUninstallList;
                wrapper.editedItem = pageUninstallList.clone();
                //设置显示
                cloneForDisplay.setIsUse(wrapper.originalItem.isUse);
                cloneForDisplay.setIsUseInMonitor(wrapper.originalItem.isUseInMonitor);
                cloneForDisplay.setIsUseInPunish(wrapper.originalItem.isUseInPunish);
                cloneForDisplay.setPunishType(wrapper.originalItem.punishType);
                previousGroupKey = lastGroupKey;
            } else {
                // On a group list, a rule not yet in the list shows with all flags off. The global
                // list keeps the rule's own stored flags.
                if(!isGlobal){
                    cloneForDisplay.setIsUse(false);
                    cloneForDisplay.setIsUseInMonitor(false);
                    cloneForDisplay.setIsUseInPunish(false);
                    cloneForDisplay.setPunishType(0);
                }
                previousGroupKey = lastGroupKey;
                wrapper = new UninstallItemEditor(cloneForDisplay, saver.getId());
            }
            if(!isGlobal){
                // Non-global rows record whether the rule is already active through its own flags.
                // showItemMenu adds the global-setting entry only for such rows.
                wrapper.effectiveInGlobal = (saver.getIsUseInMonitor() || saver.getIsUse() || saver.getIsUseInPunish());
            }
            wrapper.isGlobal = isGlobal;
            wrapper.inSavedList = usedObjectIds.contains(saver.getObjectId()) || usedCreateIds.contains(saver.getId());
            // A header is emitted whenever the group key differs from the previous rule's key. For
            // keys A, A, B, headers go before the first and third rows.
            lastGroupKey = saver.getListGroupKey();
            if(!TextUtils.equals(previousGroupKey, lastGroupKey)){
                String groupName = saver.getListGroupName(this);
                // A repeated title gets the package appended, e.g. "Name" becomes "Name (pkg)", so
                // side-bar lookups by title stay unique.
                if(!allTitlesSet.add(groupName)){
                    // 以防有出现一个包，不同app限制，但是却都放到一个分组中
                    groupName = groupName+" ("+saver.getPackageName()+")";
                    allTitlesSet.add(groupName);
                }
                String firstLetter = saver.getAppEffectTargetSortName(this);
                String groupNameFirstLetter = "#";
                // Letter is the upper-cased first character of the sort name, e.g. "mail" gives
                // "M". All-app scopes and empty names use "#".
                if ((!saver.isAllAppEffectScope()) && !TextUtils.isEmpty(firstLetter)) {
                    groupNameFirstLetter = firstLetter.substring(0, 1).toUpperCase();
                }
                Pair<String, String> sideBarLetter = Pair.create(groupNameFirstLetter, groupName);
                sideBarLetters.add(sideBarLetter);
                // 标题
                final UninstallItemEditor headerWrapper = new UninstallItemEditor();
                headerWrapper.nameAndLabel = sideBarLetter;
                headerWrapper.isChanged = true;
                sortedList.add(headerWrapper);
            }
            // Positions count rules only, starting at 1 and skipping headers. checkBeforeSave
            // quotes this number for weakened rows.
            wrapper.position = index++;
            // 填充
            sortedList.add(wrapper);
        }

        // With zero or one group the side bar serves no purpose, so it is hidden.
        if (CollectionUtils.size(sideBarLetters) <= 1) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setLetters(sideBarLetters);
            // Finds the header whose title matches the touched pair in visibleItems, the adapter's
            // list, and scrolls to it. Titles absent from the current view are ignored.
            sideBar.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
                @Override
                public void onLetterChange(Pair<String, String> letter) {
                    int index = -1;
                    for (int i = 0; i < visibleItems.size(); i++) {
                        UninstallItemEditor item = visibleItems.get(i);
                        if (item.isChanged && TextUtils.equals(item.nameAndLabel.second, letter.second)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        recyclerView.scrollToPosition(index);
                    }
                }
            });
        }

        allItems.addAll(sortedList);
        // applyFilter replaces visibleItems before the adapter is given it. Selection mode is then
        // reset, since the row objects were just replaced.
        applyFilter(allItems);
        adapter.setItems(visibleItems);
        adapter.setSelectionMode(false);
        updateSelectionMenu(false);
        updateEmptyView();
        // A non-empty search is reapplied last. It filters allItems again by keyword, then by
        // filterMode, and replaces what was just shown.
        if(!TextUtils.isEmpty(searchKeyword)) {
            filterByKeyword(searchKeyword);
        }
    }

    /**
     * With text, a row matches on its scope description, app label and package for per-app scopes,
     * name, class name, or any keyword, using case-insensitive contains. Each header is added
     * once, before its first matching row.
     */
    public final void filterByKeyword(String newText) {
        //filter recycler view when query submitted
        this.searchKeyword = newText;
        List<UninstallItemEditor> filterList = new ArrayList<>();
        List<Pair<String, String>> filterLetters = new ArrayList<>();

        // Empty text restores every row and all side-bar pairs, and the filter mode still applies
        // through applyFilter below.
        if(TextUtils.isEmpty(newText)) {
            filterList = allItems;
            filterLetters = sideBarLetters;
        } else {
            final String queryLowerCase = newText.toLowerCase();
            UninstallItemEditor lastHeader = null;

            for(UninstallItemEditor item : allItems) {
                // Headers are held back until a row in their group matches. Groups without matches
                // drop out along with their side-bar pairs.
                if(item.isChanged) {
                    lastHeader = item;
                    continue;
                }
                DiyUninstallSaver uninstallData = item.diyUninstallSaver;
                if(uninstallData.getAppEffectScopeDescription(this).toLowerCase().contains(queryLowerCase)){
                    if(lastHeader != null){
                        filterList.add(lastHeader);
                        filterLetters.add(lastHeader.nameAndLabel);
                        lastHeader = null;
                    }
                    filterList.add(item);
                    continue;
                }
                if(!uninstallData.isAllAppEffectScope()){
                    String appName = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), uninstallData.getPackageName());
                    if(appName.toLowerCase().contains(queryLowerCase)) {
                        if(lastHeader != null){
                            filterList.add(lastHeader);
                            filterLetters.add(lastHeader.nameAndLabel);
                            lastHeader = null;
                        }
                        filterList.add(item);
                        continue;
                    }
                    if(uninstallData.getPackageName() != null && uninstallData.getPackageName().toLowerCase().contains(queryLowerCase)) {
                        if(lastHeader != null){
                            filterList.add(lastHeader);
                            filterLetters.add(lastHeader.nameAndLabel);
                            lastHeader = null;
                        }
                        filterList.add(item);
                        continue;
                    }
                }

                if(!TextUtils.isEmpty(uninstallData.getName())
                        && uninstallData.getName().toLowerCase().contains(queryLowerCase)){
                    if(lastHeader != null){
                        filterList.add(lastHeader);
                        filterLetters.add(lastHeader.nameAndLabel);
                        lastHeader = null;
                    }
                    filterList.add(item);
                    continue;
                }
                if(!TextUtils.isEmpty(uninstallData.getRealClassName())
                        && uninstallData.getRealClassName().toLowerCase().contains(queryLowerCase)){
                    if(lastHeader != null){
                        filterList.add(lastHeader);
                        filterLetters.add(lastHeader.nameAndLabel);
                        lastHeader = null;
                    }
                    filterList.add(item);
                    continue;
                }
                // Keywords are checked last. The break stops after the first hit so a row is added
                // only once.
                List<String> contentList = uninstallData.convertToList();
                if(!CollectionUtils.isEmpty(contentList)){
                    for(String content : contentList){
                        if(content.toLowerCase().contains(queryLowerCase)){
                            if(lastHeader != null){
                                filterList.add(lastHeader);
                                filterLetters.add(lastHeader.nameAndLabel);
                                lastHeader = null;
                            }
                            filterList.add(item);
                            break;
                        }
                    }
                }
            }
        }
        // Same side-bar rule as refreshData, applied to only the groups that survived the search.
        if (CollectionUtils.size(filterLetters) <= 1) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setLetters(filterLetters);
            sideBar.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
                @Override
                public void onLetterChange(Pair<String, String> letter) {
                    int index = -1;
                    for (int i = 0; i < visibleItems.size(); i++) {
                        UninstallItemEditor aSet = visibleItems.get(i);
                        if (aSet.isChanged && TextUtils.equals(aSet.nameAndLabel.second, letter.second)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        recyclerView.scrollToPosition(index);
                    }
                }
            });
        }
        // The keyword result still passes through the mode filter, so search and filter combine.
        applyFilter(filterList);
        adapter.setItems(visibleItems);
        updateEmptyView();
    }

    public final void updateSelectionMenu(boolean selection) {
        // Does nothing until the menu exists (helpItem is set in onCreateOptionsMenu) and the rows
        // exist.
        if (allItems == null || helpItem == null) return;
        if (selection) {
            helpItem.setVisible(false);
            selectAllItem.setVisible(true);
            selectionItem.setVisible(true);
            selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            selectionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            selectAllItem.setIcon(R.drawable.select_all);
            selectAllItem.setTitle(R.string.select_all);
            // If every visible entry is already selected, all are deselected. Otherwise the
            // missing ones are added. Headers are selected too, and batch actions skip them
            // through isChanged.
            selectAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (allItems == null) {
                        return false;
                    }
                    boolean allSelected = true;
                    // 判断是否全部选择了
                    for (UninstallItemEditor set : visibleItems) {
                        if (!adapter.getSelectedItems().contains(set)) {
                            allSelected = false;
                        }
                    }
                    for (UninstallItemEditor set : visibleItems) {
                        if (allSelected) {
                            // 全部选择了的时候，就全部反选
                            adapter.getSelectedItems().remove(set);
                        } else if (!adapter.getSelectedItems().contains(set)) {
                            adapter.getSelectedItems().add(set);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
        } else {
            // Outside selection mode, the select-all item becomes a "select mode" entry that turns
            // selection on.
            helpItem.setVisible(true);
            selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            selectionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            selectAllItem.setVisible(true);
            selectionItem.setVisible(false);
            selectAllItem.setIcon(R.drawable.select_mode);
            selectAllItem.setTitle(R.string.select_mode);
            selectAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (adapter != null) {
                        // 进入多选模式了
                        adapter.setSelectionMode(true);
                        updateSelectionMenu(true);
                    }
                    return true;
                }
            });
        }
        // Re-tints after icons are swapped so new icons match the toolbar colour.
        BaseActivity.tintToolbar(this, toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.monitor_black_activity_menu, menu);
        SearchManager searchManager = (SearchManager) PrivacyActivityHooks.getSystemService(this, "search");
        SearchView searchView = (SearchView) menu.findItem(R.id.ab_search).getActionView();
        EditText searchAuto = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchAuto.setTextColor(getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Filtering runs on every text change, and submit keeps the default behaviour. Closing the
        // search clears the keyword.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterByKeyword(searchView.getQuery().toString());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterByKeyword("");
                return false;
            }
        });
        ImageView searchIcon = searchView.findViewById(cn.leancloud.R.id.search_mag_icon);
        BaseActivity.tintDrawable(this, searchIcon.getDrawable());
        ImageView cancelIcon = searchView.findViewById(cn.leancloud.R.id.search_close_btn);
        BaseActivity.tintDrawable(this, cancelIcon.getDrawable());
        // These fields must be set before updateSelectionMenu runs, since it returns early while
        // they are null.
        selectAllItem = menu.findItem(R.id.select_all);
        selectionItem = menu.findItem(R.id.setSelection);
        selectionItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Options in order: effect range (0), trigger effect (1), close condition (2, only
                // when canBatchSetCloseCondition), then delete (3 in that case, 2 otherwise).
                DialogUtil.showSingleChoiceDialog(DiyUninstallListActivity.this, new DialogUtil.SingleChoiceCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.diy_uninstall_select_operation);
                    }

                    @Override
                    public CharSequence[] getItems() {
                        List<CharSequence> items = new ArrayList<>();
                        items.add(getString(R.string.diy_uninstall_list_activity_set_effect_range));
                        items.add(getString(R.string.diy_uninstall_list_activity_set_trigger_effect));
                        if(canBatchSetCloseCondition()) {
                            items.add(getString(R.string.diy_uninstall_list_activity_set_close_condition));
                        }
                        items.add(getString(R.string.diy_uninstall_list_activity_delete));
                        return items.toArray(new CharSequence[0]);
                    }

                    @Override
                    public int getSelectedIndex() {
                        return 0;
                    }

                    @Override
                    public boolean validateSelection(int option) {
                        // Delete is tested first because index 2 means delete when the
                        // close-condition entry is absent. isCloseConditionOption also requires
                        // that entry to be present.
                        if (isDeleteOption(option)) {
                            deleteItems(adapter.getSelectedItems());
                        } else if (option == 1) {
                            showBatchPunishTypeDialog();
                        } else if (isCloseConditionOption(option)) {
                            batchSetCloseCondition();
                        } else if(option == 0){
                            showBatchEffectTypeDialog();
                        }
                        return true;
                    }

                    @Override
                    public void onItemChecked(int option, boolean isChecked) {

                    }
                });
                return true;
            }
        });

        helpItem = menu.findItem(R.id.action_help);
        helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                GuideUtil.showGuideDialog(DiyUninstallListActivity.this, getString(R.string.diy_uninstall_list_activity_shield_specific_page_hint));
                return true;
            }
        });

        // Reuses the show_all_apps menu entry as the filter entry and retitles it.
        MenuItem filterMenuItem = menu.findItem(R.id.show_all_apps);
        filterMenuItem.setTitle(R.string.diy_uninstall_filter);
        filterMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(@NonNull MenuItem item) {
                showFilterDialog();
                return true;
            }
        });
        //把默认的多选模式closeit一下
        updateSelectionMenu(false);
        BaseActivity.tintToolbar(this, toolbar);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Switch hints are rebuilt on each start so they reflect settings changed on other
        // screens.
        switchHintCard.setSwitchDatas(OpenSwitchHintCard.getPageUninstallSwitches(this, toolbar, isGlobal));
    }


    @Override
    public boolean handleBackPressed() {
        // Back first leaves selection mode. Otherwise it always asks whether to save, and the
        // event is consumed in both cases.
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            updateSelectionMenu(false);
            return true;
        }
        showSaveDialog();
        return true;

    }

    public void showItemMenu(View view, UninstallItemEditor item, boolean last) {
        // The three parallel lists must keep the same order and length, because the popup pairs
        // label, icon and id by index.
        List<String> items = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        List<Integer> iconIds = new ArrayList<>();

        items.add(getString(R.string.diy_uninstall_menu_edit));
        items.add(getString(R.string.diy_uninstall_menu_clone));
        items.add(getString(R.string.diy_uninstall_menu_delete));
        ids.add(R.id.uninstall_menu_edit);
        ids.add(R.id.uninstall_menu_clone);
        ids.add(R.id.uninstall_menu_delete);
        iconIds.add(R.drawable.ic_edit);
        iconIds.add(R.drawable.ic_clone);
        iconIds.add(R.drawable.ic_delete);

        items.add(getString(R.string.diy_uninstall_menu_test));
        ids.add(R.id.uninstall_menu_test);
        iconIds.add(R.drawable.ic_menu_test);

        if (item.effectiveInGlobal) {
            items.add(getString(R.string.diy_uninstall_menu_global_setting));
            ids.add(R.id.uninstall_menu_global_setting);
            iconIds.add(R.drawable.ic_menu_setting);
        }

        // 定义每一项的id,对应的图标id,文字
        int[] menuItemIds = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            menuItemIds[i] = ids.get(i);
        }
        int[] menuIconIds = new int[iconIds.size()];
        for (int i = 0; i < iconIds.size(); i++) {
            menuIconIds[i] = iconIds.get(i);
        }
        BaseSituationSettingCard.showPopupMenu(this, items.toArray(new String[0]), menuIconIds, menuItemIds,
                whichItem -> onItemMenuClick(view, item, whichItem)
        ).showAsDropDown(view, view.getMeasuredWidth() / 4, last ? -view.getMeasuredHeight() * 4 / 5 : -view.getMeasuredHeight() / 2);
    }

    public void onItemMenuClick(View anchorView, final UninstallItemEditor item, int checkedMenuItemId) {
        // Row actions share the VIP gate with the add menu.
        if(!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall)) {
            VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_page_uninstall);
            return;
        }

        switch (checkedMenuItemId) {
            case R.id.uninstall_menu_edit:
                editItem(item, false);
                break;
            case R.id.uninstall_menu_clone:
                editItem(item, true);
                break;
            case R.id.uninstall_menu_delete:
                deleteItems(CollectionUtils.asList(new UninstallItemEditor[]{item}));
                break;
            case R.id.uninstall_menu_test:
                testItemForThreeMinutes(this, item);
                break;
            case R.id.uninstall_menu_global_setting:
                showGlobalSetting(item);
                break;
            default:
                break;
        }
    }

    ///////////////// 点击事件 /////////////////

    public final void showSaveDialog(){
        DialogUtil.showSimpleDialog(DiyUninstallListActivity.this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return getString(R.string.diy_uninstall_save_setting_title);
            }

            @Override
            public String getMessage() {
                // The global list shows no message body, only the title.
                return !isGlobal ? getString(R.string.diy_uninstall_save_setting_msg) : "";
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm_save);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.modified);
            }

            @Override
            public void onPositive() {
                super.onPositive();
                if(!checkBeforeSave()){
                    return;
                }
                save();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                finish();
            }

            @Override
            public String getNeutralText() {
                return getString(R.string.cancel_and_back);
            }

            @Override
            public void onNeutral() {
                super.onNeutral();
            }

        });
    }

    // 保存前检查：锁定期间修改需要验证，变弱的配置需要确认
    public final boolean checkBeforeSave() {
        StringBuilder builder = new StringBuilder();
        List<UninstallItemEditor> modifiedItems = new ArrayList<>();
        List<UninstallItemEditor> weakenedItems = new ArrayList<>();
        boolean allStrict = true;
        for (UninstallItemEditor item : allItems) {
            if (item.isChanged) {
                continue;
            }
            // A row counts as modified when its live entry differs from the clone taken at
            // refresh. One failed per-row verification aborts the whole save.
            if (!item.originalItem.equals(item.editedItem)) {
                if (isGlobalLocked() && !DelaySettingUtil.checkModifyWithOptions(toolbar, () -> getTargetKey(item))) {
                    return false;
                }
                modifiedItems.add(item);
            }
            boolean originalInUse = item.editedItem.getIsUse()
                    || item.editedItem.getIsUseInMonitor()
                    || item.editedItem.getIsUseInPunish();
            if (originalInUse) {
                // A non-negative total score means the change is not weaker. The message line
                // names the 1-based row position, e.g. row 3.
                StrickCompareResult result = item.originalItem.compareStrick(item.editedItem, isGlobal);
                allStrict = allStrict && result.isTotalNonNegative();
                if (!result.isTotalNonNegative()) {
                    weakenedItems.add(item);
                    builder.append(String.format(getString(R.string.diy_uninstall_list_activity_config_item_suffix1),
                            item.position));
                    // With Integer.MIN_VALUE as the total, the equal-messages list is shown under
                    // the maybe-weaker text instead of the lose messages.
                    if (result.getTotalScore() != Integer.MIN_VALUE) {
                        List weakerItems = result.getLoseMessages();
                        if (!CollectionUtils.isEmpty(weakerItems)) {
                            builder.append("\n\t\t - "
                                    + getString(R.string.diy_uninstall_weak_setting)
                                    + StringUtil.join("\n\t\t\t\t - ", weakerItems));
                        }
                    } else {
                        List maybeWeakerItems = result.getEqualMessages();
                        if (!CollectionUtils.isEmpty(maybeWeakerItems)) {
                            builder.append("\n\t\t - "
                                    + getString(R.string.diy_uninstall_maybe_weak_setting)
                                    + StringUtil.join("\n\t\t\t\t - ", maybeWeakerItems));
                        }
                    }
                }
            }
        }
        // Both results are false for empty lists, so an unmodified save never takes the shortcut
        // paths below.
        boolean modifiedUnlocked = allKeysUnlocked(modifiedItems);
        boolean weakenedUnlocked = allKeysUnlocked(weakenedItems);
        // While monitoring is active on an existing list with weakened rows: a blocked punish
        // period refuses the save, locked keys require the delay check with the weakness report,
        // and confirmSave runs last.
        if (AlarmHelper.isMonitoringAndActive() && !saveAsNew && !allStrict) {
            if (isWeakenBlockedInPunish(weakenedItems)) {
                SnackbarUtil.show(toolbar, R.string.cannot_edit_page_uninstall_in_punish);
                return false;
            }
            if (!weakenedUnlocked && !DelaySettingUtil.checkModifyWithKey(toolbar, getString(R.string.diy_uninstall_setting_strength_msg) + builder)) {
                return false;
            }
            return BaseAddISituationHandlerActivity.confirmSave(this);
        }
        // When every modified row's key is unlocked, only the plain save confirmation is needed.
        if (modifiedUnlocked) {
            return BaseAddISituationHandlerActivity.confirmSave(this);
        }
        // Remaining case: confirmSave receives the strictness result, the report text and a
        // runnable that calls save, and its return value decides the result.
        if (!BaseAddISituationHandlerActivity.confirmSave(this, saveAsNew, allStrict,
                getString(R.string.diy_uninstall_setting_strength_msg) + builder, true,
                new Runnable() {
                    @Override
                    public void run() {
                        save();
                    }
                })) {
            return false;
        }
        return true;
    }

    public final UninstallItemEditor findItemBySaver(DiyUninstallSaver saver) {
        // Returns the first non-header row matching the saver by objectId or id, or null when none
        // matches.
        if (saver != null && !CollectionUtils.isEmpty(allItems)) {
            for (UninstallItemEditor other : allItems) {
                if (other != null && !other.isChanged && matchesSaver(other, saver)) {
                    return other;
                }
            }
        }
        return null;
    }

    public final boolean matchesSaver(UninstallItemEditor item, DiyUninstallSaver saver) {
        if (item == null || saver == null) {
            return false;
        }
        final String objectId = saver.getObjectId();
        // When the saver has an objectId, matching uses only objectId, compared against both the
        // display rule and the list entry. The id is ignored in that case.
        if(!TextUtils.isEmpty(objectId)){
            // 判断是否使用了同一个objectId
            return (item.diyUninstallSaver != null && TextUtils.equals(item.diyUninstallSaver.getObjectId(), objectId))
                    || (item.originalItem != null && TextUtils.equals(item.originalItem.objectId, objectId));
        }
        final Long id = saver.getId();
        if(id == null){
            return false;
        }
        // 判断是否有相同的id
        return (item.diyUninstallSaver != null && id.equals(item.diyUninstallSaver.getId()))
                || (item.originalItem != null && id.equals(item.originalItem.id));
    }

    public final UninstallItemEditor firstNonHeader(List<UninstallItemEditor> uninstallItemEditors) {
        // Returns the first real row, skipping headers and nulls. A header-only or empty list
        // gives null.
        if(CollectionUtils.isEmpty(uninstallItemEditors)){
            return null;
        }
        for (UninstallItemEditor one : uninstallItemEditors) {
            if (one != null && !one.isChanged) {
                return one;
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // After a successful save, commitPendingKey has already cleared pendingKey, so only an
        // uncommitted temporary key is removed here.
        discardPendingKey();
        super.finish();
    }

    ///////////////// 数据删除 /////////////////
    public final void deleteItems(final List<UninstallItemEditor> deleteQuestions) {
        Pair<Boolean, Map<DiyUninstallSaver, List<PageUninstallListSaver>>> pair = collectReferences(deleteQuestions);
        boolean allNoUseEditor = pair.first;
        Map<DiyUninstallSaver, List<PageUninstallListSaver>> map =   pair.second;
        if(!allNoUseEditor && !checkReferencesDeletable(map)){
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                DialogUtil.showSimpleDialog(DiyUninstallListActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getTitle() {
                        return getString(R.string.attention_title);
                    }
                    @Override
                    public String getMessage() {
                        return getString(R.string.diy_uninstall_confirm_delete);
                    }
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm_delete);
                    }
                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }
                    @Override
                    public void onPositive() {
                        // Each referencing list drops its entry for the rule and is saved. The
                        // list being edited, and lists without an id, are skipped here, and its
                        // row disappears at the refresh once the rule is deleted.
                        for (Map.Entry<DiyUninstallSaver, List<PageUninstallListSaver>> entry : map.entrySet()) {
                            List<PageUninstallListSaver> savers = entry.getValue();
                            if(!CollectionUtils.isEmpty(savers)){
                                String diyObjectId = entry.getKey().getObjectId();
                                Long diyId = entry.getKey().getId();
                                for(PageUninstallListSaver filterPageSaver : savers){
                                    Long filterPageSaverId = filterPageSaver.getId();
                                    String filterPageObjectId = filterPageSaver.getObjectId();
                                    if(filterPageSaverId == null){
                                        continue;
                                    }
                                    if(filterPageSaverId.equals(editingSaver.getId())){
                                        continue;
                                    }
                                    List<PageUninstallList> linkList = filterPageSaver.getPageUninstallLists();
                                    if(CollectionUtils.isEmpty(linkList)){
                                        continue;
                                    }
                                    Iterator<PageUninstallList> iterator = linkList.iterator();
                                    while (iterator.hasNext()){
                                        PageUninstallList pageUninstallList = iterator.next();
                                        // List entries are matched by objectId when they have one,
                                        // otherwise by id. Entries with neither key are kept.
                                        if(!TextUtils.isEmpty(pageUninstallList.objectId)){
                                            // 如果和objectId相同，就删除
                                            if(TextUtils.equals(pageUninstallList.objectId, diyObjectId)){
                                                iterator.remove();
                                            }
                                            continue;
                                        }

                                        final Long id = pageUninstallList.id;
                                        if(id == null){
                                            continue;
                                        }
                                        if(!id.equals(diyId)){
                                            continue;
                                        }
                                        iterator.remove();
                                    }
                                    filterPageSaver.setPageUninstallLists(linkList);
                                    filterPageSaver.saveToDbAndCloud();
                                }
                            }
                            // The rule itself is deleted even when no list referenced it.
                            entry.getKey().deleteFromDbAndCloud();
                        }
                        refreshData();
                    }
                });
            }
        };
        if(allNoUseEditor){
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getString(R.string.attention_title);
                }

                @Override
                public String getMessage() {
                    // The unused path shows this dialog and then the generic delete confirmation
                    // in r, so the user confirms twice.
                    return (CollectionUtils.size(deleteQuestions) == 1 ?
                            getString(R.string.detail_set_delete_msg) : getString(R.string.detail_set_delete_multy_set_msg))+
                            "\n\n"+getString(R.string.diy_uninstall_not_used_tip);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm);
                }

                @Override
                public void onPositive() {
                    r.run();
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }
            });
        } else {
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getString(R.string.attention_title);
                }

                @Override
                public String getMessage() {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.diy_uninstall_delete_info));
                    for (Map.Entry<DiyUninstallSaver, List<PageUninstallListSaver>> entry : map.entrySet()) {
                        final List<PageUninstallListSaver> savers = entry.getValue();
                        if(CollectionUtils.isEmpty(savers)){
                            continue;
                        }
                        DiyUninstallSaver curSaver = entry.getKey();
                        // Per-rule descriptions appear only when several rules are deleted.
                        // Keywords are joined as "(a)-(b)" after the trailing "-" is trimmed, or
                        // replaced by the all-content text when there are none.
                        if(CollectionUtils.size(deleteQuestions) > 1) {
                            if (!TextUtils.isEmpty(curSaver.getName())) {
                                sb.append("\n● ");
                                sb.append(curSaver.getName());
                            } else {
                                if(curSaver.isAllAppEffectScope()){
                                    sb.append("\n● ");
                                    sb.append(getString(R.string.diy_uninstall_global_keyword_prefix));
                                }else {
                                    sb.append("\n● ");
                                    sb.append(curSaver.getAppEffectScopeDescription(DiyUninstallListActivity.this));
                                    sb.append(" - ");
                                    sb.append(curSaver.getRealClassName());
                                }
                                List<String> keywordsList = curSaver.convertToList();
                                if(CollectionUtils.isEmpty(keywordsList)){
                                    sb.append(getString(R.string.diy_uninstall_all_content));
                                } else {
                                    for(String key : keywordsList){
                                        sb.append("(");
                                        sb.append(key);
                                        sb.append(")-");
                                    }
                                    sb.replace(sb.length()-1, sb.length(), "");
                                }
                            }
                        }
                        for (PageUninstallListSaver filterPageSaver : savers) {
                            sb.append("\n\t\t\t- ");
                            sb.append(filterPageSaver.getName());
                        }
                    }
                    return sb.toString();
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.diy_uninstall_confirm_delete);
                }

                @Override
                public void onPositive() {
                    r.run();
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }
            });
        }
    }

    /**
     * A plain edit changes a rule shared by other lists, so it passes the reference check first. A
     * clone affects no list and skips both that check and the reference dialog.
     */
    public final void editItem(final UninstallItemEditor item, final boolean asClone) {
        Pair<Boolean, Map<DiyUninstallSaver, List<PageUninstallListSaver>>> pair = collectReferences(CollectionUtils.asList(item));
        if (!pair.first && !asClone && !checkReferencesDeletable(pair.second)) {
            return;
        }
        final List<PageUninstallListSaver> referencedSavers;
        if (asClone) {
            referencedSavers = new ArrayList<>();
        } else {
            referencedSavers = PageUninstallListSaver.getPageUninstallListSaverContainsObjectId(item.originalItem.objectId, item.originalItem.id);
        }
        Runnable editRunnable = new Runnable() {
            // The stored rule is reloaded, not the display clone. A clone copy has its objectId
            // cleared, its use flags off and the dialog's punish type set, and both paths then
            // copy the scope fields from the dialog.
            private void applyEdit(UninstallItemEditor editedItem, boolean clone, DiyUninstallSaver resultSaver) {
                if (!checkKeywords(resultSaver)) {
                    return;
                }
                DiyUninstallSaver diyUninstallSaver = DiyUninstallSaver.getDiyUninstallSaver(editedItem.originalItem.objectId, editedItem.originalItem.id);
                if (clone) {
                    diyUninstallSaver = diyUninstallSaver.clone();
                    diyUninstallSaver.setObjectId(null);
                    diyUninstallSaver.setIsUse(false);
                    diyUninstallSaver.setIsUseInMonitor(false);
                    diyUninstallSaver.setIsUseInPunish(false);
                    diyUninstallSaver.setPunishType(resultSaver.getPunishType());
                }
                diyUninstallSaver.setName(resultSaver.getName());
                diyUninstallSaver.setPackageName(resultSaver.getPackageName());
                diyUninstallSaver.setRealClassName(resultSaver.getRealClassName());
                diyUninstallSaver.setAppEffectScope(resultSaver.getAppEffectScope());
                diyUninstallSaver.setContentJson(resultSaver.getContentJson());
                diyUninstallSaver.saveToDbAndCloud();
                ToastUtil.show(R.string.diy_uninstall_saved);
                refreshData();
            }

            @Override
            public void run() {
                showEditDialog(item, resultSaver -> applyEdit(item, asClone, resultSaver));
            }
        };
        // The list being edited is dropped from the warning, because changing its own rule affects
        // only what the user is already looking at.
        if (!CollectionUtils.isEmpty(referencedSavers)) {
            Iterator<PageUninstallListSaver> iterator = referencedSavers.iterator();
            while (iterator.hasNext()) {
                if (Objects.equals(iterator.next().getId(), editingSaver.getId())) {
                    iterator.remove();
                }
            }
        }
        if (CollectionUtils.isEmpty(referencedSavers)) {
            editRunnable.run();
        } else {
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    if (asClone) {
                        return getString(R.string.diy_uninstall_confirm_clone);
                    }
                    return getString(R.string.diy_uninstall_confirm_modify);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.attention_title);
                }

                @Override
                public String getMessage() {
                    StringBuilder sb = new StringBuilder();
                    if (!asClone) {
                        sb.append(getString(R.string.diy_uninstall_edit_affect_all));
                        for (PageUninstallListSaver filterPageSaver : referencedSavers) {
                            sb.append("\n● ");
                            sb.append(filterPageSaver.getName());
                        }
                        sb.append("\n\n");
                        sb.append(getString(R.string.diy_uninstall_edit_irreversible));
                    } else {
                        sb.append(getString(R.string.diy_uninstall_clone_info));
                    }
                    return sb.toString();
                }

                @Override
                public void onPositive() {
                    editRunnable.run();
                }
            });
        }
    }

    /**
     * For the global list (create id 1), lock type 0 gives the all-time switch key and other types
     * give the row's monitor key. Every other list uses its group key with the create id appended.
     */
    public final String getCloseConditionKey(DiyUninstallSaver diySaver, PageUninstallListSaver pageSaver) {
        Long createId = pageSaver.getCreateId();
        if(createId.longValue() == 1L){
            if(LockStatus.getLockType() == 0){
                return "close_condition:switch:both_tag_page_uninstall_setting_all_time";
            }
            return getMonitorCloseConditionKey(findItemBySaver(diySaver));
        }
        return getGroupCloseConditionKey(pageSaver);
    }

    /**
     * first is true when no selected rule is referenced by any list. The map pairs each rule with
     * its referencing lists and includes empty ones, and headers are skipped.
     */
    public final Pair<Boolean, Map<DiyUninstallSaver, List<PageUninstallListSaver>>> collectReferences(List<UninstallItemEditor> deleteQuestions) {
        Map<DiyUninstallSaver, List<PageUninstallListSaver>> map = new HashMap<>();
        boolean allUnUsed = true;
        for(UninstallItemEditor uninstallItemEditor : deleteQuestions){
            if(uninstallItemEditor.isChanged){
                continue;
            }
            DiyUninstallSaver diyUninstallSaver = DiyUninstallSaver.getDiyUninstallSaver(uninstallItemEditor.originalItem.objectId, uninstallItemEditor.originalItem.id);
            List<PageUninstallListSaver> filterPageSavers = PageUninstallListSaver.getPageUninstallListSaverContainsObjectId(uninstallItemEditor.originalItem.objectId, uninstallItemEditor.originalItem.id);
            if(!CollectionUtils.isEmpty(filterPageSavers)){
                allUnUsed = false;
            }
            map.put(diyUninstallSaver, filterPageSavers);
        }
        return Pair.create(allUnUsed, map);
    }

    /**
     * Stops at the first referencing list whose key cannot be cleared. A declined prompt ends
     * silently, and otherwise a more specific reason across all pairs is searched before the
     * generic already-used message.
     */
    public final boolean checkReferencesDeletable(Map<DiyUninstallSaver, List<PageUninstallListSaver>> map) {
        if(map == null || map.isEmpty()){
            return true;
        }
        for(Map.Entry<DiyUninstallSaver, List<PageUninstallListSaver>> entry : map.entrySet()){
            DiyUninstallSaver diySaver = entry.getKey();
            final List<PageUninstallListSaver> filterSavers = entry.getValue();
            if(CollectionUtils.isEmpty(filterSavers)){
                continue;
            }
            for (PageUninstallListSaver filterPageSaver : filterSavers) {
                // checkKeyDeletable may show a verification prompt, so one prompt can appear for
                // each referencing list until one fails.
                Pair<Boolean, Boolean> timeStatus = checkKeyDeletable(getCloseConditionKey(diySaver, filterPageSaver));
                boolean canDelete = timeStatus.first;
                boolean rejected = timeStatus.second;
                if(canDelete){
                    continue;
                }
                if(rejected){
                    // 已经有释放计划的条件，不再进行多一次提醒
                    return false;
                }
                for (Map.Entry<DiyUninstallSaver, List<PageUninstallListSaver>> secondEntry : map.entrySet()) {
                    List<PageUninstallListSaver> filterSaverList = secondEntry.getValue();
                    if(CollectionUtils.isEmpty(filterSaverList)){
                        continue;
                    }
                    for (PageUninstallListSaver filterPageSaver1 : filterSaverList) {
                        String closeKey = getCloseConditionKey(secondEntry.getKey(), filterPageSaver1);
                        if (CloseConditionMapper.isDeleteBlocked(closeKey)) {
                            SnackbarUtil.show(toolbar, R.string.diy_uninstall_close_condition_delete_blocked);
                            return false;
                        }
                        if(AlarmHelper.isTagBlocked(closeKey) && !hasUnlockedCondition(closeKey)){
                            SnackbarUtil.show(toolbar, R.string.cannot_edit_page_uninstall_in_punish);
                            return false;
                        }
                    }
                }
                SnackbarUtil.show(toolbar, R.string.already_used_in_page_uninstall);
                return false;
            }
        }
        return true;
    }

    public final void save() {
        // Rows are indexed the same way refreshData indexes stored entries. Only rows reporting
        // isIncluded contribute their live entry to the saved list.
        Map<Long, UninstallItemEditor> idsMap = new HashMap<>();
        Map<String, UninstallItemEditor> objectIdsMap = new HashMap<>();
        List<PageUninstallList> allData = new ArrayList<>();
        for(UninstallItemEditor wrapper : allItems){
            if(wrapper.isChanged){
                continue;
            }
            if(!TextUtils.isEmpty(wrapper.originalItem.objectId)){
                objectIdsMap.put(wrapper.originalItem.objectId, wrapper);
            } else if(wrapper.originalItem.id != null){
                idsMap.put(wrapper.originalItem.id, wrapper);
            }
            if(wrapper.isIncluded()){
                allData.add(wrapper.originalItem);
            }
        }
        List<DiyUninstallSaver> diySaverList = DiyUninstallSaver.getAllDiyUninstallSaver();
        List<DiyUninstallSaver> changeList = new ArrayList<>();
        for (DiyUninstallSaver uninstallData : diySaverList) {
            UninstallItemEditor itemEditor = null;
            if(!TextUtils.isEmpty(uninstallData.getObjectId())){
                itemEditor = objectIdsMap.get(uninstallData.getObjectId());
            }
            if(itemEditor == null && uninstallData.getId() != null){
                itemEditor = idsMap.get(uninstallData.getId());
            }
            // The global list copies all six flags from the row onto the stored rule. Any change
            // also cancels a scheduled reserve setting, such as the three-minute test reset.
            if(itemEditor != null){
                if(isGlobal){
                    boolean changed = false;
                    if (uninstallData.getIsUse() != itemEditor.originalItem.isUse) {
                        uninstallData.setIsUse(itemEditor.originalItem.isUse);
                        changed = true;
                    }
                    if (uninstallData.getIsUseInPunish() != itemEditor.originalItem.isUseInPunish) {
                        uninstallData.setIsUseInPunish(itemEditor.originalItem.isUseInPunish);
                        changed = true;
                    }
                    if (uninstallData.getIncludeRest() != itemEditor.originalItem.isIncludeRest()) {
                        uninstallData.setIncludeRest(itemEditor.originalItem.isIncludeRest());
                        changed = true;
                    }
                    if (uninstallData.getNotInPausePunish() != itemEditor.originalItem.isNotInPausePunish()){
                        uninstallData.setNotInPausePunish(itemEditor.originalItem.isNotInPausePunish());
                        changed = true;
                    }
                    if (uninstallData.getIsUseInMonitor() != itemEditor.originalItem.isUseInMonitor) {
                        uninstallData.setIsUseInMonitor(itemEditor.originalItem.isUseInMonitor);
                        changed = true;
                    }
                    if(uninstallData.getPunishType() != itemEditor.originalItem.punishType){
                        uninstallData.setPunishType(itemEditor.originalItem.punishType);
                        changed = true;
                    }
                    if(changed){
                        changeList.add(uninstallData);
                        ReserveSettingSaver.deleteScheduleDbReserveSetting(uninstallData.getClass().getName(), uninstallData.getId(), true);
                    }
                }
                // The list entry takes the rule's current keys, so a rule that gained an objectId
                // is referenced by it from now on.
                itemEditor.originalItem.objectId = uninstallData.getObjectId();
                itemEditor.originalItem.id = uninstallData.getId();
            } else {
                // A stored rule with no matching row gets an error toast but does not stop the
                // save.
                ToastUtil.showText("error when save");
            }
        }
        if(isGlobal){
            AbsAvObjectSaver.saveAllToDbAndCloud(changeList);
            ReserveSettingSaver.sendScheduleReserveSettingNotify();
        }
        editingSaver.setPageUninstallLists(allData);
        CharSequence cs = nameEdit.getText();
        // An empty name falls back to the hint: the global title or the "<title>-<createId>"
        // default.
        cs = TextUtils.isEmpty(cs) ? nameEdit.getHint() : cs;
        // 保存数据
        editingSaver.setName(cs.toString());
        editingSaver.saveToDbAndCloud();
        // Committing after the list is stored moves the temporary close-condition settings to the
        // real group key. The broadcast and finish follow.
        commitPendingKey();
        DiyUninstallSaver.sendSyncUninstallBroadcast();
        finish();
    }

    /**
     * Outside active monitoring nothing is blocked. An empty list, or a list of headers only,
     * falls back to whether the current tag is blocked, and otherwise any row with no unlocked
     * condition and a blocked key blocks.
     */
    public final boolean isWeakenBlockedInPunish(List<UninstallItemEditor> items) {
        if(!AlarmHelper.isMonitoringAndActive()) return false;
        if(CollectionUtils.isEmpty(items)) return AlarmHelper.isCurrentTagBlocked();
        boolean handled = false;
        for (UninstallItemEditor item : items) {
            if (item == null || item.isChanged) continue;
            String targetKey = getTargetKey(item);
            if (!hasUnlockedCondition(targetKey)) {
                if (AlarmHelper.isTagBlocked(targetKey)) return true;
            }
            handled = true;
        }
        return !handled && AlarmHelper.isCurrentTagBlocked();
    }


    /**
     * Under active monitoring an empty list counts as blocked. Rows with an unlocked condition are
     * skipped, and any other row whose key is disabled blocks the edit.
     */
    public final boolean isEditBlockedInPunish(List<UninstallItemEditor> items) {
        if(!AlarmHelper.isMonitoringAndActive()) return false;
        if(CollectionUtils.isEmpty(items)) return true;
        for (UninstallItemEditor item : items) {
            if (item == null || item.isChanged) continue;
            String targetKey = getTargetKey(item);
            if (hasUnlockedCondition(targetKey)) continue;
            if (AlarmHelper.isTagDisabled(targetKey)) return true;
        }
        return false;
    }

    public final boolean checkEffectTypeChange(View view, List<UninstallItemEditor> uninstallItemEditors, PageUninstallList enableSaver) {
        List<UninstallItemEditor> modifyUninstallItemEditors = new ArrayList<>();
        List<UninstallItemEditor> weakenUninstallItemEditors = new ArrayList<>();
        for (UninstallItemEditor item : uninstallItemEditors) {
            if (item == null || item.isChanged) {
                continue;
            }
            // The chosen flags are applied to a clone. Rows that stay equal are ignored, and a
            // changed row counts as weakened only if its refresh snapshot had a use flag and the
            // new state is weaker.
            PageUninstallList newOne = item.originalItem.clone();
            newOne.setIsUse(enableSaver.getIsUse());
            newOne.setIsUseInMonitor(enableSaver.getIsUseInMonitor());
            newOne.setIsUseInPunish(enableSaver.getIsUseInPunish());
            newOne.setIncludeRest(enableSaver.isIncludeRest());
            newOne.setNotInPausePunish(enableSaver.isNotInPausePunish());
            if(newOne.equals(item.originalItem)){
                continue;
            }
            modifyUninstallItemEditors.add(item);
            boolean needAddToWeaken = item.editedItem.getIsUse() || item.editedItem.getIsUseInMonitor() || item.editedItem.getIsUseInPunish();
            if (needAddToWeaken && newOne.compareStrick(item.editedItem, isGlobal).isWeaker()) {
                weakenUninstallItemEditors.add(item);
            }
        }
       return checkModifyAllowed(view, modifyUninstallItemEditors, weakenUninstallItemEditors, null, R.string.detail_set_weaker_in_punish);
    }

    public final boolean checkPunishTypeChange(View view, List<UninstallItemEditor> uninstallItemEditors, int punishType) {
        List<UninstallItemEditor> modifyUninstallItemEditors = new ArrayList<>();
        List<UninstallItemEditor> weakenUninstallItemEditors = new ArrayList<>();
        // Punish type -1 selects the smart-variant weaker message and adds its extra explanation.
        // Other types use the generic message with no explanation.
        String weakExplain = punishType == -1 ? getString(R.string.detail_set_weaker_in_punish_only_explain_smart) : null;
        int weakTipRes = punishType == -1 ? R.string.detail_set_weaker_in_punish_explain_smart
                : R.string.detail_set_weaker_in_punish;
        for (UninstallItemEditor item : uninstallItemEditors) {
            if (item == null || item.isChanged) {
                continue;
            }
            PageUninstallList newOne = item.originalItem.clone();
            newOne.setPunishType(punishType);
            if(newOne.getPunishType() == item.originalItem.getPunishType()){
                continue;
            }
            modifyUninstallItemEditors.add(item);
            boolean needAddToWeaken = item.editedItem.getIsUse() || item.editedItem.getIsUseInMonitor() || item.editedItem.getIsUseInPunish();
            if (needAddToWeaken && newOne.compareStrick(item.editedItem, isGlobal).isWeaker()) {
                weakenUninstallItemEditors.add(item);
            }
        }
        return checkModifyAllowed(view, modifyUninstallItemEditors, weakenUninstallItemEditors, weakExplain, weakTipRes);
    }

    /**
     * 1 在惩罚期间，指定项的设置无法修改；
     * 2 在惩罚期间，无法将项修改为更弱的设置
     */
    public final boolean checkModifyAllowed(View view, List<UninstallItemEditor> modifyUninstallItemEditors, List<UninstallItemEditor> weakenUninstallItemEditors, @Nullable String weakExplain, int weakTipRes) {
        if (CollectionUtils.isEmpty(modifyUninstallItemEditors)) {
            return true;
        }
        if(isEditBlockedInPunish(modifyUninstallItemEditors)){
            SnackbarUtil.show(view, R.string.detail_set_edit_in_punish_not_allow_modify);
            return false;
        }
        if (CollectionUtils.isEmpty(weakenUninstallItemEditors)) {
            return true;
        }
        if (!checkDeletable(view, weakExplain, weakenUninstallItemEditors)) {
            SnackbarUtil.show(view, R.string.diy_uninstall_close_condition_delete_blocked);
            return false;
        }
        // 惩罚期间，不允许将当前配置修改为更弱的配置
        if(isWeakenBlockedInPunish(weakenUninstallItemEditors)){
            SnackbarUtil.show(view, weakTipRes);
            return false;
        }
        return true;
    }

    public final void showGlobalSetting(final UninstallItemEditor item) {
        Dialog.Builder a = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0, (int) DensityUtil.dpToPx(16), 0, 0);
                final View itemView = dialog.findViewById(R.id.diy_uninstall_item_root);
                DiyUninstallAdapter.ItemViewHolder holder = new DiyUninstallAdapter.ItemViewHolder(itemView);
                // Shows the stored rule's own global flags in a read-only copy of the row layout,
                // with the index column hidden.
                final DiyUninstallSaver diySaver = DiyUninstallSaver.getDiyUninstallSaver(item.originalItem.objectId, item.originalItem.id);
                UninstallItemEditor wrapper = new UninstallItemEditor(diySaver, diySaver.getId());
                holder.bind(wrapper, false);
                itemView.findViewById(R.id.index_layout).setVisibility(View.GONE);
            }
        };
        a.title(getString(R.string.diy_uninstall_global_setting_title))
                .positiveAction(getString(R.string.confirm_known))
                .contentView(R.layout.item_diy_uninstall);
        DialogUtil.showBuilderDialog(a, this);
    }

    public final void showBatchPunishTypeDialog() {
        List<UninstallItemEditor> multySelectedItems = adapter.getSelectedItems();
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onBuildDone(final Dialog dialog) {
                View positiveView = dialog.findViewById(R.id.btnDialogPositive);
                if (positiveView != null) {
                    // The positive click listener is replaced, so a failed punish-type check
                    // leaves the dialog open. The type is written into each selected row's live
                    // entry only after the check passes.
                    positiveView.setOnClickListener(v -> {
                        int punishType = DiyUninstallAdapter.getPunishTypeAt(getSelectedIndex());
                        if (!checkPunishTypeChange(toolbar, multySelectedItems, punishType)) {
                            return;
                        }
                        for (UninstallItemEditor wrapper : multySelectedItems) {
                            if (wrapper.isChanged) {
                                continue;
                            }
                            wrapper.originalItem.setPunishType(punishType);
                        }
                        updateSelectionMenu(false);
                        adapter.setSelectionMode(false);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    });
                }
            }
        };
        // -1 starts the dialog with no type selected. The title shows the selection count, which
        // includes any selected headers.
        builder.items(DiyUninstallAdapter.punishTypes, -1)
                .title(getResources().getString(R.string.diy_anti_uninstall_multy_selected_punish_type,
                        "" + multySelectedItems.size()))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        DialogUtil.showBuilderDialog(builder, this);
    }

    public final void showBatchEffectTypeDialog() {
        List<UninstallItemEditor> multSelectedItems = adapter.getSelectedItems();
        DiyUninstallAdapter.showCheckTypeDialog(getResources().getString(R.string.diy_anti_uninstall_multy_selected_effect_type,
                "" + multSelectedItems.size()), toolbar, multSelectedItems, new Predicate2<PageUninstallList, Boolean>() {

            @Override
            public Boolean apply(final PageUninstallList enableSaver) {
                // Flags are applied only after both the modify check and a second confirmation.
                // Headers in the selection are skipped when writing.
                if(!checkEffectTypeChange(toolbar, multSelectedItems, enableSaver)){
                    return false;
                }

                DialogUtil.showSimpleDialog(DiyUninstallListActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getTitle() {
                        return getString(R.string.diy_uninstall_batch_modify_confirm_title);
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.diy_uninstall_batch_modify_confirm_msg);
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public void onPositive() {
                        for(UninstallItemEditor wrapper : multSelectedItems){
                            if(wrapper.isChanged){
                                continue;
                            }
                            wrapper.originalItem.setIsUse(enableSaver.getIsUse());
                            wrapper.originalItem.setIsUseInPunish(enableSaver.getIsUseInPunish());
                            wrapper.originalItem.setIsUseInMonitor(enableSaver.getIsUseInMonitor());
                            wrapper.originalItem.setIncludeRest(enableSaver.isIncludeRest());
                            wrapper.originalItem.setNotInPausePunish(enableSaver.isNotInPausePunish());
                        }
                        updateSelectionMenu(false);
                        adapter.setSelectionMode(false);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
    }

    public final void batchSetCloseCondition() {
        // An empty list means either nothing was selected or a selected row has no global key. Any
        // key with lock status 2 blocks the whole batch.
        final ArrayList<String> keys = getSelectedGlobalKeys();
        if(CollectionUtils.isEmpty(keys)){
            ToastUtil.show(R.string.diy_uninstall_batch_close_condition_setting_empty);
            return;
        }
        for (String key : keys) {
            if (CloseConditionMapper.getLockStatus(key) != 2) {
                continue;
            }
            SnackbarUtil.show(toolbar, R.string.diy_uninstall_batch_close_condition_setting_blocked);
            return;
        }
        // The first key anchors the settings screen, and all keys are passed along. The 10011
        // result is handled in onActivityResult.
        CloseConditionSettingActivity.startBatchForResult(this, keys.get(0), 1, 10011, keys);
    }

    public final void editCloseCondition(UninstallItemEditor item) {
        // Opens the settings screen as new when the global lock is on and the row's live entry is
        // unused. needsRefresh makes the return rebuild the rows.
        final boolean asNew = isGlobalLocked() && isUnused(item);
        final String closeConditionTargetKey = getGlobalCloseConditionKey(item);
        if (TextUtils.isEmpty(closeConditionTargetKey)) {
            return;
        }
        needsRefresh = true;
        CloseConditionGuard.checkCloseConditionIfEnabled(this, closeConditionTargetKey, true, CloseConditionVerifyDialog.verifier(), new Runnable() {
            @Override
            public void run() {
                CloseConditionSettingActivity.start(DiyUninstallListActivity.this, closeConditionTargetKey, asNew, 1);
            }
        });
    }

    public final void releaseCloseCondition(UninstallItemEditor item) {
        final String closeConditionTargetKey = getGlobalCloseConditionKey(item);
        if (TextUtils.isEmpty(closeConditionTargetKey)) {
            return;
        }
        // After the release flow passes verification, rows are only redrawn, since lock badges
        // come from CloseConditionMapper at bind time.
        CloseConditionGuard.checkCloseConditionBeforeRun(this, closeConditionTargetKey, CloseConditionVerifyDialog.verifier(), new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final boolean showDealDialog(UninstallItemEditor item) {
        // Returns true only when canDeal allows the key, the row is waiting-locked and the key is
        // non-empty. Then the close-condition dialog is shown and rows redraw when it finishes.
        String closeConditionTargetKey = getGlobalCloseConditionKey(item);
        if(!ConditionChecker2.canDeal(closeConditionTargetKey)){
            return false;
        }
        if (isWaitingLocked(item) && (!TextUtils.isEmpty(closeConditionTargetKey))) {
            DealDialogHelper.showCloseConditionDialog(this, this, closeConditionTargetKey, () -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            return false;
        }
        return true;
    }


    /**
     * An empty list is refused. When every condition is already releasable it passes without
     * prompting, a single row goes through the full check with openId, and several rows each need
     * a deletable key.
     */
    public final boolean checkDeletable(View itemView, String openId, List<UninstallItemEditor> uninstallItems) {
        if (CollectionUtils.isEmpty(uninstallItems)) {
            return false;
        }
        if(allConditionsReleasable(uninstallItems)){
            return true;
        }
        UninstallItemEditor firstEditor = firstNonHeader(uninstallItems);
        if (CollectionUtils.size(uninstallItems) == 1 && firstEditor != null) {
            return DelaySettingUtil.checkModifyFull(itemView, openId, () -> getTargetKey(firstEditor), false);
        }
        for (UninstallItemEditor item : uninstallItems) {
            if (item == null || item.isChanged) continue;
            String targetKey = getTargetKey(item);
            Pair<Boolean, Boolean> timeStatus = checkKeyDeletable(targetKey);
            boolean canDelete = timeStatus.first;
            if (!canDelete) return false;
        }
        return true;
    }

    @Nullable
    public final String getTargetKey(UninstallItemEditor item) {
        if(isGlobalLocked()){
            return getGlobalCloseConditionKey(item);
        }
        String closeConditionTargetKey = getCloseConditionTargetKey();
        if (TextUtils.isEmpty(closeConditionTargetKey)) {
            if (editingSaver != null) {
                closeConditionTargetKey = getGroupCloseConditionKey(editingSaver);
            }
        }
        return closeConditionTargetKey;
    }

    @Nullable
    public String getCloseConditionGroupKey() {
        // Null until editingSaver has a create id. Otherwise the key is built by
        // PageUninstallListGroupActivity from that id.
        if(editingSaver == null || editingSaver.getCreateId() == null){
            return null;
        }
        return PageUninstallListGroupActivity.buildCloseConditionKey(editingSaver.getCreateId());
    }

    /**
     * 全局分组时，统计出所有对应的Key
     */
    @NonNull
    public final ArrayList<String> getSelectedGlobalKeys() {
        // Keys are de-duplicated in selection order. Rows sharing a package under the infinite
        // lock therefore yield one key.
        ArrayList<String> result = new ArrayList<>();
        if(adapter != null && !CollectionUtils.isEmpty(adapter.getSelectedItems())){
            for(UninstallItemEditor wrapper : adapter.getSelectedItems()){
                if(wrapper == null || wrapper.isChanged){
                    continue;
                }
                String key = getGlobalCloseConditionKey(wrapper);
                // A single selected row without a key makes the whole result empty, which
                // batchSetCloseCondition reports as nothing to set.
                if(TextUtils.isEmpty(key)){
                    return new ArrayList<>();
                }
                if(result.contains(key)){
                    continue;
                }
                result.add(key);
            }
        }
        return result;
    }

    /**
     * 获取编辑时对应的closeKey
     */
    @Nullable
    public final String getGlobalCloseConditionKey(UninstallItemEditor item) {
        // Keys exist only while the global lock is active. Under lock type 2 a key is per package,
        // and under type 1 it is per rule id.
        if (item == null || item.diyUninstallSaver == null || !isGlobalLocked()) {
            return null;
        }
        if (isInfiniteLock()) {
            String pkgName = item.diyUninstallSaver.getPackageName();
            if(TextUtils.isEmpty(pkgName)){
                pkgName = "___uninstall_text___";
            }
            // Example: package p with exclude scope gives
            // "close_condition:list:diy_uninstall_global_pkg:p:exclude". Rules without a package
            // share the placeholder key.
            return "close_condition:list:diy_uninstall_global_pkg:" + pkgName + (item.diyUninstallSaver.isExcludeAppEffectScope() ? ":exclude" : "");
        }
        if (isWaitingLock()) {
            Long id = item.originalItem.id;
            // Example: id 42 gives "close_condition:list:diy_uninstall_global:42". A null or
            // non-positive id gives no key.
            return id != null && id > 0 ? "close_condition:list:diy_uninstall_global:" + id : null;
        }
        return null;
    }

    public final boolean isGlobalLocked() {
        // Requires the global list, lock enabled and a lock type other than 0.
        return isGlobal && LockStatus.isLockEnabled() && LockStatus.getLockType() != 0;
    }

    public final boolean canBatchSetCloseCondition() {
        return isGlobalLocked() && isWaitingLock();
    }

    public final boolean isInfiniteLock() {
        return LockStatus.isLockEnabled() && LockStatus.getLockType() == 2;
    }

    public final boolean isWaitingLock() {
        return LockStatus.isLockEnabled() && LockStatus.getLockType() == 1;
    }

    public final boolean allConditionsReleasable(List<UninstallItemEditor> items) {
        // Only active lock type 1 can release conditions. Non-global lists check one key, taken
        // from the first real row, for all rows.
        if (LockStatus.getActiveLockType() != 1) {
            return false;
        }
        if(CollectionUtils.isEmpty(items)){
            return false;
        }
        boolean allGlobal = isGlobalLocked();
        String uniformKey = null;
        if (!allGlobal) {
            uniformKey = getTargetKey(firstNonHeader(items));
            if (TextUtils.isEmpty(uniformKey)) {
                return false;
            }
        }
        boolean releasable = false;
        for (UninstallItemEditor item : items) {
            if (item == null || item.isChanged) continue;
            SituationStatus config = CloseConditionMapper.getConfig(allGlobal ? getTargetKey(item) : uniformKey);
            // Every real row's config must be STATE_UNLOCKED. A list holding only headers stays
            // false.
            if (config != null && config.getState() == CloseConditionMapper.STATE_UNLOCKED) {
                releasable = true;
                continue;
            }
            return false;
        }
        return releasable;
    }

    public final boolean allKeysUnlocked(List<UninstallItemEditor> items) {
        // False for an empty list or one with only headers. Otherwise every real row's target key
        // must pass isKeyUnlocked.
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }
        boolean found = false;
        for (UninstallItemEditor item : items) {
            if (item == null || item.isChanged) continue;
            if (!isKeyUnlocked(getTargetKey(item))) {
                return false;
            }
            found = true;
        }
        return found;
    }

    public final boolean isCloseConditionOption(int index) {
        // Mirrors the order built in the batch dialog's getItems, where index 2 is the
        // close-condition entry only when batch setting is possible.
        return canBatchSetCloseCondition() && index == 2;
    }

    public final boolean isDeleteOption(int index) {
        return index == (canBatchSetCloseCondition() ? 3 : 2);
    }

    public final void showFilterDialog() {
        // Modes 3 and 4 exist only under the global lock, so a stale mode is reset to 0 before the
        // list of choices shrinks.
        if (!isGlobalLocked() && this.filterMode >= 3) {
            this.filterMode = 0;
        }
        DialogUtil.showSingleChoiceDialog(this, new DialogUtil.SingleChoiceCallback() {
            @Override
            public String getTitle() {
                return getString(R.string.diy_uninstall_filter);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public CharSequence[] getItems() {
                List<CharSequence> items = new ArrayList<>();
                items.add(getString(R.string.diy_uninstall_show_all_config));
                items.add(getString(R.string.diy_uninstall_show_valid_config));
                items.add(getString(R.string.diy_uninstall_show_invalid_config));
                if (isGlobalLocked()) {
                    items.add(getString(R.string.diy_uninstall_show_configured_close_condition_config));
                    items.add(getString(R.string.diy_uninstall_show_unconfigured_close_condition_config));
                }
                return items.toArray(new CharSequence[0]);
            }

            @Override
            public int getSelectedIndex() {
                return filterMode;
            }

            @Override
            public boolean validateSelection(int option) {
                // The filter takes effect through refreshData, which also reapplies any search
                // text.
                filterMode = option;
                refreshData();
                return true;
            }

            @Override
            public void onItemChecked(int option, boolean isChecked) {

            }
        });
    }

    public final int getLockStatus(UninstallItemEditor item) {
        // 对于全局设置，需要将当前设置的条件和名单对应起来
        String closeConditionTargetKey = getGlobalCloseConditionKey(item);
        return CloseConditionMapper.getLockStatus(closeConditionTargetKey);
    }

    public final boolean isWaitingLocked(UninstallItemEditor item) {
        int lockStatus = getLockStatus(item);
        // Status 2 is what this class treats as waiting-locked, for deals, punish clicks and batch
        // blocking.
        return lockStatus == 2;
    }

    public final boolean isUnused(UninstallItemEditor item) {
        // Reads the live entry, so unsaved flag changes made in this screen count.
        return item != null && item.originalItem != null && !item.originalItem.getIsUse() && !item.originalItem.getIsUseInMonitor() && !item.originalItem.getIsUseInPunish();
    }

    public final boolean hasCloseCondition(UninstallItemEditor item) {
        String closeConditionTargetKey = getGlobalCloseConditionKey(item);
        return CloseConditionMapper.hasCondition(closeConditionTargetKey);
    }

    /**
     * Global keys are recognised only by the two prefixes built in getGlobalCloseConditionKey.
     * Null or empty keys are not global.
     */
    public static boolean isGlobalItemKey(@Nullable String openId) {
        if(TextUtils.isEmpty(openId)) {
            return false;
        }
        return openId.startsWith("close_condition:list:diy_uninstall_global_pkg:")
                || openId.startsWith("close_condition:list:diy_uninstall_global:");
    }

    public final boolean isKeyUnlocked(@Nullable String key) {
        boolean globalKey = isGlobalItemKey(key);
        SituationStatus config = CloseConditionMapper.getConfig(key);
        if (globalKey) {
            // A global key with no config counts as unlocked, while a group key needs a config.
            // For a null config that means true for global and false for group.
            return config == null || config.getState() != CloseConditionMapper.STATE_LOCKED;
        }
        return config != null && config.getState() != CloseConditionMapper.STATE_LOCKED;
    }

    public final boolean hasUnlockedCondition(@Nullable String key) {
        boolean globalKey = isGlobalItemKey(key);
        SituationStatus config = CloseConditionMapper.getConfig(key);
        if (globalKey) {
            // Unlike isKeyUnlocked, both kinds of key need an existing config that is not locked.
            return config != null && config.getState() != CloseConditionMapper.STATE_LOCKED;
        }
        return config != null && config.getState() != CloseConditionMapper.STATE_LOCKED;
    }

    // first：是否允许删除；second：是否被拒绝
    public final Pair<Boolean, Boolean> checkKeyDeletable(@Nullable String key) {
        SituationStatus config = CloseConditionMapper.getConfig(key);
        // A locked config refuses outright, and an unlocked one allows without a prompt.
        if (config != null && config.getState() == CloseConditionMapper.STATE_LOCKED) {
            return Pair.create(false, false);
        }
        if (config != null && config.getState() == CloseConditionMapper.STATE_UNLOCKED) {
            return Pair.create(true, false);
        }
        // If the key is not blocked, or has an unlocked condition, the active lock type picks the
        // prompt: 1 asks with options, 0 asks plainly, others allow. A declined prompt sets
        // rejected. A blocked key refuses without a prompt.
        if(!AlarmHelper.isTagBlocked(key) || hasUnlockedCondition(key)){
            int lockStatus = LockStatus.getActiveLockType();
            if(lockStatus == 1){
                boolean accepted = DelaySettingUtil.checkModifyWithOptions(toolbar, ()-> key);
                boolean rejected = !accepted;
                return Pair.create(accepted, rejected);
            } else if(lockStatus == 0){
                boolean accepted = DelaySettingUtil.checkModify(toolbar);
                boolean rejected = !accepted;
                return Pair.create(accepted, rejected);
            } else {
                return Pair.create(true, false);
            }
        }
        return Pair.create(false, false);
    }

    /**
     * 获取此数据在监控中的key
     */
    public final String getMonitorCloseConditionKey(UninstallItemEditor item) {
        // Same key scheme as getGlobalCloseConditionKey but without the global-lock gate, so it
        // also works when called from a group list's reference check.
        if (item == null || item.diyUninstallSaver == null) {
            return null;
        }
        if (isInfiniteLock()) {
            String pkgName = item.diyUninstallSaver.getPackageName();
            if(TextUtils.isEmpty(pkgName)){
                pkgName = "___uninstall_text___";
            }
            return "close_condition:list:diy_uninstall_global_pkg:" + pkgName + (item.diyUninstallSaver.isExcludeAppEffectScope() ? ":exclude" : "") ;
        } else if (isWaitingLock()) {
            Long id = item.originalItem.id;
            return id != null && id > 0 ? "close_condition:list:diy_uninstall_global:" + id : null;
        }
        return null;
    }

    public final String getGroupCloseConditionKey(PageUninstallListSaver pageSaver) {
        // The global list gets the all-time switch key only under lock type 0 and null otherwise.
        // Other lists get the group key with their create id.
        if (pageSaver == null || pageSaver.getCreateId() == null) {
            return null;
        }
        if (pageSaver.getCreateId().longValue() == 1L) {
            if(LockStatus.getLockType() == 0){
                return "close_condition:switch:both_tag_page_uninstall_setting_all_time";
            }
            return null;
        } else {
            return "close_condition:page:page_uninstall_list_group:" + pageSaver.getCreateId();
        }
    }

    public void testItemForThreeMinutes(Context context, final UninstallItemEditor item) {
        // The test needs the stored rule. If the rule is already active through any flag, only an
        // explanation dialog is shown, because the test would change nothing.
        final DiyUninstallSaver saver = DiyUninstallSaver.getDiyUninstallSaver(item.originalItem.objectId, item.originalItem.id);
        if(saver == null){
            ToastUtil.show(R.string.diy_uninstall_list_open_3min_test_failed);
            return;
        }
        final boolean globalEffective = saver.getIsUse() || saver.getIsUseInMonitor() || saver.getIsUseInPunish();
        boolean alreadyEffective = globalEffective;
        if(alreadyEffective){
            DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getString(R.string.diy_uninstall_cannot_test_title);
                }

                @Override
                public String getMessage() {
                    return (globalEffective ? context.getString(R.string.diy_uninstall_list_activity_already_effective_in_global) : context.getString(R.string.diy_uninstall_list_activity_already_effective))+
                            context.getString(R.string.diy_uninstall_list_activity_cannot_test_3min)+
                            context.getString(R.string.diy_uninstall_list_activity_test_suggestion);
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm_known);
                }
            });
        } else {
            DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getString(R.string.diy_uninstall_test_effect_title);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.diy_uninstall_test_effect_msg);
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.open_for_three_min);
                }

                @Override
                public String getNeutralText() {
                    return context.getString(R.string.cancel);
                }

                public boolean confirmed = false;

                @Override
                public void onPositive() {
                    // Turns the rule on with punish type 0, replaces any scheduled reserve setting
                    // with one that switches it off at now + 180000 ms (3 × 60 × 1000), then opens
                    // the launcher.
                    confirmed = true;
                    saver.setIsUse(true);
                    saver.setPunishType(0);
                    saver.saveToDbAndCloud();
                    // 先取消原有的计划
                    ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(),
                            saver.getId(), true);
                    // 设置3分钟后自动关闭
                    ReserveSettingSaver.scheduleDbReserveSetting(saver.getClass().getName(), saver.getId(),
                            false, TimeUtil.now() + 3 * 60 * 1000L);
                    AppState.startLauncher(DiyUninstallListActivity.this);
                    LearnToUseGuide.completeCanGetKey("learn_to_use_edit_global_page_uninstall");
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    public final void addPageItem(DiyUninstallSaver saver) {
        // Hands the current intent to UninstallPageLauncher, which opens the page-picking flow.
        UninstallPageLauncher.launchUninstallPage(this, getIntent());
    }

    public final boolean checkKeywords(DiyUninstallSaver saver) {
        // A null rule, or one whose scope needs no filter text, always passes. Otherwise an empty
        // keyword list is refused.
        if(saver == null || !saver.requiresFilterText()){
            return true;
        }
        List<String> uninstallList = saver.convertToList();
        if(CollectionUtils.isEmpty(uninstallList)){
            ToastUtil.show(R.string.page_uninstall_edit_scope_requires_keyword);
            return false;
        }
        // Fewer than three keywords only warns. For example, two keywords show a long toast and
        // the rule is still saved.
        if(uninstallList.size() < 3){
            ToastUtil.showTextWithDuration(getString(R.string.diy_uninstall_keyword_less_tip), Toast.LENGTH_LONG);
        }
        return true;
    }

    public final void showEditDialog(UninstallItemEditor fixScope, ResultCallback3<DiyUninstallSaver> callback) {
        // 创建dialog
        final PageUninstallEditView dialogView = new PageUninstallEditView(this);
        // The one-element array lets the button lambdas dismiss a dialog that is created after
        // them.
        final RoundDialog[] d = new RoundDialog[1];
        dialogView.createView(true,
                v -> {
                    // The callback runs before dismissal, so a failed keyword check still closes
                    // the dialog and the input is lost.
                    callback.onResult(dialogView.buildSaver());
                    d[0].dismiss();
                },
                v -> {
                    d[0].dismiss();
                },
                v -> { ToastUtil.show(R.string.diy_uninstall_list_cannot_test); });
        dialogView.getTouchLayout().findViewById(R.id.diy_content_test).setVisibility(View.GONE);
        ((TextView) dialogView.getTouchLayout().findViewById(R.id.diy_content_text)).setText(getString(R.string.diy_uninstall_edit_config));
        // A null fixScope loads an empty form for a new rule. A row loads its rule for editing or
        // cloning.
        dialogView.loadSaver(fixScope);
        // 设置dialog
        RoundDialog.Builder builder = new RoundDialog.Builder(this);
        builder.contentView(dialogView.getTouchLayout());
        d[0] = builder.show();
    }

    @Override
    @Nullable
    public String getCloseConditionTargetKey() {
        // A save-as-new list uses its temporary pending key. Otherwise the key comes from the
        // launching intent and may be null.
        if (saveAsNew) {
            return getOrCreatePendingKey();
        }
        return getIntent().getStringExtra("extra_edit_close_condition_target_key");
    }

    @Nullable
    public final String getOrCreatePendingKey() {
        String groupKey = getCloseConditionGroupKey();
        if (TextUtils.isEmpty(groupKey)) {
            return null;
        }
        if (pendingKey == null) {
            pendingKey = PendingKeyGenerator.generate(groupKey);
        }
        return pendingKey;
    }

    public final void commitPendingKey() {
        // Settings are moved only when both keys are present. Clearing pendingKey keeps finish
        // from deleting the moved settings.
        String groupKey = getCloseConditionGroupKey();
        if (!TextUtils.isEmpty(pendingKey) && !TextUtils.isEmpty(groupKey)) {
            TagCloseConditionStore.moveSettings(pendingKey, groupKey);
            pendingKey = null;
        }
    }

    public final void discardPendingKey() {
        // Removes the stored settings under the temporary key and forgets it.
        if (!TextUtils.isEmpty(pendingKey)) {
            TagCloseConditionStore.removeSettings(pendingKey);
            pendingKey = null;
        }
    }

    public final void applyFilter(List<UninstallItemEditor> data) {
        // Mode 0 copies the list unchanged, headers included.
        if(this.filterMode == 0){
            // 全部显示
            visibleItems = new ArrayList<>(data);
            return;
        }
        visibleItems = new ArrayList<>(data.size());
        UninstallItemEditor lastTitle = null;
        // Headers are held until a row in their group matches, so groups with no matching rows
        // disappear entirely.
        for(UninstallItemEditor wrapper : data){
            if(wrapper.isChanged){
                lastTitle = wrapper;
                continue;
            }
            if(!matchesFilter(wrapper)){
                continue;
            }
            if(lastTitle != null){
                visibleItems.add(lastTitle);
                // 用完就清空
                lastTitle = null;
            }
            visibleItems.add(wrapper);
        }
    }

    public final boolean matchesFilter(UninstallItemEditor wrapper) {
        // Uses the live entry's flags, so batch edits show in the filter immediately. Unknown
        // modes let every row through.
        boolean availableUse = wrapper.originalItem.isUse || wrapper.originalItem.isUseInMonitor || wrapper.originalItem.isUseInPunish;
        if(this.filterMode == 1){
            // 1 显示有效配置
            return availableUse;
        }
        if(this.filterMode == 2){
            //2 显示无效配置
            return !availableUse;
        }
        if(this.filterMode == 3){
            // 3 显示已配置约束条件的配置
            return hasCloseCondition(wrapper);
        }
        if(this.filterMode == 4){
            //4 显示未配置约束条件的配置
            return !hasCloseCondition(wrapper);
        }
        return true;
    }

}
