package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout group_card.xml.
 */
public final class GroupCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView groupRoot;

    @NonNull
    public final View groupIndicator;

    @NonNull
    public final ImageView groupIcon;

    @NonNull
    public final TextView groupName;

    @NonNull
    public final TextView groupCountText;

    @NonNull
    public final LinearLayout itemRoot;

    public GroupCardBinding(@NonNull CardView rootView, @NonNull CardView groupRoot,
            @NonNull View groupIndicator, @NonNull ImageView groupIcon, @NonNull TextView groupName,
            @NonNull TextView groupCountText, @NonNull LinearLayout itemRoot) {
        this.rootView = rootView;
        this.groupRoot = groupRoot;
        this.groupIndicator = groupIndicator;
        this.groupIcon = groupIcon;
        this.groupName = groupName;
        this.groupCountText = groupCountText;
        this.itemRoot = itemRoot;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.group_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            CardView groupRoot = (CardView) rootView;
            id = R.id.group_indicator;
            View groupIndicator = ViewBindings.findChildViewById(rootView, id);
            if (groupIndicator == null) {
                break missingId;
            }

            id = R.id.group_icon;
            ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
            if (groupIcon == null) {
                break missingId;
            }

            id = R.id.group_name;
            TextView groupName = ViewBindings.findChildViewById(rootView, id);
            if (groupName == null) {
                break missingId;
            }

            id = R.id.group_count_text;
            TextView groupCountText = ViewBindings.findChildViewById(rootView, id);
            if (groupCountText == null) {
                break missingId;
            }

            id = R.id.item_root;
            LinearLayout itemRoot = ViewBindings.findChildViewById(rootView, id);
            if (itemRoot == null) {
                break missingId;
            }

            return new GroupCardBinding((CardView) rootView, groupRoot, groupIndicator, groupIcon,
                    groupName, groupCountText, itemRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
