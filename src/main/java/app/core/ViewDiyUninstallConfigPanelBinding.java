package app.core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout view_diy_uninstall_config_panel.xml.
 */
public final class ViewDiyUninstallConfigPanelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView editConfigText;

    public ViewDiyUninstallConfigPanelBinding(@NonNull LinearLayout rootView,
            @NonNull TextView editConfigText) {
        this.rootView = rootView;
        this.editConfigText = editConfigText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDiyUninstallConfigPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.edit_config_text;
            TextView editConfigText = ViewBindings.findChildViewById(rootView, id);
            if (editConfigText == null) {
                break missingId;
            }

            return new ViewDiyUninstallConfigPanelBinding((LinearLayout) rootView, editConfigText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
