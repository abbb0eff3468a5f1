package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout clock_in_share.xml.
 */
public final class ClockInShareBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View gradientBackground;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout shareContent;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView weekDayText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView photoImage;

    @NonNull
    public final LinearLayout footer;

    @NonNull
    public final TextView whyShare;

    @NonNull
    public final ImageView closeWhyShare;

    @NonNull
    public final RecyclerView sharePlatformList;

    public ClockInShareBinding(@NonNull RelativeLayout rootView, @NonNull View gradientBackground,
            @NonNull Toolbar toolbar, @NonNull LinearLayout shareContent,
            @NonNull ImageView logoImage, @NonNull TextView dateText, @NonNull TextView weekDayText,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull ImageView photoImage, @NonNull LinearLayout footer, @NonNull TextView whyShare,
            @NonNull ImageView closeWhyShare, @NonNull RecyclerView sharePlatformList) {
        this.rootView = rootView;
        this.gradientBackground = gradientBackground;
        this.toolbar = toolbar;
        this.shareContent = shareContent;
        this.logoImage = logoImage;
        this.dateText = dateText;
        this.weekDayText = weekDayText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.photoImage = photoImage;
        this.footer = footer;
        this.whyShare = whyShare;
        this.closeWhyShare = closeWhyShare;
        this.sharePlatformList = sharePlatformList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ClockInShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ClockInShareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.clock_in_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ClockInShareBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.gradient_background;
            View gradientBackground = ViewBindings.findChildViewById(rootView, id);
            if (gradientBackground == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.share_content;
            LinearLayout shareContent = ViewBindings.findChildViewById(rootView, id);
            if (shareContent == null) {
                break missingId;
            }

            id = R.id.logo_image;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.week_day_text;
            TextView weekDayText = ViewBindings.findChildViewById(rootView, id);
            if (weekDayText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.photo_image;
            ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
            if (photoImage == null) {
                break missingId;
            }

            id = R.id.footer;
            LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.why_share;
            TextView whyShare = ViewBindings.findChildViewById(rootView, id);
            if (whyShare == null) {
                break missingId;
            }

            id = R.id.close_why_share;
            ImageView closeWhyShare = ViewBindings.findChildViewById(rootView, id);
            if (closeWhyShare == null) {
                break missingId;
            }

            id = R.id.share_platform_list;
            RecyclerView sharePlatformList = ViewBindings.findChildViewById(rootView, id);
            if (sharePlatformList == null) {
                break missingId;
            }

            return new ClockInShareBinding((RelativeLayout) rootView, gradientBackground, toolbar,
                    shareContent, logoImage, dateText, weekDayText, titleText, subtitleText,
                    photoImage, footer, whyShare, closeWhyShare, sharePlatformList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
