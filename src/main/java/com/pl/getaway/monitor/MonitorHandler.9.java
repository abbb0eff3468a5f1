package com.pl.getaway.monitor;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.Activity.permission.NeedPermissionActivity;
import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.getaway.R;

import app.core.PunishResumedEvent;
import app.core.FloatingWindowManager;
import app.core.SituationTrigger;
import app.core.ToastUtil;
import app.core.AppDataRefresher;
import app.core.MonitorAlarmUtil;
import app.core.PunishViewController;
import app.core.AppLog;
import app.core.SpStore;
import app.core.PunishRecordBase;
import app.core.WhiteListManager;
import app.core.PushCenter;
import app.core.DeviceUtil;
import app.core.EventTracker;
import app.core.MainThreadRunner;
import app.core.EventBus2;
import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MonitorHandler
{
    public String lastPackageName;
    public boolean punishMode;
    public long lastPunishTime;
    public boolean delayPunishing;
    public boolean paused;
    public boolean initialized;
    public volatile List<String> runningPackages;
    public WhiteListManager alarmHelper;
    public final boolean isMonitorProcess;
    public Runnable pendingRunnable;
    public volatile boolean enabled;
    public long lastCheckTime;
    public Runnable delayedRunnable;
    public final BroadcastReceiver screenReceiver;
    public final SituationTrigger situationTrigger;
    public long lastRefreshTime;
    public boolean needRefresh;
    public boolean started;
    public int delayPunishMinute;
    public Set<String> punishWhiteList;
    public Context context;
    public String currentTaskName;
    public PunishRecordBase nextTask;
    public boolean screenLocked;
    public AppInstallReceiver packageChangeReceiver;
    public ScreenBroadcastWhenDisableReceiver packageReceiver;
    public VolumeChangedReceiver receiverV;
    public FloatingWindowManager floatingWindowManager;
    public int retryCount;

    // Registers the actions of all added receivers at once and hands each broadcast to the first receiver that handles it
    public class LockScreenReceiver extends BaseBroadcastReceiver
    {
        public List<BaseBroadcastReceiver> receivers = new ArrayList<>();

        public LockScreenReceiver()
        {
        }

        public static void deliver(BaseBroadcastReceiver receiver, Context context, Intent intent)
        {
            receiver.onReceive(context, intent);
        }

        @Override
        public void register(Context context)
        {
            for(BaseBroadcastReceiver receiver : receivers)
            {
                Iterator<String> iterator = receiver.getFilter().actionsIterator();
                while(iterator.hasNext())
                {
                    String s = iterator.next();
                    filter.addAction(s);
                }
            }
            super.register(context);
        }

        public void addReceiver(BaseBroadcastReceiver receiver)
        {
            receivers.add(receiver);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            for(BaseBroadcastReceiver receiver : receivers)
            {
                if(receiver.getFilter().hasAction(action))
                {
                    runOnHandler(() -> deliver(receiver, context, intent));
                    break;
                }
            }
        }
    }

    public class MonitorActionReceiver extends BaseBroadcastReceiver
    {
        public MonitorActionReceiver()
        {
            filter.addAction("getawaycom.pl.getaway.refresh");
            filter.addAction("getawaycom.pl.getaway.refresh_without_wake");
            filter.addAction("getawaypomodoro_start_from_widget_broadcast");
            filter.addAction("getawaylock_screen_from_widget_broadcast");
            filter.addAction("getawayresume_punish_broadcast");
            filter.addAction("getawayto_start_wechat_broadcast");
            filter.addAction("getawayto_start_setting_permission_broadcast");
            filter.addAction("getawayfail_start_setting_permission_broadcast");
            filter.addAction("getawayalready_get_read_phone_state");
            filter.addAction("getawayrefresh_push_token_force");
            filter.addAction("getawayrefresh_deal_info");
            filter.addAction("getawayrefresh_punish_view_setting");

            // 用户切换时
            if(Build.VERSION.SDK_INT >= 17)
            {
                filter.addAction(Intent.ACTION_USER_FOREGROUND);
                filter.addAction(Intent.ACTION_USER_BACKGROUND);
            }
            filter.addAction(UiModeManager.ACTION_ENTER_DESK_MODE);
            filter.addAction(UiModeManager.ACTION_EXIT_DESK_MODE);
        }

        public static void postBusEvent()
        {
            EventBus2.getDefault().post(new PunishResumedEvent());
        }

        private void addSettingPermissionWhitelist(Context context, ComponentName settingComponentName, long millis)
        {
            if(MonitorAlarmUtil.isMonitoring())
            {
                ToastUtil.show(String.format(MonitorHandler.this.context.getString(R.string.monitor_handler_auto_whitelist_added), AppInfoUtil.getAppLabel(context, settingComponentName.getPackageName()), millis / 1000));
            }
            MonitorTaskService.setToStartWhiteList(settingComponentName.getPackageName(), true);
            punishWhiteList.add(settingComponentName.getPackageName());
            punishWhiteList.add(context.getPackageName());
            AppLog.debug("MonitorHandler",  "toStartSettingPermissionWhiteList added" + punishWhiteList);
        }

        private void refreshDealState()
        {
            AppDataRefresher.refresh();
            getDealBreakChecker(MonitorHandler.this).refresh(true);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("getawaycom.pl.getaway.refresh".equals(action))
            {
                if(SpStore.getBoolean("both_tag_punish_over_wake_screen", false))
                {
                    MonitorAlarmUtil.wakeScreenBriefly(MonitorHandler.this.context);
                }
                refreshMonitor(MonitorHandler.this);
            }

            if("getawaycom.pl.getaway.refresh_without_wake".equals(action))
            {
                refreshMonitor(MonitorHandler.this);
            }
            else if("getawaypomodoro_start_from_widget_broadcast".equals(action))
            {
                // 番茄时钟开始
                EventTracker.onEvent("click_pomodoro_from_widget");
                String pomodoro_handler = intent.getStringExtra("pomodoro_handler");
                long pomodoro_handler_save_id = intent.getLongExtra("pomodoro_handler_save_id", -1);
                boolean pomodoro_handler_is_fast_start = intent.getBooleanExtra("pomodoro_handler_is_fast_start", false);
                PomoManuallyStartActivity.start(MonitorHandler.this.context, pomodoro_handler, pomodoro_handler_save_id, true, pomodoro_handler_is_fast_start, false);
            }
            else if("getawaylock_screen_from_widget_broadcast".equals(action))
            {
                if(DeviceUtil.isAccessibilityOrAdminActive(MonitorHandler.this.context))
                {
                    DeviceUtil.lockScreenAndClose(MonitorHandler.this.context);
                }
                else
                {
                    ToastUtil.showRes(R.string.monitor_handler_please_enable_accessibility_or_device_admin);
                    NeedPermissionActivity.start(MonitorHandler.this.context, null, MonitorHandler.this.context.getString(R.string.monitor_handler_missing_permissions_cannot_lock_screen));
                }
            }
            else if("getawayresume_punish_broadcast".equals(action))
            {
                resumePunish(MonitorHandler.this);
                refreshMonitor(MonitorHandler.this);
                postToMonitorThreadDelayed(MonitorActionReceiver::postBusEvent, 300);
            }
            else if("getawayto_start_wechat_broadcast".equals(action))
            {
                startWeChatWhiteListing(15 * 1000);
            }
            else if("getawayrefresh_punish_view_setting".equals(action))
            {
                PunishViewController.getInstance().updateScreenOrientation();
            }
            else if("getawayto_start_setting_permission_broadcast".equals(action))
            {
                ComponentName settingComponentName = intent.getParcelableExtra("extra_setting_permission_component");
                long millis = intent.getLongExtra("extra_setting_permission_millis", 0);
                if(settingComponentName != null && !TextUtils.isEmpty(settingComponentName.getPackageName()) && millis > 0)
                {
                    runOnHandler(() -> addSettingPermissionWhitelist(context, settingComponentName, millis));
                    postToMonitorThreadDelayed(getSettingPermissionRunnable(MonitorHandler.this), millis);
                }
            }
            else if("getawayfail_start_setting_permission_broadcast".equals(action))
            {
                removeDelayedTask(getSettingPermissionRunnable(MonitorHandler.this));
                runOnHandler(getSettingPermissionRunnable(MonitorHandler.this));
            }
            else if("getawayalready_get_read_phone_state".equals(action))
            {
                PushCenter.resetAndRequestUpload(false);
                PhoneAndVoiceCallHelper.getInstance().onReadPhoneStateGranted();
            }
            else if("getawayrefresh_push_token_force".equals(action))
            {
                PushCenter.resetAndRequestUpload(true);
            }
            else if("getawayrefresh_deal_info".equals(action))
            {
                MainThreadRunner.run(this::refreshDealState);
            }

            else if(UiModeManager.ACTION_EXIT_DESK_MODE.equals(action))
            {
                try
                {
                    UiModeManager uiModeManager = (UiModeManager) SystemServiceHooker.getSystemService(MonitorHandler.this.context, Context.UI_MODE_SERVICE);
                    ToastUtil.show(MonitorHandler.this.context.getString(R.string.monitor_handler_exit_computer_mode, uiModeManager.getCurrentModeType()));
                }
                catch(Throwable e)
                {
                    GetAwayApplication.getInstance().reportException(e);
                }
            }
            else if(UiModeManager.ACTION_ENTER_DESK_MODE.equals(action))
            {
                try
                {
                    UiModeManager uiModeManager = (UiModeManager) SystemServiceHooker.getSystemService(MonitorHandler.this.context, Context.UI_MODE_SERVICE);
                    ToastUtil.show(MonitorHandler.this.context.getString(R.string.monitor_handler_enter_computer_mode, uiModeManager.getCurrentModeType()));
                }
                catch(Throwable e)
                {
                    GetAwayApplication.getInstance().reportException(e);
                }
            }
            else if(Intent.ACTION_USER_FOREGROUND.equals(action))
            {
                AppLog.debug("MonitorHandler", "ACTION_USER_FOREGROUND:"+intent);
                if(isMonitorRunning(MonitorHandler.this))
                    setUserSwitched(MonitorHandler.this, true);
            }
            else if(Intent.ACTION_USER_BACKGROUND.equals(action))
            {
                AppLog.debug("MonitorHandler", "ACTION_USER_BACKGROUND:"+intent);
                if(isMonitorRunning(MonitorHandler.this))
                    setUserSwitched(MonitorHandler.this, true);
            }
        }
    }

    public static class InstanceHolder
    {
        public static MonitorHandler instance = new MonitorHandler(GetAwayApplication.getInstance());

        public static MonitorHandler getInstance()
        {
            return instance;
        }
    }

}
