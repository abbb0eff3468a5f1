/*
 * Shows a draggable overlay board for picking the apps of one list, chosen by mode: 1 edits a
 * punish white list with a second row of auto-added system apps, 2 a monitor white list, and 3 a
 * monitor black list. A caller claims the shared instance with prepare, gives it a WindowManager
 * through attachContext, and then calls show. show loads the installed apps and the stored list,
 * builds a picker controller that is handed this board, and adds the window. The controller side
 * changes the lists through addApp, removeApp, save and dismiss. Each dialog reports back through
 * local broadcasts, caught by one receiver field that each new dialog replaces.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.MonitorWhiteListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WhiteListPickerViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 应用选择模块
 */

public class FloatWhiteListBoard implements View.OnClickListener, View.OnTouchListener {
    // 当前选择列表
    public List<ApplicationInfoWrap> selectedApps;
    // 自动加白名单列表
    public List<ApplicationInfoWrap> autoAddApps;
    // 可展示的app列表
    public List<ApplicationInfoWrap> allApps;
    // 系统自动加入白名单的候选app列表
    public List<ApplicationInfoWrap> advancedApps;

    /**
     * Set again from RunningTaskUtil each time loadAllApps runs.
     */
    public RunningTaskUtil appMonitor;
    // 白名单模式
    public int mode = -1;
    // 最大数量
    public int maxCount;

    // 窗口管理者
    public WindowManager windowManager;

    // 选择控制器
    public WhiteListPickerViewController pickerController;
    // 当前显示的view
    public View rootView;
    /**
     * titleView gets a per-mode title and selectedAppTv a count label. autoAddTv is looked up only
     * in mode 1.
     */
    public TextView autoAddTv, selectedAppTv, titleView;
    /**
     * Horizontal row bound to selectedApps; its adapter holds the same list object, so changes to
     * the list show after a notify call.
     */
    public RecyclerView selectedRecycler;
    /**
     * Created only in mode 1, and stays null otherwise.
     */
    public RecyclerView autoAddRecycler;
    /**
     * Adapter for the selected row; in mode 1 it pads the row to maxCount slots.
     */
    public AppListAdapter2 selectedAdapter;
    /**
     * Adapter for the auto-add row; it exists only in mode 1, like autoAddRecycler.
     */
    public AppListAdapter2 autoAddAdapter;
    // 视图布局参数
    public WindowManager.LayoutParams layoutParams;
    // handler
    public Handler handler;
    // context
    public Context context;

    // 获取相应屏幕的密度
    public float density = 0f;
    // 记录手指按下时在小悬浮窗的View上的横坐标的值
    public float touchOffsetX;
    // 记录手指按下时在小悬浮窗的View上的纵坐标的值
    public float touchOffsetY;

    /**
     * Holds at most one registered local receiver. Each dialog setup unregisters the previous
     * receiver before registering its own. Each receiver unregisters itself and clears this field
     * after its first matching broadcast.
     */
    public BroadcastReceiver operationReceiver = null;

    /**
     * Started in a new task after a successful dismiss; null means nothing is launched.
     */
    public Intent pendingIntent;
    // 为true时忽略拖动
    public boolean dragLocked = false;
    /**
     * Id of the stored list to load, given through prepare.
     */
    public long saverId = -1;
    /**
     * When true and the list is not new, saves go to a fresh saver with a newly generated create
     * id. The loaded saver then only supplies the starting contents.
     */
    public boolean editing = false;
    /**
     * Source list read by initPunishWhiteList; it is also the save target unless editing an
     * existing list.
     */
    public PunishWhiteListSaver punishWhiteSaver;
    /**
     * Target written by savePunishWhiteList. Its create id also picks the slot limit in initView.
     */
    public PunishWhiteListSaver editingPunishSaver;
    /**
     * Read from the editing saver on load. It decides the default VPN flag given to new advanced
     * settings, and it is written back on save.
     */
    public boolean appDefaultVpnConnectable;
    /**
     * Same as the VPN default, but for notice filtering.
     */
    public boolean appDefaultFilterNotice;
    /**
     * Source for mode 2; also the save target unless editing an existing list.
     */
    public MonitorWhiteListSaver monitorWhiteSaver;
    /**
     * Target written by saveMonitorWhiteList.
     */
    public MonitorWhiteListSaver editingMonitorWhiteSaver;
    /**
     * Source for mode 3; also the save target unless editing an existing list.
     */
    public MonitorBlackListSaver monitorBlackSaver;
    /**
     * Target written by saveMonitorBlackList.
     */
    public MonitorBlackListSaver editingMonitorBlackSaver;
    /**
     * Filled from preferences in mode 1 only.
     */
    public List<String> activityBlackList;
    /**
     * Display rotation recorded when the window was last placed. show compares it with the current
     * rotation to decide whether to move the window back.
     */
    public int rotation;

    /**
     * Holds the shared board, built with the application object as context when this holder class
     * is first initialized. Later sessions reuse that one object through prepare and reset.
     */
    public static class InstanceHolder {
        public static FloatWhiteListBoard instance = new FloatWhiteListBoard(GetAwayApplication.getInstance());

        public static FloatWhiteListBoard getInstance() {
            return instance;
        }
    }

    /**
     * The handler runs on the main looper, so view and window work posted from any thread runs on
     * the UI thread.
     */
    public FloatWhiteListBoard(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Every caller gets the same board from the holder.
     */
    public static FloatWhiteListBoard getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Replaces any pending dialog receiver with one that unregisters itself on its first
     * broadcast. It then shows the member dialog, whose two buttons carry the buy and cancel
     * actions.
     */
    private void showMemberPrompt(String tip) {
        IntentFilter upgradeFilter = new IntentFilter();
        upgradeFilter.addAction("getawayfloat_show_advance_list_dismiss");
        upgradeFilter.addAction("getawayfloat_show_advance_list_app_wraper_save");
        // Dropping the previous receiver first keeps an older dialog's broadcast from acting on
        // this one's state.
        if (operationReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(operationReceiver);
        operationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("getawayoption_start".equals(action)) {
                    // An activity started from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, hence the flag below.
                    Intent intent1 = VipAct.createIntent(FloatWhiteListBoard.this.context);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FloatWhiteListBoard.this.context.startActivity(intent1);
                }
                LocalBroadcastManager.getInstance(FloatWhiteListBoard.this.context).unregisterReceiver(this);
                operationReceiver = null;
            }
        };
        // Registered before the dialog is shown, so a quick button press cannot broadcast before
        // the receiver exists.
        LocalBroadcastManager.getInstance(context).registerReceiver(operationReceiver, upgradeFilter);
        ActionDialog.show(context, "", tip,
                context.getString(R.string.white_list_picker_view_board_how_to_get_member),
                context.getString(R.string.cancel),
                "",
                "getawaybuy_member_action",
                "getawayoption_cancel",
                "", null);
    }

    // 一些前置内容初始化
    public final void initView() {
        // Inflated without a parent because it becomes the root of its own overlay window. The
        // touch listener makes the whole board a drag handle through onTouch.
        rootView = View.inflate(context, R.layout.float_white_list_board, null);
        rootView.setOnTouchListener(this);
        titleView = rootView.findViewById(R.id.float_picker_title);
        selectedAppTv = rootView.findViewById(R.id.selectedApp_tv);
        // Any other mode keeps the title from the layout.
        if (mode == 1)
            titleView.setText(R.string.float_punish_white_list);
        else if (mode == 2)
            titleView.setText(R.string.float_monitor_white_list);
        else if (mode == 3)
            titleView.setText(R.string.float_monitor_black_list);
        // Closing goes to the picker controller as zone action 0 instead of removing the window
        // here. If no controller has been built, nothing happens.
        rootView.findViewById(R.id.float_picker_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerController != null)
                    pickerController.handleZoneAction(0);
            }
        });
        // app选择设置
        selectedRecycler = rootView.findViewById(R.id.selectedApp);
        // Selected apps scroll sideways in one row.
        selectedRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A divider drawn between the app cells.
        ListDivider dividerItemDecoration = new ListDivider(context, 1);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.situation_divider));
        selectedRecycler.addItemDecoration(dividerItemDecoration);
        selectedAdapter = new AppListAdapter2(context);
        // Binds the list object itself. The init methods clear an existing list instead of
        // replacing it, so a re-show that reuses this view still sees the current contents.
        selectedAdapter.setApps(selectedApps);
        selectedAdapter.setListener(new AppListListener() {

            @Override
            public void onItemClick(final int position, final ApplicationInfoWrap info) {
                // A tap opens the advanced setting dialog for that entry.
                showAdvanceSetting(info);
            }

            @Override
            public void onItemLongClick(int position, final ApplicationInfoWrap wraper) {
                // Positions captured at bind time can be stale, so the entry must still be in the
                // list before any action is offered.
                if (selectedApps.contains(wraper)) {
                    // These three actions match the three dialog buttons passed below.
                    IntentFilter upgradeFilter = new IntentFilter();
                    upgradeFilter.addAction("getawayoption_start");
                    upgradeFilter.addAction("getawayoption_cancel");
                    upgradeFilter.addAction("getawayoption_delete");
                    if (operationReceiver != null)
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(operationReceiver);
                    operationReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            if ("getawayoption_start".equals(action)) {
                                // An app with no launch entry gives null here. The exception from
                                // addFlags, and any failure to start, are caught below and shown
                                // as a toast.
                                Intent intent1 = FloatWhiteListBoard.this.context.getPackageManager().getLaunchIntentForPackage(wraper.applicationInfo.packageName);
                                try {
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    FloatWhiteListBoard.this.context.startActivity(intent1);
                                } catch (Throwable e) {
                                    ToastUtil.showText(FloatWhiteListBoard.this.context.getString(R.string.punish_white_list_try_open_failed));
                                }
                            } else if ("getawayoption_cancel".equals(action)) {
                            } else if ("getawayoption_delete".equals(action)) {
                                // The index is read before removal so that notifyItemRemoved gets
                                // the old position.
                                int po = selectedApps.indexOf(wraper);
                                selectedApps.remove(wraper);
                                selectedAdapter.notifyItemRemoved(po);
                            }
                            // The receiver ends after any one of the three actions, cancel
                            // included.
                            LocalBroadcastManager.getInstance(FloatWhiteListBoard.this.context).unregisterReceiver(this);
                            operationReceiver = null;
                        }
                    };
                    LocalBroadcastManager.getInstance(FloatWhiteListBoard.this.context).registerReceiver(operationReceiver, upgradeFilter);
                    // Dialog arguments are the app label as title, a prompt, three button labels,
                    // then the broadcast action for each button in the same order.
                    ActionDialog.show(FloatWhiteListBoard.this.context,
                            AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), wraper.applicationInfo.packageName),
                            FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_select_operation),
                            FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_try_start),
                            FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_cancel),
                            FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_delete),
                            "getawayoption_start",
                            "getawayoption_cancel",
                            "getawayoption_delete",
                            null);
                }
            }

            @Override
            public void onCountChanged(int count) {
                // Called from getItemCount, so the label refreshes whenever the row asks for its
                // count. For example, 3 selected apps with a limit of 5 give "3/5" inside the
                // string resource.
                if (mode == 1) {
                    selectedAppTv.setText(FloatWhiteListBoard.this.context.getString(R.string
                            .selected_white_list_in_board, selectedApps
                            .size() + "/" + maxCount));
                }
            }
        });
        selectedRecycler.setAdapter(selectedAdapter);
        // The auto-add row is set up and made visible only in mode 1.
        if (mode == 1) {
            // 自动加白名单设置
            View auto_add_White_root_view = rootView.findViewById(R.id.punish_white_auto_added);
            auto_add_White_root_view.setVisibility(View.VISIBLE);
            // Built like the selected row, but bound to autoAddApps.
            autoAddRecycler = rootView.findViewById(R.id.auto_add_App);
            autoAddTv = rootView.findViewById(R.id.auto_add_App_tv);
            autoAddRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ListDivider autoDividerItemDecoration = new ListDivider(context, 1);
            autoDividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.situation_divider));
            autoAddRecycler.addItemDecoration(autoDividerItemDecoration);
            autoAddAdapter = new AppListAdapter2(context);
            autoAddAdapter.setApps(autoAddApps);
            // Tap and long-press work as in the selected row, except that deletion removes the
            // entry from autoAddApps.
            autoAddAdapter.setListener(new AppListListener() {
                @Override
                public void onItemClick(int position, final ApplicationInfoWrap info) {
                    showAdvanceSetting(info);
                }

                @Override
                public void onItemLongClick(int position, final ApplicationInfoWrap wraper) {
                    // The same staleness check as the selected row, against autoAddApps.
                    if (autoAddApps.contains(wraper)) {
                        IntentFilter upgradeFilter = new IntentFilter();
                        upgradeFilter.addAction("getawayoption_start");
                        upgradeFilter.addAction("getawayoption_cancel");
                        upgradeFilter.addAction("getawayoption_delete");
                        if (operationReceiver != null)
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(operationReceiver);
                        operationReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String action = intent.getAction();
                                if ("getawayoption_start".equals(action)) {
                                    Intent intent1 = FloatWhiteListBoard.this.context.getPackageManager().getLaunchIntentForPackage(wraper.applicationInfo.packageName);
                                    try {
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        FloatWhiteListBoard.this.context.startActivity(intent1);
                                    } catch (Throwable e) {
                                        ToastUtil.showText(FloatWhiteListBoard.this.context.getString(R.string.punish_white_list_try_open_failed));
                                    }
                                } else if ("getawayoption_cancel".equals(action)) {
                                } else if ("getawayoption_delete".equals(action)) {
                                    // Old index first, as in the selected row, so the removal
                                    // animation targets the right cell.
                                    int po = autoAddApps.indexOf(wraper);
                                    autoAddApps.remove(wraper);
                                    autoAddAdapter.notifyItemRemoved(po);
                                }
                                LocalBroadcastManager.getInstance(FloatWhiteListBoard.this.context).unregisterReceiver(this);
                                operationReceiver = null;
                            }
                        };
                        LocalBroadcastManager.getInstance(FloatWhiteListBoard.this.context).registerReceiver(operationReceiver, upgradeFilter);
                        // The same three-button dialog as the selected row.
                        ActionDialog.show(FloatWhiteListBoard.this.context,
                                AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), wraper.applicationInfo.packageName),
                                FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_select_operation),
                                mode == 1 ?
                                        FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_try_start) : "",
                                FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_cancel),
                                FloatWhiteListBoard.this.context.getString(R.string.white_list_picker_view_board_delete),
                                "getawayoption_start",
                                "getawayoption_cancel",
                                "getawayoption_delete",
                                null);
                    }
                }

                @Override
                public void onCountChanged(int count) {
                }
            });
            autoAddRecycler.setAdapter(autoAddAdapter);

            if (mode == 1) {
                // A list whose create id is 1 takes its limit from PointsManager; any other list
                // gets 1 << 10 = 1024. Setting the limit on both adapters makes them show that
                // many cells. For example, with a limit of 5 and 2 apps, cells 2 to 4 show the
                // empty icon.
                if (editingPunishSaver.getCreateId() == 1)
                    maxCount = PointsManager.getMaxWhiteListSize();
                else
                    maxCount = 1 << 10;
                selectedAdapter.setMaxCount(maxCount);
                autoAddAdapter.setMaxCount(maxCount);
                selectedAdapter.notifyDataSetChanged();
                autoAddAdapter.notifyDataSetChanged();
            }
        }
    }

    // 重置悬浮窗位置
    public final void resetWindowPosition() {
        // Posted to the main thread. While dragLocked is set, onTouch ignores events so a drag
        // cannot fight the move.
        final Point point = new Point();
        handler.post(new Runnable() {
            @Override
            public void run() {
                dragLocked = true;
                rotation = windowManager.getDefaultDisplay().getRotation();
                windowManager.getDefaultDisplay().getSize(point);
                // The touch offsets are reset to 0 when a drag ends, so after a finished drag this
                // puts the window at the top-left corner.
                updateWindowPosition(0, 0);
                dragLocked = false;
            }
        });
    }

    /**
     * Wraps every installed app from AppInfoUtil. A null or empty result gives an empty list, not
     * null. The result is a new ArrayList, so the init methods can append placeholder entries to
     * it.
     */
    public final void loadAllApps() {
        appMonitor = RunningTaskUtil.getInstance();
        List<ApplicationInfo> list = AppInfoUtil.getAllInstalledApps(true);
        if (!CollectionUtils.isEmpty(list)) {
            List<ApplicationInfoWrap> applicationInfoWraps = new ArrayList<>(list.size());
            for (ApplicationInfo info :
                    list) {
                ApplicationInfoWrap wraper = new ApplicationInfoWrap();
                wraper.applicationInfo = info;
                applicationInfoWraps.add(wraper);
            }
            allApps = applicationInfoWraps;
        } else allApps = new ArrayList<>();
    }

    /**
     * allApps must be loaded first, because each init method walks it to match stored package
     * names. A mode outside 1 to 3 loads only the app list.
     */
    public final void loadData() {
        loadAllApps();
        AppDataRefresher.ensureInitialized();
        // Only mode 1 needs the activity black list and the system app lookups.
        switch (mode) {
            case 1:
                loadActivityBlackList();
                initPunishWhiteList();
                break;
            case 2:
                initMonitorWhiteList();
                break;
            case 3:
                initMonitorBlackList();
                break;
        }
    }

    public final void initMonitorBlackList() {
        // Reuses the list object when it exists, so a bound adapter keeps pointing at it.
        if (selectedApps == null)
            selectedApps = new ArrayList<>();
        else selectedApps.clear();
        // -2001 表示新建
        if (saverId == -2001L) {
            monitorBlackSaver = new MonitorBlackListSaver();
            monitorBlackSaver.setCreateId(MonitorBlackListSaver.generateProperCreateId());
        } else monitorBlackSaver = MonitorBlackListSaver.loadMonitorBlackList(saverId);
        // A new list, or a view-only session, writes back to the loaded saver. Editing an existing
        // list writes to a new saver and leaves the source untouched.
        if (saverId == -2001L || !editing)
            editingMonitorBlackSaver = monitorBlackSaver;
        else {
            editingMonitorBlackSaver = new MonitorBlackListSaver();
            editingMonitorBlackSaver.setCreateId(MonitorBlackListSaver.generateProperCreateId());
        }
        // Holds the stored package names. Each match against an installed app is removed, so what
        // remains is stored but not installed.
        Set<String> whiteStringSet = new HashSet<>();
        whiteStringSet.addAll(monitorBlackSaver.convertToList());
        // 先把高级版的单独保存
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = monitorBlackSaver.convertToAdvancedSetting();
        Map<String, MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettingMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(advancedBlackSettings)) {
            for (MonitorBlackListSaver.AdvancedBlackSetting advancedSetting : advancedBlackSettings) {
                advancedBlackSettingMap.put(advancedSetting.packageName, advancedSetting);
            }
        }
        // Installed apps that are on the stored list become selected and carry their stored
        // advanced setting, which may be null.
        for (ApplicationInfoWrap applicationInfoWraper : allApps) {
            String packageName = applicationInfoWraper.applicationInfo.packageName;
            if (whiteStringSet.contains(packageName)) {
                applicationInfoWraper.advancedSetting = advancedBlackSettingMap.get(packageName);
                selectedApps.add(applicationInfoWraper);
                whiteStringSet.remove(packageName);
            }
        }
        // Stored packages that are not installed get a placeholder ApplicationInfo holding only
        // the package name. They go into both allApps and selectedApps, so they stay visible and
        // are saved again. For example, stored {a, b} with only a installed makes b a placeholder.
        if (!CollectionUtils.isEmpty(whiteStringSet)) {
            for (String packageName : whiteStringSet) {
                ApplicationInfoWrap applicationInfoWrap = new ApplicationInfoWrap();
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = packageName;
                applicationInfoWrap.applicationInfo = applicationInfo;
                applicationInfoWrap.advancedSetting = advancedBlackSettingMap.get(packageName);
                allApps.add(applicationInfoWrap);
                selectedApps.add(applicationInfoWrap);
            }
        }
    }

    /**
     * Same saver choice as the black list. Here only installed apps are matched, with no advanced
     * settings and no placeholders.
     */
    public final void initMonitorWhiteList() {
        if (selectedApps == null)
            selectedApps = new ArrayList<>();
        else selectedApps.clear();
        // -2001 表示新建
        if (saverId == -2001L) {
            monitorWhiteSaver = new MonitorWhiteListSaver();
            monitorWhiteSaver.setCreateId(MonitorWhiteListSaver.generateProperCreateId());
        } else monitorWhiteSaver = MonitorWhiteListSaver.loadMonitorWhiteList(saverId);
        // New list or view-only session writes to the loaded saver; editing an existing list
        // writes to a new one.
        if (saverId == -2001L || !editing)
            editingMonitorWhiteSaver = monitorWhiteSaver;
        else {
            editingMonitorWhiteSaver = new MonitorWhiteListSaver();
            editingMonitorWhiteSaver.setCreateId(MonitorWhiteListSaver.generateProperCreateId());
        }
        Set<String> whiteStringSet = new HashSet<>();
        whiteStringSet.addAll(monitorWhiteSaver.convertToList());
        // Walks the installed apps in order, so selected entries keep the installed-app order, not
        // the stored order.
        ListIterator<ApplicationInfoWrap> listIterator = allApps.listIterator();
        while (listIterator.hasNext()) {
            ApplicationInfoWrap app = listIterator.next();
            if (whiteStringSet.contains(app.applicationInfo.packageName)) {
                selectedApps.add(app);
            }
        }
    }

    /**
     * Splits the stored punish white list into user-picked apps (selectedApps) and system apps
     * (autoAddApps). advancedApps collects every installed system app found here: dialer, SMS and
     * intent-handler packages. addApp and removeApp use it to route entries to the right row.
     */
    public final void initPunishWhiteList() {
        if (selectedApps == null)
            selectedApps = new ArrayList<>();
        else selectedApps.clear();
        // All three lists are cleared in place for the same reason as selectedApps.
        if (advancedApps == null)
            advancedApps = new ArrayList<>();
        else advancedApps.clear();
        if (autoAddApps == null)
            autoAddApps = new ArrayList<>();
        else autoAddApps.clear();
        // -2001 表示新建
        if (saverId == -2001L) {
            punishWhiteSaver = new PunishWhiteListSaver();
            punishWhiteSaver.setCreateId(PunishWhiteListSaver.generateProperCreateId());
        } else punishWhiteSaver = PunishWhiteListSaver.loadPunishWhiteList(saverId);
        // Same saver choice as the monitor lists. The two defaults below are read from whichever
        // saver will be written.
        if (saverId == -2001L || !editing)
            editingPunishSaver = punishWhiteSaver;
        else {
            editingPunishSaver = new PunishWhiteListSaver();
            editingPunishSaver.setCreateId(PunishWhiteListSaver.generateProperCreateId());
        }
        appDefaultVpnConnectable = editingPunishSaver.getAppDefaultVpnConnectable();
        appDefaultFilterNotice = editingPunishSaver.getAppDefaultFilterNotice();
        if (saverId == 1) {
            punishWhiteSaver.convertToList().size();
        }
        // systemWhiteStringSet is the full system set. needToAddWhiteStringSet starts as a copy
        // and loses each system app found installed, so what remains are system packages with no
        // installed entry. punishWhiteStringSet loses each stored package found installed.
        Set<String> systemWhiteStringSet = new HashSet<>(); // 系统app
        Set<String> needToAddWhiteStringSet = new HashSet<>();
        Set<String> punishWhiteStringSet = new HashSet<>(); // 用户选择的白名单app
        punishWhiteStringSet.addAll(punishWhiteSaver.convertToList());

        // 先把高级版的单独保存
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = punishWhiteSaver.convertToAdvancedSetting();
        Map<String, MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettingMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(advancedBlackSettings)) {
            for (MonitorBlackListSaver.AdvancedBlackSetting advancedSetting : advancedBlackSettings) {
                // Null entries in the stored settings are skipped, so they cannot break the map.
                if (advancedSetting != null)
                    advancedBlackSettingMap.put(advancedSetting.packageName, advancedSetting);
            }
        }
        // If a lookup throws, the error is printed and the method goes on with whatever packages
        // were already added.
        try {
            AppInfoUtil.addDialerPackages(context, systemWhiteStringSet);
            AppInfoUtil.addSmsPackages(context, systemWhiteStringSet);
            AppInfoUtil.addIntentHandlerPackages(context, systemWhiteStringSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        needToAddWhiteStringSet.addAll(systemWhiteStringSet);
        CollectionUtils.isEmpty(activityBlackList);
        ListIterator<ApplicationInfoWrap> listIterator = allApps.listIterator();
        while (listIterator.hasNext()) {
            ApplicationInfoWrap app = listIterator.next();
            String packageName = app.applicationInfo.packageName;
            // An installed system app always joins advancedApps, but it enters the auto-add row
            // only when it is also on the stored list.
            if (systemWhiteStringSet.contains(packageName)) {
                // 高级版判断，是否存在高级版设置
                app.advancedSetting = advancedBlackSettingMap.get(packageName);
                if (app.advancedSetting == null) {
                    app.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    app.advancedSetting.whiteList = true;
                    app.advancedSetting.effect_in_vpn = !appDefaultVpnConnectable;
                    app.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    app.advancedSetting.effect_in_filter_notice = !appDefaultFilterNotice;
                    app.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    app.advancedSetting.packageName = packageName;
                }
                advancedApps.add(app);
                needToAddWhiteStringSet.remove(packageName);
            }
            // A stored app goes to the auto-add row when it is a system app, and to the selected
            // row otherwise.
            if (punishWhiteStringSet.contains(packageName)) {
                // 高级版判断，是否存在高级版设置
                app.advancedSetting = advancedBlackSettingMap.get(packageName);
                if (app.advancedSetting == null) {
                    app.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    app.advancedSetting.whiteList = true;
                    app.advancedSetting.effect_in_vpn = !appDefaultVpnConnectable;
                    app.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    app.advancedSetting.effect_in_filter_notice = !appDefaultFilterNotice;
                    app.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    app.advancedSetting.packageName = packageName;
                }
                if (systemWhiteStringSet.contains(packageName)) {
                    autoAddApps.add(app);
                    needToAddWhiteStringSet.remove(packageName);
                } else {
                    selectedApps.add(app);
                }
                punishWhiteStringSet.remove(packageName);
            }
        }
        // System packages with no installed entry still get a placeholder in the auto-add row.
        // Their setting comes from storage or from the same defaults.
        if (!CollectionUtils.isEmpty(needToAddWhiteStringSet)) {
            for (String packageName : needToAddWhiteStringSet) {
                ApplicationInfoWrap applicationInfoWrap = new ApplicationInfoWrap();
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = packageName;
                applicationInfoWrap.applicationInfo = applicationInfo;
                applicationInfoWrap.advancedSetting = advancedBlackSettingMap.get(packageName);
                if (applicationInfoWrap.advancedSetting == null) {
                    applicationInfoWrap.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    applicationInfoWrap.advancedSetting.whiteList = true;
                    applicationInfoWrap.advancedSetting.effect_in_vpn = !appDefaultVpnConnectable;
                    applicationInfoWrap.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    applicationInfoWrap.advancedSetting.effect_in_filter_notice = !appDefaultFilterNotice;
                    applicationInfoWrap.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    applicationInfoWrap.advancedSetting.packageName = packageName;
                }
                allApps.add(applicationInfoWrap);
                autoAddApps.add(applicationInfoWrap);
            }
        }
        // Stored packages that are not installed become placeholders in the selected row, so they
        // survive the next save.
        if (!CollectionUtils.isEmpty(punishWhiteStringSet)) {
            for (String packageName : punishWhiteStringSet) {
                ApplicationInfoWrap applicationInfoWrap = new ApplicationInfoWrap();
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = packageName;
                applicationInfoWrap.applicationInfo = applicationInfo;
                applicationInfoWrap.advancedSetting = advancedBlackSettingMap.get(packageName);
                if (applicationInfoWrap.advancedSetting == null) {
                    applicationInfoWrap.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    applicationInfoWrap.advancedSetting.whiteList = true;
                    applicationInfoWrap.advancedSetting.effect_in_vpn = !appDefaultVpnConnectable;
                    applicationInfoWrap.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    applicationInfoWrap.advancedSetting.effect_in_filter_notice = !appDefaultFilterNotice;
                    applicationInfoWrap.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    applicationInfoWrap.advancedSetting.packageName = packageName;
                }
                allApps.add(applicationInfoWrap);
                selectedApps.add(applicationInfoWrap);
            }
        }
    }

    /**
     * Works only when a window and a board view both exist. The order is: remove the window, close
     * the controller, reset so that prepare accepts a new session, then launch the pending intent.
     * If anything throws, a retry toast is shown. If removeView itself throws, reset is skipped
     * and prepare keeps returning false.
     */
    public void dismiss() {
        if (windowManager != null && rootView != null) {
            try {
                windowManager.removeView(rootView);
                if (pickerController != null)
                    pickerController.dismiss();
                reset();
                if (pendingIntent != null) {
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pendingIntent);
                }
            } catch (Throwable e) {
                ToastUtil.showTextRes(R.string.ad_click_member_error_retry);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when a save is held back for membership. Nothing is then written, and the
     * member prompt follows after a delay. A mode outside 1 to 3 writes nothing and returns true.
     */
    public boolean save() {
        switch (mode) {
            case 1:
                return savePunishWhiteList(selectedApps, autoAddApps);
            case 2:
                return saveMonitorWhiteList(selectedApps);
            case 3:
                return saveMonitorBlackList(selectedApps);
        }
        return true;
    }

    /**
     * Counts the apps whose advanced setting sets a limit: any of the numeric fields at 0 or more,
     * forbiden set, or openCondition above 0. With more than 5 such apps and no unlimited
     * privilege, nothing is saved. For example, 6 limited apps are blocked while 5 are saved. A
     * null list returns true without writing.
     */
    public final boolean saveMonitorBlackList(List<ApplicationInfoWrap> apps) {
        if (apps != null) {
            List<String> blacklist = new ArrayList<>(apps.size());
            List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettingList = new ArrayList<>(apps.size());
            int needMember = 0;
            for (int i = 0; i < apps.size(); ++i) {
                String packageName = apps.get(i).applicationInfo.packageName;
                if (apps.get(i).advancedSetting != null) {
                    // Only non-null settings are collected, so this list can be shorter than the
                    // package list.
                    advancedBlackSettingList.add(apps.get(i).advancedSetting);
                    if (apps.get(i).advancedSetting.secondsInARow >= 0 || apps.get(i).advancedSetting.thisMonitorUsageMin >= 0 ||
                            apps.get(i).advancedSetting.thisMonitorStartTimes >= 0 || apps.get(i).advancedSetting.todayStartTimes >= 0
                            || apps.get(i).advancedSetting.allDayUsageMin >= 0 || apps.get(i).advancedSetting.forbiden || apps.get(i).advancedSetting.openCondition > 0) {
                        ++needMember;
                    }
                }
                blacklist.add(packageName);
            }
            if (needMember > 5 && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_app_monitor_item_unlimite)) {
                showMemberPromptDelayed(context.getString(R.string.white_list_picker_view_board_advance_setting_member_only_5));
                return false;
            }

            // The package list and the settings list are written together, then saved to the
            // database and the cloud.
            editingMonitorBlackSaver.setMonitorBlackList(blacklist);
            editingMonitorBlackSaver.setAdvancedSettingList(advancedBlackSettingList);
            editingMonitorBlackSaver.saveToDbAndCloud();
            // Uses the same refresh broadcast action as the monitor white list.
            context.sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
        }
        return true;
    }

    /**
     * Saves only the package names, in row order, then sends the refresh broadcast. A null list
     * returns true without writing.
     */
    public final boolean saveMonitorWhiteList(List<ApplicationInfoWrap> apps) {
        if (apps != null) {
            List<String> whitelist = new ArrayList<>(apps.size());
            for (int i = 0; i < apps.size(); ++i) {
                whitelist.add(apps.get(i).applicationInfo.packageName);
            }

            editingMonitorWhiteSaver.setMonitorWhiteList(whitelist);
            editingMonitorWhiteSaver.saveToDbAndCloud();
            context.sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
        }
        return true;
    }

    /**
     * Saves the selected row, then the auto-add row. Settings are added next to packages, nulls
     * included, so the two lists stay index-aligned.
     */
    public final boolean savePunishWhiteList(List<ApplicationInfoWrap> apps, List<ApplicationInfoWrap> autoAddApps) {
        List<String> whitelist = new ArrayList<>(apps.size());
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettingList = new ArrayList<>(apps.size());
        boolean needMember = false;
        boolean vpnBlokckNeedMember = VPNGlobalSettingCard.isManualWhitelistBlocking();
        boolean filterBlokckNeedMember = FilterNoticeGlobalSettingCard.isCustomWhitelistOn();
        // Runs to maxCount and skips indexes past the list end or holding null, so at most
        // maxCount selected apps are saved. For example, a limit of 5 with 7 apps saves the first
        // 5.
        for (int i = 0; i < maxCount; ++i) {
            if (i < apps.size() && apps.get(i) != null) {
                whitelist.add(apps.get(i).applicationInfo.packageName);
                advancedBlackSettingList.add(apps.get(i).advancedSetting);
                if (apps.get(i).advancedSetting != null) {
                    // Membership is needed when any limit is set, or when a blocking mode is on
                    // and the app's flag differs from the default. With the VPN default not
                    // connectable, a default setting has whiteList true and effect_in_vpn true,
                    // which match. Changing effect_in_vpn to false then needs membership. With the
                    // default connectable, setting the forbidden-connect flag needs it.
                    if (apps.get(i).advancedSetting.secondsInARow >= 0 || apps.get(i).advancedSetting.thisMonitorUsageMin >= 0
                            || apps.get(i).advancedSetting.allDayUsageMin >= 0 || apps.get(i).advancedSetting.openCondition > 0
                            || apps.get(i).advancedSetting.allDayUsageMinIncludeNonWhite >= 0
                            || (vpnBlokckNeedMember && ((appDefaultVpnConnectable && apps.get(i).advancedSetting.effect_in_vpn_white_list_forbidden_connect) || (!appDefaultVpnConnectable && apps.get(i).advancedSetting.whiteList != apps.get(i).advancedSetting.effect_in_vpn)))
                            || (filterBlokckNeedMember && ((appDefaultFilterNotice && apps.get(i).advancedSetting.effect_in_filter_notice_white_list_forbidden_connect) || (!appDefaultFilterNotice && apps.get(i).advancedSetting.whiteList != apps.get(i).advancedSetting.effect_in_filter_notice)))
                    )
                        needMember = true;
                }
            }
        }
        // Auto-add apps are appended after the selected ones with no maxCount cut. save passes the
        // field itself, so the parameter and this.autoAddApps are the same list.
        if (autoAddApps != null) {
            for (int i = 0; i < autoAddApps.size(); ++i) {
                whitelist.add(this.autoAddApps.get(i).applicationInfo.packageName);
                advancedBlackSettingList.add(this.autoAddApps.get(i).advancedSetting);
                if (this.autoAddApps.get(i).advancedSetting != null) {
                    if (this.autoAddApps.get(i).advancedSetting.secondsInARow >= 0 || this.autoAddApps.get(i).advancedSetting.thisMonitorUsageMin >= 0 ||
                            this.autoAddApps.get(i).advancedSetting.allDayUsageMin >= 0 || this.autoAddApps.get(i).advancedSetting.allDayUsageMinIncludeNonWhite >= 0
                            || this.autoAddApps.get(i).advancedSetting.openCondition > 0
                            || (vpnBlokckNeedMember && ((appDefaultVpnConnectable && this.autoAddApps.get(i).advancedSetting.effect_in_vpn_white_list_forbidden_connect) || (!appDefaultVpnConnectable && this.autoAddApps.get(i).advancedSetting.whiteList != this.autoAddApps.get(i).advancedSetting.effect_in_vpn)))
                            || (filterBlokckNeedMember && ((appDefaultFilterNotice && this.autoAddApps.get(i).advancedSetting.effect_in_filter_notice_white_list_forbidden_connect) || (!appDefaultFilterNotice && this.autoAddApps.get(i).advancedSetting.whiteList != this.autoAddApps.get(i).advancedSetting.effect_in_filter_notice)))
                    )
                        needMember = true;
                }
            }
        }
        // Any flagged app in either row blocks the whole save unless the advanced privilege is
        // held.
        if (needMember && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance)) {
            showMemberPromptDelayed(context.getString(R.string.white_list_picker_view_board_advance_setting_member_only));
            return false;
        }

        // The two defaults are saved with the lists, so the next load starts from the same
        // defaults.
        editingPunishSaver.setPunishWhiteList(whitelist);
        editingPunishSaver.setAdvancedSettingList(advancedBlackSettingList);
        editingPunishSaver.setAppDefaultVpnConnectable(appDefaultVpnConnectable);
        editingPunishSaver.setAppDefaultFilterNotice(appDefaultFilterNotice);
        editingPunishSaver.saveToDbAndCloud();
        context.sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));
        return true;
    }

    /**
     * Must run before show, because show, resetWindowPosition and updateWindowPosition all use
     * windowManager.
     */
    public void attachContext(Context context) {
        this.context = context;
        windowManager = (WindowManager) PrivacyServiceHooker2.getSystemService(context, Context.WINDOW_SERVICE);
    }

    /**
     * Claims the shared board only while it is idle, meaning mode is -1. A second caller gets
     * false and changes nothing until reset sets mode back to -1.
     */
    public boolean prepare(int mode, long saverId, boolean editing, Intent pendingIntent) {
        if (this.mode == -1) {
            this.mode = mode;
            this.saverId = saverId;
            this.editing = editing;
            this.pendingIntent = pendingIntent;
            return true;
        }
        return false;
    }

    // 显示弹出框
    public void show() {
        // Data and the picker controller are rebuilt on every call, even when the board view
        // already exists.
        loadData();
        initPickerController();
        // An existing view is only made visible again. It is moved back to the corner if the
        // screen rotated since it was placed.
        if (rootView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.VISIBLE);
                    if (rotation != windowManager.getDefaultDisplay().getRotation()) {
                        resetWindowPosition();
                    }
                }
            });
            return;
        }
        // The first show builds the view and the window parameters.
        initView();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        int type;
        // From Android O on, the accessibility overlay window type is used; older versions use the
        // system error type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        rotation = windowManager.getDefaultDisplay().getRotation();
        // Sized to its content. FLAG_NOT_FOCUSABLE keeps key input with the window below.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the top-left corner, which
        // updateWindowPosition relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Added on the main thread. A failure is only printed, and rootView stays set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.addView(rootView, layoutParams);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * A new controller for each show, given the mode, every app including placeholders, and this
     * board.
     */
    public final void initPickerController() {
        pickerController = new WhiteListPickerViewController(context);
        pickerController.setPickerMode(mode);
        pickerController.setWhiteList(allApps);
        pickerController.setListManager(this);
        pickerController.show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Waits 600 ms before showing the member dialog.
     */
    public final void showMemberPromptDelayed(final String tip) {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatWhiteListBoard.this.showMemberPrompt(tip);
            }
        }, 600);
    }

    /**
     * Row adapter over a list it shares with the board. maxCount -1 shows exactly the list. Any
     * other value shows that many cells, the ones past the list end being empty slots.
     */
    public class AppListAdapter2 extends RecyclerView.Adapter {
        public List<ApplicationInfoWrap> apps;
        public AppListListener listener;
        public int maxCount = -1;

        public Context context;

        public AppListAdapter2(Context context) {
            this.context = context;
        }

        public void setApps(List<ApplicationInfoWrap> apps) {
            this.apps = apps;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setListener(AppListListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Reports the count to the listener on every call, which is how the mode 1 label stays
            // current. With a limit below the list size, only the first maxCount entries are
            // shown.
            int count = maxCount == -1 ? apps.size() : maxCount;
            if (listener != null)
                listener.onCountChanged(count);
            return count;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            // An empty slot clears its listeners so that a recycled holder does not keep an
            // earlier app's clicks.
            if (position >= apps.size()) {
                viewHolder.iconView.setImageResource(R.drawable.ic_selection_empty);
                viewHolder.rowView.setOnClickListener(null);
                viewHolder.rowView.setOnLongClickListener(null);
                viewHolder.nameView.setText(null);
            } else {
                // 设置logo
                if (apps.get(position) == null || apps.get(position).applicationInfo == null) {
                    viewHolder.iconView.setImageDrawable(AppInfoUtil.getAppIcon(context, null));
                    viewHolder.nameView.setText(AppInfoUtil.getAppLabel(context, null));
                } else {
                    viewHolder.iconView.setImageDrawable(AppInfoUtil.getAppIcon(context, apps.get(position)
                            .applicationInfo.packageName));
                    viewHolder.nameView.setText(AppInfoUtil.getAppLabel(context, apps.get(position)
                            .applicationInfo.packageName));
                }

                // The entry and position are captured at bind time. After later removals the
                // position can be stale, which is why the long-press handlers check the list
                // again.
                final ApplicationInfoWrap wrap = apps.get(position);
                // 设置点击

                viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onItemClick(position, wrap);
                    }
                });
                // Returning true consumes the long press, so no click follows it.
                viewHolder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null)
                            listener.onItemLongClick(position, wrap);
                        return true;
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is inflated without a parent.
            View view = LayoutInflater.from(context).inflate(R.layout.item_selected_app_list_in_picker_view_board, null);
            return new AppViewHolder(view);
        }

        /**
         * Caches the icon, name and row views found in each cell.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public View rowView;

            public AppViewHolder(View itemView) {
                super(itemView);
                rowView = itemView;
                iconView = itemView.findViewById(R.id.app_icon);
                nameView = itemView.findViewById(R.id.app_name);
            }
        }

    }

    /**
     * Callbacks from AppListAdapter2. onCountChanged fires from getItemCount; the others fire from
     * cell taps and long presses.
     */
    public interface AppListListener {
        void onCountChanged(int count);

        void onItemClick(int position, ApplicationInfoWrap info);

        void onItemLongClick(int position, ApplicationInfoWrap info);
    }

    // 根据具体情况更新位置
    public final void updateWindowPosition(float rawX, float rawY) {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        try {
            windowManager.updateViewLayout(rootView, layoutParams);
        } catch (Throwable th) {
            // 窗口可能已被移除
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (dragLocked)
            return true;
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition(rawX, rawY);
                break;
            case MotionEvent.ACTION_UP:
                updateWindowPosition(rawX, rawY);
                // Cleared on lift, so a later resetWindowPosition moves the window to the corner
                // itself.
                touchOffsetY = touchOffsetX = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * Entries in advancedApps, the installed system apps of mode 1, go to the auto-add row; all
     * others go to the selected row. In mode 1 a full row shows a toast and returns false. An app
     * already selected is only scrolled into view. When selectedApps is null, nothing happens and
     * the result is true.
     */
    public boolean addApp(ApplicationInfoWrap wraper) {

        if (advancedApps != null && advancedApps.contains(wraper)) {
            if (!autoAddApps.contains(wraper)) {
                if (mode == 1 && autoAddApps.size() >= maxCount) {
                    ToastUtil.showTextRes(R.string.lock_points_to_get_more_white_list);
                    return false;
                }
                autoAddApps.add(wraper);
                autoAddAdapter.notifyDataSetChanged();
                // Scrolls to the new last cell so the added app comes into view.
                autoAddRecycler.smoothScrollToPosition(autoAddApps.size() - 1);
            }
        } else {
            if (selectedApps != null) {
                if (!selectedApps.contains(wraper)) {
                    if (mode == 1 && selectedApps.size() >= maxCount) {
                        ToastUtil.showTextRes(R.string.lock_points_to_get_more_white_list);
                        return false;
                    }
                    selectedApps.add(wraper);
                    selectedAdapter.notifyDataSetChanged();
                    selectedRecycler.smoothScrollToPosition(selectedApps.size() - 1);
                } else {
                    int p = selectedApps.indexOf(wraper);
                    selectedRecycler.smoothScrollToPosition(p);
                }
            }
        }
        return true;
    }

    /**
     * Routes the entry the same way as addApp and removes it if present. It always returns true.
     */
    public boolean removeApp(ApplicationInfoWrap wraper) {
        if (advancedApps != null && advancedApps.contains(wraper)) {
            if (autoAddApps.contains(wraper)) {
                autoAddApps.remove(wraper);
                autoAddAdapter.notifyDataSetChanged();
            }
        } else {
            if (selectedApps.contains(wraper)) {
                selectedApps.remove(wraper);
                selectedAdapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Clears the session's lists and views and sets mode to -1 so that prepare accepts again.
     * prepare overwrites saverId, editing and pendingIntent, and loadData reassigns the saver
     * fields.
     */
    public final void reset() {
        mode = -1;
        allApps = null;
        selectedApps = null;
        autoAddApps = null;
        advancedApps = null;
        activityBlackList = null;
        rootView = null;
        titleView = null;
        autoAddTv = null;
        selectedRecycler = null;
        autoAddRecycler = null;
        selectedAdapter = null;
        autoAddAdapter = null;
        pickerController = null;
    }

    /**
     * Reads a count, then one string per index. For example, a count of 2 reads the keys ending in
     * _0 and _1.
     */
    public final void loadActivityBlackList() {
        int activityBlackCount = PreferenceUtil.getInt("both_tag_black_list_activity_count", 0);
        List<String> activityBlackList = new ArrayList<>();
        String activityKey = "both_tag_black_list_activity_";
        for (int i = 0; i < activityBlackCount; ++i) {
            activityBlackList.add(PreferenceUtil.getString(activityKey + i, ""));
        }
        this.activityBlackList = activityBlackList;
    }

    /**
     * Listens for the advanced dialog's save and dismiss actions, then opens the dialog for mode 1
     * or mode 3. Mode 1 passes the two list defaults so the dialog can show the effect flags
     * against them.
     */
    public final void showAdvanceSetting(final ApplicationInfoWrap wraper) {
        IntentFilter upgradeFilter = new IntentFilter();
        upgradeFilter.addAction("getawayfloat_show_advance_list_dismiss");
        upgradeFilter.addAction("getawayfloat_show_advance_list_app_wraper_save");
        if (operationReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(operationReceiver);
        operationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("getawayfloat_show_advance_list_app_wraper_save".equals(action)) {
                    ApplicationInfoWrap wrap = intent.getParcelableExtra("float_show_advance_list_app_wraper");
                    // Copies the setting onto the entry the lists already hold, because the lists
                    // and adapters keep references to that object. A null setting removes the app
                    // from the selected row, and in mode 1 from the auto-add row too.
                    wraper.advancedSetting = wrap.advancedSetting;
                    if (wraper.advancedSetting == null) {
                        selectedApps.remove(wraper);
                        selectedAdapter.notifyDataSetChanged();
                        if (mode == 1) {
                            autoAddApps.remove(wraper);
                            autoAddAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Dismiss and save both end the receiver.
                LocalBroadcastManager.getInstance(FloatWhiteListBoard.this.context).unregisterReceiver(this);
                operationReceiver = null;
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(operationReceiver, upgradeFilter);
        if (mode == 1)
            ActionDialog.showPunishAdvanceSetting(context, wraper, appDefaultVpnConnectable, appDefaultFilterNotice);
        else if (mode == 3)
            ActionDialog.showMonitorBlackAdvanceSetting(context, wraper);
    }

}
