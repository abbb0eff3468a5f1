package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout mu_yu_view.xml (a merge layout).
 */
public final class MuYuViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView muyuImage;

    @NonNull
    public final TextView countView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ImageView settingButton;

    public MuYuViewBinding(@NonNull View rootView, @NonNull ImageView muyuImage,
            @NonNull TextView countView, @NonNull ImageView closeButton,
            @NonNull ImageView settingButton) {
        this.rootView = rootView;
        this.muyuImage = muyuImage;
        this.countView = countView;
        this.closeButton = closeButton;
        this.settingButton = settingButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MuYuViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.mu_yu_view, parent);
        return bind(parent);
    }

    @NonNull
    public static MuYuViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.muyu_image;
            ImageView muyuImage = ViewBindings.findChildViewById(rootView, id);
            if (muyuImage == null) {
                break missingId;
            }

            id = R.id.count_view;
            TextView countView = ViewBindings.findChildViewById(rootView, id);
            if (countView == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.setting_button;
            ImageView settingButton = ViewBindings.findChildViewById(rootView, id);
            if (settingButton == null) {
                break missingId;
            }

            return new MuYuViewBinding(rootView, muyuImage, countView, closeButton, settingButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
