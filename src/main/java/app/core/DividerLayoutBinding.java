package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout divider_layout.xml.
 */
public final class DividerLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout dividerLayout;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final View leadingView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView helpIcon;

    @NonNull
    public final View extraView;

    @NonNull
    public final View endView;

    @NonNull
    public final View trailingView;

    @NonNull
    public final View line;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ImageView guideView;

    public DividerLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dividerLayout,
            @NonNull LinearLayout titleLayout, @NonNull View leadingView,
            @NonNull TextView titleText, @NonNull TextView title, @NonNull ImageView helpIcon,
            @NonNull View extraView, @NonNull View endView, @NonNull View trailingView,
            @NonNull View line, @NonNull View divider, @NonNull TextView titleView,
            @NonNull ImageView guideView) {
        this.rootView = rootView;
        this.dividerLayout = dividerLayout;
        this.titleLayout = titleLayout;
        this.leadingView = leadingView;
        this.titleText = titleText;
        this.title = title;
        this.helpIcon = helpIcon;
        this.extraView = extraView;
        this.endView = endView;
        this.trailingView = trailingView;
        this.line = line;
        this.divider = divider;
        this.titleView = titleView;
        this.guideView = guideView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DividerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.divider_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DividerLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout dividerLayout = (LinearLayout) rootView;
            id = R.id.title_layout;
            LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.leading_view;
            View leadingView = ViewBindings.findChildViewById(rootView, id);
            if (leadingView == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.help_icon;
            ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
            if (helpIcon == null) {
                break missingId;
            }

            id = R.id.extra_view;
            View extraView = ViewBindings.findChildViewById(rootView, id);
            if (extraView == null) {
                break missingId;
            }

            id = R.id.end_view;
            View endView = ViewBindings.findChildViewById(rootView, id);
            if (endView == null) {
                break missingId;
            }

            id = R.id.trailing_view;
            View trailingView = ViewBindings.findChildViewById(rootView, id);
            if (trailingView == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.guide_view;
            ImageView guideView = ViewBindings.findChildViewById(rootView, id);
            if (guideView == null) {
                break missingId;
            }

            return new DividerLayoutBinding((LinearLayout) rootView, dividerLayout, titleLayout,
                    leadingView, titleText, title, helpIcon, extraView, endView, trailingView, line,
                    divider, titleView, guideView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
