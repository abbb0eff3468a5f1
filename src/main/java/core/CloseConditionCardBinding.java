package core;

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
 * View binding of the layout close_condition_card.xml.
 */
public final class CloseConditionCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View vTopDivider;

    @NonNull
    public final LinearLayout layoutTitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView iconGuide;

    @NonNull
    public final ImageView iconClose;

    public CloseConditionCardBinding(@NonNull LinearLayout rootView, @NonNull View vTopDivider,
            @NonNull LinearLayout layoutTitle, @NonNull TextView tvTitle,
            @NonNull ImageView iconGuide, @NonNull ImageView iconClose) {
        this.rootView = rootView;
        this.vTopDivider = vTopDivider;
        this.layoutTitle = layoutTitle;
        this.tvTitle = tvTitle;
        this.iconGuide = iconGuide;
        this.iconClose = iconClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloseConditionCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloseConditionCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.close_condition_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloseConditionCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.v_top_divider;
            View vTopDivider = ViewBindings.findChildViewById(rootView, id);
            if (vTopDivider == null) {
                break missingId;
            }

            id = R.id.layout_title;
            LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.icon_guide;
            ImageView iconGuide = ViewBindings.findChildViewById(rootView, id);
            if (iconGuide == null) {
                break missingId;
            }

            id = R.id.icon_close;
            ImageView iconClose = ViewBindings.findChildViewById(rootView, id);
            if (iconClose == null) {
                break missingId;
            }

            return new CloseConditionCardBinding((LinearLayout) rootView, vTopDivider, layoutTitle,
                    tvTitle, iconGuide, iconClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
