package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout activity_diy_uninstall_page.xml; the config panel and the float
 * window preview are included layouts with bindings of their own.
 */
public final class ActivityDiyUninstallPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewDiyUninstallConfigPanelBinding configPanel;

    @NonNull
    public final FloatDiyUnistallControllerBinding floatWindowPreview;

    @NonNull
    public final Button guideButton;

    @NonNull
    public final TextView helpLinkText;

    @NonNull
    public final LinearLayout introLayout;

    @NonNull
    public final Button startButton;

    @NonNull
    public final Toolbar toolbar;

    public ActivityDiyUninstallPageBinding(@NonNull LinearLayout rootView,
            @NonNull ViewDiyUninstallConfigPanelBinding configPanel,
            @NonNull FloatDiyUnistallControllerBinding floatWindowPreview,
            @NonNull Button guideButton, @NonNull TextView helpLinkText,
            @NonNull LinearLayout introLayout, @NonNull Button startButton,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.configPanel = configPanel;
        this.floatWindowPreview = floatWindowPreview;
        this.guideButton = guideButton;
        this.helpLinkText = helpLinkText;
        this.introLayout = introLayout;
        this.startButton = startButton;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDiyUninstallPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDiyUninstallPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_diy_uninstall_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDiyUninstallPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.config_panel;
            View configPanel = ViewBindings.findChildViewById(rootView, id);
            if (configPanel == null) {
                break missingId;
            }
            ViewDiyUninstallConfigPanelBinding binding_configPanel =
                    ViewDiyUninstallConfigPanelBinding.bind(configPanel);

            id = R.id.float_window_preview;
            View floatWindowPreview = ViewBindings.findChildViewById(rootView, id);
            if (floatWindowPreview == null) {
                break missingId;
            }
            FloatDiyUnistallControllerBinding binding_floatWindowPreview =
                    FloatDiyUnistallControllerBinding.bind(floatWindowPreview);

            id = R.id.guide_button;
            Button guideButton = ViewBindings.findChildViewById(rootView, id);
            if (guideButton == null) {
                break missingId;
            }

            id = R.id.help_link_text;
            TextView helpLinkText = ViewBindings.findChildViewById(rootView, id);
            if (helpLinkText == null) {
                break missingId;
            }

            id = R.id.intro_layout;
            LinearLayout introLayout = ViewBindings.findChildViewById(rootView, id);
            if (introLayout == null) {
                break missingId;
            }

            id = R.id.start_button;
            Button startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityDiyUninstallPageBinding((LinearLayout) rootView, binding_configPanel,
                    binding_floatWindowPreview, guideButton, helpLinkText, introLayout, startButton,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
