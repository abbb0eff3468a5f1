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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * View binding of the layout view_filter_notice_status.xml.
 */
public final class ViewFilterNoticeStatusBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView switchButton;

    @NonNull
    public final TextView refreshButton;

    @NonNull
    public final TextView retryButton;

    @NonNull
    public final SwipeMenuRecyclerView appList;

    public ViewFilterNoticeStatusBinding(@NonNull LinearLayout rootView,
            @NonNull TextView titleText, @NonNull TextView hintText, @NonNull TextView switchButton,
            @NonNull TextView refreshButton, @NonNull TextView retryButton,
            @NonNull SwipeMenuRecyclerView appList) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.hintText = hintText;
        this.switchButton = switchButton;
        this.refreshButton = refreshButton;
        this.retryButton = retryButton;
        this.appList = appList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFilterNoticeStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFilterNoticeStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_filter_notice_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFilterNoticeStatusBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.switch_button;
            TextView switchButton = ViewBindings.findChildViewById(rootView, id);
            if (switchButton == null) {
                break missingId;
            }

            id = R.id.refresh_button;
            TextView refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.retry_button;
            TextView retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.app_list;
            SwipeMenuRecyclerView appList = ViewBindings.findChildViewById(rootView, id);
            if (appList == null) {
                break missingId;
            }

            return new ViewFilterNoticeStatusBinding((LinearLayout) rootView, titleText, hintText,
                    switchButton, refreshButton, retryButton, appList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
