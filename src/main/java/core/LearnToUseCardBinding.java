package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pl.getaway.getaway.R;

/**
 * View binding of the layout learn_to_use_card.xml.
 */
public final class LearnToUseCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView shrinkLayout;

    @NonNull
    public final TextView shrinkTitle;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final LinearLayout expandedLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final TextView startNow;

    @NonNull
    public final TextView later;

    @NonNull
    public final TextView noMoreShow;

    @NonNull
    public final TextView shareMsg;

    public LearnToUseCardBinding(@NonNull LinearLayout rootView, @NonNull TextView shrinkLayout,
            @NonNull TextView shrinkTitle, @NonNull ImageView arrowIcon,
            @NonNull LinearLayout expandedLayout, @NonNull TextView title,
            @NonNull ScrollView scrollView, @NonNull LinearLayout contentLayout,
            @NonNull LottieAnimationView animationView, @NonNull TextView startNow,
            @NonNull TextView later, @NonNull TextView noMoreShow, @NonNull TextView shareMsg) {
        this.rootView = rootView;
        this.shrinkLayout = shrinkLayout;
        this.shrinkTitle = shrinkTitle;
        this.arrowIcon = arrowIcon;
        this.expandedLayout = expandedLayout;
        this.title = title;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.animationView = animationView;
        this.startNow = startNow;
        this.later = later;
        this.noMoreShow = noMoreShow;
        this.shareMsg = shareMsg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LearnToUseCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LearnToUseCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.learn_to_use_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LearnToUseCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.shrink_layout;
            TextView shrinkLayout = ViewBindings.findChildViewById(rootView, id);
            if (shrinkLayout == null) {
                break missingId;
            }

            id = R.id.shrink_title;
            TextView shrinkTitle = ViewBindings.findChildViewById(rootView, id);
            if (shrinkTitle == null) {
                break missingId;
            }

            id = R.id.arrow_icon;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.expanded_layout;
            LinearLayout expandedLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandedLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.animation_view;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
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

            id = R.id.no_more_show;
            TextView noMoreShow = ViewBindings.findChildViewById(rootView, id);
            if (noMoreShow == null) {
                break missingId;
            }

            id = R.id.share_msg;
            TextView shareMsg = ViewBindings.findChildViewById(rootView, id);
            if (shareMsg == null) {
                break missingId;
            }

            return new LearnToUseCardBinding((LinearLayout) rootView, shrinkLayout, shrinkTitle,
                    arrowIcon, expandedLayout, title, scrollView, contentLayout, animationView,
                    startNow, later, noMoreShow, shareMsg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
