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
 * View binding of the layout first_buy_to_use_card.xml.
 */
public final class FirstBuyToUseCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView shareMsg;

    @NonNull
    public final TextView noMoreShow;

    @NonNull
    public final LinearLayout shrinkLayout;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final LinearLayout expandedLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout step1Layout;

    @NonNull
    public final ImageView step1Icon;

    @NonNull
    public final TextView step1Title;

    @NonNull
    public final TextView step1Desc;

    @NonNull
    public final LinearLayout step2Layout;

    @NonNull
    public final ImageView step2Icon;

    @NonNull
    public final TextView step2Title;

    @NonNull
    public final TextView step2Desc;

    @NonNull
    public final LinearLayout step3Layout;

    @NonNull
    public final ImageView step3Icon;

    @NonNull
    public final TextView step3Title;

    @NonNull
    public final TextView step3Desc;

    @NonNull
    public final LinearLayout step4Layout;

    @NonNull
    public final ImageView step4Icon;

    @NonNull
    public final TextView step4Title;

    @NonNull
    public final TextView step4Desc;

    @NonNull
    public final TextView freeTrial;

    @NonNull
    public final TextView startNow;

    @NonNull
    public final TextView later;

    public FirstBuyToUseCardBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
            @NonNull TextView shareMsg, @NonNull TextView noMoreShow,
            @NonNull LinearLayout shrinkLayout, @NonNull ImageView arrow,
            @NonNull LinearLayout expandedLayout, @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout step1Layout, @NonNull ImageView step1Icon,
            @NonNull TextView step1Title, @NonNull TextView step1Desc,
            @NonNull LinearLayout step2Layout, @NonNull ImageView step2Icon,
            @NonNull TextView step2Title, @NonNull TextView step2Desc,
            @NonNull LinearLayout step3Layout, @NonNull ImageView step3Icon,
            @NonNull TextView step3Title, @NonNull TextView step3Desc,
            @NonNull LinearLayout step4Layout, @NonNull ImageView step4Icon,
            @NonNull TextView step4Title, @NonNull TextView step4Desc, @NonNull TextView freeTrial,
            @NonNull TextView startNow, @NonNull TextView later) {
        this.rootView = rootView;
        this.title = title;
        this.shareMsg = shareMsg;
        this.noMoreShow = noMoreShow;
        this.shrinkLayout = shrinkLayout;
        this.arrow = arrow;
        this.expandedLayout = expandedLayout;
        this.contentLayout = contentLayout;
        this.step1Layout = step1Layout;
        this.step1Icon = step1Icon;
        this.step1Title = step1Title;
        this.step1Desc = step1Desc;
        this.step2Layout = step2Layout;
        this.step2Icon = step2Icon;
        this.step2Title = step2Title;
        this.step2Desc = step2Desc;
        this.step3Layout = step3Layout;
        this.step3Icon = step3Icon;
        this.step3Title = step3Title;
        this.step3Desc = step3Desc;
        this.step4Layout = step4Layout;
        this.step4Icon = step4Icon;
        this.step4Title = step4Title;
        this.step4Desc = step4Desc;
        this.freeTrial = freeTrial;
        this.startNow = startNow;
        this.later = later;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FirstBuyToUseCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FirstBuyToUseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.first_buy_to_use_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FirstBuyToUseCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.share_msg;
            TextView shareMsg = ViewBindings.findChildViewById(rootView, id);
            if (shareMsg == null) {
                break missingId;
            }

            id = R.id.no_more_show;
            TextView noMoreShow = ViewBindings.findChildViewById(rootView, id);
            if (noMoreShow == null) {
                break missingId;
            }

            id = R.id.shrink_layout;
            LinearLayout shrinkLayout = ViewBindings.findChildViewById(rootView, id);
            if (shrinkLayout == null) {
                break missingId;
            }

            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.expanded_layout;
            LinearLayout expandedLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandedLayout == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.step1_layout;
            LinearLayout step1Layout = ViewBindings.findChildViewById(rootView, id);
            if (step1Layout == null) {
                break missingId;
            }

            id = R.id.step1_icon;
            ImageView step1Icon = ViewBindings.findChildViewById(rootView, id);
            if (step1Icon == null) {
                break missingId;
            }

            id = R.id.step1_title;
            TextView step1Title = ViewBindings.findChildViewById(rootView, id);
            if (step1Title == null) {
                break missingId;
            }

            id = R.id.step1_desc;
            TextView step1Desc = ViewBindings.findChildViewById(rootView, id);
            if (step1Desc == null) {
                break missingId;
            }

            id = R.id.step2_layout;
            LinearLayout step2Layout = ViewBindings.findChildViewById(rootView, id);
            if (step2Layout == null) {
                break missingId;
            }

            id = R.id.step2_icon;
            ImageView step2Icon = ViewBindings.findChildViewById(rootView, id);
            if (step2Icon == null) {
                break missingId;
            }

            id = R.id.step2_title;
            TextView step2Title = ViewBindings.findChildViewById(rootView, id);
            if (step2Title == null) {
                break missingId;
            }

            id = R.id.step2_desc;
            TextView step2Desc = ViewBindings.findChildViewById(rootView, id);
            if (step2Desc == null) {
                break missingId;
            }

            id = R.id.step3_layout;
            LinearLayout step3Layout = ViewBindings.findChildViewById(rootView, id);
            if (step3Layout == null) {
                break missingId;
            }

            id = R.id.step3_icon;
            ImageView step3Icon = ViewBindings.findChildViewById(rootView, id);
            if (step3Icon == null) {
                break missingId;
            }

            id = R.id.step3_title;
            TextView step3Title = ViewBindings.findChildViewById(rootView, id);
            if (step3Title == null) {
                break missingId;
            }

            id = R.id.step3_desc;
            TextView step3Desc = ViewBindings.findChildViewById(rootView, id);
            if (step3Desc == null) {
                break missingId;
            }

            id = R.id.step4_layout;
            LinearLayout step4Layout = ViewBindings.findChildViewById(rootView, id);
            if (step4Layout == null) {
                break missingId;
            }

            id = R.id.step4_icon;
            ImageView step4Icon = ViewBindings.findChildViewById(rootView, id);
            if (step4Icon == null) {
                break missingId;
            }

            id = R.id.step4_title;
            TextView step4Title = ViewBindings.findChildViewById(rootView, id);
            if (step4Title == null) {
                break missingId;
            }

            id = R.id.step4_desc;
            TextView step4Desc = ViewBindings.findChildViewById(rootView, id);
            if (step4Desc == null) {
                break missingId;
            }

            id = R.id.free_trial;
            TextView freeTrial = ViewBindings.findChildViewById(rootView, id);
            if (freeTrial == null) {
                break missingId;
            }

            id = R.id.start_now;
            TextView startNow = ViewBindings.findChildViewById(rootView, id);
            if (startNow == null) {
                break missingId;
            }

            id = R.id.later;
            TextView later = ViewBindings.findChildViewById(rootView, id);
            if (later == null) {
                break missingId;
            }

            return new FirstBuyToUseCardBinding((LinearLayout) rootView, title, shareMsg,
                    noMoreShow, shrinkLayout, arrow, expandedLayout, contentLayout, step1Layout,
                    step1Icon, step1Title, step1Desc, step2Layout, step2Icon, step2Title, step2Desc,
                    step3Layout, step3Icon, step3Title, step3Desc, step4Layout, step4Icon,
                    step4Title, step4Desc, freeTrial, startNow, later);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
