/*
 * Shows which apps the background monitor currently restricts, either as a five-column icon grid
 * or as one large status message when nothing applies, and starts the pause flow from there. While
 * attached to a window the view binds to GetAwayService and stores the AIDL proxy it receives.
 * refreshStatus rebuilds the content when the service connects, 500 ms after any BaseModel
 * EventBus post, when retry is pressed, and on the optional one-minute timer. Tapping an app opens
 * a details dialog; its neutral action goes through showPauseConfirm and a wait dialog to
 * buildPauseDialog, and the static cost helpers price each paused minute.
 */
package com.pl.getaway.view;

import app.core.Callback2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealSingleBreakSettingCard;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.PauseAppMonitorSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;

import app.core.AidlConnection;
import app.core.FeatureFlags;
import common.AppMonitorStatusBinding;
import app.core.AppInfoUtil;
import app.core.BaseModel;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.HandlerUtil;
import g.CurrentUser;
import app.core.AlarmHelper;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import app.core.PointsManager;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AppMonitorStatusView extends FrameLayout {
    /**
     * AIDL proxy from the bound service; it is null until onConnected fires, and refreshStatus
     * skips remote calls while it is null.
     */
    public GetAwayAidl aidl;
    public AppMonitorStatusBinding binding;
    /**
     * Last array returned by getEffectAppMonitor; the same reference is handed to the adapter.
     */
    public AppUsageWrapper[] effectApps;

    public StatusClickListener clickListener;
    /**
     * stopTimer cancels and nulls this field because a cancelled java.util.Timer cannot schedule
     * again, so startTimer always ends up building a fresh one.
     */
    public Timer timer;
    public TimerTask timerTask;
    public AppStatusAdapter adapter;

    public AppMonitorStatusView(Context context) {
        super(context);
        initViews();
    }

    public AppMonitorStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AppMonitorStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Called from every constructor; it inflates the binding into this FrameLayout and wires the
     * grid, the adapter callbacks and both buttons before any data exists.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = AppMonitorStatusBinding.inflate(inflater, this, true);
        // The adapter starts with no array, so getItemCount is 0 until refreshStatus supplies
        // apps.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        adapter = new AppStatusAdapter(getContext());
        adapter.setListener(new AppItemListener() {
            @Override
            public void onItemClick(int position, AppUsageWrapper app) {
                // Assumes the view sits in a BaseActivity: the found activity is cast directly, so
                // any other host type would throw ClassCastException here.
                showPauseSupervisionDialog((BaseActivity) DensityUtil.findActivity(getContext()), app);
            }

            @Override
            public void onItemLongClick(View itemView, int position, AppUsageWrapper app) {
                // 分类项显示规则详细
                if (AppCategoryHelper.isCategoryPrefixed(app.setting.packageName)) {
                    AppCategoryHelper.showCategoryBubble(getContext(), app.setting.packageName, itemView, binding.getRoot().getRootView());
                }
            }
        });
        // Dragging and swiping are turned off, so the grid only displays cells and reports taps.
        binding.recyclerView.setLongPressDragEnabled(false);
        binding.recyclerView.setItemViewSwipeEnabled(false);
        binding.recyclerView.setNestedScrollingEnabled(true);
        binding.recyclerView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int i) {
                // When an item's touch state returns to idle, the whole grid is rebound.
                if (i == ItemTouchHelper.ACTION_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
        binding.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button does nothing until setClickListener has supplied a listener.
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });
        binding.retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick(v);
            }
        });
    }

    private void onRetryClick(View v) {
        // Retry only reruns refreshStatus, which re-reads both switches and asks the service
        // again.
        refreshStatus();
    }

    /**
     * Rebinds the grid from the adapter's current array without asking the service for new data.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Kept in a field so onDetachedFromWindow can unbind the same instance that was bound.
     */
    public AidlConnection serviceConnection;
    public AidlConnection.AidlConnectionCallback binderCallback;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here and unregistered in onDetachedFromWindow, so BaseModel events reach this
        // view only while it is attached.
        EventBus.getDefault().register(this);

        binderCallback = new AidlConnection.AidlConnectionCallback() {
            @Override
            public void onConnected(GetAwayAidl aidl) {
                // The proxy is stored before the refresh is posted so refreshStatus can see it;
                // the refresh is posted to the main thread because it touches views.
                AppMonitorStatusView.this.aidl = aidl;
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshStatus();
                    }
                });
            }

            @Override
            public void binderDied() {
                // 重新获取连接
                GetAwayService.startServiceCompat();
            }
        };
        // Every attach creates a new callback and connection, so a detach followed by a re-attach
        // binds again from scratch.
        serviceConnection = new AidlConnection(binderCallback);
        Intent bindIntent = new Intent(getContext(), GetAwayService.class);
        // 绑定服务
        getContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        try {
            // Android throws IllegalArgumentException when unbinding a connection that is not
            // registered; every failure here is swallowed so detaching always completes.
            getContext().unbindService(serviceConnection);
        } catch (Throwable ignored) {

        }
        // Stops the periodic refresh so no timer task posts refreshStatus for a detached view.
        stopTimer();

        super.onDetachedFromWindow();
    }

    /**
     * Any BaseModel posted on EventBus triggers a status refresh 500 ms later on the main thread.
     */
    public void onEventMainThread(BaseModel baseModel) {
        // Each event schedules its own delayed refresh, so a burst of N events runs refreshStatus
        // N times.
        HandlerUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeChanged();
            }
        }, 500);
    }

    private void onTimeChanged() {
        refreshStatus();
    }

    /**
     * Picks one of four messages or the grid by testing, in order, the phone-control switch, the
     * app-monitor master switch, whether monitoring is active while the service reports no resume
     * cost, and finally the effective app list. Each message branch returns at once. When aidl is
     * null and monitoring is not active, nothing changes and the view keeps its previous content.
     */
    public void refreshStatus() {
        try {
            // Stays -1 while aidl is null, so an unconnected view shows the no-effect-monitor
            // message during active monitoring.
            int resumePunishCost = -1;
            if (aidl != null) {
                // The service returns a long, which is narrowed to int only for the sign test
                // below.
                resumePunishCost = (int) aidl.getResumePunishCost();
            }
            // Both switches count as on when the preference has never been written.
            boolean isRunning = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
            // 没启动服务
            if (!isRunning) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.statusText.setText(GetAwayApplication.getInstance().getString(R.string.app_monitor_status_not_open_phone_control));
                // 大一点
                binding.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                return;
            }

            // app监控总开关，没启用
            boolean isAppMonitorRunning = PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true);
            if (!isAppMonitorRunning) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.statusText.setText(GetAwayApplication.getInstance().getString(R.string.app_monitor_status_not_open_monitor_switch));
                // 大一点
                binding.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                return;
            }

            boolean monitoring = AlarmHelper.isMonitoringNotInRest();
            if (monitoring && resumePunishCost < 0) {
                binding.statusText.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.statusText.setText(GetAwayApplication.getInstance().getString(R.string.app_monitor_status_no_effect_app_monitor));
                // 大一点
                binding.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                return;
            }

            if (aidl != null) {
                // A RemoteException from this call jumps to the catch and leaves the view as it
                // was.
                effectApps = aidl.getEffectAppMonitor();
                if (effectApps == null || effectApps.length == 0) {
                    binding.statusText.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                    binding.statusText.setText(getContext().getString(R.string.app_monitor_status_no_effect));
                    // 大一点
                    binding.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                } else {
                    binding.statusText.setVisibility(View.GONE);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                }
                // The array is passed even when it is null or empty; getItemCount treats null as
                // zero items.
                adapter.setApps(effectApps);
                adapter.notifyDataSetChanged();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the per-app details dialog; PauseSupervisionDialog handles the neutral pause action
     * and first checks whether pausing applies to this app.
     */
    public final void showPauseSupervisionDialog(final BaseActivity context, AppUsageWrapper app) {
        final SimpleDialog.Builder dialog =
                new PauseSupervisionDialog(this, context, app);
        dialog.positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel))
                .neutralAction(context.getString(R.string.app_monitor_status_pause_supervision))
                .contentView(R.layout.dialog_monitor_black_status);

        final DialogFragmentHelper helper = DialogFragmentHelper.newInstance(dialog);
        // Shown with no tag through the activity's support fragment manager.
        helper.show(context.getSupportFragmentManager(), null);
    }

    public void setClickListener(StatusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The first tick runs after 100 ms and then every 60 000 ms; each tick posts refreshStatus to
     * the main thread because Timer runs its tasks on its own thread.
     */
    public void startTimer() {
        // Cancelling any earlier timer first means repeated calls never leave two timers running.
        stopTimer();
        if (timer == null) {
            timer = new Timer("AppMonitorStatusView2");
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshStatus();
                    }
                });
            }
        };
        timer.schedule(timerTask, 100, 60000);
    }

    public void stopTimer() {
        if (timer != null) {
            // cancel drops all scheduled tasks, and nulling the field lets startTimer create a new
            // Timer.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Binds one cell per element of apps, showing the icon and label looked up by package name,
     * and forwards clicks and long presses to the AppItemListener.
     */
    public static class AppStatusAdapter extends RecyclerView.Adapter{
        public Context context;
        public AppUsageWrapper[] apps;
        public AppItemListener listener;

        public AppStatusAdapter(Context context) {
            this.context = context;
        }

        public void setApps(AppUsageWrapper[] apps) {
            this.apps = apps;
        }

        public void setListener(AppItemListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // No array yet means an empty grid.
            if (apps == null) {
                return 0;
            }
            return apps.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            if (position >= apps.length) {
                appViewHolder.icon.setImageResource(R.drawable.ic_selection_empty);
            } else {
                // When the icon lookup returns null, setImageDrawable is skipped and the cell
                // keeps its current image.
                Drawable icon = AppInfoUtil.getAppIcon(context, apps[position].setting.packageName);
                appViewHolder.nameText.setText(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), apps[position].setting.packageName));
                if (icon != null) {
                    appViewHolder.icon.setImageDrawable(icon);
                }
            }

            final int realPosition = position;
            // Final copies for the listeners; usageWrapper is null for any position beyond the
            // array.
            final AppUsageWrapper usageWrapper = (position >= apps.length) ? null : apps[position];
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(realPosition, usageWrapper);
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, realPosition, usageWrapper);
                    }
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered.
                    return true;
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout params are not resolved against
            // the grid.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_app_monitor_status, null);

            return new AppViewHolder(itemView);
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public ImageView icon;
            public TextView nameText;

            public AppViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.icon = itemView.findViewById(R.id.app_icon);
                this.nameText = itemView.findViewById(R.id.app_name);
            }
        }
    }

    /**
     * Receives taps on grid cells; app is the wrapper at the tapped position.
     */
    public interface AppItemListener {
        void onItemLongClick(View itemView, int position, AppUsageWrapper app);

        void onItemClick(int position, AppUsageWrapper app);
    }

    /**
     * Called when the confirm button is pressed.
     */
    public interface StatusClickListener {
        void onConfirm();
    }

    /**
     * 从已暂停的分钟数之后再暂停若干分钟所需的点数
     */
    public static int calculatePauseCost(int minutes, int alreadyPausedMinutes) {
        // Prices the minutes that follow those already paused. For example, 5 more minutes after 0
        // costs sumCappedRange(1, 5) = 15, and 5 more after 17 costs sumCappedRange(18, 5) = 97.
        return sumCappedRange(alreadyPausedMinutes + 1, minutes);
    }

    /**
     * 从 start 开始连续 count 分钟，每分钟的点数等于其序号，最多 20
     */
    public static int sumCappedRange(int start, int count) {
        // end is exclusive: the minutes priced are start through end-1.
        int end = start + count;
        if (end <= 20) {
            // Every minute is below the cap, so this is an arithmetic series; start 1 and count 5
            // give (1+1+5-1)*5/2 = 15.
            return (start + start + count - 1) * count / 2;
        }
        if (start <= 20) {
            // Series from start up to 20, plus 20 for each later minute. Start 18 and count 5 give
            // end 23: 38*3/2 = 57 plus (23-20-1)*20 = 40, which is 97, the same as 18+19+20+20+20.
            return (start + 20) * (20 - start + 1) / 2 + (end - 20 - 1) * 20;
        }
        // Every minute is already past the cap and costs 20; start 25 and count 3 give 60.
        return count * 20;
    }

    /**
     * Entry point used from the wait dialog's callback; it only builds and shows the duration
     * dialog.
     */
    public static void showPauseDialog(final Context context, final DialogHost host, AppUsageWrapper app) {
        buildPauseDialog(context, host, app);
    }

    public static void buildPauseDialog(final Context context, final DialogHost host, AppUsageWrapper app) {
        final String packageName = app.setting.packageName;
        Pair<Long, PauseAppMonitorSaver> alreadyPauseMillis = PauseAppMonitorSaver.getAlreadyPauseMillis(app);
        // Becomes true once today's paused total reaches 30 minutes (1 800 000 ms);
        // PauseDurationDialog then doubles the cost.
        boolean is30Min = PauseAppMonitorSaver.getTodayAlreadyPauseMillis() >= 30 * 60 * 1000;
        int current = PointsManager.getPoints();
        // The pair's first value is in milliseconds; the dialog takes whole minutes.
        final long alreadyPauseMin = alreadyPauseMillis.first / (60 * 1000);
        final int maxPause = (int) app.setting.allowPauseMinutes;
        int maxMinutes;
        // The wheel offers at most 30 minutes; an allowance of 45 gives 30, and an allowance of 10
        // gives 10.
        maxMinutes = Math.min(30, maxPause);

        // The last chosen duration, 2 minutes by default, preselects the wheel.
        int lastPauseMinutes = PreferenceUtil.getInt("last_pause_app_monitor_time", 2);

        Dialog.Builder dialog;
        dialog = new PauseDurationDialog(R.style.SimpleDialogLight, lastPauseMinutes, context, packageName, host, maxMinutes, is30Min, maxPause, alreadyPauseMin, current, app);
        dialog.positiveAction(context.getString(R.string.confirm_pause))
                .negativeAction(context.getString(R.string.cancel))
                .contentView(R.layout.dialog_app_monitor_pause_wheel_view);
        // The extra neutral action appears only when a break-deal feature is allowed, the strict
        // flag is on, the user has no points left and a user record loads.
        if (DealSingleBreakSettingCard.anyFeatureAllowed() && FeatureFlags.enableStrictBlock) {
            CurrentUser user = CurrentUser.loadCurrentUser();
            if (current <= 0 && user != null) {
                dialog.neutralAction(context.getString(R.string.skip_punish_with_break_deal));
            }
        }
        host.showDialog(dialog);
    }

    /**
     * Handles a pause request in order. Apps that allow no pausing are refused, a running pause
     * shows its live countdown, and apps whose allowance is used up are refused. Otherwise a wait
     * dialog opens, and its callback shows the duration dialog.
     */
    static public void showPauseConfirm(final Context context, final DialogHost host, AppUsageWrapper app) {
        final String packageName = app.setting.packageName;
        Pair<Long, PauseAppMonitorSaver> alreadyPauseMillis = PauseAppMonitorSaver.getAlreadyPauseMillis(app);
        long alreadyPauseMin = alreadyPauseMillis.first / (60 * 1000);
        long todayAlreadyPauseMillis = PauseAppMonitorSaver.getTodayAlreadyPauseMillis();
        int current = PointsManager.getPoints();

        int max = (int) app.setting.allowPauseMinutes;

        // 不支持暂停
        if (max <= 0) {
            ToastUtil.showToast(R.string.app_monitor_status_not_allow_pause);
            return;
        }

        if (alreadyPauseMillis.second != null) {
            // Today's paused total without this record's planned length; PauseCountdownTask
            // doubles refunds when it exceeds 30 minutes.
            long todayRemain = todayAlreadyPauseMillis - (alreadyPauseMillis.second.getEndMills() - alreadyPauseMillis.second.getStartMillis());
            DialogUtil.showSimpleDialogFromHost(host, new PauseCountdownDialog(alreadyPauseMillis, todayRemain, context, packageName));
            return;
        }
        int maxMinutes = Math.min(30, max);

        // For example, an allowance of 10 with 10 minutes already paused leaves 0 and is refused,
        // with the allowance shown in the message.
        if (max - alreadyPauseMin <= 0) {
            ToastUtil.showToastText(String.format(context.getString(R.string.app_monitor_status_current_app_paused_more_than), max));
            return;
        }

        // The pause dialog opens only from this callback; the preference key and false are passed
        // straight to DelaySettingUtil.
        DelaySettingUtil.showWaitDialog(host, "both_tag_wait_one_min_pause_app_monitor", false,
                context.getString(R.string.app_monitor_status_need_to_wait_1_min),
                context.getString(R.string.app_monitor_status_start_operation),
                new Callback2() {
                    @Override
                    public void call() {
                        showPauseDialog(context, host, app);
                    }
                });
    }
}
