/*
 * Edits one app-monitoring rule: a target package, a time range with days, and an
 * AdvancedBlackSetting whose limits are chosen with checkboxes and number fields. loadData reads
 * the package and list position, then builds a new AppMonitorItem or fetches the stored one. It
 * needs appListAdapter, so inflateSettingViews must run first. loadSettingToViews pushes the
 * setting into the views, and buildSettingFromUi and buildSituationFromUi read them back. On save,
 * canSaveHandler runs the validation chain and saveSituation adds or overwrites the record; the
 * open-condition choice lives in an OpenConditionState shared with OpenConditionClickListener and
 * OpenConditionResultListener.
 */
package com.pl.getaway.component.fragment.punish.app;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.BaseAddBaseSituationHandlerActivity;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.monitorlist.SelectedListAdapter;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;

import app.core.AlarmHelper;
import app.core.AppMonitorItem;
import app.core.AppSelectHelper;
import app.core.Callback2;
import app.core.ResultCallback3;
import app.core.Supplier;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.DurationFormatter;
import app.core.FlagHolder;
import app.core.GuideUtil2;
import app.core.MonitorManager;
import app.core.PreferenceUtil;
import app.core.PunishHandlerManager;
import app.core.ReserveKeys;
import app.core.SituationHandler;
import app.core.SituationStrickCompareSettingFragment;
import app.core.SituationUtil;
import app.core.TagCloseConditionStore;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 添加单个应用监控
 */

public class AppMonitorAddActivity extends BaseAddISituationHandlerActivity<AppMonitorItem> {

    /**
     * Shows the length of the chosen time range, or an invalid marker when the range wraps past
     * midnight; written only by refreshDistanceText.
     */
    public TextView distanceText;

    /**
     * Plain monitoring with no extra limit; checking it clears every other limit and resets the
     * VPN and notice groups to follow.
     */
    public LinearLayout normalMonitorLayout;
    public CheckBox normalMonitorCheckBox;

    /**
     * Whitelist mode; exclusive with plain monitoring, forbidden, whitelist-recover and all the
     * numeric limits.
     */
    public LinearLayout whiteListLayout;
    public CheckBox whiteListCheckBox;

    /**
     * Whitelist-recover mode, exclusive with the same group of options as whitelist.
     */
    public LinearLayout whiteListRecoverLayout;
    public CheckBox whiteListRecoverCheckBox;

    /**
     * Forbidden mode; it, effect_in_vpn and effect_in_filter_notice are the three flags
     * loadSettingToViews treats as a forbidding setting.
     */
    public LinearLayout forbiddenLayout;
    public CheckBox forbiddenCheckBox;

    /**
     * VPN group of three boxes (forbidden, follow, allow); once its listeners are attached, the
     * onVpn handlers keep exactly one checked, with allow as the fallback.
     */
    public LinearLayout vpnForbiddenLayout;
    public CheckBox vpnForbiddenCheckBox;
    public LinearLayout vpnFollowForbiddenLayout;
    public CheckBox vpnFollowForbiddenCheckBox;
    public LinearLayout vpnAllowLayout;
    public CheckBox vpnAllowCheckBox;

    //过滤型通知拦截
    public LinearLayout filterNoticeForbiddenLayout;
    /**
     * Same three-way behaviour as the VPN group, driven by the onFilterNotice handlers.
     */
    public CheckBox filterNoticeForbiddenCheckBox;
    public LinearLayout filterNoticeFollowLayout;
    public CheckBox filterNoticeFollowCheckBox;
    public LinearLayout filterNoticeAllowLayout;
    public CheckBox filterNoticeAllowCheckBox;

    /**
     * Daily cumulative usage limit in minutes; when unchecked the saved value is -1.
     */
    public LinearLayout allDayUsageLayout;
    public CheckBox allDayUsageCheckBox;
    public EditText allDayUsageEdit;

    /**
     * Continuous-usage limit in seconds, paired with restDurationEdit for the rest period; both
     * are saved as -1 when unchecked.
     */
    public LinearLayout continuousUsageLayout;
    public CheckBox continuousUsageCheckBox;
    public EditText continuousUsageEdit;
    public EditText restDurationEdit;

    /**
     * Usage limit for the current monitoring period in minutes, -1 when off.
     */
    public LinearLayout thisMonitorUsageLayout;
    public CheckBox thisMonitorUsageCheckBox;
    public EditText thisMonitorUsageEdit;

    /**
     * Launch-count limit for the current monitoring period, parsed with parseCount, -1 when off.
     */
    public LinearLayout thisMonitorStartLayout;
    public CheckBox thisMonitorStartCheckBox;
    public EditText thisMonitorStartEdit;

    /**
     * Daily launch-count limit, saved as todayStartTimes, -1 when off.
     */
    public LinearLayout allDayStartLayout;
    public CheckBox allDayStartCheckBox;
    public EditText allDayStartEdit;

    /**
     * Keeps this app's use from counting toward monitor time; validateSituation adds an overlap
     * check with punish situations when it is set.
     */
    public LinearLayout doNotCostLayout;
    public CheckBox doNotCostCheckBox;

    public ImageView advanceHintIcon;
    public ImageView pauseHintIcon;
    public ImageView jobRelationHintIcon;

    /**
     * Allowed pause in minutes; it must parse to a value of zero or more, or the save is refused.
     */
    public EditText pauseEdit;

    public RecyclerView appsRecycler;
    /**
     * The adapter shows selectedApps plus, unless simple mode is on, a trailing add item at index
     * selectedApps.size().
     */
    public SelectedListAdapter appListAdapter;
    /**
     * App picker keyed "appMonitor", the same key validateSituation passes to
     * AppCategorySaver.queryAppCategory.
     */
    public AppSelectHelper hintHelper;

    /**
     * Package taken from the intent, replaced whenever the user picks another app or category;
     * buildSituationFromUi copies it into the saved setting.
     */
    public String targetPackage;
    /**
     * Draft tag key, created lazily by getTagKey for new or save-as-new rules; saveSituation moves
     * its close-condition settings to the real record key and then clears it.
     */
    public String situationId;
    /**
     * Always rebuilt as a one-element list holding the current package and its setting.
     */
    public List<ApplicationInfoWrap> selectedApps;
    /**
     * Mutable holder shared by the open-condition views and listeners; openCondition of zero or
     * less means no condition is selected, and callback resets the two boxes and the summary text.
     */
    public static class OpenConditionState {
        public boolean whiteList;
        public long openCondition;
        public ResultCallback3<Boolean> callback;
        public OpenConditionState(){}
    }
    /**
     * Replaced on every loadSettingToViews call by bindOpenConditionViews; buildSettingFromUi
     * reads openCondition from it.
     */
    public OpenConditionState openConditionState;
    /**
     * Setting of the rule being edited; for a new rule it is a fresh setting bound to
     * targetPackage.
     */
    public MonitorBlackListSaver.AdvancedBlackSetting originalSetting;
    /**
     * When true, loadSettingToViews forces the VPN follow box on whatever the saved flag says.
     */
    public boolean vpnEasyBlockingEnabled;
    /**
     * When true, loadSettingToViews forces the notice follow box on in the same way.
     */
    public boolean filterNoticeFeatureEnabled;

    /**
     * One-shot flag, so the 00:00 to 00:00 warning in canSaveHandler appears once and a second
     * save attempt passes that check.
     */
    public boolean zeroDurationWarned;

    /**
     * 跳转到当前页面
     *
     * @param context            上下文
     * @param position           基础形态在获取到的集合中的位置
     * @param targetPackage      要监控的应用包名
     * @param requestCode        请求码
     * @param saveInNewSituation 是否保存为新的条件
     */
    public static void startForResult(Context context, int position, @NonNull String targetPackage, int requestCode, boolean saveInNewSituation) {
        // Only the package extra is read back in this class (loadData); a position of -1 makes
        // loadData build a new rule. The context must be an Activity, because it is cast to one to
        // start for a result.
        Intent starter = new Intent(context, AppMonitorAddActivity.class);
        starter.putExtra("com.pl.getaway.situation.punish.position", position);
        starter.putExtra("com.pl.getaway.situation.punish.app_monitor_package_name", targetPackage);
        starter.putExtra("save_in_new_situation_flag", saveInNewSituation);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.app_monitor_add_independent_app_monitor);
    }

    @Nullable
    @Override
    public String getQueryWord() {
        return getString(R.string.query_word_monitor_app);
    }

    @Override
    public String getTypeKey() {
        return "";
    }

    @Override
    public void loadData() {
        // An empty or missing package ends the page at once; the return keeps the rest of the
        // setup from running on a finished activity.
        Intent intent = getIntent();
        targetPackage = intent.getStringExtra("com.pl.getaway.situation.punish.app_monitor_package_name");
        if (TextUtils.isEmpty(targetPackage)) {
            finish();
            ToastUtil.showText(getString(R.string.app_monitor_add_param_error));
            return;
        }
        // New rule: a default advanced setting bound to the package, running from 0:00 to 23:59 on
        // today's weekday only; the % 7 keeps the index within the first seven WeekDay constants.
        if (position == -1) {
            originHandler = new AppMonitorItem();
            originalSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
            originalSetting.packageName = targetPackage;
            originHandler.setAdvancedSetting(originalSetting);
            applyTimeAndDays(false, false, false, new WeekDay[]{WeekDay.values()[TimeUtil.getCurrentWeekDayIndex() % 7]},
                    "0:00", "23:59");
        } else {
            // Existing rule, looked up by its index in MonitorManager's list, so position must
            // still match that list.
            originHandler = MonitorManager.getInstance().getAll().get(position);
            originalSetting = originHandler.getAdvancedSetting();
            // A WeekDay.NULL entry marks a rule with no specific days, so null is passed and
            // weekDays ends up empty. buildSituationFromUi writes the same marker back.
            if (originHandler.getWeekDay().contains(WeekDay.NULL)) {
                applyTimeAndDays(originHandler.isHoliday(), originHandler.isWorkday(), originHandler.isFromEnd(),
                        null, originHandler.getStart(), originHandler.getEnd());
            } else {
                applyTimeAndDays(originHandler.isHoliday(), originHandler.isWorkday(), originHandler.isFromEnd(),
                        originHandler.getWeekDay().toArray(new WeekDay[0]), originHandler.getStart(), originHandler.getEnd());
            }
        }
        // Saving as new works on a clone without a saver, so the existing record is left untouched
        // and the copy gets its own record. Otherwise editHandler is the same object as
        // originHandler.
        if (saveInNewSituation && position != -1) {
            editHandler = originHandler.clone();
            editHandler.setHandlerSaver(null);
        } else {
            editHandler = originHandler;
        }

        // The ApplicationInfo is built by hand and carries only the package name, which is all the
        // adapter entry needs here.
        selectedApps = new ArrayList<>();
        ApplicationInfoWrap infoWrap = new ApplicationInfoWrap();
        infoWrap.applicationInfo = new ApplicationInfo();
        infoWrap.applicationInfo.packageName = targetPackage;
        infoWrap.advancedSetting = originalSetting;
        selectedApps.add(infoWrap);
        appListAdapter.setItems(selectedApps);
        // Also used in the save-as-new case, because the clone starts with the same setting values
        // as originHandler.
        loadSettingToViews(originHandler.getAdvancedSetting());
    }


    @Override
    public void inflateSettingViews() {
        // Two layouts are inflated, but bindViews only searches normalSettingView, so every bound
        // widget must live in that layout.
        normalSettingView = LayoutInflater.from(this).inflate(R.layout.include_app_monitor_add_situation_normal_setting, null, false);
        advanceSettingView = LayoutInflater.from(this).inflate(R.layout.include_app_monitor_add_situaion_advance_setting, null, false);

        distanceText = normalSettingView.findViewById(R.id.situation_distance);

        appsRecycler = normalSettingView.findViewById(R.id.apps_to_set);
        // Selected apps are laid out in a five-column grid.
        appsRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        appListAdapter = new SelectedListAdapter(this);
        // In simple mode there is no add item, so every tap goes to the single-app picker.
        appListAdapter.setShowAddItem(!GuideUtil2.isSimpleMode());
        appsRecycler.setAdapter(appListAdapter);
        appListAdapter.setClickListener(new SelectedListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View v, int position, ApplicationInfo info) {
                // Shared result handler for both pickers; a null bean means nothing was picked and
                // is ignored.
                ResultCallback3<ApplicationInfo> onResult = new ResultCallback3<ApplicationInfo>() {
                    @Override
                    public void onResult(ApplicationInfo bean) {
                        if (bean != null) {
                            // Reads the current UI first, so unsaved edits survive switching to
                            // another app. If the UI is invalid, readSettingFrom has already shown
                            // a toast and returns null, and a copy of the stored rule's setting is
                            // used instead.
                            MonitorBlackListSaver.AdvancedBlackSetting setting = readSettingFrom(AppMonitorAddActivity.this);
                            if (setting == null) {
                                setting = new MonitorBlackListSaver.AdvancedBlackSetting(((AppMonitorItem) getSituation(AppMonitorAddActivity.this)).getAdvancedSetting());
                            }
                            // Only the package changes; the list is reset to the one new entry and
                            // the views are reloaded from the carried-over setting.
                            setting.packageName = bean.packageName;
                            setTargetPackage(AppMonitorAddActivity.this, setting.packageName);
                            getSelectedApps(AppMonitorAddActivity.this).clear();
                            ApplicationInfoWrap infoWrap = new ApplicationInfoWrap();
                            infoWrap.applicationInfo = new ApplicationInfo();
                            infoWrap.applicationInfo.packageName = getTargetPackage(AppMonitorAddActivity.this);
                            infoWrap.advancedSetting = setting;
                            getSelectedApps(AppMonitorAddActivity.this).add(infoWrap);
                            getAppListAdapter(AppMonitorAddActivity.this).setItems(getSelectedApps(AppMonitorAddActivity.this));
                            getAppListAdapter(AppMonitorAddActivity.this).notifyDataSetChanged();
                            applyLoadedSetting(AppMonitorAddActivity.this, setting);
                        }
                    }
                };
                // Index equal to the list size is the trailing add item, which opens the category
                // dialog; any other index opens the single-app picker.
                if (position == getSelectedApps(AppMonitorAddActivity.this).size()) { // 最后一项为添加item
                    AppCategoryHelper.showSetCategoryDialog(AppMonitorAddActivity.this, onResult);
                } else {
                    getHintHelper(AppMonitorAddActivity.this).showSingleSelectDialog(AppMonitorAddActivity.this, onResult);
                }
            }

            @Override
            public void onItemLongClick(View v, int position, ApplicationInfo info) {
                // Long press only does something for category entries; plain apps and null infos
                // return at once.
                if (info == null || !AppCategoryHelper.isCategoryPrefixed(info.packageName)) {
                    return;
                }
                AppCategoryHelper.showCategoryBubble(AppMonitorAddActivity.this, info.packageName, v,
                        getAppsRecycler(AppMonitorAddActivity.this).getRootView());
            }
        });

        hintHelper = new AppSelectHelper(this, "appMonitor");
        hintHelper.setAutoRefresh(true);

        bindViews(normalSettingView);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
// <editor-fold desc="设置界面展示部分：和输入设置数据相关的点击事件、动画等业务逻辑">
    ///////////////////设置界面展示部分：和输入设置数据相关的点击事件、动画等业务逻辑////////////////////

    public final void bindViews(View contentView) {
        advanceHintIcon = contentView.findViewById(R.id.advance_hint);
        pauseHintIcon = contentView.findViewById(R.id.pause_setting_hint);
        jobRelationHintIcon = contentView.findViewById(R.id.job_relation_hint);
        // The hint icons may be missing from the layout, so each is null-checked before a listener
        // is set.
        if (advanceHintIcon != null) {
            advanceHintIcon.setOnClickListener(v -> showAdvanceHint(v));
        }
        if (pauseHintIcon != null) {
            pauseHintIcon.setOnClickListener(v -> showPauseHint(v));
        }
        if (jobRelationHintIcon != null) {
            jobRelationHintIcon.setOnClickListener(v -> showJobRelationHint(v));
        }

        // VPN相关
        vpnForbiddenLayout = contentView.findViewById(R.id.vpn_forbiddon_layout);
        vpnForbiddenCheckBox = contentView.findViewById(R.id.vpn_forbiddon_cb);
        vpnFollowForbiddenLayout = contentView.findViewById(R.id.vpn_forbidden_follow_layout);
        vpnFollowForbiddenCheckBox = contentView.findViewById(R.id.vpn_forbidden_follow_cb);
        vpnAllowLayout = contentView.findViewById(R.id.vpn_allow_layout);
        vpnAllowCheckBox = contentView.findViewById(R.id.vpn_allow_cb);

        // The VPN section shows in manual or easy mode. Only manual mode shows the forbidden and
        // allow rows and attaches the listeners that keep one choice, so in easy mode alone only
        // follow is in play, forced on at load.
        boolean manualBlockingEnabled = VPNGlobalSettingCard.isManualMonitorBlocking();
        vpnEasyBlockingEnabled = VPNGlobalSettingCard.isMonitorEasyBlocking();
        if (manualBlockingEnabled || vpnEasyBlockingEnabled) {
            contentView.findViewById(R.id.vpn_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.vpn_forbiddon_hint).setOnClickListener(this::showVpnHint);
        }
        if (manualBlockingEnabled) {
            vpnForbiddenLayout.setVisibility(View.VISIBLE);
            vpnAllowLayout.setVisibility(View.VISIBLE);
            vpnFollowForbiddenCheckBox.setEnabled(true);
            vpnFollowForbiddenCheckBox.setOnCheckedChangeListener(this::onVpnFollowChanged);
            vpnForbiddenCheckBox.setOnCheckedChangeListener(this::onVpnForbiddenChanged);
            vpnAllowCheckBox.setOnCheckedChangeListener(this::onVpnAllowChanged);
            vpnFollowForbiddenLayout.setOnClickListener(this::toggleVpnFollow);
        }
        // With the VPN switch off, the three labels switch to texts for that state; the boxes
        // still work.
        if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
            TextView forbiddenTv = contentView.findViewById(R.id.vpn_forbidden_tv);
            TextView followTv = contentView.findViewById(R.id.vpn_forbidden_follow_tv);
            TextView allowTv = contentView.findViewById(R.id.vpn_allow_tv);
            forbiddenTv.setText(getString(R.string.app_info_vpn_forbidden_without_vpn));
            followTv.setText(getString(R.string.app_info_vpn_follow_without_vpn));
            allowTv.setText(getString(R.string.app_info_vpn_allow_without_vpn));
        }

        // 过滤型通知相关
        filterNoticeForbiddenLayout = contentView.findViewById(R.id.filter_notice_forbiddon_layout);
        filterNoticeForbiddenCheckBox = contentView.findViewById(R.id.filter_notice_forbiddon_cb);
        filterNoticeFollowLayout = contentView.findViewById(R.id.filter_notice_forbidden_follow_layout);
        filterNoticeFollowCheckBox = contentView.findViewById(R.id.filter_notice_forbidden_follow_cb);
        filterNoticeAllowLayout = contentView.findViewById(R.id.filter_notice_allow_layout);
        filterNoticeAllowCheckBox = contentView.findViewById(R.id.filter_notice_allow_cb);

        // Same structure as the VPN block: the section shows in either mode, and only the
        // all-in-one mode shows the forbidden and allow rows and wires their listeners.
        boolean filterNoticeAllInOne = FilterNoticeGlobalSettingCard.isCustomAppMonitorOn();
        filterNoticeFeatureEnabled = FilterNoticeGlobalSettingCard.isSimpleMode();
        if (filterNoticeAllInOne || filterNoticeFeatureEnabled) {
            contentView.findViewById(R.id.filter_notice_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.filter_notice_forbiddon_hint).setOnClickListener(this::showFilterNoticeHint);
        }
        if (filterNoticeAllInOne) {
            filterNoticeForbiddenLayout.setVisibility(View.VISIBLE);
            filterNoticeAllowLayout.setVisibility(View.VISIBLE);
            filterNoticeFollowCheckBox.setEnabled(true);
            filterNoticeFollowCheckBox.setOnCheckedChangeListener(this::onFilterNoticeFollowChanged);
            filterNoticeForbiddenCheckBox.setOnCheckedChangeListener(this::onFilterNoticeForbiddenChanged);
            filterNoticeAllowCheckBox.setOnCheckedChangeListener(this::onFilterNoticeAllowChanged);
            filterNoticeFollowLayout.setOnClickListener(this::toggleFilterNoticeFollow);
        }
        if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
            TextView forbiddenTv = contentView.findViewById(R.id.filter_notice_forbidden_tv);
            TextView followTv = contentView.findViewById(R.id.filter_notice_forbidden_follow_tv);
            TextView allowTv = contentView.findViewById(R.id.filter_notice_allow_tv);
            forbiddenTv.setText(R.string.application_info_wrap_forbidden_notice);
            followTv.setText(R.string.application_info_wrap_filter_notice_follow);
            allowTv.setText(R.string.application_info_wrap_allow_notice);
        }

        normalMonitorLayout = contentView.findViewById(R.id.normal_monitor_layout);
        normalMonitorCheckBox = contentView.findViewById(R.id.normal_monitor_cb);
        whiteListLayout = contentView.findViewById(R.id.white_list_layout);
        whiteListCheckBox = contentView.findViewById(R.id.white_list_cb);
        whiteListRecoverLayout = contentView.findViewById(R.id.white_list_recover_time_layout);
        whiteListRecoverCheckBox = contentView.findViewById(R.id.white_list_recover_time_cb);
        forbiddenLayout = contentView.findViewById(R.id.forbiddon_layout);
        forbiddenCheckBox = contentView.findViewById(R.id.forbiddon_cb);
        doNotCostLayout = contentView.findViewById(R.id.do_not_cost_monitor_time_layout);
        doNotCostCheckBox = contentView.findViewById(R.id.do_not_cost_monitor_time_cb);
        allDayUsageLayout = contentView.findViewById(R.id.allDayUsageMinIncludeNonWhite_layout);
        allDayUsageCheckBox = contentView.findViewById(R.id.allDayUsageMinIncludeNonWhite_cb);
        allDayUsageEdit = contentView.findViewById(R.id.allDayUsageMinIncludeNonWhite_et);
        continuousUsageLayout = contentView.findViewById(R.id.secondsInARow_layout);
        continuousUsageCheckBox = contentView.findViewById(R.id.secondsInARow_cb);
        continuousUsageEdit = contentView.findViewById(R.id.secondsInARow_et);
        restDurationEdit = contentView.findViewById(R.id.secondsRestInARow_et);
        thisMonitorUsageLayout = contentView.findViewById(R.id.thisMonitorUsageMin_layout);
        thisMonitorUsageCheckBox = contentView.findViewById(R.id.thisMonitorUsageMin_cb);
        thisMonitorUsageEdit = contentView.findViewById(R.id.thisMonitorUsageMin_et);
        thisMonitorStartLayout = contentView.findViewById(R.id.thisMonitorStartTimes_layout);
        thisMonitorStartCheckBox = contentView.findViewById(R.id.thisMonitorStartTimes_cb);
        thisMonitorStartEdit = contentView.findViewById(R.id.thisMonitorStartTimes_et);
        allDayStartLayout = contentView.findViewById(R.id.allDayStartTimes_layout);
        allDayStartCheckBox = contentView.findViewById(R.id.allDayStartTimes_cb);
        allDayStartEdit = contentView.findViewById(R.id.allDayStartTimes_et);
        pauseEdit = contentView.findViewById(R.id.pause_setting_et);
        // Each field gets its unit-specific input binding: minutes, seconds or counts, matching
        // the parse call buildSettingFromUi later uses on it.
        DurationFormatter.bindMinuteInput(this, allDayUsageEdit, null);
        DurationFormatter.bindSecondInput(this, continuousUsageEdit, null);
        DurationFormatter.bindSecondInput(this, restDurationEdit, null);
        DurationFormatter.bindMinuteInput(this, thisMonitorUsageEdit, null);
        DurationFormatter.bindMinuteInput(this, pauseEdit, null);
        DurationFormatter.bindCountInput(this, thisMonitorStartEdit);
        DurationFormatter.bindCountInput(this, allDayStartEdit);

        // Tapping a row toggles its checkbox, so a row tap runs the same change listener as
        // tapping the box.
        doNotCostLayout.setOnClickListener(this::toggleDoNotCost);
        forbiddenLayout.setOnClickListener(this::toggleForbidden);
        whiteListLayout.setOnClickListener(this::toggleWhiteList);
        normalMonitorLayout.setOnClickListener(this::toggleNormalMonitor);
        whiteListRecoverLayout.setOnClickListener(this::toggleWhiteListRecover);
        continuousUsageLayout.setOnClickListener(this::toggleContinuousUsage);
        allDayUsageLayout.setOnClickListener(this::toggleAllDayUsage);

        thisMonitorUsageLayout.setOnClickListener(this::toggleThisMonitorUsage);
        allDayStartLayout.setOnClickListener(this::toggleAllDayStart);
        thisMonitorStartLayout.setOnClickListener(this::toggleThisMonitorStart);

        vpnForbiddenLayout.setOnClickListener(this::toggleVpnForbidden);
        vpnAllowLayout.setOnClickListener(this::toggleVpnAllow);
        filterNoticeForbiddenLayout.setOnClickListener(this::toggleFilterNoticeForbidden);
        filterNoticeAllowLayout.setOnClickListener(this::toggleFilterNoticeAllow);
    }

    /**
     * Plain monitoring excludes every other limit. Setting the follow boxes to true also fires
     * their listeners when attached, which clears the forbidden and allow boxes of each group.
     */
    private void onNormalMonitorChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            whiteListCheckBox.setChecked(false);
            allDayUsageCheckBox.setChecked(false);
            continuousUsageCheckBox.setChecked(false);
            thisMonitorUsageCheckBox.setChecked(false);
            forbiddenCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
            thisMonitorStartCheckBox.setChecked(false);
            allDayStartCheckBox.setChecked(false);
            doNotCostCheckBox.setChecked(false);
            vpnForbiddenCheckBox.setChecked(false);
            vpnAllowCheckBox.setChecked(false);
            vpnFollowForbiddenCheckBox.setChecked(true);
            filterNoticeForbiddenCheckBox.setChecked(false);
            filterNoticeAllowCheckBox.setChecked(false);
            filterNoticeFollowCheckBox.setChecked(true);
        }
    }

    /**
     * Whitelist clears the other modes and all numeric limits but leaves the VPN and notice groups
     * as they are.
     */
    private void onWhiteListChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            normalMonitorCheckBox.setChecked(false);
            allDayUsageCheckBox.setChecked(false);
            continuousUsageCheckBox.setChecked(false);
            thisMonitorUsageCheckBox.setChecked(false);
            forbiddenCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
            thisMonitorStartCheckBox.setChecked(false);
            allDayStartCheckBox.setChecked(false);
            doNotCostCheckBox.setChecked(false);
        }
    }

    /**
     * Same clearing set as whitelist, with whitelist itself in place of whitelist-recover.
     */
    private void onWhiteListRecoverChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            normalMonitorCheckBox.setChecked(false);
            allDayUsageCheckBox.setChecked(false);
            continuousUsageCheckBox.setChecked(false);
            thisMonitorUsageCheckBox.setChecked(false);
            forbiddenCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            thisMonitorStartCheckBox.setChecked(false);
            allDayStartCheckBox.setChecked(false);
            doNotCostCheckBox.setChecked(false);
        }
    }

    /**
     * Forbidden clears the other modes and all numeric limits, but it can coexist with the VPN and
     * notice choices.
     */
    private void onForbiddenChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            normalMonitorCheckBox.setChecked(false);
            allDayUsageCheckBox.setChecked(false);
            continuousUsageCheckBox.setChecked(false);
            thisMonitorUsageCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
            thisMonitorStartCheckBox.setChecked(false);
            allDayStartCheckBox.setChecked(false);
            doNotCostCheckBox.setChecked(false);
        }
    }

    /**
     * The numeric limits and doNotCost can be combined with each other; checking any of them
     * clears only the four exclusive modes: forbidden, whitelist, plain and whitelist-recover.
     */
    private void onThisMonitorUsageChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            forbiddenCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            normalMonitorCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
        }
    }

    private void onAllDayUsageChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            forbiddenCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            normalMonitorCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
        }
    }

    private void onContinuousUsageChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            forbiddenCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            normalMonitorCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
        }
    }

    private void onAllDayStartChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            forbiddenCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            normalMonitorCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
        }
    }

    private void onThisMonitorStartChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            forbiddenCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            normalMonitorCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
        }
    }

    private void onDoNotCostChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            forbiddenCheckBox.setChecked(false);
            whiteListCheckBox.setChecked(false);
            normalMonitorCheckBox.setChecked(false);
            whiteListRecoverCheckBox.setChecked(false);
        }
    }

    /**
     * The three VPN boxes act as a radio group. The final check turns allow back on when the user
     * unchecks the last checked box; for example, with only forbidden on, tapping it off leaves
     * none checked, so allow is set.
     */
    private void onVpnFollowChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnForbiddenCheckBox.setChecked(false);
            vpnAllowCheckBox.setChecked(false);
        }
        if (!vpnForbiddenCheckBox.isChecked() && !vpnAllowCheckBox.isChecked() && !vpnFollowForbiddenCheckBox.isChecked()) {
            vpnAllowCheckBox.setChecked(true);
        }
    }

    /**
     * Same rule from the forbidden side: turning it on clears follow and allow, and turning it off
     * with nothing else checked falls back to allow.
     */
    private void onVpnForbiddenChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnFollowForbiddenCheckBox.setChecked(false);
            vpnAllowCheckBox.setChecked(false);
        }
        if (!vpnForbiddenCheckBox.isChecked() && !vpnAllowCheckBox.isChecked() && !vpnFollowForbiddenCheckBox.isChecked()) {
            vpnAllowCheckBox.setChecked(true);
        }
    }

    /**
     * Unchecking allow when it is the only checked box re-checks it at once, so allow cannot be
     * turned off by itself.
     */
    private void onVpnAllowChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            vpnFollowForbiddenCheckBox.setChecked(false);
            vpnForbiddenCheckBox.setChecked(false);
        }
        if (!vpnForbiddenCheckBox.isChecked() && !vpnAllowCheckBox.isChecked() && !vpnFollowForbiddenCheckBox.isChecked()) {
            vpnAllowCheckBox.setChecked(true);
        }
    }

    /**
     * Radio behaviour for the notice group, mirroring onVpnFollowChanged, with
     * filterNoticeAllowCheckBox as the fallback.
     */
    private void onFilterNoticeFollowChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeForbiddenCheckBox.setChecked(false);
            filterNoticeAllowCheckBox.setChecked(false);
        }
        if (!filterNoticeForbiddenCheckBox.isChecked() && !filterNoticeAllowCheckBox.isChecked() && !filterNoticeFollowCheckBox.isChecked()) {
            filterNoticeAllowCheckBox.setChecked(true);
        }
    }

    private void onFilterNoticeForbiddenChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeFollowCheckBox.setChecked(false);
            filterNoticeAllowCheckBox.setChecked(false);
        }
        if (!filterNoticeForbiddenCheckBox.isChecked() && !filterNoticeAllowCheckBox.isChecked() && !filterNoticeFollowCheckBox.isChecked()) {
            filterNoticeAllowCheckBox.setChecked(true);
        }
    }

    private void onFilterNoticeAllowChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            filterNoticeFollowCheckBox.setChecked(false);
            filterNoticeForbiddenCheckBox.setChecked(false);
        }
        if (!filterNoticeForbiddenCheckBox.isChecked() && !filterNoticeAllowCheckBox.isChecked() && !filterNoticeFollowCheckBox.isChecked()) {
            filterNoticeAllowCheckBox.setChecked(true);
        }
    }


    /**
     * Attached at the end of loadSettingToViews, after the boxes are set from the saved setting,
     * so the first load fills them without the cross-clearing firing.
     */
    public final void bindNormalMonitorListeners() {
        normalMonitorCheckBox.setOnCheckedChangeListener(this::onNormalMonitorChanged);
        whiteListCheckBox.setOnCheckedChangeListener(this::onWhiteListChanged);
        whiteListRecoverCheckBox.setOnCheckedChangeListener(this::onWhiteListRecoverChanged);
        forbiddenCheckBox.setOnCheckedChangeListener(this::onForbiddenChanged);
        thisMonitorUsageCheckBox.setOnCheckedChangeListener(this::onThisMonitorUsageChanged);
        allDayUsageCheckBox.setOnCheckedChangeListener(this::onAllDayUsageChanged);
        continuousUsageCheckBox.setOnCheckedChangeListener(this::onContinuousUsageChanged);
        allDayStartCheckBox.setOnCheckedChangeListener(this::onAllDayStartChanged);
        thisMonitorStartCheckBox.setOnCheckedChangeListener(this::onThisMonitorStartChanged);
        doNotCostCheckBox.setOnCheckedChangeListener(this::onDoNotCostChanged);
    }

    /**
     * The advance hint joins two strings into one message; all three hint dialogs use the
     * monitor-app query word for their links.
     */
    private void showAdvanceHint(View view) {
        GuideUtil.showGuideDialogWithLinks(this, getString(R.string.app_monitor_advance_setting),
                getString(R.string.app_monitor_advance_setting_hint) + getString(R.string.application_info_wrap_hint_with_ps),
                getString(R.string.query_word_monitor_app));
    }

    private void showPauseHint(View view) {
        GuideUtil.showGuideDialogWithLinks(this, getString(R.string.app_monitor_pause_setting),
                getString(R.string.app_monitor_pause_setting_hint),
                getString(R.string.query_word_monitor_app));
    }
    private void showJobRelationHint(View view) {
        GuideUtil.showGuideDialogWithLinks(this, getString(R.string.app_monitor_job_relation_title),
                getString(R.string.app_monitor_job_relation_hint),
                getString(R.string.query_word_monitor_app));
    }

    private void showVpnHint(View view) {
        GuideUtil.showGuideDialogWithTitle(this,
                getString(R.string.vpn_setting_in_dialog_title),
                getString(R.string.vpn_setting_in_dialog_hint));
    }

    private void showFilterNoticeHint(View view) {
        GuideUtil.showGuideDialogWithTitle(this,
                getString(R.string.filter_notice_title),
                getString(R.string.filter_notice_setting_in_dialog_hint));
    }

    /**
     * These toggles flip the checkbox, so the group's change listener decides what else changes.
     */
    private void toggleVpnForbidden(View ignored) {
        vpnForbiddenCheckBox.setChecked(!vpnForbiddenCheckBox.isChecked());
    }

    private void toggleVpnFollow(View ignored) {
        vpnFollowForbiddenCheckBox.setChecked(!vpnFollowForbiddenCheckBox.isChecked());
    }

    private void toggleVpnAllow(View ignored) {
        vpnAllowCheckBox.setChecked(!vpnAllowCheckBox.isChecked());
    }

    private void toggleFilterNoticeForbidden(View ignored) {
        filterNoticeForbiddenCheckBox.setChecked(!filterNoticeForbiddenCheckBox.isChecked());
    }

    private void toggleFilterNoticeFollow(View ignored) {
        filterNoticeFollowCheckBox.setChecked(!filterNoticeFollowCheckBox.isChecked());
    }

    private void toggleFilterNoticeAllow(View ignored) {
        filterNoticeAllowCheckBox.setChecked(!filterNoticeAllowCheckBox.isChecked());
    }

    private void toggleWhiteList(View ignored) {
        whiteListCheckBox.setChecked(!whiteListCheckBox.isChecked());
    }

    private void toggleDoNotCost(View ignored) {
        doNotCostCheckBox.setChecked(!doNotCostCheckBox.isChecked());
    }

    private void toggleForbidden(View ignored) {
        forbiddenCheckBox.setChecked(!forbiddenCheckBox.isChecked());
    }

    private void toggleWhiteListRecover(View ignored) {
        whiteListRecoverCheckBox.setChecked(!whiteListRecoverCheckBox.isChecked());
    }

    private void toggleNormalMonitor(View ignored) {
        normalMonitorCheckBox.setChecked(!normalMonitorCheckBox.isChecked());
    }

    private void toggleContinuousUsage(View ignored) {
        continuousUsageCheckBox.setChecked(!continuousUsageCheckBox.isChecked());
    }

    private void toggleAllDayUsage(View ignored) {
        allDayUsageCheckBox.setChecked(!allDayUsageCheckBox.isChecked());
    }

    private void toggleThisMonitorUsage(View ignored) {
        thisMonitorUsageCheckBox.setChecked(!thisMonitorUsageCheckBox.isChecked());
    }

    private void toggleAllDayStart(View ignored) {
        allDayStartCheckBox.setChecked(!allDayStartCheckBox.isChecked());
    }

    private void toggleThisMonitorStart(View ignored) {
        thisMonitorStartCheckBox.setChecked(!thisMonitorStartCheckBox.isChecked());
    }


    /**
     * Static pass-throughs below are called from the anonymous adapter callback with the activity
     * passed in explicitly.
     */
    public static void applyLoadedSetting(AppMonitorAddActivity activity, MonitorBlackListSaver.AdvancedBlackSetting setting) {
        activity.loadSettingToViews(setting);
    }

    /**
     * 从界面读取当前的设置
     */
    public static MonitorBlackListSaver.AdvancedBlackSetting readSettingFrom(AppMonitorAddActivity activity) {
        return activity.buildSettingFromUi();
    }

    public static SituationHandler getSituation(AppMonitorAddActivity activity) {
        return activity.originHandler;
    }

    /**
     * Setters return the value they store.
     */
    public static int setEndMinute(AppMonitorAddActivity activity, int minute) {
        activity.endMinute = minute;
        return minute;
    }

    public static int setEndHour(AppMonitorAddActivity activity, int hour) {
        activity.endHour = hour;
        return hour;
    }

    public static String getTargetPackage(AppMonitorAddActivity activity) {
        return activity.targetPackage;
    }

    public static String setTargetPackage(AppMonitorAddActivity activity, String targetPackage) {
        activity.targetPackage = targetPackage;
        return targetPackage;
    }

    public static List<ApplicationInfoWrap> getSelectedApps(AppMonitorAddActivity activity) {
        return activity.selectedApps;
    }

    public static SelectedListAdapter getAppListAdapter(AppMonitorAddActivity activity) {
        return activity.appListAdapter;
    }

    public static AppSelectHelper getHintHelper(AppMonitorAddActivity activity) {
        return activity.hintHelper;
    }

    public static RecyclerView getAppsRecycler(AppMonitorAddActivity activity) {
        return activity.appsRecycler;
    }

    /**
     * Redraws the time views from the current start and end fields after a change such as the
     * 23:59 reset in canSaveHandler.
     */
    public static void applyAndRefresh(AppMonitorAddActivity activity) {
        activity.refreshTimeViews();
    }

    /**
     * No-op passed as the dialog callback in checkOverlapConflicts.
     */
    public static void doNothing() {

    }

    /**
     * 从保存的对象中读取设置值到view中展示
     */
    public final void loadSettingToViews(final MonitorBlackListSaver.AdvancedBlackSetting savedSetting) {

        // A negative numeric field means that limit is off. reset stays true only if none of the
        // five limits is zero or more, which is required before plain monitoring can be checked;
        // for example, all five at -1 with no flags gives plain monitoring.
        boolean reset = true;
        if (savedSetting.secondsInARow >= 0) {
            reset = false;
            // The rest duration is shown only together with a continuous-usage limit, because both
            // are saved and cleared as a pair.
            DurationFormatter.setSecondsText(continuousUsageEdit, savedSetting.secondsInARow);
            DurationFormatter.setSecondsText(restDurationEdit, savedSetting.secondsRestInARow);
            continuousUsageCheckBox.setChecked(true);
        } else {
            continuousUsageCheckBox.setChecked(false);
        }

        if (savedSetting.thisMonitorUsageMin >= 0) {
            reset = false;
            DurationFormatter.setMinutesText(thisMonitorUsageEdit, savedSetting.thisMonitorUsageMin);
            thisMonitorUsageCheckBox.setChecked(true);
        } else {
            thisMonitorUsageCheckBox.setChecked(false);
        }

        if (savedSetting.allDayUsageMin >= 0) {
            reset = false;
            DurationFormatter.setMinutesText(allDayUsageEdit, savedSetting.allDayUsageMin);
            allDayUsageCheckBox.setChecked(true);
        } else {
            allDayUsageCheckBox.setChecked(false);
        }

        if (savedSetting.todayStartTimes >= 0) {
            reset = false;
            DurationFormatter.setCountText(allDayStartEdit, savedSetting.todayStartTimes);
            allDayStartCheckBox.setChecked(true);
        } else {
            allDayStartCheckBox.setChecked(false);
        }

        if (savedSetting.thisMonitorStartTimes >= 0) {
            reset = false;
            DurationFormatter.setCountText(thisMonitorStartEdit, savedSetting.thisMonitorStartTimes);
            thisMonitorStartCheckBox.setChecked(true);
        } else {
            thisMonitorStartCheckBox.setChecked(false);
        }
        // Rebuilt on each load, so a reload after switching apps replaces the previous state
        // object with one built from the new setting.
        openConditionState = bindOpenConditionViews(this, normalSettingView, savedSetting, false, null);

        // Plain monitoring is checked only if there is no forbidding flag, no whitelist or recover
        // mode, no doNotCost and no numeric limit.
        boolean isForbiddenSetting = savedSetting.forbiden || savedSetting.effect_in_vpn || savedSetting.effect_in_filter_notice;
        normalMonitorCheckBox.setChecked(!isForbiddenSetting && !savedSetting.whiteList && !savedSetting.whiteListRecoverTime
                && !savedSetting.doNotCostMonitorTime && reset);
        forbiddenCheckBox.setChecked(savedSetting.forbiden);
        whiteListCheckBox.setChecked(savedSetting.whiteList);
        whiteListRecoverCheckBox.setChecked(savedSetting.whiteListRecoverTime);
        doNotCostCheckBox.setChecked(savedSetting.doNotCostMonitorTime);
        vpnForbiddenCheckBox.setChecked(savedSetting.effect_in_vpn);
        // Allow is the complement of the saved VPN flag; the follow box is set separately, from
        // its own flag or easy mode.
        vpnAllowCheckBox.setChecked(!savedSetting.effect_in_vpn);
        vpnFollowForbiddenCheckBox.setChecked(savedSetting.effect_in_vpn_follow_forbidden || vpnEasyBlockingEnabled);
        filterNoticeForbiddenCheckBox.setChecked(savedSetting.effect_in_filter_notice);
        filterNoticeAllowCheckBox.setChecked(!savedSetting.effect_in_filter_notice);
        filterNoticeFollowCheckBox.setChecked(savedSetting.effect_in_filter_notice_follow_forbidden || filterNoticeFeatureEnabled);

        // A negative saved pause is shown as 0.
        DurationFormatter.setMinutesText(pauseEdit, Math.max(0L, savedSetting.allowPauseMinutes));
        bindNormalMonitorListeners();
    }

    @Nullable
    public final MonitorBlackListSaver.AdvancedBlackSetting buildSettingFromUi() {
        // Returns null after showing a toast on any invalid input; callers treat null as an
        // aborted save.
        MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
        // 为true表示没有选中任何监督设置
        boolean isForbidden = true;
        long times;

        if (whiteListCheckBox.isChecked()) {
            advancedBlackSetting.whiteList = true;
            isForbidden = false;
        } else {
            advancedBlackSetting.whiteList = false;
        }
        if (whiteListRecoverCheckBox.isChecked()) {
            advancedBlackSetting.whiteListRecoverTime = true;
            isForbidden = false;
        } else {
            advancedBlackSetting.whiteListRecoverTime = false;
        }
        if (doNotCostCheckBox.isChecked()) {
            advancedBlackSetting.doNotCostMonitorTime = true;
            isForbidden = false;
        } else {
            advancedBlackSetting.doNotCostMonitorTime = false;
        }
        if (forbiddenCheckBox.isChecked()) {
            advancedBlackSetting.forbiden = true;
            isForbidden = false;
        } else
            advancedBlackSetting.forbiden = false;

        // A chosen open condition counts as a selection by itself; zero or less is stored as 0.
        if (openConditionState != null && openConditionState.openCondition > 0){
            advancedBlackSetting.openCondition = openConditionState.openCondition;
            isForbidden = false;
        } else {
            advancedBlackSetting.openCondition = 0;
        }

        // Only the VPN forbidden box counts as a selection; effect_in_vpn_select_forbidden is
        // always stored as its inverse.
        if (vpnForbiddenCheckBox.isChecked()) {
            advancedBlackSetting.effect_in_vpn = true;
            advancedBlackSetting.effect_in_vpn_select_forbidden = false;
            isForbidden = false;
        } else {
            advancedBlackSetting.effect_in_vpn = false;
            advancedBlackSetting.effect_in_vpn_select_forbidden = true;
        }
        // The follow box is stored but never counts as a selection.
        if (vpnFollowForbiddenCheckBox.isChecked()) {
            advancedBlackSetting.effect_in_vpn_follow_forbidden = true;
        } else {
            advancedBlackSetting.effect_in_vpn_follow_forbidden = false;
        }
        if (filterNoticeForbiddenCheckBox.isChecked()) {
            advancedBlackSetting.effect_in_filter_notice = true;
            advancedBlackSetting.effect_in_filter_notice_select_forbidden = false;
            isForbidden = false;
        } else {
            advancedBlackSetting.effect_in_filter_notice = false;
            advancedBlackSetting.effect_in_filter_notice_select_forbidden = true;
        }
        if (filterNoticeFollowCheckBox.isChecked()) {
            advancedBlackSetting.effect_in_filter_notice_follow_forbidden = true;
        } else {
            advancedBlackSetting.effect_in_filter_notice_follow_forbidden = false;
        }

        // Unchecked limits are stored as -1, matching the zero-or-more test loadSettingToViews
        // uses to check them again.
        if (allDayUsageCheckBox.isChecked()) {
            isForbidden = false;
            try {
                advancedBlackSetting.allDayUsageMin = DurationFormatter.parseMinutes(allDayUsageEdit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_daily_cumulative_duration);
                return null;
            }
        } else {
            advancedBlackSetting.allDayUsageMin = -1;
        }

        if (thisMonitorUsageCheckBox.isChecked()) {
            isForbidden = false;
            try {
                advancedBlackSetting.thisMonitorUsageMin = DurationFormatter.parseMinutes(thisMonitorUsageEdit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_current_task_cumulative_duration);
                return null;
            }
        } else {
            advancedBlackSetting.thisMonitorUsageMin = -1;
        }

        if (thisMonitorStartCheckBox.isChecked()) {
            isForbidden = false;
            try {
                times = DurationFormatter.parseCount(thisMonitorStartEdit);
                advancedBlackSetting.thisMonitorStartTimes = times;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_current_task_usage_count);
                return null;
            }
        } else {
            advancedBlackSetting.thisMonitorStartTimes = -1;
        }

        if (allDayStartCheckBox.isChecked()) {
            isForbidden = false;
            try {
                times = DurationFormatter.parseCount(allDayStartEdit);
                advancedBlackSetting.todayStartTimes = times;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_daily_usage_count);
                return null;
            }
        } else {
            advancedBlackSetting.todayStartTimes = -1;
        }

        // Continuous and rest durations are parsed separately so each failure gets its own toast;
        // both become -1 when the limit is off.
        if (continuousUsageCheckBox.isChecked()) {
            isForbidden = false;
            try {
                advancedBlackSetting.secondsInARow = DurationFormatter.parseSeconds(continuousUsageEdit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_continuous_usage_duration);
                return null;
            }
            try {
                advancedBlackSetting.secondsRestInARow = DurationFormatter.parseSeconds(restDurationEdit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.show(R.string.appmonitor_toast_input_rest_duration);
                return null;
            }
        } else {
            advancedBlackSetting.secondsInARow = -1;
            advancedBlackSetting.secondsRestInARow = -1;
        }

        if (isForbidden) {
            ToastUtil.show(R.string.appmonitor_toast_select_at_least_one_supervision_setting);
            return null;
        }

        // The pause is validated only after the selection check, so an empty selection is reported
        // first.
        long allowPauseMinutes;
        try {
            allowPauseMinutes = DurationFormatter.parseMinutes(pauseEdit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.show(R.string.appmonitor_toast_invalid_pause_duration);
            return null;
        }
        // Zero is allowed; only a negative parsed pause is rejected.
        if (allowPauseMinutes < 0) {
            ToastUtil.show(R.string.appmonitor_toast_input_pause_duration);
            return null;
        }
        advancedBlackSetting.allowPauseMinutes = allowPauseMinutes;
        return advancedBlackSetting;
    }

    public final String formatEndTime() {
        // Zero-padded, for example hour 9 and minute 5 give 09:05, the form canSaveHandler
        // compares against 00:00.
        return String.format("%02d:%02d", endHour, endMinute);
    }

    public final String formatStartTime() {
        return String.format("%02d:%02d", startHour, startMinute);
    }

    @Nullable
    public final AppMonitorItem buildSituationFromUi() {
        // Returns null, after the setting builder has shown a toast, when the UI input is invalid.
        MonitorBlackListSaver.AdvancedBlackSetting currentSetting = buildSettingFromUi();
        if (currentSetting == null) {
            return null;
        }
        AppMonitorItem appMonitorSituationHandler = new AppMonitorItem();
        appMonitorSituationHandler.setStart(formatStartTime());
        appMonitorSituationHandler.setEnd(formatEndTime());
        appMonitorSituationHandler.setHoliday(holiday);
        appMonitorSituationHandler.setWorkday(workday);
        // weekDays is copied, so later edits to the page's list do not change the built rule.
        ArrayList<WeekDay> tempWeekDays = new ArrayList<>();
        if (weekDays != null) {
            tempWeekDays.addAll(weekDays);
        }
        appMonitorSituationHandler.setWeekDay(tempWeekDays);
        // With no holiday, workday or weekday chosen, the WeekDay.NULL marker is stored; loadData
        // recognises it and reloads the rule with no days.
        if (!appMonitorSituationHandler.isHoliday() && !appMonitorSituationHandler.isWorkday() && CollectionUtils.isEmpty(appMonitorSituationHandler.getWeekDay())) {
            tempWeekDays.add(WeekDay.NULL);
            appMonitorSituationHandler.setWeekDay(tempWeekDays);
        }

        // The advanced setting mirrors the rule's package, time range and day fields and is
        // flagged individual.
        currentSetting.packageName = targetPackage;
        currentSetting.individual = true;
        currentSetting.start = appMonitorSituationHandler.getStart();
        currentSetting.end = appMonitorSituationHandler.getEnd();
        currentSetting.holiday = appMonitorSituationHandler.isHoliday();
        currentSetting.workday = appMonitorSituationHandler.isWorkday();
        currentSetting.weekDay = appMonitorSituationHandler.getWeekDay();
        appMonitorSituationHandler.setAdvancedSetting(currentSetting);
        return appMonitorSituationHandler;
    }

    public static OpenConditionState bindOpenConditionViews(
            BaseActivity activity,
            View contentView,
            MonitorBlackListSaver.AdvancedBlackSetting currentSetting,
            boolean whiteListMode,
            @Nullable ResultCallback3<Long> callback) {
        // State starts from the setting's condition. If the section is hidden by preference, the
        // state is returned without listeners, so the loaded condition is kept and still saved by
        // buildSettingFromUi.
        OpenConditionState state = new OpenConditionState();
        state.whiteList = whiteListMode;
        state.openCondition = currentSetting.openCondition;
        View openConditionLayout = contentView.findViewById(R.id.open_condition_layout);
        // The preference defaults differ by mode: hidden by default in whitelist mode, shown by
        // default in app-monitor mode.
        if (whiteListMode && PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", false)) {
            openConditionLayout.setVisibility(View.VISIBLE);
        } else if (!whiteListMode && PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true)) {
            openConditionLayout.setVisibility(View.VISIBLE);
        } else {
            openConditionLayout.setVisibility(View.GONE);
            return state;
        }

        View hintView = contentView.findViewById(R.id.open_condition_hint);
        View noOpenConditionLayout = contentView.findViewById(R.id.no_open_condition_layout);
        CheckBox noOpenConditionCheckBox = contentView.findViewById(R.id.no_open_condition_cb);
        View selectOpenConditionLayout = contentView.findViewById(R.id.select_open_condition_layout);
        CheckBox selectOpenConditionCheckBox = contentView.findViewById(R.id.select_open_condition_cb);
        TextView summaryTextView = contentView.findViewById(R.id.select_open_condition_tv);

        // state.callback clears both boxes and restores the prompt text in the summary view.
        state.callback = hasOpenCondition -> resetOpenConditionUi(noOpenConditionCheckBox, selectOpenConditionCheckBox, summaryTextView, hasOpenCondition);
        hintView.setOnClickListener(view -> showOpenConditionHint(activity, view));
        noOpenConditionLayout.setOnClickListener(view -> selectNoOpenCondition(noOpenConditionCheckBox, selectOpenConditionCheckBox, view));
        selectOpenConditionLayout.setOnClickListener(view -> selectOpenConditionLayout(noOpenConditionCheckBox, selectOpenConditionCheckBox, state, summaryTextView, view));
        // Checking the no-condition box, by hand or from code, zeroes state.openCondition and
        // reports 0 to the optional callback; unchecking does nothing.
        noOpenConditionCheckBox.setOnCheckedChangeListener(new FlagHolder() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton compoundButton, boolean b) {
                if (b) {
                    state.openCondition = 0L;
                    if (callback != null) {
                        callback.onResult(0L);
                    }
                }
            }
        });
        // Tapping the summary opens the condition picker; the result comes back through
        // OpenConditionResultListener, which updates the same state and views.
        summaryTextView.setOnClickListener(new OpenConditionClickListener(
                activity,
                state,
                noOpenConditionCheckBox,
                selectOpenConditionCheckBox,
                summaryTextView,
                currentSetting,
                callback));

        // Initial display: zero or less shows the prompt with no condition checked. A real
        // condition is rendered into the summary, with a warning toast when the setting targets
        // the app's own package.
        if (state.openCondition <= 0L) {
            noOpenConditionCheckBox.setChecked(true);
            selectOpenConditionCheckBox.setChecked(false);
            summaryTextView.setText(R.string.appmonitor_select_open_condition_combination);
        } else {
            noOpenConditionCheckBox.setChecked(false);
            selectOpenConditionCheckBox.setChecked(true);
            OpenConditionListSaver.rendOpenCondition(state.openCondition, summaryTextView, "");
            if (TextUtils.equals(GetAwayApplication.getInstance().getPackageName(), currentSetting.packageName)) {
                ToastUtil.show(R.string.appmonitor_toast_phone_control_open_condition_not_effective);
            }
        }
        return state;
    }

    public static void showOpenConditionHint(BaseActivity activity, View view) {
        GuideUtil.showGuideDialogWithTitle(activity, activity.getString(R.string.open_condition_in_dialog_title),
                activity.getString(R.string.open_condition_in_dialog_hint));
    }

    public static void selectNoOpenCondition(CheckBox noOpenConditionCheckBox,
                                             CheckBox selectOpenConditionCheckBox,
                                             View view) {
        // Checking this box fires the listener set in bindOpenConditionViews, which zeroes the
        // selected condition.
        noOpenConditionCheckBox.setChecked(true);
        selectOpenConditionCheckBox.setChecked(false);
    }

    public static void selectOpenConditionLayout(CheckBox noOpenConditionCheckBox,
                                                 CheckBox selectOpenConditionCheckBox,
                                                 OpenConditionState state,
                                                 TextView summaryTextView,
                                                 View view) {
        // When no condition is chosen yet, selecting this option opens the picker at once through
        // performClick; with one already chosen, only the boxes change.
        noOpenConditionCheckBox.setChecked(false);
        selectOpenConditionCheckBox.setChecked(true);
        if (state.openCondition <= 0L) {
            summaryTextView.performClick();
        }
    }

    public static void resetOpenConditionUi(CheckBox noOpenConditionCheckBox,
                                            CheckBox selectOpenConditionCheckBox,
                                            TextView summaryTextView,
                                            Boolean hasOpenCondition) {
        // Leaves neither option checked and puts the prompt text back in the summary.
        noOpenConditionCheckBox.setChecked(false);
        selectOpenConditionCheckBox.setChecked(false);
        summaryTextView.setText(R.string.appmonitor_select_open_condition_combination);
    }
    ///////////////////设置界面展示部分：和输入设置数据相关的点击事件、动画等业务逻辑////////////////////

// </editor-fold>

// <editor-fold desc="检查设置数据的有效性">
    ///////////////////检查设置数据的有效性////////////////////

    // <editor-fold desc="对应用初始设置数据的有效性检查">
    ///////////////////对应用初始设置数据的有效性检查////////////////////

    /**
     * 对设置数据进行基本检查，包含数据信息的有效性、合法性等
     */
    @Override
    public boolean canSaveHandler() {
        // Null means the builders rejected the input and have already shown a toast.
        AppMonitorItem saveAppMonitorSituationHandler = buildSituationFromUi();
        if (saveAppMonitorSituationHandler == null)
            return false;
        if (saveAppMonitorSituationHandler.isInvalid()) {
            ToastUtil.show(R.string.snackbar_invalide);
            return false;
        }

        String startTime = saveAppMonitorSituationHandler.getStart();
        String endTime = saveAppMonitorSituationHandler.getEnd();
        // A range from 00:00 to 00:00 triggers a one-time confirmation, and this save attempt
        // returns false. The dialog's onCancel override sets the end to 23:59 and refreshes the
        // views; the next attempt skips the warning because zeroDurationWarned is already set.
        if (!zeroDurationWarned && TimeUtil.compareTimes(startTime, "00:00") == 0 && TimeUtil.compareTimes(startTime, endTime) == 0) {
            zeroDurationWarned = true;
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public void onCancel() {
                    // 重置为全时间段
                    endHour = 23;
                    endMinute = 59;
                    applyAndRefresh(AppMonitorAddActivity.this);
                    refreshDistanceText();
                    super.onCancel();
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.application_info_wrap_keep_unchanged);
                }

                @Override
                public String getNeutralText() {
                    return getString(R.string.application_info_wrap_change_to_all_day);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.double_check_title);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.application_info_wrap_task_time_00_00_hint);
                }
            });
            return false;
        }
        // For new and save-as-new rules there is no stored rule to compare against, so
        // validateSituation skips the weaker-settings check.
        final AppMonitorItem lastHandler = (position == -1 || saveInNewSituation) ? null : MonitorManager.getInstance().getAll().get(position);
        return validateSituation(saveAppMonitorSituationHandler, lastHandler);
    }

    /**
     * 检查新设置的应用，与已存在的应用监控条件设置冲突
     */
    public final boolean validateSituation(AppMonitorItem situation, @Nullable AppMonitorItem lastHandler) {
        // Editing is refused while the page's tag is disabled.
        if (AlarmHelper.isTagDisabled(getTagKey())) {
            ToastUtil.show(R.string.detail_set_edit_in_punish_not_allow_modify);
            return false;
        }
        boolean containsModify = false;
        // The strictness comparison runs only when the stored rule or this page is in use.
        if (lastHandler != null &&
                (lastHandler.isIsusing() || isUsing)) {
            // Changing the monitored package of an in-use rule is refused unless the delay-setting
            // check allows changes and the close-condition tag is not blocked.
            containsModify = DelaySettingUtil.checkModifyWithOptions(null, this) && !AlarmHelper.isTagBlocked(getCloseConditionTargetKey());
            if (!containsModify && !TextUtils.equals(lastHandler.getAdvancedSetting().packageName, situation.getAdvancedSetting().packageName)) {
                ToastUtil.show(R.string.appmonitor_toast_cannot_modify_monitored_app);
                return false;
            }
            // containsModify is recomputed from the strictness comparison: the total must be
            // non-negative and a time score must exist. The message lists the weaker items, else
            // the equal items, else the cycle-limit text when there is no time score.
            final StrickCompareResult result = situation.compareStrick(lastHandler);
            containsModify = result.isTotalNonNegative() && result.hasTimeScore();
            String message = "";
            if (!result.hasTimeScore()) {
                message = getString(R.string.app_monitor_may_weaker_settings, StrickCompareResult.cycleLimitMessage);
            } else {
                List<String> strings = result.getLoseMessages();
                if (!CollectionUtils.isEmpty(strings)) {
                    message = getString(R.string.app_monitor_weaker_settings, StringUtil.join("\n\t\t - ", strings));
                }
                if (TextUtils.isEmpty(message)) {
                    strings = result.getEqualMessages();
                    if (!CollectionUtils.isEmpty(strings)) {
                        message = getString(R.string.app_monitor_may_weaker_settings, StringUtil.join("\n\t\t - ", strings));
                    }
                }
            }
            // A false return from confirmSave aborts the save.
            if (!confirmSave(false, containsModify, getString(R.string.app_monitor_can_not_save_weaker, message), false)) {
                return false;
            }
        }

        // Category entries require the setting_app_category privilege; without it the purchase
        // dialog is shown and the save stops.
        if (AppCategoryHelper.isCategoryPrefixed(situation.getAdvancedSetting().packageName)) {
            if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_app_category)) {
                VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(this),
                        VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                        VipDialogHelper.VipFunction.setting_app_category);
                return false;
            }
        }

        List<PunishSituationHandler> allSituations = PunishHandlerManager.getInstance().getAll();
        // A doNotCost rule is checked against every punish situation whose time overlaps it.
        // Situations whose list already holds this package, directly or through a category, are
        // skipped; each remaining one needs the range check or the user's confirmation, or the
        // save is refused.
        if (situation.getAdvancedSetting().doNotCostMonitorTime) {
            Map<String, Set<String>> appCategoriesMap = AppCategorySaver.queryAppCategory("appMonitor");
            for (PunishSituationHandler handler : allSituations) {
                if (!SituationUtil.isOverlapping(handler, situation)) {
                    continue;
                }

                List<MonitorBlackListSaver.AdvancedBlackSetting> whiteListSettings = MonitorBlackListSaver.loadMonitorBlackList(handler.getMonitorBlackListSaverId()).convertToAdvancedSetting();
                if (whiteListSettings != null) {
                    boolean existSameWhiteList = false;
                    for (MonitorBlackListSaver.AdvancedBlackSetting setting : whiteListSettings) {
                        if (TextUtils.equals(setting.packageName, situation.getAdvancedSetting().packageName)) {
                            existSameWhiteList = true;
                            break;
                        } else if (AppCategoryHelper.isCategoryPrefixed(setting.packageName)) {
                            // A category missing from the map is skipped, so only categories with
                            // a known member set can match.
                            Set<String> categoryApps = appCategoriesMap.get(setting.packageName);
                            if (categoryApps == null) {
                                continue;
                            }
                            if (categoryApps.contains(situation.getAdvancedSetting().packageName)) {
                                existSameWhiteList = true;
                                break;
                            }
                        }
                    }
                    if (existSameWhiteList) {
                        continue;
                    }
                }

                // The condition groups as (range valid and <= 0) || confirmSave, so the dialog
                // appears only when the new range is not within the old doNotCost rule's range;
                // MIN_VALUE and MAX_VALUE results are treated as not comparable.
                if (lastHandler != null && lastHandler.getAdvancedSetting().doNotCostMonitorTime) {
                    int result = SituationUtil.compareTimeRange(situation, lastHandler);
                    if (result != Integer.MIN_VALUE && result != Integer.MAX_VALUE && result <= 0
                            || confirmSave(false, false, getString(R.string.app_monitor_can_not_save_overlap_with_monitor_task_expand), false)) {
                        continue;
                    }
                } else if (confirmSave(false, false, getString(R.string.app_monitor_can_not_save_overlap_with_monitor_task), false)) {
                    continue;
                }
                return false;
            }
        }

        // checkOverlapConflicts returns true when it showed a blocking dialog, so the result is
        // inverted.
        return !checkOverlapConflicts(situation, lastHandler);
    }

    public final boolean checkOverlapConflicts(AppMonitorItem situation,
                                               @Nullable AppMonitorItem lastHandler) {
        // 再检查之前的相同应用的时间段是否有重叠，如果有，就提示去简单模式页面去处理
        List<AppMonitorItem> allAppMonitorSituations = MonitorManager.getInstance().getAll();
        // Rules with the same package, other than the one being edited (matched by identity or
        // saver id), become conflict candidates. Rules with a different package are collected only
        // when either side is a category, for the weaker-settings check.
        List<AppMonitorItem> samePackageHandles = new ArrayList<>();
        List<SituationHandler> otherPackageHandles = new ArrayList<>();
        boolean situationPackageIsCategory = AppCategoryHelper.isCategoryPrefixed(situation.getAdvancedSetting().packageName);
        for (AppMonitorItem handler : allAppMonitorSituations) {
            if (TextUtils.equals(handler.getAdvancedSetting().packageName, situation.getAdvancedSetting().packageName)) {
                // 和lastHandler不是同一个就表示重复了
                if (lastHandler != handler &&
                        (lastHandler == null || !Objects.equals(lastHandler.getHandlerSaver().getId(), handler.getHandlerSaver().getId()))) {
                    samePackageHandles.add(handler);
                }
            } else if ((AppCategoryHelper.isCategoryPrefixed(handler.getAdvancedSetting().packageName) || situationPackageIsCategory)
                    && lastHandler != handler &&
                    (lastHandler == null || !Objects.equals(lastHandler.getHandlerSaver().getId(), handler.getHandlerSaver().getId()))) {
                otherPackageHandles.add(handler);
            }
        }
        List<AppMonitorItem> overlappingSamePkgList = new ArrayList<>();
        for (AppMonitorItem samePkgHandler : samePackageHandles) {
            if (SituationUtil.isOverlapping(situation, samePkgHandler)) {
                overlappingSamePkgList.add(samePkgHandler);
            }
        }
        // Any same-package rule with an overlapping time range blocks the save with a dialog
        // listing those rules.
        if (!CollectionUtils.isEmpty(overlappingSamePkgList)) {
            AppMonitorSimpleModeSituationSettingCard.showEffectedHandlersDialog(AppMonitorAddActivity.this, overlappingSamePkgList,
                    getString(R.string.app_monitor_simple_mode_setting_conflict),
                    getString(R.string.app_monitor_conflict_setting),
                    AppMonitorAddActivity::doNothing, null, null);
            return true;
        }
        // The weaker-settings check on other packages runs only when changes are not allowed right
        // now or the tag is monitored. findWeakerSettingHandlers returns a Pair of the offending
        // rules and an optional suggestion text.
        if (!DelaySettingUtil.checkModifyWithOptions(null, this)
                || AlarmHelper.isTagMonitored(getTagKey())) {
            Pair pkgResult =
                    BaseAddBaseSituationHandlerActivity.findWeakerSettingHandlers(situation, otherPackageHandles);
            if (!CollectionUtils.isEmpty((Collection) pkgResult.first)) {
                PunishWhiteListDefaultSettingCard.showDialogWithButton(
                        AppMonitorAddActivity.this,
                        (List) pkgResult.first,
                        getString(R.string.app_monitor_simple_mode_cannot_save),
                        getString(R.string.app_monitor_can_not_save_timer_modify),
                        (TextUtils.isEmpty((CharSequence) pkgResult.second) ? "" : getString(R.string.app_monitor_can_not_save_timer_modify_suggest, pkgResult.second))
                                + getString(R.string.app_monitor_situation_setting_cannot_save_timer_modify_suggest_with_rule),
                        new Callback2() {
                            @Override
                            public void call() {
                            }
                        },
                        getString(R.string.app_monitor_simple_mode_go_to_check),
                        new Supplier<Boolean>() {
                            @Override
                            public Boolean call() {
                                // The go-to-check button opens the strictness comparison settings
                                // in the simple-mode container.
                                SimpleModeContainerActivity.startContainer(AppMonitorAddActivity.this, getString(R.string.situation_strick_compare_setting), SituationStrickCompareSettingFragment.class);
                                return Boolean.TRUE;
                            }
                        });
                return true;
            }
        }
        return false;
    }

    ///////////////////对应用初始设置数据的有效性检查////////////////////
    // </editor-fold>

// </editor-fold>

    @Override
    public void initViews() {

    }

    // <editor-fold desc="保存，把当前的设置保存到数据库中，保存成功之后本页面所有数据失效">
    ///////////////////保存，把当前的设置保存到数据库中，保存成功之后本页面所有数据失效////////////////////
    @Override
    public void saveSituation() {
        // Rebuilt from the UI, so the saved rule matches what canSaveHandler just validated; null,
        // with a toast shown, aborts.
        AppMonitorItem appMonitorSituationHandler = buildSituationFromUi();
        if (appMonitorSituationHandler == null)
            return;
        // Guide keys are completed on save; the VPN and notice keys need the matching flag and
        // global switches.
        LearnToUseGuide.completeCanGetKey("learn_to_use_app_monitor_task");
        if (appMonitorSituationHandler.getAdvancedSetting().effect_in_vpn
                && VPNGlobalSettingCard.isVpnSwitchOn()
                && VPNGlobalSettingCard.isManualMonitorBlocking()) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_vpn_manual_in_app_monitor");
        }
        if (appMonitorSituationHandler.getAdvancedSetting().effect_in_filter_notice
                && FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()
                && FilterNoticeGlobalSettingCard.isCustomAppMonitorOn()) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_filter_notice_manual_in_app_monitor");
        }
        // New rules are added before being saved, then refreshed and reported through
        // onHandlerSaved.
        if (position == -1) {
            // 添加情况下直接设置
            appMonitorSituationHandler.setIsUsing(isUsing);
            MonitorManager.getInstance().addHandler(appMonitorSituationHandler);
            MonitorManager.getInstance().saveHandler(appMonitorSituationHandler);
            appMonitorSituationHandler.refreshStatus();
            onHandlerSaved(appMonitorSituationHandler);
        } else {
            // Save-as-new follows the same path as a new rule and leaves the stored original
            // untouched.
            if (saveInNewSituation) {
                AppMonitorItem old = MonitorManager.getInstance().getAll().get(position);
                appMonitorSituationHandler.setIsUsing(isUsing);
                MonitorManager.getInstance().addHandler(appMonitorSituationHandler);
                MonitorManager.getInstance().saveHandler(appMonitorSituationHandler);
                appMonitorSituationHandler.refreshStatus();
                onHandlerSaved(appMonitorSituationHandler);
            } else {
                // Overwriting changes the stored object in place, so it keeps its saver and the
                // same record is updated.
                AppMonitorItem old = MonitorManager.getInstance().getAll().get(position);
                old.setIsUsing(isUsing);
                old.setStart(appMonitorSituationHandler.getStart());
                old.setEnd(appMonitorSituationHandler.getEnd());
                old.setHoliday(appMonitorSituationHandler.isHoliday());
                old.setWorkday(appMonitorSituationHandler.isWorkday());
                old.setWeekDay(appMonitorSituationHandler.getWeekDay());
                old.setAdvancedSetting(appMonitorSituationHandler.getAdvancedSetting());
                MonitorManager.getInstance().saveHandler(old);
                old.refreshStatus();
                onHandlerSaved(old);
            }
        }
        // Once the new record has a saver id, close-condition settings stored under the draft key
        // move to that record's switch key and the draft key is dropped; with no id, they stay
        // under the draft.
        if ((position == -1 || saveInNewSituation) && situationId != null) {
            AppMonitorHandlerSaver handlerSaver = (AppMonitorHandlerSaver) appMonitorSituationHandler.getHandlerSaver();
            Long id = handlerSaver == null ? null : handlerSaver.getId();
            if (id != null) {
                TagCloseConditionStore.moveSettings(situationId, ReserveKeys.appMonitorSwitchKey(id));
                situationId = null;
            }
        }
        if (!TextUtils.isEmpty(targetPackage) && !TextUtils.equals(targetPackage, appMonitorSituationHandler.getAdvancedSetting().packageName)) {
            ToastUtil.show(R.string.appmonitor_toast_saved_app_not_in_page);
        }
        // RESULT_OK is set only on this path; every abort above returns without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getTagKey() {
        // An existing rule edited in place uses the switch key built from its saver id. New rules
        // and save-as-new clones, whose saver is null after loadData, get one draft key created on
        // first use and reused after.
        boolean independent = position == -1 || saveInNewSituation;
        final AppMonitorHandlerSaver monitorSaver = ((AppMonitorHandlerSaver) (editHandler == null ? null : editHandler.getHandlerSaver()));
        Long saverId = monitorSaver == null ? null : monitorSaver.getId();
        if (!independent && saverId != null) {
            return ReserveKeys.appMonitorSwitchKey(saverId);
        }
        if (situationId == null) {
            situationId = ReserveKeys.newAppMonitorDraftKey();
        }
        return situationId;
    }

    public void applyTimeAndDays(boolean isHoliday, boolean isWorkDay, boolean isFromEnd, WeekDay[] days,
                                 String formatStartTime, String formatEndTime) {
        // Parses the start and end strings into the base hour and minute fields, then redraws the
        // time views and the distance label; null days leave weekDays empty.
        startHour = TimeRangeUtil.getHour(formatStartTime);
        startMinute = TimeRangeUtil.getMinute(formatStartTime);
        endHour = TimeRangeUtil.getHour(formatEndTime);
        endMinute = TimeRangeUtil.getMinute(formatEndTime);
        holiday = isHoliday;
        workday = isWorkDay;
        fromEnd = isFromEnd;
        weekDays = new ArrayList<>();
        if (days != null) {
            weekDays.addAll(Arrays.asList(days));
        }
        refreshTimeViews();
        refreshDistanceText();
    }

    ///////////////////保存，把当前的设置保存到数据库中，保存成功之后本页面所有数据失效////////////////////
    // </editor-fold>

    @Override
    public void refreshDistanceText() {
        // Times are joined unpadded, for example 0:0 and 23:59, for TimeRangeUtil.subtractTime.
        String fromTime = startHour + ":" + startMinute;
        String endTime = endHour + ":" + endMinute;
        TimeRangeUtil.TimeSpan distance = TimeRangeUtil.subtractTime(endTime, fromTime);
        if (!distance.wrapsDay) {
            // The +1 counts the end minute itself: a span of 23 h 59 min gives 23*60+59+1 = 1440
            // minutes.
            distanceText.setText(getString(R.string.app_monitor_add_situation_distance, TimeUtil.formatMinuteLabel(distance.hour * 60 + distance.minute + 1)));
            distanceText.setTextColor(getResources().getColor(R.color.new_ui_setting_text_light_grey));
        } else {
            distanceText.setText(R.string.detail_set_invalide);
            distanceText.setTextColor(getResources().getColor(R.color.new_ui_setting_text_import));
        }
    }

}
