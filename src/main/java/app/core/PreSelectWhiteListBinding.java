/*
 * Holds typed references to the views of the pre-select white-list screen layout. inflate inflates
 * the layout without attaching it, optionally adds it to the parent, and hands the root to bind.
 * bind looks up each required child by id in turn and builds the holder, or throws naming the
 * first id it cannot find. The nested controller view is wrapped by its own binding class.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.ExpandableInfoCardView;

public final class PreSelectWhiteListBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView closeToSet;

    @NonNull
    public final ControllerBinding controller;

    @NonNull
    public final TextView howToSet;

    @NonNull
    public final ScrollView preSelectGuide;

    @NonNull
    public final ImageView selected;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ExpandableInfoCardView whiteListStepsCard;

    @NonNull
    public final ExpandableInfoCardView whiteListUsageCard;

    public PreSelectWhiteListBinding(@NonNull RelativeLayout rootView, @NonNull TextView closeToSet,
            @NonNull ControllerBinding controller, @NonNull TextView howToSet,
            @NonNull ScrollView preSelectGuide, @NonNull ImageView selected,
            @NonNull Toolbar toolbar, @NonNull ExpandableInfoCardView whiteListStepsCard,
            @NonNull ExpandableInfoCardView whiteListUsageCard) {
        this.rootView = rootView;
        this.closeToSet = closeToSet;
        this.controller = controller;
        this.howToSet = howToSet;
        this.preSelectGuide = preSelectGuide;
        this.selected = selected;
        this.toolbar = toolbar;
        this.whiteListStepsCard = whiteListStepsCard;
        this.whiteListUsageCard = whiteListUsageCard;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the inflated RelativeLayout that all the other fields live under.
        return rootView;
    }

    @NonNull
    public static PreSelectWhiteListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreSelectWhiteListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes the returned view the layout root rather than the
        // parent; when attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_pre_select_white_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreSelectWhiteListBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break the error can name
        // the view that was missing.
        int id;
        missingId: {
            id = R.id.close_to_set;
            TextView closeToSet = ViewBindings.findChildViewById(rootView, id);
            if (closeToSet == null) {
                break missingId;
            }

            id = R.id.controller;
            View controllerView = ViewBindings.findChildViewById(rootView, id);
            if (controllerView == null) {
                break missingId;
            }
            // The nested layout is wrapped only after its view has been found.
            ControllerBinding controller = ControllerBinding.bind(controllerView);

            id = R.id.how_to_set;
            TextView howToSet = ViewBindings.findChildViewById(rootView, id);
            if (howToSet == null) {
                break missingId;
            }

            id = R.id.pre_select_guide;
            ScrollView preSelectGuide = ViewBindings.findChildViewById(rootView, id);
            if (preSelectGuide == null) {
                break missingId;
            }

            id = R.id.selected;
            ImageView selected = ViewBindings.findChildViewById(rootView, id);
            if (selected == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.white_list_steps_card;
            ExpandableInfoCardView whiteListStepsCard = ViewBindings.findChildViewById(rootView, id);
            if (whiteListStepsCard == null) {
                break missingId;
            }

            id = R.id.white_list_usage_card;
            ExpandableInfoCardView whiteListUsageCard = ViewBindings.findChildViewById(rootView, id);
            if (whiteListUsageCard == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout; a different root type throws ClassCastException.
            return new PreSelectWhiteListBinding((RelativeLayout) rootView, closeToSet, controller,
                    howToSet, preSelectGuide, selected, toolbar, whiteListStepsCard,
                    whiteListUsageCard);
        }
        // getResourceName gives the full package, type and entry name of the missing id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
