package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.AppMonitorPunishView;

/**
 * Binds the children of an AppMonitorPunishView (layout view_app_monitor_punish.xml,
         whose root is the view).
 */
public final class AppMonitorPunishBinding implements ViewBinding {
    @NonNull
    private final AppMonitorPunishView rootView;

    @NonNull
    public final ImageView punishBackground;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView punishTitle;

    @NonNull
    public final TextView periodText;

    @NonNull
    public final TextView dayText;

    @NonNull
    public final TextView pauseMonitor;

    @NonNull
    public final TextView breakDeal;

    @NonNull
    public final TextView backHome;

    public AppMonitorPunishBinding(@NonNull AppMonitorPunishView rootView,
            @NonNull ImageView punishBackground, @NonNull ImageView appIcon,
            @NonNull TextView punishTitle, @NonNull TextView periodText, @NonNull TextView dayText,
            @NonNull TextView pauseMonitor, @NonNull TextView breakDeal,
            @NonNull TextView backHome) {
        this.rootView = rootView;
        this.punishBackground = punishBackground;
        this.appIcon = appIcon;
        this.punishTitle = punishTitle;
        this.periodText = periodText;
        this.dayText = dayText;
        this.pauseMonitor = pauseMonitor;
        this.breakDeal = breakDeal;
        this.backHome = backHome;
    }

    @Override
    @NonNull
    public AppMonitorPunishView getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorPunishBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.punish_background;
            ImageView punishBackground = ViewBindings.findChildViewById(rootView, id);
            if (punishBackground == null) {
                break missingId;
            }

            id = R.id.app_icon;
            ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.punish_title;
            TextView punishTitle = ViewBindings.findChildViewById(rootView, id);
            if (punishTitle == null) {
                break missingId;
            }

            id = R.id.period_text;
            TextView periodText = ViewBindings.findChildViewById(rootView, id);
            if (periodText == null) {
                break missingId;
            }

            id = R.id.day_text;
            TextView dayText = ViewBindings.findChildViewById(rootView, id);
            if (dayText == null) {
                break missingId;
            }

            id = R.id.pause_monitor;
            TextView pauseMonitor = ViewBindings.findChildViewById(rootView, id);
            if (pauseMonitor == null) {
                break missingId;
            }

            id = R.id.break_deal;
            TextView breakDeal = ViewBindings.findChildViewById(rootView, id);
            if (breakDeal == null) {
                break missingId;
            }

            id = R.id.back_home;
            TextView backHome = ViewBindings.findChildViewById(rootView, id);
            if (backHome == null) {
                break missingId;
            }

            return new AppMonitorPunishBinding((AppMonitorPunishView) rootView, punishBackground,
                    appIcon, punishTitle, periodText, dayText, pauseMonitor, breakDeal, backHome);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
