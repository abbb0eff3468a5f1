/*
 * Supplies the title, message and positive text of a prompt asking the user to unlock the phone,
 * plus the action for declining. Declining closes the punish host, applies a monitor state, posts
 * two EventBus events and finishes the view. It then registers a ScreenReceiver on the application
 * context. The receiver is released either by PunishUnlockCallback when it fires, which also
 * schedules a retry open, or by the same runnable after 30 seconds, whichever comes first. The
 * constructor arguments are kept only so that PunishUnlockCallback can make that retry.
 */
package com.pl.getaway.view;

import android.content.pm.ApplicationInfo;

import app.core.EmptyMarkerG;
import de.greenrobot.event.EventBus;
import app.core.HandlerUtil;
import app.core.Callback2;
import app.core.UnlockEvent;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.PunishView.ScreenReceiver;

public class PunishUnlockDialog extends DialogUtil.EmptyDialogCallback {
    public final ApplicationInfo appInfo;
    public final int retryCount;
    public final boolean keepOpen;
    public final boolean fromChooser;
    public final PunishView punishView;
    public final Callback2 callback;
    public PunishUnlockDialog(PunishView punishView, ApplicationInfo appInfo, int retryCount, boolean keepOpen, boolean fromChooser, Callback2 callback) {
        this.punishView = punishView;
        this.appInfo = appInfo;
        this.retryCount = retryCount;
        this.keepOpen = keepOpen;
        this.fromChooser = fromChooser;
        this.callback = callback;
    }
    @Override
    public String getTitle() {
        return punishView.context.getString(R.string.punish_view_please_unlock_phone);
    }

    @Override
    public String getMessage() {
        return punishView.context.getString(R.string.punish_view_unlock_phone_hint);
    }

    @Override
    public String getPositiveText() {
        return punishView.getResources().getString(R.string.confirm_continue);
    }
    @Override
    public void onNegative() {
        punishView.dismissHost();
        MonitorHandler.instance().applyMonitorState(true, false, true, 10 * 1000, 20 * 1000);
        EventBus.getDefault().post(new EmptyMarkerG());
        EventBus.getDefault().post(new UnlockEvent());
        punishView.finish();

        // A one-element array lets the runnable refer to a receiver that is created after it. The
        // receiver needs the runnable in its own callback.
        ScreenReceiver[] receivers = new ScreenReceiver[1];

        Runnable runnable = () -> finishUnlock(receivers);
        receivers[0] = punishView.new ScreenReceiver(new PunishUnlockCallback(this, runnable));
        receivers[0].register(GetAwayApplication.getInstance());

        // Timeout path: if the callback has not run within 30000 ms, the receiver is unregistered
        // anyway. PunishUnlockCallback removes this post before running the runnable itself.
        HandlerUtil.postDelayed(runnable, 30000);
    }

    /**
     * Expects receivers[0] to be set, which onNegative does before anything can run this. It
     * unregisters from the same application context used for registering, then passes false, false
     * to the monitor's screen state.
     */
    public static void finishUnlock(ScreenReceiver[] receivers) {
        ScreenReceiver receiver = receivers[0];
        receiver.unregister(GetAwayApplication.getInstance());
        MonitorHandler.instance().updateScreenState(false, false);
    }

}
