package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout app_monitor_effect.xml.
 */
public final class AppMonitorEffectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button howToEffectButton;

    public AppMonitorEffectBinding(@NonNull LinearLayout rootView, @NonNull Button howToEffectButton) {
        this.rootView = rootView;
        this.howToEffectButton = howToEffectButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorEffectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppMonitorEffectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_monitor_effect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppMonitorEffectBinding bind(@NonNull View rootView) {
        int id = R.id.how_to_effect_button;
        Button howToEffectButton = ViewBindings.findChildViewById(rootView, id);
        if (howToEffectButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new AppMonitorEffectBinding((LinearLayout) rootView, howToEffectButton);
    }
}
