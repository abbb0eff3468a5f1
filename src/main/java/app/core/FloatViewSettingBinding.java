/*
 * Binds a card layout whose root is a LinearLayout to typed fields for its switch and text child.
 * inflate inflates the layout without attaching it, adds it to the parent only when asked, then
 * delegates to bind. bind looks up each required child by id in turn and either builds the binding
 * or throws a NullPointerException naming the first id that was not found.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public final class FloatViewSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Holds the same view as rootView, since bind uses the root itself for this field.
     */
    @NonNull
    public final LinearLayout cardFloatViewSetting;

    @NonNull
    public final SwitchTextView punishFloatRl;

    @NonNull
    public final AppCompatTextView punishFloatTv;

    public FloatViewSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardFloatViewSetting,
                                   @NonNull SwitchTextView punishFloatRl, @NonNull AppCompatTextView punishFloatTv) {
        this.rootView = rootView;
        this.cardFloatViewSetting = cardFloatViewSetting;
        this.punishFloatRl = punishFloatRl;
        this.punishFloatTv = punishFloatTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FloatViewSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflation always passes false here, so attaching happens only through the explicit
        // addView below.
        View root = inflater.inflate(R.layout.card_float_view_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FloatViewSettingBinding bind(@NonNull View rootView) {
        int id;
        // The root is cast directly, so a root that is not a LinearLayout fails with a
        // ClassCastException rather than the missing-view error.
        LinearLayout cardFloatViewSetting = (LinearLayout) rootView;

        // id always holds the lookup in progress, so the error below names whichever child was
        // missing first.
        id = R.id.punish_float_rl;
        SwitchTextView punishFloatRl = ViewBindings.findChildViewById(rootView, id);
        if (punishFloatRl != null) {
            id = R.id.punish_float_tv;
            AppCompatTextView punishFloatTv = ViewBindings.findChildViewById(rootView, id);
            if (punishFloatTv != null) {
                return new FloatViewSettingBinding((LinearLayout) rootView, cardFloatViewSetting, punishFloatRl,
                        punishFloatTv);
            }
        }

        // Reached only when a lookup returned null; the resource name of the failed id is appended
        // to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
