package app.core;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the layout float_diy_unistall_controller.xml, which has no child views of its
 * own.
 */
public final class FloatDiyUnistallControllerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    public FloatDiyUnistallControllerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FloatDiyUnistallControllerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FloatDiyUnistallControllerBinding((LinearLayout) rootView);
    }
}
