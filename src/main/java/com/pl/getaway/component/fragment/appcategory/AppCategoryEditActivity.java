/*
 * Creates or edits an app category, which is a name, a set of type keys and a list of package
 * names, and saves it. onCreate reads createId and saveCreateId from the intent, loads the stored
 * category or builds an empty one, and loads the whitelist, monitor and open-condition settings
 * that point at the category through its prefixed name. The confirm and back buttons both go
 * through confirmSaveIfNeeded and then saveCategory, which runs a chain of checks before writing.
 * Type changes and renames first show showAffectedConfirm dialogs, whose callbacks record
 * savedTypes or savedName so that a second confirm gets past them. The static helpers
 * unbindPackage and rebindPackage then remove or move the bound settings before the category is
 * stored and a broadcast is sent.
 */
package com.pl.getaway.component.fragment.appcategory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingSelectedWhiteListAdapter;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListGroupActivity;
import com.pl.getaway.component.Activity.monitorlist.SelectAppToSetMonitorListActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.Activity.punishwhiteList.SelectAppToSetWhiteListActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealMakeActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionGroupActivity;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.NewUISwitchTextView;
import com.pl.getaway.view.SimpleDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.MonitorManager;
import app.core.AppMonitorGroupBinder;
import app.core.AppMonitorItem;
import app.core.AppSelectHelper;
import app.core.ReserveKeys;
import app.core.CloseConditionMapper;
import app.core.CollectionUtils;
import app.core.CardRecyclerAdapter;
import app.core.ConfigurableSaver;
import app.core.DensityUtil;
import app.core.VipManager;
import app.core.GroupHeaderItem;
import app.core.GroupItemAdapter;
import app.core.GroupWithDetailAdapter;
import app.core.ItemBinder;
import app.core.LockStatus;
import app.core.ObjectUtils;
import app.core.OpenConditionAdapter;
import app.core.PinyinManager;
import app.core.Predicate2;
import app.core.ResultCallback3;
import app.core.SettingBroadcaster;
import app.core.StatusBarUtil;
import app.core.ToastUtil;
import app.core.Callback2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 新增/编辑应用分类的编辑页。
 * <p>通过 Intent extras 传入 createId，<code>-2001L</code> 表示新建。</p>
 */
public class AppCategoryEditActivity extends BaseActivity {

    /**
     * The category loaded from storage, or a new empty one with a fresh createId when createId is
     * -2001.
     */
    public AppCategorySaver originalCategory;
    /**
     * The object that saveCategory writes. It is the same object as originalCategory, except when
     * an existing category is saved as new, where it is a separate saver with its own fresh
     * createId.
     */
    public AppCategorySaver category;

    /**
     * Package names shown in the grid. The app selector replaces this list as a whole, and a long
     * press removes single entries from it.
     */
    public List<String> packages;
    /**
     * Selected type keys, such as "whiteList" and "appMonitor". showTypeSelector replaces this set
     * with a new one instead of changing it in place.
     */
    public Set<String> types;
    /**
     * Set in onCreate to the same set object as types. Because the selector later assigns a new
     * set to types, this keeps the types the page was opened with. Step 3 of saveCategory uses it
     * to decide which bindings to clear.
     */
    public Set<String> originalTypes;
    /**
     * Category name without prefix, as it was when the page opened. It does not follow edits to
     * the text field.
     */
    public String name;
    /**
     * AppCategoryHelper.prefix + name is the key that bindings, deals and the category map use for
     * this category. It is fixed at entry, so every lookup keyed by it refers to the old name even
     * after the user edits the name.
     */
    public String prefixedName;
    /** 重命名提示的基准名称，初始为进入编辑页时的分类名 */
    public String savedName;
    /** 已确认过影响的类型，用于判断改类型是否需要再次确认 */
    public Set<String> savedTypes;
    /** 分类绑定详情 */
    public AppCategoryBindings bindings;

    public EditText nameEdit;
    public NewUISwitchTextView categoryTypesSwitch;
    public RecyclerView appList;
    public TextView typesText;
    /**
     * Shows this.packages in a five-column grid. Clicking an item opens the selector, and a long
     * press removes that package.
     */
    public FastSettingSelectedWhiteListAdapter adapter;

    public AppSelectHelper appSelector;

    /**
     * -1 means the extra was missing, and onCreate then closes the page. -2001 means a new
     * category. Any other value is the createId of an existing category.
     */
    public long createId = -1;
    /**
     * When this is true and the category already exists, saving creates a copy under a new
     * createId, and the binding confirmations are skipped.
     */
    public boolean saveCreateId = false;

    /**
     * 启动分类编辑页。
     */
    public static void startEditor(Context context, long createId, boolean saveCreateId) {
        // These extra keys must match the ones onCreate reads. Passing -2001 opens an empty new
        // category, and passing -1 makes onCreate show an error toast and finish.
        Intent intent = new Intent(context, AppCategoryEditActivity.class);
        intent.putExtra("punish_white_list_create_id", createId);
        intent.putExtra("punish_white_list_save_create_id", saveCreateId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) this.getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        this.setContentView(R.layout.activity_app_category_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intent = this.getIntent();
        // The default of -1 sends a launch without the extra into the parameter-error branch
        // below.
        final long createId = intent.getLongExtra("punish_white_list_create_id", -1);
        this.createId = createId;
        this.saveCreateId = intent.getBooleanExtra("punish_white_list_save_create_id", false);

        // 浏览器守护自动生成的分类只读，不允许进入编辑
        if (SettingBroadcaster.isReadOnlyCategory(this.createId)) {
            ToastUtil.showTextRes(R.string.browser_guardian_generated_category_read_only);
            this.finish();
            return;
        }

        nameEdit = findViewById(R.id.app_category_name);
        categoryTypesSwitch = findViewById(R.id.category_types);
        typesText = findViewById(R.id.category_types_tv);

        if (createId == -1) {
            ToastUtil.showText(getString(R.string.appcategory_edit_param_error));
            this.finish();
            return;
        } else if (createId == -2001) {
            originalCategory = new AppCategorySaver();
            originalCategory.setCreateId(AppCategorySaver.generateProperCreateId());
            packages = new ArrayList<>();
            types = new HashSet<>();
            types.addAll(Arrays.asList(AppCategorySaver.ALL_TYPES));
            name = "";
            prefixedName = AppCategoryHelper.prefix + name;
        } else {
            // Existing category: packages, types and name come from storage. The name is put into
            // the field with the cursor at its end. The null-packages check runs only after the
            // text is set, and it closes the page.
            originalCategory = AppCategorySaver.getAppCategory(createId);
            packages = originalCategory.convertToList();
            types = new HashSet<>(originalCategory.getTypeList());
            name = originalCategory.getName();
            prefixedName = AppCategoryHelper.prefix + name;
            nameEdit.setText(name);
            nameEdit.setSelection(nameEdit.getText().length());
            if (packages == null) {
                ToastUtil.showText(getString(R.string.appcategory_toast_param_error));
                this.finish();
                return;
            }
        }
        // The rename prompt in saveCategory fires only while the typed name differs from
        // savedName, so keeping the entry name unchanged never prompts. savedTypes is not set here
        // and stays null until a dialog or the type selector records a set.
        savedName = name;
        // This shares the set object, not a copy. It stays equal to the entry types only because
        // showTypeSelector assigns a new set to types.
        originalTypes = types;
        // 加载该分类的绑定详情
        bindings = AppCategoryBindings.loadBindings(prefixedName);
        // Editing in place, or creating new, saves into originalCategory. Saving an existing
        // category as new writes to a separate saver with its own fresh createId.
        if (createId == -2001 || !this.saveCreateId) {
            category = originalCategory;
            getSupportActionBar().setTitle(getString(R.string.appcategory_title_edit));
        } else {
            // 另存为新分类：使用新的 createId
            category = new AppCategorySaver();
            category.setCreateId(AppCategorySaver.generateProperCreateId());
            getSupportActionBar().setTitle(getString(R.string.appcategory_title_new));
        }
        if (TextUtils.isEmpty(name)) {
            // Focus and the soft keyboard are requested 500 ms later, and only when the name is
            // empty.
            nameEdit.postDelayed(this::focusNameInput, 500);
        }

        this.findViewById(R.id.name_delete).setOnClickListener(this::clearName);
        this.findViewById(R.id.confirm).setOnClickListener(this::onConfirmClicked);
        this.categoryTypesSwitch.setOnClickListener(this::onTypesClicked);

        // 设置应用选择列表
        appList = findViewById(R.id.app_list);
        // Clicking the list area itself, not only a cell, also opens the multi-select dialog.
        appList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSelector();
            }
        });
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        appList.setLayoutManager(layoutManager);
        appList.setNestedScrollingEnabled(true);
        adapter = new FastSettingSelectedWhiteListAdapter(this);
        adapter.setPackageNames(this.packages);
        // Caps the number of packages the adapter will accept at 1024.
        adapter.setMaxCount(1024);
        adapter.setListener(new FastSettingSelectedWhiteListAdapter.WhiteListActionListener() {
            @Override
            public void onItemClick(int position, ApplicationInfo applicationInfo) {
                openAppSelector();
            }

            @Override
            public void onItemLongClick(int position, ApplicationInfo applicationInfo) {
                // Positions at or past packages.size() are ignored. Otherwise the entry is removed
                // from this.packages and the whole grid is refreshed.
                if (position < packages.size()) {
                    packages.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        appList.setAdapter(adapter);
        appSelector = new AppSelectHelper(this, null);

        // 显示当前类型
        updateTypeText();
    }

    /** 记录已确认过影响的类型 */
    private void commitTypes() {
        // Stores the same set object as types. The type-change check in saveCategory therefore
        // sees savedTypes equal to types until the selector puts a new set into types.
        savedTypes = types;
    }

    /** 记录已确认过影响的名称 */
    private void setSavedName(String newName) {
        // Used as the rename dialog's callback, so a second confirm with the same text gets past
        // the rename prompt.
        savedName = newName;
    }

    private void focusNameInput() {
        nameEdit.requestFocus();
        DensityUtil.showSoftKeyboard(nameEdit);
    }

    private void clearName(View v) {
        nameEdit.setText("");
    }

    private void onConfirmClicked(View v) {
        // Runs before any check, so the guide key is completed even when the save is later
        // refused.
        LearnToUseGuide.completeCanGetKey("learn_to_use_app_category");
        // False means a confirmation dialog is showing, and its callback will call saveCategory
        // later.
        if (!confirmSaveIfNeeded()) {
            return;
        }
        saveCategory();
    }

    private void onTypesClicked(View v) {
        showTypeSelector();
    }

    /**
     * 将绑定到 oldPackage 的白名单/应用监控/打开条件设置转移到 newPackage。
     */
    public static void rebindPackage(String oldPackage, String newPackage,
                                     boolean includeWhiteList, boolean includeMonitor) {
        // Bindings are looked up by the old prefixed name, so only settings that still reference
        // oldPackage are changed. Whitelist savers move only when includeWhiteList is true.
        // Monitor lists and individual monitors move only when includeMonitor is true.
        AppCategoryBindings b = AppCategoryBindings.loadBindings(oldPackage);

        if (includeWhiteList && !CollectionUtils.isEmpty(b.whiteListBindings)) {
            SelectAppToSetWhiteListActivity.replacePackageInWhiteList(
                    b.whiteListBindings, oldPackage, newPackage);
        }

        if (includeMonitor) {
            if (!CollectionUtils.isEmpty(b.monitorBindings)) {
                SelectAppToSetMonitorListActivity.updatePackageName(
                        b.monitorBindings, oldPackage, newPackage);
            }
            if (!CollectionUtils.isEmpty(b.individualMonitors)) {
                for (AppMonitorItem item : b.individualMonitors) {
                    // Individual monitors are renamed in place, by setting their app's package
                    // name and passing the item to MonitorManager.update. unbindPackage removes
                    // them instead.
                    item.getAppInfo().packageName = newPackage;
                    MonitorManager.getInstance().update(item);
                }
            }
        }

        // Open conditions are moved whatever the two flags are. Each saver gets newPackage as its
        // first parameter and is written to the database and cloud one at a time.
        if (!CollectionUtils.isEmpty(b.openConditions)) {
            for (OpenConditionListSaver saver : b.openConditions) {
                saver.setOpenConditionParam1(newPackage);
                saver.saveToDbAndCloud();
            }
        }
    }

    /**
     * 分类绑定详情，包含该分类在白名单/应用监控/打开条件中的所有绑定数据。
     */
    public static class AppCategoryBindings {
        /**
         * Whitelist savers whose app list contains the prefixed category name. All four lists stay
         * null when loadBindings gets an empty name.
         */
        public List<PunishWhiteListSaver> whiteListBindings;
        public List<MonitorBlackListSaver> monitorBindings;
        public List<AppMonitorItem> individualMonitors;
        /**
         * Open-condition savers whose app parameter is the prefixed name. saveCategory treats them
         * as affected by any type change or rename.
         */
        public List<OpenConditionListSaver> openConditions;
        /** 该分类是否被有效的使用限额协议锁定（限制类型为应用，包名为该分类） */
        public boolean dealLimited;
        /** 当前有效的限额协议列表 */
        public List<DealPaymentSaver> deals;

        /**
         * Finds every setting that refers to the category by treating its prefixed name as if it
         * were a package. A placeholder ApplicationInfo carrying that name is matched against all
         * whitelist and monitor-list savers, and individual monitors and open conditions are
         * queried by the same string. Active deals are then parsed to set dealLimited. An empty
         * name returns right away with null lists, null deals and dealLimited false.
         */
        public static AppCategoryBindings loadBindings(String prefixedName) {
            AppCategoryBindings bindings = new AppCategoryBindings();
            if (TextUtils.isEmpty(prefixedName)) {
                return bindings;
            }
            // Never installed or started. It only carries the prefixed name into the two filter
            // helpers, which take an ApplicationInfo.
            ApplicationInfo fakeApp = new ApplicationInfo();
            fakeApp.packageName = prefixedName;
            bindings.whiteListBindings = SelectAppToSetWhiteListActivity.filterSaversContainingApp(
                    fakeApp, PunishWhiteListSaver.getAllPunishWhiteListSavers());
            bindings.monitorBindings = SelectAppToSetMonitorListActivity.getSaversForApp(
                    fakeApp, MonitorBlackListSaver.getAllMonitorBlackListSavers());
            bindings.individualMonitors = MonitorManager.getInstance().getByPackageName(prefixedName);
            bindings.openConditions = OpenConditionListSaver.querySaverContainsApp(prefixedName);
            // 限额锁定：检查有效的限额协议中是否限制了该分类
            bindings.deals = DealBreakChecker.getActiveDeals(false);
            if (!CollectionUtils.isEmpty(bindings.deals)) {
                for (DealPaymentSaver deal : bindings.deals) {
                    String dealDescJson = deal.getDealDescJson();
                    // Deals with empty JSON, or JSON that fastjson cannot parse into DealDesc, are
                    // skipped and do not affect dealLimited.
                    if (TextUtils.isEmpty(dealDescJson)) continue;
                    DealDesc dealDesc = null;
                    try {
                        dealDesc = JSON.parseObject(dealDescJson, DealDesc.class);
                    } catch (Exception ignored) {
                    }
                    if (dealDesc == null) continue;
                    if (!CollectionUtils.isEmpty(dealDesc.usageLimits)) {
                        for (DealDesc.UsageLimit usageLimit : dealDesc.usageLimits) {
                            // A match needs both the "type_app" limit type and an exact match of
                            // the prefixed name. For example, a limit on the prefixed name of
                            // "Games" does not lock "Games2".
                            if (TextUtils.equals(usageLimit.limitUsageType, "type_app")
                                    && TextUtils.equals(usageLimit.limitedPackage, prefixedName)) {
                                bindings.dealLimited = true;
                                break;
                            }
                        }
                    }
                    // The inner break only leaves the usage-limit loop, so this second break stops
                    // scanning deals after the first match.
                    if (bindings.dealLimited) break;
                }
            }
            return bindings;
        }
    }

    /**
     * 判断分类是否没有生效中的绑定（白名单/应用监控/打开条件），且未被使用限额协议锁定。
     * <p>锁定状态下只把关闭条件状态不为 1 的绑定视为生效中；否则有任何绑定即视为有绑定。</p>
     *
     * @param bindings 已加载好的绑定详情
     */
    public static boolean hasNoActiveBindings(AppCategoryBindings bindings) {
        // A deal lock alone makes the result false, both when the lock is on and when it is off.
        // For example, dealLimited false, lock off and one open condition returns false. With the
        // lock on and the same open condition whose close-condition state is 1, the result is
        // true.
        boolean noBindings = !bindings.dealLimited;
        // Under the lock, each group is checked only while noBindings is still true, so the scan
        // stops at the first group that has a binding still in effect. A binding counts as in
        // effect when its close-condition state is anything but 1.
        if (LockStatus.isLocked()) {
            if (noBindings && !CollectionUtils.isEmpty(bindings.individualMonitors)) {
                AppMonitorItem monitorActive = CollectionUtils.find(bindings.individualMonitors, new Predicate2<AppMonitorItem, Boolean>() {
                    @Override
                    public Boolean apply(AppMonitorItem o) {
                        // A monitor that is not in use never counts. A monitor without a handler
                        // saver builds its switch key from a null id.
                        if (!o.isIsusing()) return false;
                        AppMonitorHandlerSaver saver = (AppMonitorHandlerSaver) o.getHandlerSaver();
                        Long id = saver == null ? null : saver.getId();
                        return CloseConditionMapper.getState(ReserveKeys.appMonitorSwitchKey(id)) != 1;
                    }
                });
                if (monitorActive != null) noBindings = false;
            }
            if (noBindings && !CollectionUtils.isEmpty(bindings.monitorBindings)) {
                MonitorBlackListSaver monitorActive = CollectionUtils.find(bindings.monitorBindings, new Predicate2<MonitorBlackListSaver, Boolean>() {
                    @Override
                    public Boolean apply(MonitorBlackListSaver o) {
                        return CloseConditionMapper.getState(MonitorBlackListGroupActivity.buildCloseConditionKey(o.getCreateId())) != 1;
                    }
                });
                if (monitorActive != null) noBindings = false;
            }
            if (noBindings && !CollectionUtils.isEmpty(bindings.whiteListBindings)) {
                PunishWhiteListSaver wlActive = CollectionUtils.find(bindings.whiteListBindings, new Predicate2<PunishWhiteListSaver, Boolean>() {
                    @Override
                    public Boolean apply(PunishWhiteListSaver o) {
                        return CloseConditionMapper.getState(PunishWhiteListGroupActivity.buildClosePageKey(o.getCreateId())) != 1;
                    }
                });
                if (wlActive != null) noBindings = false;
            }
            if (noBindings && !CollectionUtils.isEmpty(bindings.openConditions)) {
                OpenConditionListSaver ocActive = CollectionUtils.find(bindings.openConditions, new Predicate2<OpenConditionListSaver, Boolean>() {
                    @Override
                    public Boolean apply(OpenConditionListSaver o) {
                        return CloseConditionMapper.getState(OpenConditionGroupActivity.buildPageTag(o.getCreateId())) != 1;
                    }
                });
                if (ocActive != null) noBindings = false;
            }
        } else {
            // Without the lock, any non-empty list counts, whether or not its close condition is
            // switched on.
            if (!CollectionUtils.isEmpty(bindings.individualMonitors)
                    || !CollectionUtils.isEmpty(bindings.monitorBindings)
                    || !CollectionUtils.isEmpty(bindings.whiteListBindings)
                    || !CollectionUtils.isEmpty(bindings.openConditions)) {
                noBindings = false;
            }
        }
        return noBindings;
    }

    /**
     * 在保存前检查该分类是否正在被使用（有绑定/有效使用限额），需要时弹出确认对话框。
     * 返回 true 表示可直接保存；否则由确认对话框的回调完成保存。
     */
    public boolean confirmSaveIfNeeded() {
        // A save-as-new run passes true and skips the binding scan, because bindings describes the
        // original category and not the copy being created.
        boolean hasNoBindings = !saveCreateId ? hasNoActiveBindings(bindings) : true;

        return BaseAddISituationHandlerActivity.confirmSave(this, saveCreateId,
                hasNoBindings,
                getString(R.string.app_category_in_use_save_msg),
                true,
                new Runnable() {
                    @Override
                    public void run() {
                        saveCategory();
                    }
                });
    }

    /**
     * Runs the save gates in this order: VIP privilege, deal lock (existing categories only), name
     * rules, duplicate name, at least two apps, then the type-change and rename confirmations for
     * in-place edits. Any gate that fails shows a toast or dialog and returns without changing
     * anything. Only after every gate passes are bindings unbound or rebound, the category
     * written, the broadcast sent and the page closed.
     */
    public final void saveCategory() {
        // 检查付费功能权限
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_app_category)) {
            VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                    VipDialogHelper.VipFunction.setting_app_category);
            return;
        }
        // The field text is read once and used, untrimmed, for every later check and for the
        // stored name.
        final String newName = nameEdit.getText().toString();

        // 编辑已有分类时，若该分类被有效的限额协议限制，提示用户并可跳转查看
        if (createId != -2001) {
            final List<DealPaymentSaver> foundDeals = DealBreakChecker.getActiveDeals(false);
            if (!CollectionUtils.isEmpty(foundDeals)) {
                for (final DealPaymentSaver deal : foundDeals) {
                    // 检查使用限额中是否有该分类对应的条目
                    final String dealDescJson = deal.getDealDescJson();
                    if (TextUtils.isEmpty(dealDescJson)) continue;
                    DealDesc dealDesc = null;
                    try {
                        dealDesc = JSON.parseObject(dealDescJson, DealDesc.class);
                    } catch (Exception ignored) {
                    }
                    if (dealDesc != null && !CollectionUtils.isEmpty(dealDesc.usageLimits)) {
                        for (DealDesc.UsageLimit usageLimit : dealDesc.usageLimits) {
                            if (TextUtils.equals(usageLimit.limitUsageType, "type_app")
                                    && TextUtils.equals(usageLimit.limitedPackage, prefixedName)) {
                                DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                                    @Override
                                    public String getTitle() {
                                        return getString(R.string.attention_title);
                                    }

                                    @Override
                                    public String getMessage() {
                                        return getString(R.string.app_category_deal_msg);
                                    }

                                    @Override
                                    public String getPositiveText() {
                                        return getString(R.string.confirm);
                                    }

                                    @Override
                                    public String getNegativeText() {
                                        return getString(R.string.app_category_view_deposit_settings);
                                    }

                                    @Override
                                    public void onNeutral() {
                                        startActivity(DealMakeActivity.newIntent(
                                                AppCategoryEditActivity.this, deal, false));
                                        finish();
                                    }
                                });
                                return;
                            }
                        }
                    }
                }
            }
        }

        // 基础校验
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showText(getString(R.string.appcategory_toast_name_empty));
            return;
        } else if (newName.contains(AppCategoryHelper.prefix)) {
            ToastUtil.showText(getString(R.string.app_category_edit_name_cannot_contain_prefix, AppCategoryHelper.prefix));
            return;
        } else if (newName.contains(AppCategoryHelper.prefixCn)) {
            ToastUtil.showText(getString(R.string.app_category_edit_name_cannot_contain_prefix, AppCategoryHelper.prefixCn));
            return;
        } else if (newName.contains(AppCategoryHelper.prefixEn)) {
            ToastUtil.showText(getString(R.string.app_category_edit_name_cannot_contain_prefix, AppCategoryHelper.prefixEn));
            return;
        } else if (newName.contains(AppCategoryHelper.prefixTw)) {
            ToastUtil.showText(getString(R.string.app_category_edit_name_cannot_contain_prefix, AppCategoryHelper.prefixTw));
            return;
        }

        // 检查分类名重复
        for (final Pair p : AppCategorySaver.queryAllAppCategory()) {
            final AppCategorySaver existing = (AppCategorySaver) p.first;
            if (TextUtils.equals(existing.getName(), newName)) {
                if (existing.getCreateId() != category.getCreateId()) {
                    ToastUtil.showText(getString(R.string.appcategory_toast_name_exists));
                    return;
                }
            }
        }

        // 检查应用数量 >= 2
        if (CollectionUtils.size(packages) < 2) {
            ToastUtil.showText(getString(R.string.appcategory_toast_app_count_less_than_two));
            return;
        }

        // 保存前对类型变更、重命名进行确认，仅在非另存（!saveCreateId）时检查
        if (!saveCreateId && bindings != null) {
            final String oldName = name;
            final String newName2 = newName;

            // 1. 类型变更：取消的类型存在对应绑定（或存在打开条件绑定），且尚未确认过这组类型
            final boolean whiteListUnchecked = !types.contains("whiteList");
            final boolean appMonitorUnchecked = !types.contains("appMonitor");
            final boolean whiteListNeedClear = !CollectionUtils.isEmpty(bindings.whiteListBindings) && whiteListUnchecked;
            final boolean monitorNeedClear = !CollectionUtils.isEmpty(bindings.individualMonitors) && appMonitorUnchecked;
            final boolean monitorListNeedClear = !CollectionUtils.isEmpty(bindings.monitorBindings) && appMonitorUnchecked;
            final boolean openConditionsNeedClear = !CollectionUtils.isEmpty(bindings.openConditions);
            if ((whiteListNeedClear || monitorNeedClear || monitorListNeedClear || openConditionsNeedClear)
                    && !ObjectUtils.equals(savedTypes, types)) {
                // The dialog lists bindings under the entry name, shows only the groups of the
                // unchecked types, and shows the original-name hint.
                showAffectedConfirm(this, getString(R.string.app_category_settings_affected),
                        oldName, true, whiteListUnchecked, appMonitorUnchecked, this::commitTypes);
                return;
            }

            // 2. 重命名：保留的类型存在对应绑定（或存在打开条件绑定），且尚未确认过该名称
            final boolean hasWhiteList = types.contains("whiteList");
            final boolean hasAppMonitor = types.contains("appMonitor");
            if ((!CollectionUtils.isEmpty(bindings.openConditions)
                    || !CollectionUtils.isEmpty(bindings.whiteListBindings) && hasWhiteList
                    || (!CollectionUtils.isEmpty(bindings.individualMonitors)
                    || !CollectionUtils.isEmpty(bindings.monitorBindings)) && hasAppMonitor)
                    && !ObjectUtils.equals(savedName, newName)) {
                showAffectedConfirm(this,
                        getString(R.string.app_category_rename_format, oldName, newName2),
                        oldName, false,
                        hasWhiteList, hasAppMonitor,
                        () -> setSavedName(newName2));
                return;
            }

            // 3. 从被取消的类型对应的设置中移除该分类
            if ((!CollectionUtils.isEmpty(bindings.openConditions)
                    || !CollectionUtils.isEmpty(bindings.whiteListBindings) && whiteListUnchecked
                    || (!CollectionUtils.isEmpty(bindings.individualMonitors)
                    || !CollectionUtils.isEmpty(bindings.monitorBindings)) && appMonitorUnchecked)
                    && !ObjectUtils.equals(savedTypes, prefixedName)) {
                // A type is cleared only if it was selected when the page opened and is unselected
                // now. A type that was already off at entry causes no unbinding.
                final boolean clearWhiteList = originalTypes.contains("whiteList")
                        && !types.contains("whiteList");
                final boolean clearMonitor = originalTypes.contains("appMonitor")
                        && !types.contains("appMonitor");
                // unbindPackage reloads bindings itself, so it acts on current storage and not on
                // the snapshot in bindings.
                unbindPackage(prefixedName, clearWhiteList, clearMonitor);
            }

            // 4. 重命名后将绑定转移到新分类名
            if (!CollectionUtils.isEmpty(bindings.whiteListBindings)
                    || !CollectionUtils.isEmpty(bindings.individualMonitors)
                    || !CollectionUtils.isEmpty(bindings.monitorBindings) || !CollectionUtils.isEmpty(bindings.openConditions)) {
                // The rename is detected against the entry name, not savedName. It runs after step
                // 3, so bindings removed there are no longer found under the old name and are not
                // moved.
                if (!ObjectUtils.equals(newName, name)) {
                    final boolean hasWhiteList2 = types.contains("whiteList");
                    final boolean hasAppMonitor2 = types.contains("appMonitor");
                    // The move flags follow the types still selected, so only kept types follow
                    // the rename, while open conditions always move.
                    rebindPackage(prefixedName, AppCategoryHelper.prefix + newName,
                            hasWhiteList2, hasAppMonitor2);
                }
            }
        }

        // The type list is built from a HashSet, so the stored order of types is not fixed.
        // isManually is always set to true on this save.
        category.setName(newName);
        category.setIsManually(true);
        category.setType(new ArrayList<>(types));
        category.setPackages(packages);
        category.saveToDbAndCloud();

        // The broadcast carries only the saved createId. The page closes right after sending it.
        final Intent result = new Intent("getawayedit_app_category_broadcast");
        result.putExtra("extra_app_category_id", category.getCreateId());
        sendBroadcast(result);

        finish();
    }

    /**
     * 更新类型显示文本
     */
    public final void updateTypeText() {
        // A new list copy of the set is passed, so the description does not hold on to types.
        typesText.setText(AppCategorySaver.getTypeDesc(new ArrayList<>(types)));
    }

    /**
     * 打开应用选择对话框
     */
    public final void openAppSelector() {
        final ResultCallback3<List<ApplicationInfoWrap>> callback = new ResultCallback3<List<ApplicationInfoWrap>>() {
            @Override
            public void onResult(List<ApplicationInfoWrap> list) {
                // The result rebuilds the whole package list from the selection in selector order,
                // skipping null wraps. Earlier long-press removals are therefore overridden by
                // whatever the dialog returns.
                final List<String> packages = new ArrayList<>(list.size());
                for (final ApplicationInfoWrap wrap : list) {
                    if (wrap == null) {
                        continue;
                    }
                    packages.add(wrap.applicationInfo.packageName);
                }
                AppCategoryEditActivity.this.packages = packages;
                adapter.setPackageNames(AppCategoryEditActivity.this.packages);
                adapter.notifyDataSetChanged();
            }
        };
        // 排除已在其他分类中的应用（保留当前分类本身的）
        final Map<String, Set<String>> categoryMap = AppCategorySaver.queryAllAppCategoryMap();
        int cnt = 0;
        for (final Set<String> apps : categoryMap.values()) {
            cnt += apps.size();
        }
        final List<String> filterList = new ArrayList<>(cnt);
        for (final Map.Entry<String, Set<String>> entry : categoryMap.entrySet()) {
            // 只排除其他分类的包名，不排除当前正在编辑的分类
            if (TextUtils.equals(entry.getKey(), prefixedName)) continue;
            filterList.addAll(entry.getValue());
        }
        // 返回应用所属的分类名（去掉前缀）
        appSelector.showMultiSelectDialog(this, packages, filterList,
                new Predicate2<ApplicationInfoWrap, String>() {
                    @Override
                    public String apply(ApplicationInfoWrap o) {
                        // Labels an app with the first category in map iteration order whose set
                        // contains it, which can be the current category, and returns null when no
                        // category holds it. replace removes every occurrence of the prefix, not
                        // only the leading one.
                        for (final Map.Entry<String, Set<String>> entry : categoryMap.entrySet()) {
                            if (entry.getValue().contains(o.applicationInfo.packageName)) {
                                return entry.getKey().replace(AppCategoryHelper.prefix, "");
                            }
                        }
                        return null;
                    }
                }, true, callback);
    }

    /**
     * 弹出类型多选框；若取消的类型会影响已有绑定，先列出受影响的绑定，确认后需再次点击确定才生效。
     */
    public final void showTypeSelector() {
        // The dialog's index order has to match ALL_TYPES, because checked positions are turned
        // back into keys through allTypes.get.
        final List<String> allTypes = Arrays.asList(AppCategorySaver.ALL_TYPES);
        final List<String> selectedTypes = new ArrayList<>(types);
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            private void commitSelectedTypes(Set<String> selected) {
                AppCategoryEditActivity.this.savedTypes = selected;
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                // An empty selection gets a toast and returns before
                // super.onPositiveActionClicked, so nothing is applied.
                final int[] indexes = getSelectedIndexes();
                final Set<String> selected = new HashSet<>();
                if (indexes != null) {
                    for (int index : indexes) {
                        selected.add(allTypes.get(index));
                    }
                }
                if (CollectionUtils.isEmpty(selected)) {
                    ToastUtil.showText(AppCategoryEditActivity.this.getString(R.string.appcategory_toast_select_at_least_one));
                    return;
                }
                final AppCategoryBindings current = AppCategoryEditActivity.this.bindings;
                final boolean whiteListAffected = current != null
                        && !CollectionUtils.isEmpty(current.whiteListBindings)
                        && !selected.contains("whiteList");
                final boolean monitorAffected = current != null
                        && !CollectionUtils.isEmpty(current.individualMonitors)
                        && !selected.contains("appMonitor");
                final boolean monitorListAffected = current != null
                        && !CollectionUtils.isEmpty(current.monitorBindings)
                        && !selected.contains("appMonitor");
                // Any open-condition binding marks the change as affected, even when the set of
                // types is unchanged.
                final boolean openConditionsAffected = current != null
                        && !CollectionUtils.isEmpty(current.openConditions);
                // Changes that touch no binding, or a selection already confirmed, are applied at
                // once. savedTypes is set too, so step 1 of saveCategory later sees equal sets and
                // does not prompt again.
                if (!whiteListAffected && !monitorAffected && !monitorListAffected && !openConditionsAffected
                        || ObjectUtils.equals(AppCategoryEditActivity.this.savedTypes, selected)) {
                    AppCategoryEditActivity.this.savedTypes = selected;
                    AppCategoryEditActivity.this.types = new HashSet<>(selected);
                    AppCategoryEditActivity.this.updateTypeText();
                    super.onPositiveActionClicked(fragment);
                    return;
                }
                // The confirm callback only records the selection in savedTypes and does not
                // change types. A second press of this selector's confirm with the same selection
                // then takes the direct branch above and applies it.
                showAffectedConfirm(AppCategoryEditActivity.this,
                        AppCategoryEditActivity.this.getString(R.string.app_category_confirm_effect_title),
                        AppCategoryEditActivity.this.name, true,
                        whiteListAffected, monitorAffected || monitorListAffected,
                        () -> commitSelectedTypes(selected));
            }
        };
        // Each selected key is mapped to its index in ALL_TYPES. A key missing from ALL_TYPES
        // would give -1.
        final int[] checkedIndexes = new int[selectedTypes.size()];
        for (int i = 0; i < selectedTypes.size(); i++) {
            checkedIndexes[i] = allTypes.indexOf(selectedTypes.get(i));
        }
        builder.multiChoiceItems(AppCategorySaver.ALL_TYPES_DESC, checkedIndexes)
                .title(getString(R.string.app_category_select_scope))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        DialogUtil.showDialogAsync(this, builder);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so leaving always goes through this dialog. onNeutral closes the
        // page without saving. onPositive runs the same confirm-then-save path as the confirm
        // button.
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public void onNeutral() {
                super.onNeutral();
                AppCategoryEditActivity.this.finish();
            }

            @Override
            public String getPositiveText() {
                return AppCategoryEditActivity.this.getString(R.string.confirm_save);
            }

            @Override
            public String getNegativeText() {
                return AppCategoryEditActivity.this.getString(R.string.cancel_and_back);
            }

            @Override
            public String getMessage() {
                return AppCategoryEditActivity.this.getString(R.string.modified);
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
            }

            @Override
            public String getTitle() {
                return AppCategoryEditActivity.this.getString(R.string.app_category_save_current_settings);
            }

            @Override
            public void onPositive() {
                if (AppCategoryEditActivity.this.confirmSaveIfNeeded()) {
                    AppCategoryEditActivity.this.saveCategory();
                }
            }
        });
    }

    /**
     * 弹窗列出该分类在白名单/应用监控/打开条件中的绑定项，点击确认后执行回调。
     *
     * @param activity         所在页面
     * @param message          对话框标题
     * @param categoryName     分类名（不带前缀）
     * @param showOriginalHint 是否显示原分类名提示
     * @param hasWhiteList     是否列出白名单绑定
     * @param hasAppMonitor    是否列出应用监控绑定
     * @param action           点击确认后执行的回调，可为 null
     */
    public static void showAffectedConfirm(final BaseActivity activity,
                                           final String message,
                                           final String categoryName,
                                           final boolean showOriginalHint,
                                           final boolean hasWhiteList,
                                           final boolean hasAppMonitor,
                                           final Callback2 action) {
        // Bindings are reloaded from storage under this name, so callers decide which category's
        // settings are listed by passing its unprefixed name.
        final String appCategoryPrefixedName = AppCategoryHelper.prefix + categoryName;
        final Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public List<ItemBinder> items;
            public Dialog dialog;
            public CardRecyclerAdapter cardAdapter;
            public SwipeMenuRecyclerView recyclerView;

            // The listed items only show information. Clicks and long presses do nothing.
            public GroupWithDetailAdapter.ItemListener itemListener = new GroupWithDetailAdapter.ItemListener<ConfigurableSaver>() {
                @Override
                public void onItemClick(ConfigurableSaver o) {
                    // 仅展示，不响应点击
                }

                @Override
                public void onItemLongClick(ConfigurableSaver o, int position) {
                    // 仅展示，不响应长按
                }
            };

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // The content layout must provide punish_white_list, select_all and hint_tv.
                // cardAdapter has to be created before loadItems, because loadItems ends by
                // handing it the items.
                this.dialog = dialog;
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentMargin(0);

                recyclerView = (SwipeMenuRecyclerView) dialog.findViewById(R.id.punish_white_list);
                dialog.findViewById(R.id.select_all).setVisibility(View.GONE);

                // set up the RecyclerView
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                cardAdapter = new CardRecyclerAdapter();
                loadItems();

                // 配置列表
                recyclerView.setSwipeMenuCreator(null);
                // Swipe menus and drag reordering are turned off, so the list can only be viewed.
                recyclerView.setItemViewSwipeEnabled(false); // 不支持滑动！
                recyclerView.setLongPressDragEnabled(false); // 不支持拖动！
                recyclerView.setSwipeMenuItemClickListener(null);

                recyclerView.setAdapter(cardAdapter);
                recyclerView.setNestedScrollingEnabled(true);

                // 原分类名提示
                TextView tipTv = (TextView) dialog.findViewById(R.id.hint_tv);
                // When showOriginalHint is true, the hint shows the categoryName formatted by
                // app_category_original_prefix. When it is false, the hint is hidden.
                if (showOriginalHint) {
                    final String originalName = activity.getString(R.string.app_category_original_prefix, categoryName);
                    tipTv.setTextColor(activity.getResources().getColor(R.color.new_ui_setting_text_import));
                    tipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tipTv.setText(originalName);
                } else {
                    // 不显示原分类名时隐藏提示文字
                    tipTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                // The dialog's own confirm handling runs first, then the optional action. Cancel
                // never runs the action.
                super.onPositiveActionClicked(fragment);
                if (action != null) {
                    action.call();
                }
            }

            // Groups appear in the order whitelist, monitor lists, individual monitors, open
            // conditions. The first three depend on the flags, and open conditions are always
            // listed when present. A group with no entries gets no header.
            public final void loadItems() {
                items = new ArrayList<>();
                final AppCategoryBindings bindings = AppCategoryBindings.loadBindings(appCategoryPrefixedName);

                if (hasWhiteList && !CollectionUtils.isEmpty(bindings.whiteListBindings)) {
                    items.add(new GroupHeaderItem(activity, activity.getString(R.string.app_category_punish_white_group), ""));
                    // 按名称拼音排序
                    Collections.sort(bindings.whiteListBindings, new Comparator<ConfigurableSaver>() {
                        @Override
                        public int compare(ConfigurableSaver o1, ConfigurableSaver o2) {
                            final String n1 = o1.getName();
                            final String n2 = o2.getName();
                            if (!TextUtils.isEmpty(n1) && !TextUtils.isEmpty(n2)) {
                                return PinyinManager.getInstance().getPinyin(n1).compareTo(PinyinManager.getInstance().getPinyin(n2));
                            } else if (!TextUtils.isEmpty(n1)) {
                                return -PinyinManager.getInstance().getPinyin(n1).compareTo("");
                            } else if (!TextUtils.isEmpty(n2)) {
                                return -"".compareTo(PinyinManager.getInstance().getPinyin(n2));
                            }
                            return 0;
                        }
                    });
                    for (int i = 0; i < bindings.whiteListBindings.size(); i++) {
                        final ConfigurableSaver saver = bindings.whiteListBindings.get(i);
                        items.add(buildItem(saver));
                    }
                }

                if (hasAppMonitor && !CollectionUtils.isEmpty(bindings.monitorBindings)) {
                    items.add(new GroupHeaderItem(activity, activity.getString(R.string.app_category_app_monitor_group), ""));
                    Collections.sort(bindings.monitorBindings, new Comparator<ConfigurableSaver>() {
                        @Override
                        public int compare(ConfigurableSaver o1, ConfigurableSaver o2) {
                            final String n1 = o1.getName();
                            final String n2 = o2.getName();
                            if (!TextUtils.isEmpty(n1) && !TextUtils.isEmpty(n2)) {
                                return PinyinManager.getInstance().getPinyin(n1).compareTo(PinyinManager.getInstance().getPinyin(n2));
                            } else if (!TextUtils.isEmpty(n1)) {
                                return -PinyinManager.getInstance().getPinyin(n1).compareTo("");
                            } else if (!TextUtils.isEmpty(n2)) {
                                return -"".compareTo(PinyinManager.getInstance().getPinyin(n2));
                            }
                            return 0;
                        }
                    });
                    for (int i = 0; i < bindings.monitorBindings.size(); i++) {
                        final ConfigurableSaver saver = bindings.monitorBindings.get(i);
                        items.add(buildItem(saver));
                    }
                }

                if (hasAppMonitor && !CollectionUtils.isEmpty(bindings.individualMonitors)) {
                    items.add(new GroupHeaderItem(activity, activity.getString(R.string.app_category_individual_app_monitor), ""));
                    for (int i = 0; i < bindings.individualMonitors.size(); i++) {
                        final AppMonitorItem m = bindings.individualMonitors.get(i);
                        items.add(new AppMonitorGroupBinder(activity, m, new AppMonitorGroupBinder.AppMonitorGroupListener() {
                            @Override
                            public void onGroupClick(AppMonitorItem appMonitorItem) {
                                // no-op
                            }

                            @Override
                            public void onGroupLongClick(AppMonitorItem appMonitorItem, int position) {
                                // no-op
                            }
                        }));
                    }
                }

                // 打开条件
                if (!CollectionUtils.isEmpty(bindings.openConditions)) {
                    items.add(new GroupHeaderItem(activity, activity.getString(R.string.title_open_condition_list), ""));
                    for (int i = 0; i < bindings.openConditions.size(); i++) {
                        final OpenConditionListSaver saver = bindings.openConditions.get(i);
                        items.add(new OpenConditionAdapter<>(activity, saver, true, false, new GroupItemAdapter.ItemClickListener<OpenConditionListSaver>() {
                            @Override
                            public void onClick(OpenConditionListSaver t) {
                                // no-op
                            }

                            @Override
                            public void onLongClick(OpenConditionListSaver t, int position) {
                                // no-op
                            }
                        }));
                    }
                }

                cardAdapter.setItems(items);
            }

            // Builds a detail row for a whitelist or monitor-list saver. The row uses the saver's
            // advanced setting for this category. If there is none, it uses a whitelist-style
            // setting made up when the category only appears in the saver's plain list. If neither
            // exists, setting is null. A placeholder ApplicationInfo carries the prefixed name so
            // the row refers to the category.
            @NonNull
            public GroupWithDetailAdapter buildItem(ConfigurableSaver saver) {
                List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = saver.convertToAdvancedSetting();
                MonitorBlackListSaver.AdvancedBlackSetting setting = null;
                if (!CollectionUtils.isEmpty(advancedBlackSettings)) {
                    for (MonitorBlackListSaver.AdvancedBlackSetting a : advancedBlackSettings) {
                        if (a != null && TextUtils.equals(a.packageName, appCategoryPrefixedName)) {
                            setting = a;
                            break;
                        }
                    }
                }
                List<String> list = saver.convertToList();
                // 高级设置中没有该分类时，从普通列表中查找并按白名单处理
                if (setting == null) {
                    if (!CollectionUtils.isEmpty(list)) {
                        for (String s : list) {
                            if (TextUtils.equals(s, appCategoryPrefixedName)) {
                                setting = new MonitorBlackListSaver.AdvancedBlackSetting();
                                setting.packageName = s;
                                setting.whiteList = true;
                                break;
                            }
                        }
                    }
                }
                final ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = appCategoryPrefixedName;
                return new GroupWithDetailAdapter<>(activity, saver, applicationInfo, setting, true, true, false, itemListener);
            }
        };
        // The message parameter becomes the dialog title, and the binding list is the content.
        final String confirmStr = activity.getString(R.string.confirm);
        final String cancelStr = activity.getString(R.string.cancel);
        builder.title(message)
                .contentView(R.layout.dialog_app_belonging_white_list)
                .positiveAction(confirmStr).negativeAction(cancelStr);
        DialogUtil.showDialogAsync(activity, builder);
    }

    /**
     * 从该分类绑定的白名单/应用监控中移除该分类。
     */
    public static void unbindPackage(String prefixedPackageName,
                                     boolean includeWhiteList, boolean includeMonitor) {
        // Bindings are reloaded under the prefixed name before anything is changed. Open
        // conditions are never touched here, even though rebindPackage moves them.
        final AppCategoryBindings bindings = AppCategoryBindings.loadBindings(prefixedPackageName);
        if (includeWhiteList && !CollectionUtils.isEmpty(bindings.whiteListBindings)) {
            // Passing null as the new name makes these helpers drop the category from the
            // whitelist savers and monitor lists instead of renaming it.
            SelectAppToSetWhiteListActivity.replacePackageInWhiteList(
                    bindings.whiteListBindings,
                    prefixedPackageName, null);
        }
        if (includeMonitor) {
            if (!CollectionUtils.isEmpty(bindings.monitorBindings)) {
                SelectAppToSetMonitorListActivity.updatePackageName(
                        bindings.monitorBindings,
                        prefixedPackageName, null);
            }
            if (!CollectionUtils.isEmpty(bindings.individualMonitors)) {
                for (AppMonitorItem item : bindings.individualMonitors) {
                    // Unlike rebindPackage, which renames individual monitors, this deletes them
                    // from MonitorManager entirely.
                    MonitorManager.getInstance().remove(item);
                }
            }
        }
    }

}
