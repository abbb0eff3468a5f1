package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout item_app_category.xml.
 */
public final class ItemAppCategoryBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView categoryIcon;

    @NonNull
    public final TextView categoryName;

    @NonNull
    public final AppCompatImageView editIcon;

    @NonNull
    public final LinearLayout appsLayout;

    @NonNull
    public final RecyclerView selectedAppList;

    @NonNull
    public final LinearLayout bottomLayout;

    public ItemAppCategoryBinding(@NonNull CardView rootView, @NonNull LinearLayout contentLayout,
            @NonNull ImageView categoryIcon, @NonNull TextView categoryName,
            @NonNull AppCompatImageView editIcon, @NonNull LinearLayout appsLayout,
            @NonNull RecyclerView selectedAppList, @NonNull LinearLayout bottomLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.categoryIcon = categoryIcon;
        this.categoryName = categoryName;
        this.editIcon = editIcon;
        this.appsLayout = appsLayout;
        this.selectedAppList = selectedAppList;
        this.bottomLayout = bottomLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAppCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAppCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_app_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAppCategoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.category_icon;
            ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (categoryIcon == null) {
                break missingId;
            }

            id = R.id.category_name;
            TextView categoryName = ViewBindings.findChildViewById(rootView, id);
            if (categoryName == null) {
                break missingId;
            }

            id = R.id.edit_icon;
            AppCompatImageView editIcon = ViewBindings.findChildViewById(rootView, id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.apps_layout;
            LinearLayout appsLayout = ViewBindings.findChildViewById(rootView, id);
            if (appsLayout == null) {
                break missingId;
            }

            id = R.id.selected_app_list;
            RecyclerView selectedAppList = ViewBindings.findChildViewById(rootView, id);
            if (selectedAppList == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            return new ItemAppCategoryBinding((CardView) rootView, contentLayout, categoryIcon,
                    categoryName, editIcon, appsLayout, selectedAppList, bottomLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
