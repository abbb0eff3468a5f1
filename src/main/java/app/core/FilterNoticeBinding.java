package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout filter_notice.xml.
 */
public final class FilterNoticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout appMonitorItem;

    @NonNull
    public final TextView appMonitorText;

    @NonNull
    public final LinearLayout punishWhitelistItem;

    @NonNull
    public final TextView punishWhitelistText;

    @NonNull
    public final LinearLayout filterModeItem;

    @NonNull
    public final TextView filterModeText;

    public FilterNoticeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appMonitorItem,
            @NonNull TextView appMonitorText, @NonNull LinearLayout punishWhitelistItem,
            @NonNull TextView punishWhitelistText, @NonNull LinearLayout filterModeItem,
            @NonNull TextView filterModeText) {
        this.rootView = rootView;
        this.appMonitorItem = appMonitorItem;
        this.appMonitorText = appMonitorText;
        this.punishWhitelistItem = punishWhitelistItem;
        this.punishWhitelistText = punishWhitelistText;
        this.filterModeItem = filterModeItem;
        this.filterModeText = filterModeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FilterNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FilterNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.filter_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterNoticeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.app_monitor_item;
            LinearLayout appMonitorItem = ViewBindings.findChildViewById(rootView, id);
            if (appMonitorItem == null) {
                break missingId;
            }

            id = R.id.app_monitor_text;
            TextView appMonitorText = ViewBindings.findChildViewById(rootView, id);
            if (appMonitorText == null) {
                break missingId;
            }

            id = R.id.punish_whitelist_item;
            LinearLayout punishWhitelistItem = ViewBindings.findChildViewById(rootView, id);
            if (punishWhitelistItem == null) {
                break missingId;
            }

            id = R.id.punish_whitelist_text;
            TextView punishWhitelistText = ViewBindings.findChildViewById(rootView, id);
            if (punishWhitelistText == null) {
                break missingId;
            }

            id = R.id.filter_mode_item;
            LinearLayout filterModeItem = ViewBindings.findChildViewById(rootView, id);
            if (filterModeItem == null) {
                break missingId;
            }

            id = R.id.filter_mode_text;
            TextView filterModeText = ViewBindings.findChildViewById(rootView, id);
            if (filterModeText == null) {
                break missingId;
            }

            return new FilterNoticeBinding((LinearLayout) rootView, appMonitorItem, appMonitorText,
                    punishWhitelistItem, punishWhitelistText, filterModeItem, filterModeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
