/*
 * Shows, as a five-column grid, the apps whose notifications are filtered, read from
 * GetAwayService over an AIDL binder. Attaching to a window registers with EventBus and binds the
 * service, and the binder is stored once onConnected runs; detaching undoes both and stops the
 * timer. updateStatus is the one refresh path: the refresh and switch buttons, a
 * FilterNoticeChangedEvent (after 500 ms) and the optional one-minute timer all end there. It
 * checks the service preference, the VIP privilege and the master switch in that order, and only
 * then fetches and shows apps. Tapping an app opens the FilterNoticeStatusView$4 dialog, and
 * long-pressing a category-prefixed app shows its category bubble.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.ForbiddenConnectAppInfo;

import app.core.AidlConnection;
import app.core.AppInfoUtil;
import app.core.VipManager;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.FilterNoticeChangedEvent;
import app.core.HandlerUtil;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.ViewFilterNoticeStatusBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FilterNoticeStatusView extends FrameLayout{

    /**
     * Both are recreated on every attach; the connection is the one unbound on detach.
     */
    public AidlConnection.AidlConnectionCallback serviceCallback;
    public AidlConnection serviceConnection;
    public GetAwayAidl aidl;
    public ViewFilterNoticeStatusBinding binding;

    public FilterNoticeStatusView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FilterNoticeStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterNoticeStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Static accessor used by FilterNoticeStatusView$4; it returns null until the service has
     * connected, and callers check for that.
     */
    public static GetAwayAidl getAidl(FilterNoticeStatusView view) {
        return view.aidl;
    }


    public AppStatusAdapter adapter;

    public final void initView() {
        // Inflated into this FrameLayout and attached at once, so the binding root is a child of
        // this view.
        binding = ViewFilterNoticeStatusBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.titleText.setText(R.string.filter_notice_status);

        binding.appList.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        adapter = new AppStatusAdapter(getContext());
        adapter.setListener(new AppItemListener() {
            @Override
            public void onItemLongClick(View v, int position, ForbiddenConnectAppInfo info) {
                if(AppCategoryHelper.isCategoryPrefixed(info.packageName)){
                    AppCategoryHelper.showCategoryBubble(getContext(), info.packageName, v, getBinding().getRoot().getRootView());
                }
            }

            @Override
            public void onItemClick(int position, ForbiddenConnectAppInfo info) {
                // The context must resolve to a BaseActivity: the result of findActivity is cast
                // directly, and the dialog needs its support fragment manager.
                BaseActivity baseActivity = (BaseActivity) DensityUtil.findActivity(getContext());
                showAppDialog(baseActivity, info);
            }
        });
        // Drag and swipe are disabled, so the list only displays items and reacts to taps.
        binding.appList.setLongPressDragEnabled(false);
        binding.appList.setItemViewSwipeEnabled(false);
        binding.appList.setNestedScrollingEnabled(true);
        binding.appList.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if(actionState == 0)
                    adapter.notifyDataSetChanged();
            }
        });
        binding.appList.setAdapter(adapter);

        binding.retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing until setClickListener has supplied a listener.
                if(retryListener != null)
                    retryListener.onRetry();
            }
        });


        binding.switchButton.setVisibility(VISIBLE);
        // The switch flips between all apps and launchable ones; the refresh button simply re-runs
        // updateStatus.
        binding.switchButton.setOnClickListener(this::toggleShowAll);
        binding.refreshButton.setOnClickListener(this::onRetryClick);

    }

    /**
     * Flips the filter, announces the new mode in a toast, then reloads, so the list reflects the
     * flag at once.
     */
    private void toggleShowAll(View view) {
        showAll = ! showAll;
        ToastUtil.show(showAll ? R.string.filter_notice_switch_to_all : R.string.filter_notice_switch_to_launchable);

        updateStatus();
    }

    private void onRetryClick(View view) {
        updateStatus();
    }

    public ViewFilterNoticeStatusBinding getBinding() {
        return binding;
    }

    /**
     * Rebinds the current items without asking the service again.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Each early gate shows a hint in 19 dp text, hides the grid and returns, leaving the
     * adapter's items as they were. The service preference counts as true when it was never
     * written.
     */
    public void updateStatus(){
        try {
            // 查看是否开启
            boolean enabled = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
            if(!enabled){
                binding.hintText.setVisibility(VISIBLE);
                binding.appList.setVisibility(GONE);
                binding.hintText.setText(R.string.filter_notice_not_enabled);
                binding.hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                return;
            }
            if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_filter_notice_setting)){
                binding.hintText.setVisibility(VISIBLE);
                binding.appList.setVisibility(GONE);
                binding.hintText.setText(R.string.filter_notice_svip_expired);
                binding.hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                return;
            }
            if (! FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                binding.hintText.setVisibility(VISIBLE);
                binding.appList.setVisibility(GONE);
                binding.hintText.setText(R.string.filter_notice_master_switch_off);
                binding.hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                return;
            }
            // 查看app列表是否为空
            if(aidl != null){
                // Until onConnected has run, aidl is null and the whole block is skipped.
                // Calls made right after attach therefore change nothing.
                ForbiddenConnectAppInfo[] infos = null;
                // The full, unfiltered array is kept in appInfos before any launcher filtering.
                appInfos =  aidl.getFilterNoticeAppInfos();
                // Unlike the other hint branches this one does not return: infos stays null, so
                // the adapter below receives null and reports zero items.
                if(appInfos == null || appInfos.length == 0) {
                    binding.hintText.setVisibility(VISIBLE);
                    binding.appList.setVisibility(GONE);
                    binding.hintText.setText(R.string.filter_notice_no_apps);
                    binding.hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                }
                else{
                    infos = appInfos;
                    // With showAll false, packages that have no launcher entry are dropped.
                    // Example: 10 fetched apps with 3 lacking a launcher entry leave 7 to show.
                    if (! showAll) {
                        List< ForbiddenConnectAppInfo > filtered = new ArrayList< >(appInfos.length);
                        Set< String > unlaunchable = AppInfoUtil.getPackagesWithoutLauncher(GetAwayApplication.getInstance());
                        for (ForbiddenConnectAppInfo info : appInfos) {
                            if (! unlaunchable.contains(info.packageName)) {
                                filtered.add(info);
                            }
                        }
                        infos = filtered.toArray(new ForbiddenConnectAppInfo[0]);
                        // If filtering removes everything, a background-services hint is shown and
                        // the method returns, so the adapter keeps whatever it showed before.
                        if (infos == null || infos.length == 0) {
                            binding.hintText.setVisibility(VISIBLE);
                            binding.appList.setVisibility(GONE);
                            binding.hintText.setText(R.string.filter_notice_background_services);
                            binding.hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                            return;
                        }
                    }
                    binding.hintText.setVisibility(GONE);
                    binding.appList.setVisibility(VISIBLE);
                    int height = DensityUtil.getScreenHeightDp(getContext());
                    // The grid gets a fixed 490 dp height once the count passes (screenHeightDp -
                    // 160) * 5 / 70 in integer division. Example: on a 760 dp screen 600 * 5 / 70
                    // = 42, so 43 or more apps fix the height and 42 or fewer wrap the content.
                    int count = infos.length;
                    // 超出一屏可显示的数量时固定列表高度
                    if(count > (height - 120 - 40) * 5 / 70)
                        binding.appList.getLayoutParams().height = (int) DensityUtil.dpToPx(490);
                    else
                        binding.appList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                }
                adapter.setAppInfos(infos);
                adapter.notifyDataSetChanged();
            }

        } catch (RemoteException e) {
            // A failing remote call is only logged; the view keeps its previous state.
            e.printStackTrace();
        }
    }

    /**
     * Last array fetched from the service, before launcher filtering; it may be null or empty.
     */
    public ForbiddenConnectAppInfo[] appInfos;

    public RetryListener retryListener;

    /**
     * Sets the listener the retry button calls; passing null makes retry do nothing.
     */
    public void  setClickListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * The layout dialog_forbidden_connect_status must contain the ids that onBuildDone looks up.
     * The dialog is shown through the activity's support fragment manager with no tag.
     */
    public final void showAppDialog(BaseActivity activity, ForbiddenConnectAppInfo info){
        Dialog.Builder builder = new FilterNoticeStatusView$4(this, activity, info);
        builder.positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel))
                .contentView(R.layout.dialog_forbidden_connect_status);
        DialogFragmentHelper helper = DialogFragmentHelper.newInstance(builder);
        helper.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Target of the delayed post in onEventMainThread; the delay is applied there, not here.
     */
    private void refreshDelayed(){
        updateStatus();
    }

    /**
     * False by default, so apps without a launcher entry stay hidden until the switch is pressed.
     */
    public boolean showAll = false;

    /**
     * Created only by startTimer; onDetachedFromWindow stops it.
     */
    public Timer timer;
    public TimerTask timerTask;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events arrive only while the view
        // is attached.
        EventBus.getDefault().register(this);
        serviceCallback = new AidlConnection.AidlConnectionCallback() {
            @Override
            public void onConnected(GetAwayAidl aidl) {
                FilterNoticeStatusView.this.aidl = aidl;
            }

            @Override
            public void binderDied() {
                // When the remote side dies, the service is restarted. The stored aidl is only
                // replaced by the next onConnected.
                GetAwayService.startServiceCompat();
            }
        };
        serviceConnection = new AidlConnection(serviceCallback);
        Intent intent = new Intent(getContext(), GetAwayService.class);
        // BIND_AUTO_CREATE starts the service if needed; until onConnected runs, updateStatus
        // leaves the list unchanged.
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        // Any failure while unbinding is swallowed, so detaching does not throw even if the bind
        // did not succeed.
        try {
            this.getContext().unbindService(serviceConnection);
        }catch (Throwable ignored){
        }
        stopTimer();
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers this on the main thread. Each event schedules its own refresh 500 ms
     * later, so a burst of three events runs updateStatus three times.
     */
    public void onEventMainThread(FilterNoticeChangedEvent event) {
        HandlerUtil.postDelayed(this::refreshDelayed, 500);
    }

    public void startTimer(){
        // stopTimer nulls the field first, so the null check below always passes and any previous
        // timer is replaced.
        stopTimer();
        if (timer == null) {
            timer = new Timer("ForbiddenConnectStatusView");
            timerTask = new TimerTask() {
                private void refreshStatus(){
                    FilterNoticeStatusView.this.updateStatus();
                }

                @Override
                public void run() {
                    // run executes on the Timer's own thread, so the refresh is handed to
                    // HandlerUtil.post instead of touching views from that thread.
                    HandlerUtil.post(this::refreshStatus);
                }
            };
            // First refresh after 100 ms, then every 60,000 ms, which is one minute.
            timer.schedule(timerTask, 100, 60* 1000L);
        }
    }

    public void stopTimer(){
        // Cancelling discards the timer and its scheduled task; timerTask keeps pointing at the
        // old task until the next start.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface RetryListener{
        void onRetry();
    }

    /**
     * Raw adapter: every holder is cast to AppViewHolder, which onCreateViewHolder always returns.
     */
    public static class AppStatusAdapter extends RecyclerView.Adapter {

        public Context context;
        public ForbiddenConnectAppInfo[] appInfos;

        public AppStatusAdapter(Context context) {
            this.context = context;
        }

        public void setAppInfos(ForbiddenConnectAppInfo[] appInfos) {
            this.appInfos = appInfos;
        }

        public AppItemListener listener;

        public void setListener(AppItemListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null array counts as empty, so no binding runs before setAppInfos supplies items.
            return appInfos == null ? 0 : appInfos.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            if(position>=appInfos.length){
                holder.icon.setImageResource(R.drawable.ic_selection_empty);
            }else {
                // The label comes from the application instance, while the icon uses the adapter's
                // context; the icon is set only when a drawable is found.
                Drawable icon = AppInfoUtil.getAppIcon(context, appInfos[position].packageName);
                holder.name.setText(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), appInfos[position].packageName));
                if(icon != null)
                    holder.icon.setImageDrawable(icon);
            }

            // info is null only for positions past the array's end; both listeners capture the
            // position and info as of this bind.
            ForbiddenConnectAppInfo info = position>=appInfos.length ? null : appInfos[position];
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No null check here: initView sets the listener before the adapter is
                    // attached.
                    listener.onItemClick(position, info);
                }
            });

            holder.root.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null)
                        listener.onItemLongClick(v,position, info);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout parameters are not resolved
            // against the grid.
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_app_monitor_status, null);
            return new AppViewHolder(rootView);
        }

        public class AppViewHolder extends RecyclerView.ViewHolder{

            public View root;
            public ImageView icon;
            public TextView name;

            public AppViewHolder(@NonNull View itemView) {
                super(itemView);
                this.root = itemView;
                icon = itemView.findViewById(R.id.app_icon);
                name = itemView.findViewById(R.id.app_name);
            }

        }
    };

    /**
     * A click passes only the position and the info; a long click also passes the pressed view,
     * which anchors the bubble.
     */
    public interface AppItemListener{
        void onItemClick(int position, ForbiddenConnectAppInfo packageEnum);
        void onItemLongClick(View v, int position, ForbiddenConnectAppInfo packageEnum);
    }

}
