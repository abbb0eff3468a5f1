/*
 * A card with one button for recovering the notification listener used for filtering. While the
 * card is attached to a window, it binds GetAwayService through AidlConnection and keeps the
 * returned GetAwayAidl in aidl. refresh() asks that interface whether the listener works stably,
 * and switches the button between an error text in the import colour and a normal text in grey. A
 * click checks prerequisites in order: API level, listener enabled, Do Not Disturb policy access
 * on M and later, then listener stability. The first one that fails opens a guide, toast or
 * dialog; when all pass, a NoOpBase event is posted. refresh() also runs on activity resume and
 * 300 ms after initView, because aidl is null until the binding connects.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;

import app.core.AidlConnection;
import app.core.CardPunishStrickResetFilterNoticeSettingBinding;
import de.greenrobot.event.EventBus;
import app.core.NoOpBase;
import app.core.ToastUtil;

public class FilterNoticeResetServiceCard extends AbsSettingCard {
    public CardPunishStrickResetFilterNoticeSettingBinding binding;
    public boolean serviceBound = false;

    public AidlConnection.AidlConnectionCallback serviceCallback;
    public AidlConnection serviceConnection;

    /**
     * Null until onConnected delivers the interface; both refresh() and onResetClick treat null as
     * "no error".
     */
    public GetAwayAidl aidl;

    public FilterNoticeResetServiceCard(Context context) {
        this(context, null);
    }

    public FilterNoticeResetServiceCard(Context context, PageEditGate settings) {
        super(context, settings);
        initView(context);
        // Refreshing on resume only happens when the card is hosted directly by a BaseActivity.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
                @Override
                public void onResume() {
                    refresh();
                }
            });
        }
    }

    private void onResetClick(View view) {
        // Notification listeners need API 18 (JELLY_BEAN_MR2), so older systems get a toast and
        // nothing else.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtil.show(R.string.filter_notice_version_too_low);
            return;
        }
        // Without listener access, the card opens the notification-listener guide and stops.
        if (!GetAwayNotificationListenerService.isNotificationListenerEnabled(context)) {
            SettingGuideHelper.openSettingFromView(this, SettingGuideHelper.getNotificationListenerGuide());
            return;
        }
        // isNotificationPolicyAccessGranted exists only from Android M, so the Do Not Disturb
        // check is skipped on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) SystemServiceHook.getSystemServiceGuarded(context, Context.NOTIFICATION_SERVICE);
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                SettingGuideHelper.openSettingFromView(this, SettingGuideHelper.getDndGuide());
                return;
            }
        }
        try {
            // A null aidl skips this check and falls through to posting the event; a
            // RemoteException is handled the same way as an unstable listener.
            if (aidl != null && !aidl.isNotificationListenerWorkStable()) {
                // The cast requires the card's context to be a BaseActivity.
                showResetDialog((BaseActivity) context);
                return;
            }
        } catch (RemoteException e) {
            showResetDialog((BaseActivity) context);
            return;
        }
        EventBus.getDefault().post(new NoOpBase());
    }

    public final void initView(Context context) {
        this.context = context;
        binding = CardPunishStrickResetFilterNoticeSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.resetClearNoticeSetting.setOnClickListener(this::onResetClick);
        refresh();

        // A second refresh 300 ms later gives the service binding a chance to fill aidl, so the
        // error state can show without waiting for a resume.
        postDelayed(this::refreshDelayed, 300);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new callback and connection are built on each attach, so onDetachedFromWindow always
        // unbinds the connection from the latest attach.
        serviceCallback = new AidlConnection.AidlConnectionCallback() {
            @Override
            public void onConnected(GetAwayAidl aidl) {
                FilterNoticeResetServiceCard.this.aidl = aidl;
            }

            @Override
            public void binderDied() {
                // When the remote binder dies, the service is started again; aidl keeps its old
                // reference until onConnected replaces it.
                GetAwayService.startServiceCompat();
            }
        };
        serviceConnection = new AidlConnection(serviceCallback);
        Intent serviceIntent = new Intent(getContext(), GetAwayService.class);

        // BIND_AUTO_CREATE creates GetAwayService if it is not already running.
        getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDetachedFromWindow() {
        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // so every throwable is swallowed and the view can still detach.
        try {
            getContext().unbindService(serviceConnection);
        } catch (Throwable throwable) {
            // ignore
        }
        super.onDetachedFromWindow();
    }

    private void refreshDelayed() {
        refresh();
    }

    @Override
    public void refresh() {
        // Stays false when aidl is null or the remote call fails, so in those cases the button
        // shows its normal grey text.
        boolean error = false;
        try {
            if (aidl != null) {
                error = !aidl.isNotificationListenerWorkStable();
            }
        } catch (RemoteException remoteException) {
            // ignore
        }
        if (error) {
            binding.resetClearNoticeSetting.setText(R.string.filter_notice_permission_error);
            binding.resetClearNoticeSetting.setTextColor(getResources().getColor(R.color.new_ui_setting_text_import));
        } else {
            binding.resetClearNoticeSetting.setText(R.string.reset_clear_notice_setting);
            binding.resetClearNoticeSetting.setTextColor(getResources().getColor(R.color.new_ui_setting_text_grey));
        }
    }

    /**
     * Static and independent of the card's fields, so it only needs the activity. Of the
     * callbacks, only onNegative performs an action: it opens the guide for re-enabling the
     * notification listener from the activity's decor view.
     */
    public static void showResetDialog(BaseActivity activity) {
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public void onNegative() {
                SettingGuideHelper.openSettingFromView(activity.getWindow().getDecorView(), SettingGuideHelper.getNotificationListenerReopenGuide());
            }

            @Override
            public String getMessage() {
                return GetAwayApplication.getInstance().getString(R.string.filter_notice_reset_service_permission_error);
            }

            @Override
            public String getTitle() {
                return GetAwayApplication.getInstance().getString(R.string.filter_notice_reset_service_error);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public String getPositiveText() {
                return GetAwayApplication.getInstance().getString(R.string.filter_notice_reset_service_go_to_setting);
            }
        });
    }
}
