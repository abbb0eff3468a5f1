/*
 * Runs the shared add and edit form for situation handlers. It holds the form's choices for the
 * white list, page-uninstall list, open condition, punish type, strict settings, VPN and notice
 * filtering. onPostCreate and onResume build the rows from editHandler plus any custom choice, and
 * the rows' dialogs or list-selection screens write back the custom flags, ids and mode fields.
 * buildHandlerFromForm copies that state onto the result of createHandler(), using editHandler's
 * value wherever nothing custom was chosen. canSaveHandler then weighs the built handler's
 * strictness against editHandler and the other effective situations, and refuses or confirms a
 * weakening change.
 */
package com.pl.getaway.component.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionGroupActivity;
import com.pl.getaway.component.fragment.labs.page.PageUninstallListGroupActivity;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.fragment.punish.PunishAddActivity;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.sleeping.SleepAddActivity;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PageUninstallListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.NewUISwitchTextView;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppMonitorItem;
import app.core.Callback2;
import app.core.ReserveKeys;
import app.core.CollectionUtils;
import app.core.ConditionChecker2;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.FilterNoticeCard;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.PomodoroRestType;
import app.core.PunishStrictMoreSettingCard;
import app.core.SituationHandler;
import app.core.SituationStrickCompareSettingFragment;
import app.core.SituationUtil;
import app.core.PreferenceUtil;
import app.core.Supplier;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import app.core.VpnSettingCard;
import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加并保存cycle
 */
public abstract class BaseAddBaseSituationHandlerActivity<T extends BaseSituationHandler> extends BaseAddISituationHandlerActivity<T> {
    /**
     * Read only while customWhiteList is true. Both are set together in onActivityResult for
     * request code 1258, so the initial -2L never reaches a handler or a row; until then
     * editHandler's white-list id is used everywhere.
     */
    public long punishWhiteListId = -2L;
    public boolean customWhiteList = false;
    /**
     * Same pairing as the white list: pageUninstallListId counts only once customPageUninstall is
     * set, which happens on a request-code 1259 result. Otherwise editHandler's page-uninstall id
     * is used.
     */
    public long pageUninstallListId = -2L;
    public boolean customPageUninstall = false;
    /**
     * Same pairing for open conditions, filled from a request-code 1260 result. Until
     * customOpenCondition is true, startOpenConditionList, refreshOpenConditionText and
     * applyOpenConditionToHandler use editHandler's ids instead.
     */
    public long openConditionId = -2L;
    public boolean customOpenCondition = false;
    /**
     * Form copy of the punish-type dialog's answer. It is read only when customPunishSet is true
     * and punishFollowGlobal is false. It is encoded as light=0, else medium=1, else 2, so
     * punishTypeHeavy is implied whenever neither of the other two flags is set.
     */
    public boolean punishTypeLight, punishTypeMedium, punishTypeHeavy, useSkip;
    /**
     * Set to true by the punish-type dialog's onSelected. Until then createPunishTypeDialogConfig
     * and applyPunishTypeToHandler use editHandler's pause, skip and type values unchanged.
     */
    public boolean customPunishSet;
    /**
     * Copied from the dialog builder's primaryType and written to the handler as its pause value
     * unless following global, where -1 is written instead.
     */
    public int pauseMin;
    public boolean punishFollowGlobal;
    /**
     * When true, punishStrickConfig replaces editHandler's strict config in the row text, the
     * dialog seed and the built handler, even if punishStrickConfig is null. The row shows a null
     * config as following the global setting.
     */
    public boolean useCustomPunishStrick;
    @Nullable
    public PunishStrickMoreSettingInJobConfig punishStrickConfig;
    public NewUISwitchTextView punishStrickView;
    public LinearLayout pomoNameLayout;
    public TextView pomoNameText;
    public TextInputLayout pomoNameEditLayout;
    public TextInputEditText pomoNameEdit;
    public ImageView pomoNameToEdit;
    /**
     * Toggled by taps on the name row: false shows the plain name text, true shows the edit field
     * with the keyboard.
     */
    public boolean nameEditing = false;
    /**
     * Each warning in canSaveHandler is shown at most once per activity instance. The first save
     * attempt returns false with the dialog, and the next attempt passes that check because the
     * flag is already set.
     */
    public boolean allDayWarningShown, rangeWarningShown;
    public NewUISwitchTextView pageUninstallView;
    public NewUISwitchTextView whiteListView;
    public NewUISwitchTextView punishTypeView;
    public NewUISwitchTextView openConditionView;
    public NewUISwitchTextView filterNoticeView;
    public NewUISwitchTextView vpnView;
    /**
     * Global notice-filter mode for this job. The -1 default is replaced from editHandler in
     * setupFilterNoticeView. When it is 2, the two diy values below give separate modes for the
     * app-monitor list and the punish white list. A value of 0 on build completes a learning-guide
     * key.
     */
    public int filterNotice = -1;
    public int diyAppMonitorFilterNotice = -1;
    public int diyPunishWhiteFilterNotice = -1;
    /**
     * VPN counterparts of the notice-filter fields, with the same meanings: mode 2 switches to the
     * two per-list values, and they are loaded from editHandler in setupVpnView.
     */
    public int diyVpnSetting = -1;
    public int diyAppMonitorVpnSetting = -1;
    public int diyPunishWhiteVpnSetting = -1;

    @Nullable
    public static String getSituationIdString(@Nullable SituationHandler handler) {
        if (handler instanceof PunishSituationHandler) {
            PunishHandlerSaver saver = (PunishHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.punishSwitchKey(id) : null;
        }
        if (handler instanceof PomodoroSituationHandler) {
            PomoHandlerSaver saver = (PomoHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.pomodoroSwitchKey(id) : null;
        }
        if (handler instanceof SleepSituationHandler) {
            SleepHandlerSaver saver = (SleepHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.sleepSwitchKey(id) : null;
        }
        if (handler instanceof AppMonitorItem) {
            AppMonitorHandlerSaver saver = (AppMonitorHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.appMonitorSwitchKey(id) : null;
        }
        return null;
    }

    /**
     * These static helpers write one field on the given activity and return the stored value. The
     * anonymous dialog and callback classes below use them with the outer instance instead of
     * assigning the fields directly.
     */
    public static boolean setCustomPunishSet(BaseAddBaseSituationHandlerActivity activity, boolean customPunishSet) {
        activity.customPunishSet = customPunishSet;
        return activity.customPunishSet;
    }

    public static boolean setPunishFollowGlobal(BaseAddBaseSituationHandlerActivity activity, boolean punishFollowGlobal) {
        activity.punishFollowGlobal = punishFollowGlobal;
        return activity.punishFollowGlobal;
    }

    public static int setPauseMin(BaseAddBaseSituationHandlerActivity activity, int pauseMin) {
        activity.pauseMin = pauseMin;
        return activity.pauseMin;
    }

    public static boolean setUseSkip(BaseAddBaseSituationHandlerActivity activity, boolean useSkip) {
        activity.useSkip = useSkip;
        return activity.useSkip;
    }

    public static boolean setPunishTypeLight(BaseAddBaseSituationHandlerActivity activity, boolean punishTypeLight) {
        activity.punishTypeLight = punishTypeLight;
        return activity.punishTypeLight;
    }

    public static boolean setPunishTypeMedium(BaseAddBaseSituationHandlerActivity activity, boolean punishTypeMedium) {
        activity.punishTypeMedium = punishTypeMedium;
        return activity.punishTypeMedium;
    }

    public static boolean setPunishTypeHeavy(BaseAddBaseSituationHandlerActivity activity, boolean punishTypeHeavy) {
        activity.punishTypeHeavy = punishTypeHeavy;
        return activity.punishTypeHeavy;
    }

    /**
     * Wrappers like this one let the dialog callbacks trigger a row refresh after they have
     * written the fields.
     */
    public static void refreshPunishTypeText(BaseAddBaseSituationHandlerActivity activity) {
        activity.refreshPunishTypeTextView();
    }

    public static PunishStrickMoreSettingInJobConfig setPunishStrickConfig(BaseAddBaseSituationHandlerActivity activity, PunishStrickMoreSettingInJobConfig config) {
        activity.punishStrickConfig = config;
        return activity.punishStrickConfig;
    }

    /**
     * Returns a copy of whichever strict config is in effect: the form's if useCustomPunishStrick,
     * otherwise editHandler's. The dialog card can then edit it without touching the stored
     * config.
     */
    public static PunishStrickMoreSettingInJobConfig getPunishStrickConfig(BaseAddBaseSituationHandlerActivity activity) {
        return activity.resolvePunishStrickConfig();
    }

    public static PunishStrickMoreSettingInJobConfig copyPunishStrickConfig(BaseAddBaseSituationHandlerActivity activity, PunishStrickMoreSettingInJobConfig config) {
        return activity.cloneStrickConfig(config);
    }

    public static boolean setUseCustomPunishStrick(BaseAddBaseSituationHandlerActivity activity, boolean useCustomPunishStrick) {
        activity.useCustomPunishStrick = useCustomPunishStrick;
        return activity.useCustomPunishStrick;
    }

    public static void refreshPunishStrickText(BaseAddBaseSituationHandlerActivity activity) {
        activity.refreshPunishStrickTextView();
    }

    public static int setFilterNotice(BaseAddBaseSituationHandlerActivity activity, int filterNotice) {
        activity.filterNotice = filterNotice;
        return activity.filterNotice;
    }

    public static int setDiyAppMonitorFilterNotice(BaseAddBaseSituationHandlerActivity activity, int diyAppMonitorFilterNotice) {
        activity.diyAppMonitorFilterNotice = diyAppMonitorFilterNotice;
        return activity.diyAppMonitorFilterNotice;
    }

    public static int setDiyPunishWhiteFilterNotice(BaseAddBaseSituationHandlerActivity activity, int diyPunishWhiteFilterNotice) {
        activity.diyPunishWhiteFilterNotice = diyPunishWhiteFilterNotice;
        return activity.diyPunishWhiteFilterNotice;
    }

    public static void refreshFilterNoticeText(BaseAddBaseSituationHandlerActivity activity) {
        activity.refreshFilterNoticeTextView();
    }

    public static int setDiyVpnSetting(BaseAddBaseSituationHandlerActivity activity, int diyVpnSetting) {
        activity.diyVpnSetting = diyVpnSetting;
        return activity.diyVpnSetting;
    }

    public static int setDiyAppMonitorVpnSetting(BaseAddBaseSituationHandlerActivity activity, int diyAppMonitorVpnSetting) {
        activity.diyAppMonitorVpnSetting = diyAppMonitorVpnSetting;
        return activity.diyAppMonitorVpnSetting;
    }

    public static int setDiyPunishWhiteVpnSetting(BaseAddBaseSituationHandlerActivity activity, int diyPunishWhiteVpnSetting) {
        activity.diyPunishWhiteVpnSetting = diyPunishWhiteVpnSetting;
        return activity.diyPunishWhiteVpnSetting;
    }

    public static void refreshVpnText(BaseAddBaseSituationHandlerActivity activity) {
        activity.refreshVpnTextView();
    }

    public static void callShowVpnSettingDialog(BaseAddBaseSituationHandlerActivity activity) {
        activity.showVpnSettingDialog();
    }

    public static void showFilterNoticeDialogFromActivity(BaseAddBaseSituationHandlerActivity activity) {
        activity.showFilterNoticeDialog();
    }

    public static int getDiyVpnSetting(BaseAddBaseSituationHandlerActivity activity) {
        return activity.diyVpnSetting;
    }

    public static int getDiyAppMonitorVpnSetting(BaseAddBaseSituationHandlerActivity activity) {
        return activity.diyAppMonitorVpnSetting;
    }

    public static int getDiyPunishWhiteVpnSetting(BaseAddBaseSituationHandlerActivity activity) {
        return activity.diyPunishWhiteVpnSetting;
    }

    public static int getFilterNotice(BaseAddBaseSituationHandlerActivity activity) {
        return activity.filterNotice;
    }

    public static int getDiyAppMonitorFilterNotice(BaseAddBaseSituationHandlerActivity activity) {
        return activity.diyAppMonitorFilterNotice;
    }

    public static int getDiyPunishWhiteFilterNotice(BaseAddBaseSituationHandlerActivity activity) {
        return activity.diyPunishWhiteFilterNotice;
    }

    /**
     * A pomodoro counts as not in use when it is either not auto-started or not switched on; any
     * other handler only when not switched on. Example: a pomodoro with isIsusing true but
     * isAutoStart false returns true, while a sleep handler with isIsusing true returns false.
     */
    public static <T extends BaseSituationHandler> boolean isNotInUse(T handler) {
        return (handler instanceof PomodoroSituationHandler
                && (!((PomodoroSituationHandler) handler).isAutoStart() || !handler.isIsusing()))
                || (!(handler instanceof PomodoroSituationHandler)
                && !handler.isIsusing());
    }

    /**
     * Collects the handlers in handlerList that are active and that `handler` is weaker than.
     * Active means switched on, and for pomodoros also auto-started. The comparison must also be
     * comparable. An empty list yields an empty result and a null reason.
     */
    public static Pair<List<SituationHandler>, String> findWeakerSettingHandlers(SituationHandler handler, List<SituationHandler> handlerList) {
        List<SituationHandler> weakerSetting = new ArrayList<>();
        String weakerReason = null;
        for (SituationHandler temp : handlerList) {
            StrickCompareResult compareResult = handler.compareStrick(temp);
            if ((temp.isIsusing() && (!(temp instanceof PomodoroSituationHandler)
                    || ((PomodoroSituationHandler) temp).isAutoStart())) && compareResult.isWeaker() && compareResult.isComparable()) {
                weakerSetting.add(temp);
                // The reason text comes only from the first weaker handler found. Its lose
                // messages are preferred; its equal messages are the "might be weaker" fallback.
                // If both are empty the reason stays null, even when later handlers have messages.
                if (weakerReason == null) {
                    List<String> weakerList = compareResult.getLoseMessages();
                    if (!CollectionUtils.isEmpty(weakerList)) {
                        // Joining with a newline, tabs and a dash makes each message an indented
                        // bullet inside the formatted string. For example, losses ["a", "b"]
                        // become "a\n\t\t - b", placed after the template's own leading text.
                        weakerReason = GetAwayApplication.getInstance().getString(R.string.app_monitor_weaker_settings, StringUtil.join("\n\t\t - ", weakerList));
                    }
                    if (weakerReason == null) {
                        List<String> maybeWeakerList = compareResult.getEqualMessages();
                        if (!CollectionUtils.isEmpty(maybeWeakerList)) {
                            weakerReason = GetAwayApplication.getInstance().getString(R.string.app_monitor_might_weaker_settings, StringUtil.join("\n\t\t - ", maybeWeakerList));
                        }
                    }
                }
            }
        }
        return Pair.create(weakerSetting, weakerReason);
    }

    /**
     * Thin step so the gated click below can pass a method reference to runIfCanModify.
     */
    private void showPunishStrickSettings() {
        showPunishStrickDialog();
    }

    @NonNull
    public DialogUtil.PunishTypeCallback.PunishTypeBuilder createPunishTypeDialogConfig() {
        DialogUtil.PunishTypeCallback.PunishTypeBuilder punishTypeBuilder = new DialogUtil.PunishTypeCallback.PunishTypeBuilder();
        BaseSituationHandler situationHandler = editHandler;
        int pause = situationHandler.getPauseMin();
        int skip = situationHandler.getUseSkip();
        int light = situationHandler.getPunishType();
        boolean followGlobal = pause == -1
                && skip == -1
                && light == -1;
        int localPause = pause;
        int localSkip = skip;
        int localLight = light;
        boolean localFollowGlobal = followGlobal;
        // The form's answer wins over editHandler's saved values, and the same encoding is used
        // here as in applyPunishTypeToHandler, so the dialog reopens showing what would be saved.
        if (customPunishSet) {
            localFollowGlobal = punishFollowGlobal;
            if (localFollowGlobal) {
                localPause = -1;
                localSkip = -1;
                localLight = -1;
            } else {
                localPause = pauseMin;
                localSkip = useSkip ? 1 : 0;
                localLight = punishTypeLight
                        ? 0
                        : (punishTypeMedium ? 1 : 2);
            }
        }
        punishTypeBuilder.followGlobal = localFollowGlobal;
        if (!localFollowGlobal) {
            punishTypeBuilder.primaryType = localPause;
            punishTypeBuilder.hasSecondary = localSkip > 0;
            punishTypeBuilder.hasTertiary = false;
            // Type values of 0 and below select the first option, so a stored -1 that is not part
            // of a full follow-global triple still shows as the first type.
            punishTypeBuilder.allowTypeOne = localLight <= 0;
            punishTypeBuilder.allowTypeTwo = localLight == 1;
            punishTypeBuilder.allowTypeThree = localLight == 2;
        }
        // Tells the dialog which kind of job it serves, based on the concrete subclass; at most
        // one of the three flags is set.
        if (this instanceof PomodoroAddActivity) {
            punishTypeBuilder.inPomo = true;
        } else if (this instanceof PunishAddActivity) {
            punishTypeBuilder.inMonitor = true;
        } else if (this instanceof SleepAddActivity) {
            punishTypeBuilder.inSleep = true;
        }
        return punishTypeBuilder;
    }

    @Nullable
    public final PunishStrickMoreSettingInJobConfig resolvePunishStrickConfig() {
        if (useCustomPunishStrick) {
            return cloneStrickConfig(punishStrickConfig);
        }
        return cloneStrickConfig(editHandler.getPunishStrickMoreSettingInJobConfig());
    }

    @Nullable
    public final PunishStrickMoreSettingInJobConfig cloneStrickConfig(@Nullable PunishStrickMoreSettingInJobConfig config) {
        if (config == null) {
            return null;
        }
        try {
            return config.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return config;
        }
    }

    /**
     * In simple mode, strict settings cannot be changed per job here. The user gets a dialog whose
     * positive button opens the global punish-view settings. Otherwise the dialog opens only if
     * runIfCanModify allows it.
     */
    private void onPunishStrickClick(View view) {
        if (ConditionChecker2.isSimpleMode()){
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback(){
                @Override
                public String getPositiveText() {
                    return getString(R.string.go_to_set);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.other_anti_uninstall_setting_activity_strengthen_lock_title);
                }

                @Override
                public void onPositive() {
                    MoreFunctionCardSimpleMode.openPunishViewSetting(BaseAddBaseSituationHandlerActivity.this);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.base_add_situation_punish_type_selection_hint);
                }
            });
        }else {
            runIfCanModify(this::showPunishStrickSettings);
        }
    }

    /**
     * Opens the white-list group picker with the current id preselected. Request code 1258 routes
     * the picked id back through onActivityResult. In simple mode the user is instead offered the
     * global punish-view settings.
     */
    private void startWhiteListGroupOrPrompt(long selectedSaverId) {
        if (ConditionChecker2.isSimpleMode()){
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback(){
                @Override
                public String getPositiveText() {
                    return getString(R.string.go_to_set);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.base_add_base_situation_handler_custom_lock_whitelist);
                }

                @Override
                public void onPositive() {
                    MoreFunctionCardSimpleMode.openPunishViewSetting(BaseAddBaseSituationHandlerActivity.this);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.base_add_situation_punish_white_list_custom_hint);
                }
            });
        }else {
            // The picker's result is read in onActivityResult under the same code, 1258, which
            // sets customWhiteList and punishWhiteListId.
            BaseListGroupActivity.launchSelection(this, selectedSaverId, 1258, PunishWhiteListGroupActivity.class);
        }
    }

    @Override
    public void initViews() {
        // The name row needs only findViewById. The other rows are built in onPostCreate, which
        // also refreshes the time views first.
        initPomoNameViews();
    }

    /**
     * The row is hidden unless the SpStore flag is on, but the values are still loaded and saved.
     * Each call reloads the three values from editHandler.
     */
    public void setupFilterNoticeView(View rootView) {
        filterNoticeView = rootView.findViewById(R.id.set_job_filter_notice);
        if (!PreferenceUtil.getBoolean("both_tag_filter_notice_setting_in_job", false)) {
            filterNoticeView.setVisibility(View.GONE);
        }
        filterNotice = editHandler.getFilterNotice();
        diyAppMonitorFilterNotice = editHandler.getDiyAppMonitorFilterNoticeSetting();
        diyPunishWhiteFilterNotice = editHandler.getDiyPunishWhiteFilterNoticeSetting();
        refreshFilterNoticeTextView();
        // Changes go through runIfCanModify, so when modification is blocked the dialog does not
        // open and the form values stay as loaded.
        filterNoticeView.setOnClickListener(new View.OnClickListener() {
            private void openSetting() {
                showFilterNoticeDialogFromActivity(BaseAddBaseSituationHandlerActivity.this);
            }

            @Override
            public void onClick(View v) {
                runIfCanModify(this::openSetting);
            }
        });
    }

    /**
     * Tolerates layouts without the strict-settings row. refreshPunishStrickTextView checks for
     * the same null, so a missing row is skipped everywhere.
     */
    public void setupPunishStrickView(View rootView) {
        punishStrickView = rootView.findViewById(R.id.set_job_punish_strick_more);
        if (punishStrickView == null) {
            return;
        }
        refreshPunishStrickTextView();
        punishStrickView.setOnClickListener(this::onPunishStrickClick);
    }

    /**
     * As with notice filtering, the row may be hidden by the preference flag, yet the three VPN
     * values are still loaded from editHandler. applyVpnToHandler therefore carries them through
     * unchanged.
     */
    public void setupVpnView(View rootView) {
        vpnView = rootView.findViewById(R.id.set_job_vpn);
        if (!PreferenceUtil.getBoolean("both_tag_vpn_setting_in_job", false)) {
            vpnView.setVisibility(View.GONE);
        }
        diyVpnSetting = editHandler.getDiyVPNSetting();
        diyAppMonitorVpnSetting = editHandler.getDiyAppMonitorVPNSetting();
        diyPunishWhiteVpnSetting = editHandler.getDiyPunishWhiteVPNSetting();
        refreshVpnTextView();
        vpnView.setOnClickListener(new View.OnClickListener() {
            private void openSetting() {
                callShowVpnSettingDialog(BaseAddBaseSituationHandlerActivity.this);
            }

            @Override
            public void onClick(View v) {
                runIfCanModify(this::openSetting);
            }
        });
    }

    /**
     * Unlike the VPN and notice rows, a hidden open-condition row gets no text refresh and no
     * click listener. In that case its custom fields are never set and editHandler's open
     * condition is kept on save.
     */
    public void setupOpenConditionView(View rootView) {
        openConditionView = rootView.findViewById(R.id.select_punish_open_condition_in_punish);
        //检查开关
        boolean openConditionSwitch = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_punish_screen_on", false);
        if (!openConditionSwitch) {
            openConditionView.setVisibility(View.GONE);
        } else {
            refreshOpenConditionText();
            openConditionView.setVisibility(View.VISIBLE);
            openConditionView.setOnClickListener(new View.OnClickListener() {
                private void openSetting() {
                    startOpenConditionList();
                }

                @Override
                public void onClick(View v) {
                    runIfCanModify(this::openSetting);
                }
            });
        }
    }

    /**
     * Runs again on every onResume, so the visibility and text follow the current preference and
     * the latest list name each time the screen returns.
     */
    public void setupPageUninstallView(View rootView) {
        pageUninstallView = rootView.findViewById(R.id.select_page_uninstall_list);
        if (!PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_in_job", false)) {
            pageUninstallView.setVisibility(View.GONE);
        } else {
            refreshPageUninstallText();
            pageUninstallView.setVisibility(View.VISIBLE);
            pageUninstallView.setOnClickListener(new View.OnClickListener() {
                private void openSetting() {
                    startPageUninstallList();
                }

                @Override
                public void onClick(View v) {
                    runIfCanModify(this::openSetting);
                }
            });
        }
    }

    /**
     * The white-list row is always shown. Its click calls startWhiteListSetting directly rather
     * than through runIfCanModify.
     */
    public void setupWhiteListView(View rootView) {
        whiteListView = rootView.findViewById(R.id.select_punish_white_list);
        refreshWhiteListText();
        whiteListView.setVisibility(View.VISIBLE);
        whiteListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWhiteListSetting();
            }
        });
    }

    public void setupPunishTypeView(View rootView) {
        punishTypeView = rootView.findViewById(R.id.select_punish_type);
        refreshPunishTypeTextView();
        // In simple mode a dialog offers the global punish-view settings. Otherwise the
        // punish-type dialog is seeded from createPunishTypeDialogConfig, so it shows either the
        // saved values or the last custom choice.
        punishTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConditionChecker2.isSimpleMode()){
                    DialogUtil.showSimpleDialogFromActivity(BaseAddBaseSituationHandlerActivity.this, new DialogUtil.EmptyDialogCallback(){
                        @Override
                        public String getPositiveText() {
                            return getString(R.string.go_to_set);
                        }

                        @Override
                        public String getNegativeText() {
                            return getString(R.string.cancel);
                        }

                        @Override
                        public String getTitle() {
                            return getString(R.string.base_add_base_situation_handler_custom_lock_strength);
                        }

                        @Override
                        public void onPositive() {
                            MoreFunctionCardSimpleMode.openPunishViewSetting(BaseAddBaseSituationHandlerActivity.this);
                        }

                        @Override
                        public String getMessage() {
                            return getString(R.string.base_add_situation_punish_type_selection_hint);
                        }
                    });
                }else {
                    DialogUtil.PunishTypeCallback.PunishTypeBuilder punishTypeBuilder = createPunishTypeDialogConfig();
                    DialogUtil.showPunishTypeDialog(BaseAddBaseSituationHandlerActivity.this, punishTypeBuilder, new DialogUtil.PunishTypeCallback() {
                        @Override
                        public void onSelected(DialogUtil.PunishTypeCallback.PunishTypeBuilder builder) {
                            setCustomPunishSet(BaseAddBaseSituationHandlerActivity.this, true);
                            setPunishFollowGlobal(BaseAddBaseSituationHandlerActivity.this, builder.followGlobal);
                            setPauseMin(BaseAddBaseSituationHandlerActivity.this, builder.primaryType);
                            setUseSkip(BaseAddBaseSituationHandlerActivity.this, builder.hasSecondary);
                            setPunishTypeLight(BaseAddBaseSituationHandlerActivity.this, builder.allowTypeOne);
                            setPunishTypeMedium(BaseAddBaseSituationHandlerActivity.this, builder.allowTypeTwo);
                            setPunishTypeHeavy(BaseAddBaseSituationHandlerActivity.this, builder.allowTypeThree);
                            refreshPunishTypeText(BaseAddBaseSituationHandlerActivity.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the job-name row. Each tap flips nameEditing, so taps alternate between opening the
     * edit field and committing its text.
     */
    public void initPomoNameViews() {
        pomoNameLayout = findViewById(R.id.pomo_name_layout);
        pomoNameText = findViewById(R.id.pomo_name);
        pomoNameEditLayout = findViewById(R.id.pomo_name_edit_layout);
        pomoNameEdit = findViewById(R.id.pomo_name_edit);
        pomoNameToEdit = findViewById(R.id.pomo_name_to_edit);
        pomoNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap: show the edit field with the cursor at the end of the existing text,
                // and open the keyboard. The icon becomes a tick with 8dp vertical padding.
                if (!nameEditing) {
                    nameEditing = !nameEditing;
                    pomoNameToEdit.setImageResource(R.drawable.ic_done);
                    int padding8 = (int) DensityUtil.dpToPx(8.0F);
                    pomoNameToEdit.setPadding(0, padding8, 0, padding8);
                    pomoNameEditLayout.setVisibility(View.VISIBLE);
                    pomoNameText.setVisibility(View.GONE);
                    pomoNameEdit.setSelection(pomoNameEdit.getText().length());
                    DensityUtil.showSoftKeyboard(pomoNameEdit);
                } else {
                    // Second tap: copy the edited text to the label, or show the no-name
                    // placeholder when it is empty. Then restore the edit icon with 12dp padding
                    // and hide the field and keyboard.
                    String string = pomoNameEdit.getText().toString();
                    if (TextUtils.isEmpty(string)) {
                        pomoNameText.setText(getString(R.string.no_name_job));
                    } else {
                        pomoNameText.setText(string);
                    }
                    nameEditing = !nameEditing;
                    pomoNameToEdit.setImageResource(R.drawable.ic_edit_job_name);
                    int padding12 = (int) DensityUtil.dpToPx(12.0F);
                    pomoNameToEdit.setPadding(0, padding12, 0, padding12);
                    pomoNameEditLayout.setVisibility(View.GONE);
                    pomoNameText.setVisibility(View.VISIBLE);
                    DensityUtil.hideSoftKeyboard(pomoNameEdit);
                }
            }
        });
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean canSaveHandler() {
        // Every check below judges the handler the form would produce, not editHandler. Any form
        // change therefore affects the warnings and the strictness comparison directly.
        T buildHandler = buildHandlerFromForm();
        // 判断是否是番茄
        boolean isPomo = buildHandler instanceof PomodoroSituationHandler;
        // 番茄只有自动开始且不是子任务时才检查时间
        boolean needTimeCheck = !isPomo || (((PomodoroSituationHandler) buildHandler).getPomoRestType() != PomodoroRestType.SUB_TASK
                && ((PomodoroSituationHandler) buildHandler).isAutoStart());

        String start = buildHandler.getStart();
        String end = buildHandler.getEnd();

        // 任务时间设置不当警告
        if (needTimeCheck && !allDayWarningShown && TimeUtil.compareTimes(start, "00:00") == 0
                && TimeUtil.compareTimes(start, end) == 0) {
            allDayWarningShown = true;
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public void onCancel() {
                    endHour = 23;
                    endMinute = 59;
                    refreshTimeViews();
                    refreshDistanceText();
                    super.onCancel();
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.base_add_base_situation_handler_keep_unchanged);
                }

                @Override
                public String getNeutralText() {
                    return getString(R.string.base_add_base_situation_handler_change_to_all_day);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.double_check_title);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.base_add_base_situation_handler_task_time_range_explanation);
                }
            });
            return false;
        }

        // The same-day short-range warning fires when the span is exactly 0 hours and 1 minute.
        // Punish handlers are exempt, and like the all-day warning it fires only once and returns
        // false.
        TimeRangeUtil.TimeSpan span = TimeRangeUtil.subtractTime(start, end);
        // 任务时间太短警告
        if (needTimeCheck && !(buildHandler instanceof PunishSituationHandler) && !rangeWarningShown && span.hour == 0 && span.minute == 1) {
            rangeWarningShown = true;
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }

                @Override
                public String getTitle() {
                    return getString(R.string.attention_titlex3);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.base_add_base_situation_handler_task_time_range_explanation1);
                }
            });
            return false;
        }

        boolean originPomoNotInUse = originHandler instanceof PomodoroSituationHandler
                && ((!((PomodoroSituationHandler) originHandler).isAutoStart() || !((BaseSituationHandler) originHandler).isIsusing()));
        boolean originNotInUse = !(originHandler instanceof PomodoroSituationHandler)
                && !((BaseSituationHandler) originHandler).isIsusing();
        boolean editPomoNotInUse = editHandler instanceof PomodoroSituationHandler
                && ((!((PomodoroSituationHandler) editHandler).isAutoStart() || !((BaseSituationHandler) editHandler).isIsusing()));
        boolean editNotInUse = !(editHandler instanceof PomodoroSituationHandler)
                && !((BaseSituationHandler) editHandler).isIsusing();
        // The handler counts as going to run if the built handler is on, if it is being activated,
        // or if the form's isUsing is set. Only then are overlapping handlers counted against the
        // new settings below.
        boolean willBeUsing = buildHandler.isIsusing() || willActivate || isUsing;
        boolean autoStartOrNotPomo = !(buildHandler instanceof PomodoroSituationHandler)
                || ((PomodoroSituationHandler) buildHandler).isAutoStart();

        // When locked, getEffectiveSituations keeps only handlers blocked right now. So this is
        // true only while the lock holds and at least one situation is currently blocking.
        boolean hasLockedSituations = (LockStatus.isLocked() && !CollectionUtils.isEmpty(getEffectiveSituations()));
        // Modification is allowed only if the delay-setting check passes and the close-condition
        // tag is not blocked. Together with hasLockedSituations, this decides whether a weaker
        // save must be refused.
        boolean canModify = DelaySettingUtil.checkModifyWithOptions(null, this) && !AlarmHelper.isTagBlocked(getCloseConditionTargetKey());

        boolean beSuperTag = AlarmHelper.isTagDisabledStatus(getTagKey());
        // A disabled tag stops saving at once with a snackbar, before any strictness comparison
        // runs.
        if (beSuperTag) {
            SnackbarUtil.show(findViewById(android.R.id.content), R.string.detail_set_edit_in_punish_not_allow_modify);
            return false;
        }

        // A new handler is refused only when modification is blocked or situations are locked, and
        // it would be weaker than an active effective one. Otherwise it saves at once, skipping
        // the reserve and confirmation steps below.
        if (isAdd) {
            if (!canModify || hasLockedSituations) {
                Pair<List<SituationHandler>, String> pair = findWeakerSettingHandlers(buildHandler, getEffectiveSituations());
                if (!CollectionUtils.isEmpty(pair.first)) {
                    // Lists the handlers the new one is weaker than. The suggestion text gets the
                    // weaker reason prepended when there is one. The second button opens the
                    // strictness-comparison settings, and the Callback2 button only closes the
                    // dialog.
                    PunishWhiteListDefaultSettingCard.showDialogWithButton(this, pair.first,
                            getString(R.string.base_add_base_situation_handler_unable_to_save),
                            getString(R.string.base_add_situation_can_not_save_timer_modify),
                            (!TextUtils.isEmpty(pair.second) ? getString(R.string.base_add_situation_can_not_save_timer_modify_suggest, pair.second) : "") + getString(R.string.base_add_situation_can_not_save_timer_modify_suggest_with_rule_hint),
                            new Callback2() {
                                @Override
                                public void call() {

                                }
                            },
                            getString(R.string.base_add_base_situation_handler_go_to_view),
                            new Supplier<Boolean>() {
                                @Override
                                public Boolean call() {
                                    SimpleModeContainerActivity.startContainer(BaseAddBaseSituationHandlerActivity.this,
                                            getString(R.string.situation_strick_compare_setting), SituationStrickCompareSettingFragment.class);
                                    return true;
                                }
                            });
                    return false;
                }
            }
            return true;
        }

        // Editing path. The result is "not weaker" only when the total score is non-negative and
        // the two are comparable. The subclass's extra comparison must also be non-negative for
        // the change to count as possibly stricter.
        StrickCompareResult compareResult = buildHandler.compareStrick(editHandler, false);
        boolean notWeaker = compareResult.isTotalNonNegative() && compareResult.isComparable();
        StrickCompareResult extraCompareResult = compareExtraStrick(buildHandler, editHandler);
        boolean mayMoreStrick = notWeaker && extraCompareResult.isTotalNonNegative();
        String dialogContent = "";
        // Weakening while nothing is locked only builds confirmation text; nothing is refused
        // here. An incomparable pair gets the cycle-limit message. Otherwise combined lose
        // messages are used, and if there are none, combined equal messages; if both are empty the
        // text stays empty.
        if (!mayMoreStrick && !hasLockedSituations) {
            if (!compareResult.isComparable()) {
                dialogContent = getString(R.string.app_monitor_may_weaker_settings, StrickCompareResult.cycleLimitMessage);
            } else {
                List<String> weakList = new ArrayList<>();
                weakList.addAll(compareResult.getLoseMessages());
                weakList.addAll(extraCompareResult.getLoseMessages());
                if (!CollectionUtils.isEmpty(weakList)) {
                    dialogContent = getString(R.string.app_monitor_weaker_settings, StringUtil.join("\n\t\t - ", weakList));
                }
                if (TextUtils.isEmpty(dialogContent)) {
                    List<String> uncertain = new ArrayList<>();
                    uncertain.addAll(compareResult.getEqualMessages());
                    uncertain.addAll(extraCompareResult.getEqualMessages());
                    if (!CollectionUtils.isEmpty(uncertain)) {
                        dialogContent = getString(R.string.app_monitor_may_weaker_settings, StringUtil.join("\n\t\t - ", uncertain));
                    }
                }
            }
        } else {
            // 找到当前任务比较低级的氛围规则
            List<SituationHandler> otherSituations = getEffectiveSituations();
            otherSituations.remove(editHandler);
            Pair<List<SituationHandler>, String> pair = findWeakerSettingHandlers(buildHandler, otherSituations);
            Pair<List<SituationHandler>, String> pair2 = findWeakerSettingHandlers(editHandler, otherSituations);
            // Refuses when the new settings are weaker than some handler the old settings were not
            // weaker than. Example: new weaker than {A, B}, old weaker than {A}. B is new, so the
            // dialog lists only B and the save is refused.
            if (!pair2.first.containsAll(pair.first)) {
                List<SituationHandler> weakerHandlers = new ArrayList<>(pair.first);
                weakerHandlers.removeAll(pair2.first);
                PunishWhiteListDefaultSettingCard.showDialogWithButton(this, weakerHandlers,
                        getString(R.string.base_add_base_situation_handler_unable_to_save),
                        getString(R.string.base_add_base_situation_handler_override_warning),
                        (!TextUtils.isEmpty(pair.second) ? String.format(getString(R.string.base_add_base_situation_modify_suggestion), pair.second) : "") + getString(R.string.base_add_situation_cannot_save_timer_modify_suggest_with_rule),
                        new Callback2() {
                            @Override
                            public void call() {

                            }
                        },
                        getString(R.string.base_add_base_situation_handler_go_to_view),
                        new Supplier<Boolean>() {
                            @Override
                            public Boolean call() {
                                SimpleModeContainerActivity.startContainer(BaseAddBaseSituationHandlerActivity.this,
                                        getString(R.string.situation_strick_compare_setting), SituationStrickCompareSettingFragment.class);
                                return true;
                            }
                        });
                return false;
            }
            //如果比当前设定更弱，弹窗警告
            if (!CollectionUtils.isEmpty(pair.first)) {
                List<SituationHandler> moreWeak = new ArrayList<>();
                List<SituationHandler> myWeak = new ArrayList<>();
                List<SituationHandler> ignoreNotUsing = new ArrayList<>(pair.first);
                for (SituationHandler comparedHandler : pair.first) {
                    // 不同类型的情景按优先级比较
                    if (comparedHandler.getClass() != editHandler.getClass()) {
                        // 优先级更低
                        if (comparedHandler.getHandlerPriority() < editHandler.getHandlerPriority()) {
                            if (editHandler.isIsusing() && SituationUtil.isOverlapping(comparedHandler, editHandler)) {
                                StrickCompareResult reverseResult = editHandler.compareStrick(comparedHandler);
                                // A lower-priority handler counts as already beaten only if the
                                // current editHandler is weaker than it, the two are comparable,
                                // and the new settings' total score against editHandler is not
                                // above zero.
                                if (reverseResult.isWeaker() && reverseResult.isComparable() && compareResult.getTotalScore() <= 0) {
                                    moreWeak.add(comparedHandler);
                                }
                            }
                            if (willBeUsing) {
                                if (SituationUtil.isOverlapping(comparedHandler, buildHandler)) {
                                    myWeak.add(comparedHandler);
                                }
                            }
                        }
                    } else {
                        // 如果是同类型的，需要按照优先级判断哪边更弱/严格，一种使用现存配置，一种使用新配置
                        List<SituationHandler> vWorldList = new ArrayList<>();
                        vWorldList.add(comparedHandler);
                        if (editHandler.isIsusing()) {
                            vWorldList.add(editHandler);
                        }
                        SituationHandler strictest = pickStrictestHandler(vWorldList);
                        if (strictest == editHandler) {
                            moreWeak.add(comparedHandler);
                            // A same-type handler the current settings already win against is
                            // removed from the list shown in the refusal dialog.
                            ignoreNotUsing.remove(comparedHandler);
                        }
                        //使用新配置收集，如果新配置更高优先级则警告
                        List<SituationHandler> bWorldList = new ArrayList<>();
                        bWorldList.add(comparedHandler);
                        if (willBeUsing) {
                            bWorldList.add(buildHandler);
                        }
                        strictest = pickStrictestHandler(bWorldList);
                        if (strictest == buildHandler) {
                            myWeak.add(comparedHandler);
                        }
                    }
                }

                // Under a lock or blocked modification, any difference between the two lists
                // refuses the save. List.equals compares order, but both lists are filled in
                // pair.first's order, so equal membership compares equal.
                if ((!canModify || hasLockedSituations) && !moreWeak.equals(myWeak)) {
                    PunishWhiteListDefaultSettingCard.showDialogWithButton(this, ignoreNotUsing,
                            getString(R.string.base_add_base_situation_handler_unable_to_save),
                            getString(R.string.base_add_base_situation_handler_override_warning),
                            (TextUtils.isEmpty(pair.second) ? "" : String.format(getString(R.string.base_add_base_situation_modify_suggestion), pair.second))
                                    + getString(R.string.base_add_situation_cannot_save_timer_modify_suggest_with_rule),
                            new Callback2() {
                                @Override
                                public void call() {

                                }
                            },
                            getString(R.string.base_add_base_situation_handler_go_to_view),
                            new Supplier<Boolean>() {
                                @Override
                                public Boolean call() {
                                    SimpleModeContainerActivity.startContainer(BaseAddBaseSituationHandlerActivity.this,
                                            getString(R.string.situation_strick_compare_setting), SituationStrickCompareSettingFragment.class);
                                    return true;
                                }
                            });
                    return false;
                }
            }
            // Reached when nothing was refused but the change is still not stricter. It builds the
            // same confirmation text as the unlocked branch above.
            if (!mayMoreStrick) {
                if (!compareResult.isComparable()) {
                    dialogContent = getString(R.string.app_monitor_may_weaker_settings, StrickCompareResult.cycleLimitMessage);
                } else {
                    List<String> weakList = new ArrayList<>();
                    weakList.addAll(compareResult.getLoseMessages());
                    weakList.addAll(extraCompareResult.getLoseMessages());
                    if (!CollectionUtils.isEmpty(weakList)) {
                        dialogContent = getString(R.string.app_monitor_weaker_settings, StringUtil.join("\n\t\t - ", weakList));
                    }
                    if (TextUtils.isEmpty(dialogContent)) {
                        List<String> uncertain = new ArrayList<>();
                        uncertain.addAll(compareResult.getEqualMessages());
                        uncertain.addAll(extraCompareResult.getEqualMessages());
                        if (!CollectionUtils.isEmpty(uncertain)) {
                            dialogContent = getString(R.string.app_monitor_may_weaker_settings, StringUtil.join("\n\t\t - ", uncertain));
                        }
                    }
                }
            }
        }

        // Applies when the original handler has a scheduled close reserve, the change is not
        // stricter, and the close-reserve preference is on.
        boolean canShowCloseReserve = ReserveSettingSaver.loadScheduledDbReserveSetting(originHandler.getHandlerSaver().getClass().getName(), originHandler.getHandlerSaver().getId(), true) != null
                && !mayMoreStrick
                && PreferenceUtil.getBoolean("close_reserve_enable_setting", false);
        if (canShowCloseReserve) {
            // If the reserve rule applies at all times, weakening is refused outright. If it
            // applies only when modification is blocked, it is refused only while the
            // delay-setting check fails.
            if (!PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false)) {
                ToastUtil.show(getString(R.string.already_set_can_not_set_auto_open) + getString(R.string.base_add_situation_can_not_save_auto_open_when_can_not_modify));
                return false;
            } else if (!DelaySettingUtil.checkModifyWithOptions(null, this)) {
                ToastUtil.show(getString(R.string.already_set_can_not_set_auto_open_when_can_not_modify) + getString(R.string.base_add_situation_can_not_save_auto_open_when_can_not_modify));
                return false;
            }
        }

        // An original handler that was not in use, and is not being activated, saves without the
        // confirmation dialog.
        if (isNotInUse(originHandler) && !willActivate) {
            return true;
        }

        // The final decision is left to confirmSave. It gets whether the change may be stricter,
        // and a message built around dialogContent, which stays empty when no reason text was
        // produced.
        return confirmSave(isAdd, mayMoreStrick, getString(R.string.app_monitor_can_not_save_weaker, dialogContent), true);
    }

    /**
     * A custom strict config is written only if it is null (following global) or the user has the
     * strict-setting privilege. Otherwise editHandler's config is kept. Either way a copy is
     * stored, so the form and the handler never share it.
     */
    public void applyPunishStrickToHandler(T handler) {
        if (handler == null) {
            return;
        }
        if (useCustomPunishStrick) {
            if (punishStrickConfig == null || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike)) {
                handler.setPunishStrickMoreSettingInJobConfig(cloneStrickConfig(punishStrickConfig));
                return;
            }
            handler.setPunishStrickMoreSettingInJobConfig(cloneStrickConfig(editHandler.getPunishStrickMoreSettingInJobConfig()));
            return;
        }
        handler.setPunishStrickMoreSettingInJobConfig(cloneStrickConfig(editHandler.getPunishStrickMoreSettingInJobConfig()));
    }

    /**
     * The base implementation contributes no extra messages. canSaveHandler merges this result's
     * lose and equal messages with the main comparison's messages.
     */
    public StrickCompareResult compareExtraStrick(T compareHandler1, T compareHandler2) {
        // 子类可补充同类情景之间的额外比较
        return new StrickCompareResult();
    }

    /**
     * The custom id is used only after a selection result; otherwise editHandler's open-condition
     * id is copied. A null handler is ignored.
     */
    public void applyOpenConditionToHandler(T handler) {
        if (customOpenCondition && handler != null) {
            handler.setOpenConditionId(openConditionId);
        } else if (handler != null) {
            handler.setOpenConditionId(editHandler.getOpenConditionId());
        }
    }

    public void applyPageUninstallToHandler(T handler) {
        if (customPageUninstall && handler != null) {
            handler.setPageUninstallId(pageUninstallListId);
        } else if (handler != null) {
            handler.setPageUninstallId(editHandler.getPageUninstallId());
        }
    }

    public void applyPunishWhiteToHandler(T handler) {
        if (customWhiteList && handler != null) {
            handler.setPunishWhiteId(punishWhiteListId);
        } else if (handler != null) {
            handler.setPunishWhiteId(editHandler.getPunishWhiteId());
        }
    }

    /**
     * Encodes the form's choice. Follow global writes -1 for type, pause and skip. Otherwise it
     * writes pauseMin, 1 or 0 for skip, and the type as 0, 1 or 2. Example: pauseMin 3, no skip
     * and heavy give type 2, pause 3, skip 0. Without a custom choice, editHandler's values are
     * copied.
     */
    public void applyPunishTypeToHandler(T handler) {
        if (customPunishSet && handler != null) {
            boolean followGlobal = punishFollowGlobal;
            int pause = followGlobal ? -1 : pauseMin;
            int skip = followGlobal ? -1 : (useSkip ? 1 : 0);
            int light = followGlobal
                    ? -1
                    : (punishTypeLight ? 0 : (punishTypeMedium ? 1 : 2));
            handler.setPunishType(light);
            handler.setPauseMin(pause);
            handler.setUseSkip(skip);
        } else {
            handler.setPunishType(editHandler.getPunishType());
            handler.setUsePause(editHandler.getUsePause());
            handler.setUseSkip(editHandler.getUseSkip());
        }
    }

    /**
     * The three notice-filter values are copied unconditionally, since they are always loaded from
     * editHandler in setup. Choosing mode 0 also completes the job-level learning-guide key.
     */
    public void applyFilterNoticeToHandler(T handler) {
        handler.setFilterNotice(filterNotice);
        handler.setDiyAppMonitorFilterNoticeSetting(diyAppMonitorFilterNotice);
        handler.setDiyPunishWhiteFilterNoticeSetting(diyPunishWhiteFilterNotice);
        if (filterNotice == 0) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_set_filter_notice_in_job");
        }
    }

    /**
     * Same pattern as notice filtering. The values come from setupVpnView or the VPN dialog, and
     * mode 0 completes its guide key.
     */
    public void applyVpnToHandler(T handler) {
        handler.setDiyVPNSetting(diyVpnSetting);
        handler.setDiyAppMonitorVPNSetting(diyAppMonitorVpnSetting);
        handler.setDiyPunishWhiteVPNSetting(diyPunishWhiteVpnSetting);
        if (diyVpnSetting == 0) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_set_vpn_in_job");
        }
    }

    @NonNull
    public T buildHandlerFromForm() {
        T handler = createHandler();
        applyOpenConditionToHandler(handler);
        applyPageUninstallToHandler(handler);
        applyPunishWhiteToHandler(handler);
        applyPunishTypeToHandler(handler);
        applyPunishStrickToHandler(handler);
        applyVpnToHandler(handler);
        applyFilterNoticeToHandler(handler);
        handler.setIsUsing(isUsing);
        return handler;
    }

    @NonNull
    public abstract T createHandler();


    @NonNull
    public abstract List<SituationHandler> listSituationHandlers();

    @NonNull
    public final List<SituationHandler> getEffectiveSituations() {
        List<SituationHandler> allHandlers = listSituationHandlers();
        if (!LockStatus.isLocked()) {
            return allHandlers;
        }
        List<SituationHandler> activeHandlers = new ArrayList<>();
        for (SituationHandler handler : allHandlers) {
            if (SituationUtil.isBlockedNow(handler)) {
                activeHandlers.add(handler);
            }
        }
        return activeHandlers;
    }

    /**
     * Used for same-type comparisons in canSaveHandler. The returned element must be one of the
     * passed instances, because the caller checks identity with ==.
     */
    public abstract SituationHandler pickStrictestHandler(List<SituationHandler> handlers);

    @Nullable
    @Override
    public String getQueryWord() {
        // The base class returns the sleep query word; subclasses that need another word override
        // this.
        return getString(R.string.query_word_sleep);
    }

    public void startOpenConditionList() {
        // Preselects the custom id when there is one, otherwise editHandler's saver id. Request
        // code 1260 routes the result back to onActivityResult.
        BaseListGroupActivity.launchSelection(this, customOpenCondition ? openConditionId : editHandler.getOpenConditionListSaverId(), 1260, OpenConditionGroupActivity.class);
    }

    public void startPageUninstallList() {
        // Same pattern as the open-condition picker, using request code 1259 for the
        // page-uninstall list.
        BaseListGroupActivity.launchSelection(BaseAddBaseSituationHandlerActivity.this, customPageUninstall ? pageUninstallListId : editHandler.getPageUninstallListSaverId(), 1259, PageUninstallListGroupActivity.class);
    }

    public void startWhiteListSetting() {
        // The current list is the custom one if chosen, otherwise editHandler's. An id of -1 skips
        // the preview and goes straight to the group picker.
        long oldSaverId = customWhiteList ? punishWhiteListId : editHandler.getPunishWhiteListSaverId();
        if (oldSaverId == -1) {
            BaseListGroupActivity.launchSelection(BaseAddBaseSituationHandlerActivity.this, oldSaverId, 1258, PunishWhiteListGroupActivity.class);
            return;
        }
        PunishWhiteListSaver punishWhiteListSaver = PunishWhiteListSaver.loadPunishWhiteList(oldSaverId);
        List<String> packageNames = punishWhiteListSaver.convertToList();
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = punishWhiteListSaver.convertToAdvancedSetting();
        // VPN开启且手动白名单拦截时，不处理高级配置
        boolean onlyManuelWhite = VPNGlobalSettingCard.isVpnSwitchOn() && VPNGlobalSettingCard.isManualWhitelistBlocking();
        // Packages whose blacklist entries act only through VPN or notice filtering, and which
        // carry no usage limits at all, are dropped from the shown list. This pass is skipped when
        // VPN is on with manual white-list blocking.
        if (!onlyManuelWhite && !CollectionUtils.isEmpty(advancedBlackSettings)) {
            for (MonitorBlackListSaver.AdvancedBlackSetting setting : advancedBlackSettings) {
                if (setting == null || setting.whiteList) {
                    continue;
                }
                boolean limitInVpnOrDomain = setting.effect_in_vpn
                        || setting.effect_in_vpn_white_list_forbidden_connect
                        || setting.effect_in_filter_notice
                        || setting.effect_in_filter_notice_white_list_forbidden_connect;
                // 没有在vpn或通知过滤中生效
                if (!limitInVpnOrDomain) continue;
                // 没有任何使用时长限制
                boolean canWhite = setting.secondsInARow < 0
                        && setting.thisMonitorUsageMin < 0
                        && setting.allDayUsageMinIncludeNonWhite < 0
                        && setting.allDayUsageMin < 0;
                if (canWhite) {
                    packageNames.remove(setting.packageName);
                }
            }
        }

        // The preview shows the remaining packages as app info entries. The second argument is
        // true when the loaded saver has no id. The dialog's action opens the group picker, or the
        // simple-mode prompt, with the same preselected id.
        List appInfos = (List) AppInfoUtil.getWhitelistAppInfos(packageNames, punishWhiteListSaver.getId() == null, false).first;
        showAppListDialog(appInfos, oldSaverId <= 1L,
                getString(R.string.app_category_type_white_list),
                VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance, () -> {
                    startWhiteListGroupOrPrompt(oldSaverId);
                });
    }

    public final void refreshOpenConditionText() {
        // Row text is built from an optional "default list" prefix plus a status. Ids of 0 and
        // below read as not used; otherwise the row shows the list name in parentheses or a
        // generic label.
        long openConditionId = customOpenCondition ? this.openConditionId : editHandler.getOpenConditionListSaverId();
        String originName = OpenConditionListSaver.loadOpenConditionListSaver(openConditionId).getName();
        String usingDescription = "";
        String openConditionString = "";
        //是否使用默认列表的提示
        if (!customOpenCondition && editHandler.isUsingSelectedDefaultOpenConditionList()) {
            usingDescription = "" + getString(R.string.base_add_situation_open_condition_default);
        }
        if (openConditionId <= 0L) {
            openConditionString = usingDescription + getString(R.string.base_add_situation_open_condition_not_used);
        } else {
            openConditionString = usingDescription + (!TextUtils.isEmpty(originName) ? "(" + originName + ")" : getString(R.string.base_add_situation_open_condition_named));
            // A set condition without the open-condition privilege gets an expiry suffix. The list
            // stays selected, and only the text changes.
            boolean valid = openConditionId == -1L || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_open_condition);
            if (!valid) {
                openConditionString += getString(R.string.base_add_situation_open_condition_expired);
            }
        }
        openConditionView.setTitleAndDesc(getString(R.string.open_condition_in_punish_job_title), openConditionString);
    }

    public final void refreshPageUninstallText() {
        // Here only -1 reads as not used, unlike the open-condition row, which treats every id up
        // to 0 that way. Other ids show the name or a generic label, plus an expiry suffix without
        // the privilege.
        long pageUninstallId = customPageUninstall ? pageUninstallListId : editHandler.getPageUninstallListSaverId();
        String originName = PageUninstallListSaver.loadPageUninstallList(pageUninstallId).getName();
        String usingDescription = "";
        String pageUninstallString = "";
        //是否使用默认列表的提示
        if (!customPageUninstall && editHandler.isUsingSelectedDefaultPageUninstallList()) {
            usingDescription = "" + getString(R.string.base_add_situation_page_uninstall_list_default);
        }
        if (pageUninstallId == -1L) {
            pageUninstallString = usingDescription + getString(R.string.base_add_situation_page_uninstall_list_not_used);
        } else {
            pageUninstallString = usingDescription + (!TextUtils.isEmpty(originName) ? "(" + originName + ")" : getString(R.string.base_add_situation_page_uninstall_list_named));
            boolean valid = pageUninstallId == -1L || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall);
            if (!valid) {
                pageUninstallString += getString(R.string.base_add_situation_page_uninstall_list_expired);
            }
        }
        pageUninstallView.setTitleAndDesc(getString(R.string.base_add_base_situation_handler_page_combination), pageUninstallString);
    }

    public final void refreshWhiteListText() {
        // Row text follows the same prefix-and-status pattern. Id -1 reads as not used, and id 1
        // is the only id exempt from the privilege check for the expiry suffix.
        long oldSaverId = customWhiteList ? punishWhiteListId : editHandler.getPunishWhiteListSaverId();
        String oldName = PunishWhiteListSaver.loadPunishWhiteList(oldSaverId).getName();
        String prefix2 = "";
        String whiteListString = "";
        //是否使用默认列表的提示
        if (!customWhiteList && editHandler.isUsingSelectedDefaultWhiteList()) {
            prefix2 = "" + getString(R.string.base_add_situation_punish_white_list_default);
        }
        if (oldSaverId == -1) {
            whiteListString = prefix2 + getString(R.string.base_add_situation_punish_white_list_not_used);
        } else {
            whiteListString = prefix2 + (!TextUtils.isEmpty(oldName) ? "(" + oldName + ")" : getString(R.string.base_add_situation_punish_white_list_named));
            boolean valid = oldSaverId == 1 || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance);
            if (!valid) {
                whiteListString += getString(R.string.base_add_situation_punish_white_list_expired);
            }
        }
        whiteListView.setTitleAndDesc(getString(R.string.app_category_type_white_list), whiteListString);
    }

    public final void refreshPunishTypeTextView() {
        // The flag is 1 for pomodoro and for any other subclass, 2 for the punish screen and 4 for
        // sleep. It is passed to StringUtil together with the same builder the dialog uses, so the
        // row and dialog agree.
        int flag = 1;
        if (!(this instanceof PomodoroAddActivity)) {
            if (this instanceof PunishAddActivity) {
                flag = 2;
            } else if (this instanceof SleepAddActivity) {
                flag = 4;
            }
        }
        DialogUtil.PunishTypeCallback.PunishTypeBuilder punishTypeBuilder = createPunishTypeDialogConfig();
        StringUtil.setPunishSwitchText(punishTypeView, flag, punishTypeBuilder);
    }

    public final void refreshPunishStrickTextView() {
        if (punishStrickView == null) {
            return;
        }
        // Reads the field directly rather than a copy, since the text only checks for null. A null
        // config reads as following the global setting.
        PunishStrickMoreSettingInJobConfig displayConfig = useCustomPunishStrick
                ? punishStrickConfig
                : editHandler.getPunishStrickMoreSettingInJobConfig();

        String punishOptionString = displayConfig == null
                ? getString(R.string.situation_select_punish_type_follow_global)
                : getString(R.string.punish_strick_setting_card_custom);
        // A custom strict config without the privilege gets an expiry suffix. Following global
        // never does.
        boolean punishStrickSetValid = displayConfig == null
                || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike);
        if (!punishStrickSetValid) {
            punishOptionString += getString(R.string.string_util_member_expired_and_invalid);
        }

        punishStrickView.setTitleAndDesc(
                getString(R.string.other_anti_uninstall_setting_activity_strengthen_lock_title),
                punishOptionString);
    }

    public final void refreshVpnTextView() {
        // Mode 2 shows the per-list modes: the app-monitor part only for punish handlers, then the
        // white-list part. Any other mode shows its global label. Example: mode 2 on a sleep
        // handler shows only the white-list mode.
        CharSequence vpnTitle = diyVpnSetting == 2
                ? (editHandler instanceof PunishSituationHandler ? ("" + getString(R.string.base_add_situation_app_monitor_vpn_mode, VPNGlobalSettingCard.getMonitorModeLabel(diyAppMonitorVpnSetting))) : "")
                        + getString(R.string.base_add_situation_punish_white_vpn_mode, VPNGlobalSettingCard.getWhitelistModeLabel(diyPunishWhiteVpnSetting))
                : VPNGlobalSettingCard.getModeLabel(diyVpnSetting);
        vpnView.setTitleAndDesc(getString(R.string.vpn_title), vpnTitle);
    }

    public final void refreshFilterNoticeTextView() {
        // Same composition as the VPN text. The conditional binds looser than +, so both per-list
        // parts belong to the mode-2 case.
        CharSequence filterNoticeTitle = filterNotice == 2
                ? (editHandler instanceof PunishSituationHandler ? ("" + getString(R.string.base_add_situation_app_monitor_filter_notice_mode, FilterNoticeGlobalSettingCard.getModeLabel(diyAppMonitorFilterNotice))) : "")
                        + getString(R.string.base_add_situation_punish_white_filter_notice_mode, FilterNoticeGlobalSettingCard.getWhitelistModeLabel(diyPunishWhiteFilterNotice))
                : FilterNoticeGlobalSettingCard.getGlobalModeLabel(filterNotice);
        filterNoticeView.setTitleAndDesc(getString(R.string.filter_notice_title), filterNoticeTitle);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Times are refreshed before the rows are built. Open conditions are set up last and,
        // unlike the other rows, only here.
        super.onPostCreate(savedInstanceState);

        refreshTimeViews();
        setupPageUninstallView(rootView);
        setupWhiteListView(rootView);
        setupPunishTypeView(rootView);
        setupPunishStrickView(rootView);
        setupVpnView(rootView);
        setupFilterNoticeView(rootView);
        setupOpenConditionView(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker returns the chosen id under "selected_saver_create_id", defaulting to -1.
        // The matching custom flag is set so the id overrides editHandler, and the row text is
        // refreshed. A cancelled result falls through to super.
        if (requestCode == 1258 && resultCode == RESULT_OK) {
            customWhiteList = true;
            punishWhiteListId = data.getLongExtra("selected_saver_create_id", -1L);
            refreshWhiteListText();
            // The white-list pick completes the punish-type learning-guide key, and the
            // page-uninstall pick completes its own key. The open-condition pick completes none.
            LearnToUseGuide.completeCanGetKey("learn_to_use_job_punish_type");
        } else if (requestCode == 1259 && resultCode == RESULT_OK) {
            customPageUninstall = true;
            pageUninstallListId = data.getLongExtra("selected_saver_create_id", -1L);
            refreshPageUninstallText();
            LearnToUseGuide.completeCanGetKey("learn_to_use_set_page_uninstall_in_job");
        } else if (requestCode == 1260 && resultCode == RESULT_OK) {
            customOpenCondition = true;
            openConditionId = data.getLongExtra("selected_saver_create_id", -1L);
            refreshOpenConditionText();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The rows are rebuilt on every resume, including the first after onPostCreate. The VPN and
     * filter-notice rows only refresh their text, and the open-condition row is not rebuilt
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 刷新设置窗口等
        setupWhiteListView(rootView);
        setupPunishTypeView(rootView);
        setupPunishStrickView(rootView);
        refreshVpnTextView();
        refreshFilterNoticeTextView();
        setupPageUninstallView(rootView);
    }

    public final void showFilterNoticeDialog() {
        // The notice-filter dialog edits a clone of editHandler preloaded with the form's current
        // values, so cancelling leaves the form untouched. Confirm writes the clone's three values
        // back only after validation passes.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            public BaseSituationHandler handlerCopy;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragmentHelper) {
                int filterNoticeMode = handlerCopy.getFilterNotice();
                int appMonitorMode = handlerCopy.getDiyAppMonitorFilterNoticeSetting();
                int punishWhiteMode = handlerCopy.getDiyPunishWhiteFilterNoticeSetting();

                // Mode 2 with both lists at -1, both at 1, or both at 0 equals a simpler global
                // choice. A toast asks for that instead, and returning before super keeps the
                // dialog open.
                if (filterNoticeMode == 2
                        && appMonitorMode == -1
                        && punishWhiteMode == -1) {
                    ToastUtil.show(getString(R.string.base_add_situation_toast_select_follow_global_in_job_filter_notice));
                    return;
                }
                if (filterNoticeMode == 2
                        && appMonitorMode == 1
                        && punishWhiteMode == 1) {
                    ToastUtil.show(getString(R.string.base_add_situation_toast_select_easy_mode_in_job_filter_notice));
                    return;
                }
                if (filterNoticeMode == 2
                        && appMonitorMode == 0
                        && punishWhiteMode == 0) {
                    ToastUtil.show(getString(R.string.base_add_situation_toast_select_not_used_in_job_filter_notice));
                    return;
                }
                // A valid choice still requires the notice-filter privilege. Without it the
                // purchase dialog opens, and neither the fields nor the row change.
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_filter_notice_setting)) {
                    VipDialogHelper.showPurchaseDialog(BaseAddBaseSituationHandlerActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_filter_notice_setting);
                    return;
                }
                setFilterNotice(BaseAddBaseSituationHandlerActivity.this, filterNoticeMode);
                setDiyAppMonitorFilterNotice(BaseAddBaseSituationHandlerActivity.this, appMonitorMode);
                setDiyPunishWhiteFilterNotice(BaseAddBaseSituationHandlerActivity.this, punishWhiteMode);
                super.onPositiveActionClicked(fragmentHelper);
                refreshFilterNoticeText(BaseAddBaseSituationHandlerActivity.this);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout layout = new LinearLayout(BaseAddBaseSituationHandlerActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Reset on every build, so a rebuilt dialog always starts from the form's latest
                // values rather than an earlier copy.
                handlerCopy = null;
                try {
                    handlerCopy = editHandler.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                handlerCopy.setFilterNotice(getFilterNotice(BaseAddBaseSituationHandlerActivity.this));
                handlerCopy.setDiyAppMonitorFilterNoticeSetting(getDiyAppMonitorFilterNotice(BaseAddBaseSituationHandlerActivity.this));
                handlerCopy.setDiyPunishWhiteFilterNoticeSetting(getDiyPunishWhiteFilterNotice(BaseAddBaseSituationHandlerActivity.this));
                layout.addView(new FilterNoticeCard(BaseAddBaseSituationHandlerActivity.this, handlerCopy));
                dialog.contentView(layout);
                dialog.contentMargin(0);
            }
        };
        builder.title(getString(R.string.filter_notice_title))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        DialogUtil.showDialogAsync(this, builder);
    }

    public final void showPunishStrickDialog() {
        // The strict-settings dialog seeds its card with a copy of the config in effect. If
        // cloning editHandler fails, the card works on editHandler itself.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            public PunishStrictMoreSettingCard strictCard;
            public BaseSituationHandler handlerCopy;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragmentHelper) {
                // Following global, or having the privilege, lets the choice through. The card's
                // selected config is copied into the form and useCustomPunishStrick is set.
                // Otherwise the purchase dialog opens and the form keeps its old choice.
                if (strictCard == null || strictCard.isFollowGlobal() || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike)) {
                    setUseCustomPunishStrick(BaseAddBaseSituationHandlerActivity.this, true);
                    setPunishStrickConfig(BaseAddBaseSituationHandlerActivity.this, strictCard == null
                            ? null
                            : copyPunishStrickConfig(BaseAddBaseSituationHandlerActivity.this, strictCard.getSelectedConfig()));
                    super.onPositiveActionClicked(fragmentHelper);
                    refreshPunishStrickText(BaseAddBaseSituationHandlerActivity.this);
                    return;
                }
                VipDialogHelper.showPurchaseDialog(BaseAddBaseSituationHandlerActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_view_job_strike);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                try {
                    handlerCopy = editHandler.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (handlerCopy == null) {
                    handlerCopy = editHandler; // fallback
                }
                strictCard = new PunishStrictMoreSettingCard(BaseAddBaseSituationHandlerActivity.this, handlerCopy,
                        getPunishStrickConfig(BaseAddBaseSituationHandlerActivity.this));
                dialog.contentView(strictCard);
                dialog.contentMargin(0);
            }
        };
        builder.title(getString(R.string.punish_strick_more_job_config_dialog_title))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        DialogUtil.showDialogAsync(this, builder);
    }

    public final void showVpnSettingDialog() {
        // Mirrors the notice-filter dialog: it edits a cloned handler, rejects mode-2 choices that
        // equal a global mode, checks the VPN privilege, and only then writes the three values and
        // refreshes the row.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            public BaseSituationHandler handlerCopy;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragmentHelper) {
                int vpnSettingMode = handlerCopy.getDiyVPNSetting();
                int appMonitorMode = handlerCopy.getDiyAppMonitorVPNSetting();
                int punishWhiteMode = handlerCopy.getDiyPunishWhiteVPNSetting();
                // The three rejected combinations match the notice-filter ones. Mode 2 with both
                // lists following global (-1), both at 1, or both at 0 keeps the dialog open with
                // a toast.
                if (vpnSettingMode == 2
                        && appMonitorMode == -1
                        && punishWhiteMode == -1) {
                    ToastUtil.show(getString(R.string.base_add_situation_toast_select_follow_global_in_job_vpn));
                    return;
                }
                if (vpnSettingMode == 2
                        && appMonitorMode == 1
                        && punishWhiteMode == 1) {
                    ToastUtil.show(getString(R.string.base_add_situation_toast_select_easy_mode_in_job_vpn));
                    return;
                }
                if (vpnSettingMode == 2
                        && appMonitorMode == 0
                        && punishWhiteMode == 0) {
                    ToastUtil.show(getString(R.string.base_add_situation_toast_select_not_used_in_job_vpn));
                    return;
                }
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_vpn_setting)) {
                    VipDialogHelper.showPurchaseDialog(BaseAddBaseSituationHandlerActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_vpn_setting);
                    return;
                }
                setDiyVpnSetting(BaseAddBaseSituationHandlerActivity.this, vpnSettingMode);
                setDiyAppMonitorVpnSetting(BaseAddBaseSituationHandlerActivity.this, appMonitorMode);
                setDiyPunishWhiteVpnSetting(BaseAddBaseSituationHandlerActivity.this, punishWhiteMode);
                super.onPositiveActionClicked(fragmentHelper);
                refreshVpnText(BaseAddBaseSituationHandlerActivity.this);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout layout = new LinearLayout(BaseAddBaseSituationHandlerActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                handlerCopy = null;
                try {
                    handlerCopy = editHandler.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                handlerCopy.setDiyVPNSetting(getDiyVpnSetting(BaseAddBaseSituationHandlerActivity.this));
                handlerCopy.setDiyAppMonitorVPNSetting(getDiyAppMonitorVpnSetting(BaseAddBaseSituationHandlerActivity.this));
                handlerCopy.setDiyPunishWhiteVPNSetting(getDiyPunishWhiteVpnSetting(BaseAddBaseSituationHandlerActivity.this));
                layout.addView(new VpnSettingCard(BaseAddBaseSituationHandlerActivity.this, handlerCopy));
                dialog.contentView(layout);
                dialog.contentMargin(0);
            }
        };
        builder.title(getString(R.string.vpn_title))
                .positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));
        DialogUtil.showDialogAsync(this, builder);
    }

}
